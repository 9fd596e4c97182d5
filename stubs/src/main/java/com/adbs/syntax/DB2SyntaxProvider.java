// Stand-in for DB2SyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class DB2SyntaxProvider
{
}
