package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.TextNode;
import oracle.javatools.buffer.TextBuffer;

/**
 * A database object whose source text (PL/SQL ...) is shown and edited in a code editor. Its
 * type, name and schema are read from its URL; its properties are its instance's, or its own when
 * it was opened without one.
 */
public class DatabaseSourceNode extends TextNode implements DatabaseNode
{
    protected DBObjectInstance m_node;
    protected String m_type;
    protected String m_name;
    protected String m_schema;
    private String m_connName;
    /**
     * Used only while no instance is set. Values put here are not moved to an instance given
     * later.
     */
    private final Map<String, Object> m_props = new HashMap<String, Object>();

    /**
     * The element factory makes source nodes by reflection with this constructor, then sets the
     * URL and instance.
     */
    public DatabaseSourceNode()
    {
    }

    public DatabaseSourceNode(URL url, DBObjectInstance instance)
    {
        super(url);
        m_node = instance;
    }

    public void setNodeInstance(DBObjectInstance instance)
    {
        m_node = instance;
    }

    public DBObjectInstance getNodeInstance()
    {
        return m_node;
    }

    /**
     * Reads the object's type, name and schema from its URL.
     */
    protected void parseURL()
    {
        URL url = getURL();
        m_type = DBURLFormatHelper.getBaseType(url);
        m_name = DBURLFormatHelper.getName(url);
        m_schema = DBURLFormatHelper.getSchema(url);
    }

    protected String getTypeImpl()
    {
        // Type, name and schema are parsed together from the URL on first use, and again while the
        // type stays null.
        if (m_type == null)
        {
            parseURL();
        }
        return m_type;
    }

    public Object getProperty(String key)
    {
        // With an instance, its properties are used and m_props is ignored.
        return m_node != null ? m_node.getProperty(key) : m_props.get(key);
    }

    public void setProperty(String key, String value)
    {
        if (m_node != null)
        {
            m_node.setProperty(key, value);
        }
        else
        {
            m_props.put(key, value);
        }
    }

    /**
     * The object's source as its editor holds it.
     */
    public String getSource()
    {
        // The buffer is released in finally, so a failed read does not leave it acquired.
        TextBuffer buffer = acquireTextBuffer();
        try
        {
            return buffer.getString(0, buffer.getLength());
        }
        finally
        {
            releaseTextBuffer();
        }
    }

    /**
     * The connection the source is compiled and run on: the one chosen for it, else its URL's.
     */
    public String getConnectionName()
    {
        // A connection chosen with setConnectionName overrides the URL's. Setting null goes back
        // to the URL's.
        return m_connName != null ? m_connName : DBURLFormatHelper.getConnectionName(getURL());
    }

    public void setConnectionName(String connName)
    {
        m_connName = connName;
    }
}
