// Stand-in for StatisticsOutputColumnList of an outside library that is not served.
package com.adbs.querybuilder;

public class StatisticsOutputColumnList
{
}
