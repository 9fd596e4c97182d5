// Stand-in for the keyword case setting of an outside visual query builder library that is not served.
package com.adbs.ast;

public enum KeywordFormat
{
    UpperCase, LowerCase
}
