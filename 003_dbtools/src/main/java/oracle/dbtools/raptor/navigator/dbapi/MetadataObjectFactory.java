/*
 * Builds the navigator's model objects for one connection from a database-API view of it, which is
 * looked up by connection name when the factory is constructed. The constructor lists the
 * database's object types once and wraps each one, keyed by its type string. That map then drives
 * descriptor lookup and node creation. The schemas container is built on first request and reused
 * afterwards, and each schema instance carries the API schema and its properties. Catalogs and
 * child instances are not supported, so those creators return null.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;

public class MetadataObjectFactory extends ObjectFactory
{
    /**
     * Static descriptors shared by every factory; each schema or schemas instance this class
     * creates points at one of these two.
     */
    private static DBSchemas s_schemasDesc = new MetadataSchemas();
    private static DBSchema s_schemaDesc = new MetadataSchema();
    private Database m_db;
    /**
     * Keyed by the exact strings from listObjectTypes, and filled only in the constructor, so a
     * type string not listed there is unknown to every lookup below.
     */
    private Map<String,ObjectType> m_types = new HashMap<String,ObjectType>();
    /**
     * Created lazily and then returned for every later call, whatever catalog is passed in.
     */
    private DBSchemasInstance m_schemas;
        
    public MetadataObjectFactory(ConnectionInfo ci) throws DBException
    {
        super(ci,new MetadataConnectionType(ci));
        // The database must be resolved before the loop, because the type listing and every
        // MetadataObjectType use it.
        m_db = Connections.getInstance().getDatabase(ci.getConnectionName());
        for (String s : m_db.listObjectTypes())
        {
            MetadataObjectType type = new MetadataObjectType(m_db, s);
            m_types.put(s, type);
        }
    }

    public ObjectType [] listTypes()
    {
        // The result follows HashMap iteration order, so callers get no stable ordering of types.
        return m_types.values().toArray(new ObjectType [] {});
    }

    public DBSchemasInstance getSchemasInstance(DBCatalogInstance dbCatalogInstance)
    {
        if (m_schemas == null)
        {
            m_schemas = new MetadataSchemasInstance(this, s_schemasDesc);
            m_schemas.setProperty("ConnectionType", getConnectionType());
        }
        return m_schemas;
    }

    public DatabaseObject getObjectDescriptor(String sTYPE)
    {
        DatabaseObject result = null;
        // An unknown type string yields null here, and createNodeInstance then returns null as
        // well.
        ObjectType type = m_types.get(sTYPE);
        if (type != null)
        {
            result = type.getNode();
        }
        return result;
    }

    public DBCatalogsInstance getCatalogsInstance()
    {
        return null;
    }


    public DBSchemaInstance createSchemaInstance(String schema)
    {
        // If the lookup throws or finds nothing, the fallback instance carries only the name, with
        // no "dbapi.schema" property and no copied schema properties.
        Schema result = null;
        try
        {
            result = m_db.getSchema(schema);
        }
        catch (DBException e)
        {
        }
        return (result != null) ? createSchemaInstance(result)
                                : new MetadataSchemaInstance(this, s_schemaDesc, schema);
    }

    DBSchemaInstance createSchemaInstance(Schema schema)
    {
        DBSchemaInstance result =  new MetadataSchemaInstance(this, s_schemaDesc, schema.getName());
        result.setProperty("dbapi.schema", schema);
        // Properties are copied after "dbapi.schema" is set, so a schema property with that key
        // would replace it. A non-String key would fail the cast with ClassCastException.
        Map props = schema.getProperties();
        if (props != null)
        {
            for (Map.Entry e : (Set<Map.Entry>)props.entrySet())
            {
                result.setProperty((String)e.getKey(), e.getValue());
            }
        }
        return result;
    }


    public DBObjectInstance createNodeInstance(String sTYPE)
    {
        DBObjectInstance result = null;
        DatabaseObject desc = getObjectDescriptor(sTYPE);
        if (desc != null)
        {
            // The cast assumes the descriptor from the type's getNode is a MetadataObject; any
            // other kind would throw ClassCastException.
            result = new MetadataObjectInstance(this, (MetadataObject)desc);
            result.setProperty("ConnectionType", getConnectionType());
            result.setProperty("TYPE", sTYPE);
        }
        return result;
    }


    public DBFolderInstance createFolderInstance(String sTYPE, DatabaseFolder od)
    {
        // The folder is cast without a check, and sTYPE is not checked against the known types,
        // only stored.
        DBFolderInstance result =  new MetadataFolderInstance(this, (MetadataFolder)od);
        result.setProperty("TYPE", sTYPE);
        result.setProperty("ConnectionType", getConnectionType());
        return result;
    }


    public DBChildInstance createChildInstance(String sTYPE, String name)
    {
        return null;
    }

    public DBCatalogInstance createCatalogInstance(String name)
    {
        return null;
    }

    public boolean isShowAllSchemasAtTopLevel()
    {
        return true;
    }

    public boolean isSupportsCatalog()
    {
        return false;
    }
    
    Database getDatabase()
    {
        return m_db;
    }

    /**
     * This constant is the value stored under "ConnectionType" on the schemas, node and folder
     * instances above.
     */
    public String getConnectionType()
    {
        return "JDBC";
    }
}
