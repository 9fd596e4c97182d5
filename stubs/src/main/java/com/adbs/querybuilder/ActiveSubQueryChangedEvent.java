// Stand-in for ActiveSubQueryChangedEvent of an outside library that is not served.
package com.adbs.querybuilder;

public class ActiveSubQueryChangedEvent
{
}
