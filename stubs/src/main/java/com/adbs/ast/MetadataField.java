// Stand-in for a column entry of an outside visual query builder library that is not served.
package com.adbs.ast;

public class MetadataField extends MetadataItem
{
    private final MetadataObject m_owner;
    private String m_typeName;
    private boolean m_primaryKey;

    public MetadataField(MetadataObject owner)
    {
        m_owner = owner;
    }

    public MetadataObject getOwner()
    {
        return m_owner;
    }

    public String getFieldTypeName()
    {
        return m_typeName;
    }

    public void setFieldTypeName(String typeName)
    {
        m_typeName = typeName;
    }

    public boolean isPrimaryKey()
    {
        return m_primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey)
    {
        m_primaryKey = primaryKey;
    }
}
