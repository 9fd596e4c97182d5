package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.TextNode;

/**
 * A database object whose source text (PL/SQL ...) is shown and edited in a code editor.
 */
public class DatabaseSourceNode extends TextNode implements DatabaseNode
{
    private DBObjectInstance m_instance;

    public DatabaseSourceNode()
    {
    }

    public DatabaseSourceNode(URL url, DBObjectInstance instance)
    {
        super(url);
        m_instance = instance;
    }

    public DBObjectInstance getNodeInstance()
    {
        return m_instance;
    }

    void setNodeInstance(DBObjectInstance instance)
    {
        m_instance = instance;
    }

    public Object getProperty(String key)
    {
        return m_instance != null ? m_instance.getProperty(key) : null;
    }

    public String getConnectionName()
    {
        return DBURLFormatHelper.getConnectionName(getURL());
    }
}
