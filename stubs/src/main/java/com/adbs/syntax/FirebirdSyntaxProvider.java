// Stand-in for one SQL dialect description of an outside visual query builder library that is not served.
package com.adbs.syntax;

public class FirebirdSyntaxProvider extends BaseSyntaxProvider
{
    public boolean isNonQuotedIdentifiersToUpperCase()
    {
        return true;
    }
}
