// Stand-in for ActiveUnionSubQueryChangedEvent of an outside library that is not served.
package com.adbs.querybuilder;

public class ActiveUnionSubQueryChangedEvent
{
}
