// Stand-in for one SQL dialect description of an outside visual query builder library that is not served.
package com.adbs.syntax;

public class MSSQLCESyntaxProvider extends BaseSyntaxProvider
{
    public String getQuoteBegin()
    {
        return "[";
    }

    public String getQuoteEnd()
    {
        return "]";
    }
}
