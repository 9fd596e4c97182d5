// Stand-in for SQLExpressionColumn of an outside library that is not served.
package com.adbs.ast;

public class SQLExpressionColumn
{
}
