// Stand-in for SQLiteSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class SQLiteSyntaxProvider
{
}
