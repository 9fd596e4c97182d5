// Stand-in for the base of a metadata entry of an outside visual query builder library that is not served: name and descriptions.
package com.adbs.ast;

public class MetadataItem
{
    private final SQLQualifiedName m_name = new SQLQualifiedName(null);
    private String m_altName;
    private String m_shortDescription;
    private String m_longDescription;
    private int m_updating;

    public void beginUpdate()
    {
        m_updating++;
    }

    public void endUpdate()
    {
        if (m_updating > 0)
            m_updating--;
    }

    public boolean isUpdating()
    {
        return m_updating > 0;
    }

    public SQLQualifiedName getName()
    {
        return m_name;
    }

    public String getNameStrNotQuoted()
    {
        return m_name.toString();
    }

    public String getNameStr()
    {
        return m_name.toString();
    }

    public void setNameStr(String name)
    {
        m_name.clear();
        if (name != null)
            m_name.addName(name);
    }

    public String getAltName()
    {
        return m_altName;
    }

    public void setAltName(String altName)
    {
        m_altName = altName;
    }

    public String getShortDescription()
    {
        return m_shortDescription;
    }

    public void setShortDescription(String s)
    {
        m_shortDescription = s;
    }

    public String getLongDescription()
    {
        return m_longDescription;
    }

    public void setLongDescription(String s)
    {
        m_longDescription = s;
    }

    public String toString()
    {
        return getNameStr();
    }
}
