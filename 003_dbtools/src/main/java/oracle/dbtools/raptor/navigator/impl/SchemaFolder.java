package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.ide.model.DefaultContainer;

/**
 * One schema of a connection, listed under Other Users; it holds that schema's type folders.
 */
public class SchemaFolder extends DefaultContainer implements DatabaseElement
{
    private final DBSchemaInstance m_instance;

    public SchemaFolder(URL url, DBSchemaInstance instance)
    {
        super(url);
        m_instance = instance;
    }

    public DBSchemaInstance getSchemaInstance()
    {
        return m_instance;
    }

    public Object getProperty(String key)
    {
        return m_instance.getProperty(key);
    }

    public String getShortLabel()
    {
        // Schemas share one descriptor, so the label is the instance's SCHEMA property.
        return (String) getProperty("SCHEMA");
    }
}
