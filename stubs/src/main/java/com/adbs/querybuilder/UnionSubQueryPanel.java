// Stand-in for UnionSubQueryPanel of an outside library that is not served.
package com.adbs.querybuilder;

public class UnionSubQueryPanel
{
}
