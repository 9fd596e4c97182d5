// Stand-in for UnionSubQuery of an outside library that is not served.
package com.adbs.querybuilder;

public class UnionSubQuery
{
}
