// Stand-in for DataSourceType of an outside library that is not served.
package com.adbs.querybuilder;

public class DataSourceType
{
}
