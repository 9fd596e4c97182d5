// Stand-in for QueryBuilderException of an outside library that is not served.
package com.adbs.querybuilder;

public class QueryBuilderException
{
}
