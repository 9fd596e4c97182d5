// Stand-in for FirebirdSyntaxProvider of an outside library that is not served.
package com.adbs.syntax;

public class FirebirdSyntaxProvider
{
}
