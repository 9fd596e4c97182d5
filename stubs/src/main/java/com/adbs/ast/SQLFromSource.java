// Stand-in for the parsed form of a FROM-clause source of an outside visual query builder library that is not served.
package com.adbs.ast;

public class SQLFromSource
{
    private MetadataObject m_object;
    private final String m_name;

    public SQLFromSource(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public MetadataObject getMetadataObject()
    {
        return m_object;
    }

    public void setMetadataObject(MetadataObject object)
    {
        m_object = object;
    }
}
