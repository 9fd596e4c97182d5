// Stand-in for StatisticsOutputColumn of an outside library that is not served.
package com.adbs.querybuilder;

public class StatisticsOutputColumn
{
}
