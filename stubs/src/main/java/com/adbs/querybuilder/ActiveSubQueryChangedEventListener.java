// Stand-in for ActiveSubQueryChangedEventListener of an outside library that is not served.
package com.adbs.querybuilder;

public interface ActiveSubQueryChangedEventListener
{
}
