// Stand-in for MSSQLCESyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class MSSQLCESyntaxProvider
{
}
