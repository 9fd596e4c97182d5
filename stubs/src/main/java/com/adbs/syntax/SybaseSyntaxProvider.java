// Stand-in for SybaseSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class SybaseSyntaxProvider
{
}
