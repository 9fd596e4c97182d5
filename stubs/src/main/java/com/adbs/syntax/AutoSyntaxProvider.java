// Stand-in for AutoSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class AutoSyntaxProvider
{
}
