// Stand-in for MySQLSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class MySQLSyntaxProvider
{
}
