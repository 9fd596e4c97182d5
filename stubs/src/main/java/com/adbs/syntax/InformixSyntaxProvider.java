// Stand-in for InformixSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class InformixSyntaxProvider
{
}
