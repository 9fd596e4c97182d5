// Stand-in for a dotted name of an outside visual query builder library that is not served.
package com.adbs.ast;

public class SQLQualifiedName extends SQLIdentifiersCollection
{
    public SQLQualifiedName(BaseSQLContext context)
    {
        super(context);
    }
}
