// Stand-in for SQLUpdatedEventListener of an outside library that is not served.
package com.adbs.querybuilder;

public interface SQLUpdatedEventListener
{
}
