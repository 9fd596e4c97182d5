// Stand-in for QueryBuilder of an outside library that is not served.
package com.adbs.querybuilder;

public class QueryBuilder
{
}
