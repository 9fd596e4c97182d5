// Stand-in for SQLUpdatedEvent of an outside library that is not served.
package com.adbs.querybuilder;

public class SQLUpdatedEvent
{
}
