/*
 * Shows a connection's list of other schemas as a container element. Its connection name is read
 * from its URL. Its properties and label come from its schemas instance.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultContainer;

/**
 * The folder of the other schemas of a connection (Other Users); it lists one schema folder per
 * schema.
 */
public class OtherSchemasFolder extends DefaultContainer implements DatabaseElement
{
    private final DBSchemasInstance m_instance;

    public OtherSchemasFolder(URL url, DBSchemasInstance instance)
    {
        super(url);
        m_instance = instance;
    }

    public DBSchemasInstance getSchemasInstance()
    {
        return m_instance;
    }

    public String getConnectionName()
    {
        // The connection name comes from the element's URL, not from the schemas instance.
        return DBURLFormatHelper.getConnectionName(getURL());
    }

    public Object getProperty(String key)
    {
        // Properties come from the schemas instance.
        return m_instance.getProperty(key);
    }

    public String getShortLabel()
    {
        // The descriptor must be set, or the label lookup fails.
        return m_instance.getDescriptor().getLabel();
    }
}
