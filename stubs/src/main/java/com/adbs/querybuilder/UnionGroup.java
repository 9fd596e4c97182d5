// Stand-in for UnionGroup of an outside library that is not served.
package com.adbs.querybuilder;

public class UnionGroup
{
}
