// Stand-in for a part of a query of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public enum QueryPart
{
    Query, UnionSubQuery
}
