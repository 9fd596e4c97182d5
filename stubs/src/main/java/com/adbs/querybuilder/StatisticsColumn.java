// Stand-in for StatisticsColumn of an outside library that is not served.
package com.adbs.querybuilder;

public class StatisticsColumn
{
}
