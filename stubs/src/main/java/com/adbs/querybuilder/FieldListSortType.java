// Stand-in for FieldListSortType of an outside library that is not served.
package com.adbs.querybuilder;

public class FieldListSortType
{
}
