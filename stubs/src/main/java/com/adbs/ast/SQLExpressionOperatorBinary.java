// Stand-in for SQLExpressionOperatorBinary of an outside library that is not served.
package com.adbs.ast;

public class SQLExpressionOperatorBinary
{
}
