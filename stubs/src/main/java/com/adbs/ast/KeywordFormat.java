// Stand-in for KeywordFormat of an outside library that is not served.
package com.adbs.ast;

public class KeywordFormat
{
}
