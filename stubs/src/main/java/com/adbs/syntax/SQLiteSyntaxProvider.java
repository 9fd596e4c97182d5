// Stand-in for one SQL dialect description of an outside visual query builder library that is not served.
package com.adbs.syntax;

public class SQLiteSyntaxProvider extends BaseSyntaxProvider
{
    public boolean isSupportSchemas()
    {
        return false;
    }
}
