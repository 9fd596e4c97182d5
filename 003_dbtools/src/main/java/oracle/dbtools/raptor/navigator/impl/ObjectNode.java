package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultContainer;

/**
 * A database object shown in the navigator, such as a table or a view; its children (columns ...)
 * are listed by the navigator's filter from the object's instance.
 */
public class ObjectNode extends DefaultContainer implements DatabaseNode
{
    private DBObjectInstance m_instance;

    public ObjectNode(URL url, DBObjectInstance instance)
    {
        super(url);
        m_instance = instance;
    }

    public DBObjectInstance getNodeInstance()
    {
        return m_instance;
    }

    public void setNodeInstance(DBObjectInstance instance)
    {
        m_instance = instance;
    }

    public String getConnectionName()
    {
        return DBURLFormatHelper.getConnectionName(getURL());
    }

    public String getShortLabel()
    {
        Object name = getProperty("NAME");
        // A NAME property wins. The URL's name is used only when the instance has none.
        return name != null ? name.toString() : DBURLFormatHelper.getName(getURL());
    }

    public String getLongLabel()
    {
        // Schema-qualified, as getDefaultLongDisplay builds it.
        return getDefaultLongDisplay(getURL(), getShortLabel());
    }

    public Icon getIcon()
    {
        // Shows no icon when there is no instance or no descriptor.
        return m_instance != null && m_instance.getDescriptor() != null ? m_instance.getDescriptor().getIcon() : null;
    }

    /**
     * The label an object shows where its connection and schema must be told, e.g.
     * "conn.SCOTT.EMP"; the name defaults to the one in the URL.
     */
    public static String getDefaultLongDisplay(URL url, String name)
    {
        // A null name falls back to the name in the URL.
        if (name == null)
        {
            name = DBURLFormatHelper.getName(url);
        }
        StringBuilder sb = new StringBuilder();
        String schema = DBURLFormatHelper.getSchema(url);
        // With schema HR and name EMP this gives "HR.EMP". A URL without a schema gives just
        // "EMP".
        if (schema != null)
        {
            sb.append(schema).append('.');
        }
        sb.append(name);
        return sb.toString();
    }
}
