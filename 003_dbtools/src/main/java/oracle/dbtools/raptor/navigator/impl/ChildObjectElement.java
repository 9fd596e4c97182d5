package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.ide.model.Node;

/**
 * A child of a database object that is not an object itself, such as a column of a table.
 */
public class ChildObjectElement extends Node implements DatabaseElement
{
    private final DBChildInstance m_instance;

    public ChildObjectElement(URL url, DBChildInstance instance)
    {
        super(url);
        m_instance = instance;
    }

    public DBChildInstance getChildInstance()
    {
        return m_instance;
    }

    public Object getProperty(String key)
    {
        return m_instance.getProperty(key);
    }

    public String getShortLabel()
    {
        // The label is the NAME property, or null when the instance has none.
        return (String) getProperty("NAME");
    }

    public Icon getIcon()
    {
        // An instance without a descriptor shows no icon instead of failing.
        return m_instance.getDescriptor() != null ? m_instance.getDescriptor().getIcon() : null;
    }
}
