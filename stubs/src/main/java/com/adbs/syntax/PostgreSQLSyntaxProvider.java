// Stand-in for PostgreSQLSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class PostgreSQLSyntaxProvider
{
}
