// Stand-in for StatisticsDatabaseObject of an outside library that is not served.
package com.adbs.querybuilder;

public class StatisticsDatabaseObject
{
}
