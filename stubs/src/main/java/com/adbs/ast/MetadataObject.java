// Stand-in for a table-like metadata entry of an outside visual query builder library that is not served: schema, name and fields.
package com.adbs.ast;

public class MetadataObject extends MetadataItem
{
    private String m_schema;
    private boolean m_visible = true;
    private final MetadataFieldList m_fields = new MetadataFieldList(this);

    public String getSchemaStrNotQuoted()
    {
        return m_schema;
    }

    public void setSchemaStr(String schema)
    {
        m_schema = schema;
    }

    public String getFullNameStr()
    {
        return m_schema == null || m_schema.length() == 0 ? getNameStr() : m_schema + "." + getNameStr();
    }

    public MetadataFieldList getFields()
    {
        return m_fields;
    }

    public boolean isVisible()
    {
        return m_visible;
    }

    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }
}
