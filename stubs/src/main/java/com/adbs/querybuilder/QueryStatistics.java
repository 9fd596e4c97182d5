// Stand-in for QueryStatistics of an outside library that is not served.
package com.adbs.querybuilder;

public class QueryStatistics
{
}
