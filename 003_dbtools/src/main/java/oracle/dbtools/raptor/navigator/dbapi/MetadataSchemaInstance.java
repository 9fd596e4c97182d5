/*
 * Stands for one schema read through the database metadata. For each object type the object
 * factory lists, it builds one folder instance per folder of that type. It passes its schema name
 * and any schema object down to each folder, so the folder can list its objects. It has no
 * categories and no schema filter, so those calls return empty or false, or do nothing.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.CategoryInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.xml.AbstractChildInstance;

/**
 * One schema of the database metadata: a folder for each object type the database reports; it has
 * no categories and no filter.
 */
class MetadataSchemaInstance extends AbstractChildInstance implements DBSchemaInstance
{
    MetadataSchemaInstance(ObjectFactory factory, DBSchema descr, String name)
    {
        super(factory);
        setDescriptor(descr);
        // The name becomes the SCHEMA property that listTypeFolders copies into each folder.
        setProperty("SCHEMA", name);
    }

    public List<DBFolderInstance<?>> listTypeFolders()
    {
        List<DBFolderInstance<?>> folders = new ArrayList<DBFolderInstance<?>>();
        for (ObjectType type : getObjectFactory().listTypes())
        {
            for (DatabaseFolder folder : type.getFolders())
            {
                // Every folder of every listed type is included. With a MetadataObjectType, that
                // is one folder per type.
                DBFolderInstance<?> instance = getObjectFactory().createFolderInstance(type.getType(), folder);
                instance.setProperty("SCHEMA", getProperty("SCHEMA"));
                // This may be null. In that case the folder instance looks the schema up by its
                // SCHEMA name instead.
                instance.setProperty("dbapi.schema", getProperty("dbapi.schema"));
                folders.add(instance);
            }
        }
        return folders;
    }

    /**
     * The empty list means the type folders show directly under the schema.
     */
    public List<CategoryInstance> listCategories()
    {
        return Collections.emptyList();
    }

    public boolean isSchemaFiltered()
    {
        return false;
    }

    public boolean promptForSchemaFilter()
    {
        return false;
    }

    public void clearFilter()
    {
    }
}
