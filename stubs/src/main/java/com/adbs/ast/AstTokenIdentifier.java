// Stand-in for AstTokenIdentifier of an outside library that is not served.
package com.adbs.ast;

public class AstTokenIdentifier
{
}
