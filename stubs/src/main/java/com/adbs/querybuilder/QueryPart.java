// Stand-in for QueryPart of an outside library that is not served.
package com.adbs.querybuilder;

public class QueryPart
{
}
