// Stand-in for AccessSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class AccessSyntaxProvider
{
}
