// Stand-in for ActiveUnionSubQueryChangedEventListener of an outside library that is not served.
package com.adbs.querybuilder;

public interface ActiveUnionSubQueryChangedEventListener
{
}
