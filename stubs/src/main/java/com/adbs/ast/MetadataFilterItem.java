// Stand-in for one object mask of a metadata filter of an outside visual query builder library that is not served.
package com.adbs.ast;

public class MetadataFilterItem
{
    private String m_objectMask;
    private String m_schemaMask;
    private boolean m_objectCase;
    private boolean m_schemaCase;

    public void setObjectMask(String mask)
    {
        m_objectMask = mask;
    }

    public void setSchemaMask(String mask)
    {
        m_schemaMask = mask;
    }

    public void setObjectMaskCaseSensitive(boolean cs)
    {
        m_objectCase = cs;
    }

    public void setSchemaMaskCaseSensitive(boolean cs)
    {
        m_schemaCase = cs;
    }

    public String getObjectMask()
    {
        return m_objectMask;
    }

    public String getSchemaMask()
    {
        return m_schemaMask;
    }

    /** Whether a schema and object name pass the masks (% and _ as in LIKE). */
    public boolean matches(String schema, String name)
    {
        return like(m_schemaMask, schema, m_schemaCase) && like(m_objectMask, name, m_objectCase);
    }

    private static boolean like(String mask, String value, boolean caseSensitive)
    {
        if (mask == null)
            return true;
        if (value == null)
            return false;
        String re = mask.replace("\\", "\\\\").replace(".", "\\.").replace("%", ".*").replace("_", ".");
        return caseSensitive ? value.matches(re) : value.toUpperCase().matches(re.toUpperCase());
    }
}
