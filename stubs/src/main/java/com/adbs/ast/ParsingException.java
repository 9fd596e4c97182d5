// Stand-in for ParsingException of an outside library that is not served.
package com.adbs.ast;

public class ParsingException
{
}
