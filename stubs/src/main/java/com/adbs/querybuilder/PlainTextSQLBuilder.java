// Stand-in for PlainTextSQLBuilder of an outside library that is not served.
package com.adbs.querybuilder;

public class PlainTextSQLBuilder
{
}
