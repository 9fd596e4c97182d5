package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.ide.model.DefaultContainer;

/**
 * A folder of the objects of one type in a schema, e.g. Tables; its objects are listed by the
 * navigator's filter from the folder's instance.
 */
public class ObjectFolder extends DefaultContainer implements DatabaseElement
{
    private final DBFolderInstance<?> m_instance;

    public ObjectFolder(URL url, DBFolderInstance<?> instance)
    {
        super(url);
        m_instance = instance;
    }

    public DBFolderInstance<?> getFolderInstance()
    {
        return m_instance;
    }

    public String getObjectType()
    {
        // The type comes from the instance, not the URL.
        return m_instance.getType();
    }

    public Object getProperty(String key)
    {
        return m_instance.getProperty(key);
    }

    public String getShortLabel()
    {
        // Without a descriptor, the label falls back to the object type and the icon to none.
        return m_instance.getDescriptor() != null ? m_instance.getDescriptor().getLabel() : getObjectType();
    }

    public Icon getIcon()
    {
        return m_instance.getDescriptor() != null ? m_instance.getDescriptor().getIcon() : null;
    }
}
