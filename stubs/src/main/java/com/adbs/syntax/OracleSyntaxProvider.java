// Stand-in for OracleSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class OracleSyntaxProvider
{
}
