// Stand-in for MSSQLSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class MSSQLSyntaxProvider
{
}
