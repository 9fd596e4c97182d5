// Stand-in for DataSource of an outside library that is not served.
package com.adbs.querybuilder;

public class DataSource
{
}
