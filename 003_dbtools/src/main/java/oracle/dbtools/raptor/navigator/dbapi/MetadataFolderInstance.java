/*
 * Lists, from the connection's database metadata, the objects of one type in one schema as
 * navigator object instances. It takes its type from its MetadataFolder descriptor. It finds its
 * schema through properties set by its parent schema instance. It asks the object factory for a
 * node instance per object. It offers no filtering, so every filter call is a no-op that reports
 * false.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.xml.AbstractItemInstance;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * The objects of one type in a schema, as the database metadata lists them; it has no filter.
 */
class MetadataFolderInstance extends AbstractItemInstance implements DBFolderInstance<DBObjectInstance>
{
    /**
     * The descriptor must be set before getType is called, because the type is read from it.
     */
    MetadataFolderInstance(ObjectFactory factory, MetadataFolder descr)
    {
        super(factory);
        setDescriptor(descr);
    }

    public String getType()
    {
        return getDescriptor().getType();
    }

    /**
     * Asks for every object, with no name list and no sublevels, and copies the result into a list
     * of the wider child type.
     */
    public List<DBChildInstance> listChildren() throws AbortException
    {
        return new ArrayList<DBChildInstance>(getChildren(null, false));
    }

    /**
     * With names set, only objects whose names are in the array are kept. For example, {"EMP"}
     * keeps EMP alone, and a name the schema lacks is silently dropped. Null names keep all
     * objects. inclSublevels is not read.
     */
    public List<DBObjectInstance> getChildren(String[] names, boolean inclSublevels) throws AbortException
    {
        Database db = ((MetadataObjectFactory) getObjectFactory()).getDatabase();
        List<String> wanted = names != null ? Arrays.asList(names) : null;
        List<DBObjectInstance> children = new ArrayList<DBObjectInstance>();
        try
        {
            // A schema object passed down by the schema instance is used first. When it is null,
            // the schema is looked up by its SCHEMA name.
            Schema schema = (Schema) getProperty("dbapi.schema");
            if (schema == null)
                schema = db.getSchema((String) getProperty("SCHEMA"));
            for (SchemaObject object : db.listObjects(new String[] { getType() }, schema))
            {
                if (wanted != null && !wanted.contains(object.getName()))
                    continue;
                // Each child gets its schema name, its own name and the metadata object, so later
                // code can use the object without listing the schema again.
                DBObjectInstance instance = getObjectFactory().createNodeInstance(getType());
                instance.setProperty("SCHEMA", getProperty("SCHEMA"));
                instance.setProperty("NAME", object.getName());
                instance.setProperty("dbapi.object", object);
                children.add(instance);
            }
        }
        catch (DBException e)
        {
            // Metadata failures reach callers as an AbortException that carries only the message.
            throw new AbortException(e.getMessage());
        }
        return children;
    }

    public boolean canHaveFilter()
    {
        return false;
    }

    public boolean isFiltered()
    {
        return false;
    }

    public boolean promptForFilter()
    {
        return false;
    }

    public void clearFilter()
    {
    }
}
