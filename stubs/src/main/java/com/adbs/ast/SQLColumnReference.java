// Stand-in for a resolved column of an outside visual query builder library that is not served.
package com.adbs.ast;

public class SQLColumnReference
{
    private final MetadataField m_field;

    public SQLColumnReference(MetadataField field)
    {
        m_field = field;
    }

    public MetadataField getMetadataField()
    {
        return m_field;
    }
}
