// Stand-in for a foreign key entry of an outside visual query builder library that is not served: the referencing table and the paired columns.
package com.adbs.ast;

import java.util.ArrayList;
import java.util.List;

public class MetadataRelation extends MetadataItem
{
    private String m_childSchema;
    private String m_childName;
    private final List<String> m_keyFields = new ArrayList<String>();
    private final List<String> m_childFields = new ArrayList<String>();

    public void setChildSchemaStr(String schema)
    {
        m_childSchema = schema;
    }

    public String getChildSchemaStr()
    {
        return m_childSchema;
    }

    public void setChildNameStr(String name)
    {
        m_childName = name;
    }

    public String getChildNameStr()
    {
        return m_childName;
    }

    public List<String> getKeyFields()
    {
        return m_keyFields;
    }

    public List<String> getChildFields()
    {
        return m_childFields;
    }
}
