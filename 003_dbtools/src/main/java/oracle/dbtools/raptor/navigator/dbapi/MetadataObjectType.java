/*
 * Describes an object type the database reports as a navigator object type. Its node descriptor is
 * a MetadataObject and it has a single MetadataFolder, both named after the type. The type name
 * also serves as the label, and there is no icon or element class.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.ide.model.Element;
import oracle.javatools.db.Database;

/**
 * An object type the database reports: one folder of its objects.
 */
class MetadataObjectType implements ObjectType
{
    private final String m_type;
    private final MetadataObject m_node;
    private final DatabaseFolder[] m_folders;

    MetadataObjectType(Database db, String type)
    {
        m_type = type;
        m_node = new MetadataObject(type);
        // Exactly one folder per type, so each type appears once under a schema.
        m_folders = new DatabaseFolder[] { new MetadataFolder(type) };
    }

    public DatabaseObject getNode()
    {
        return m_node;
    }

    public DatabaseFolder[] getFolders()
    {
        return m_folders;
    }

    public String getType()
    {
        return m_type;
    }

    public String getLabel()
    {
        return m_type;
    }

    /**
     * Null icon and null element class leave the display and the element choice to the navigator's
     * defaults.
     */
    public Icon getIcon()
    {
        return null;
    }

    public Class<? extends Element> getImplementationClass()
    {
        return null;
    }
}
