// Stand-in for the kinds of data source of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public enum DataSourceType
{
    Table, View, Query, Other
}
