// Stand-in for the field list order of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public enum FieldListSortType
{
    None, Name
}
