// Stand-in for DataSourceQuery of an outside library that is not served.
package com.adbs.querybuilder;

public class DataSourceQuery
{
}
