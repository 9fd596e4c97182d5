// Stand-in for DatasourceGroup of an outside library that is not served.
package com.adbs.querybuilder;

public class DatasourceGroup
{
}
