// Stand-in for DataSourceObject of an outside library that is not served.
package com.adbs.querybuilder;

public class DataSourceObject
{
}
