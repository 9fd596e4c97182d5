// Stand-in for BaseSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class BaseSyntaxProvider
{
}
