// Stand-in for QueryStructureTreeOptions of an outside library that is not served.
package com.adbs.querybuilder;

public class QueryStructureTreeOptions
{
}
