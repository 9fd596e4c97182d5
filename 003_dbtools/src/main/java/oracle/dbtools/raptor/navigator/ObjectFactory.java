package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.navigator.model.CategoryInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectCategory;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;

/**
 * Makes the navigator items of one connection: the object types it shows, its schemas and
 * catalogs, and the folders, objects and children below them. One factory serves each
 * connection; the database navigator's registry keeps them.
 */
public abstract class ObjectFactory
{
    private ConnectionInfo m_connInfo;
    private ConnectionType m_connType;

    protected ObjectFactory(ConnectionInfo connInfo, ConnectionType connType)
    {
        m_connInfo = connInfo;
        m_connType = connType;
    }

    /**
     * The factory of the named connection in the database navigator.
     */
    public static ObjectFactory getFactory(String connName, Connection conn)
    {
        // The registry makes a new factory when the connection differs from the one the kept
        // factory was made for.
        return ObjectFactoryRegistry.getDatabaseNavigatorRegistry().getFactory(connName, conn);
    }

    public static void registerRecognizer(ConnectionRecognizer recognizer)
    {
        ObjectFactoryRegistry.getDatabaseNavigatorRegistry().registerRecognizer(recognizer);
    }

    public ConnectionInfo getConnectionInfo()
    {
        return m_connInfo;
    }

    /**
     * These getters need the connection info given at construction to be non-null.
     */
    public String getConnectionName()
    {
        return m_connInfo.getConnectionName();
    }

    public Connection getConnection()
    {
        return m_connInfo.getConnection();
    }

    public String getSchema()
    {
        return m_connInfo.getSchema();
    }

    /**
     * The name of the connection type whose object definitions this factory uses.
     */
    public String getConnectionType()
    {
        // A connection type given to the factory wins over the type name in the connection info.
        return m_connType != null ? m_connType.getName() : m_connInfo.getConnectionType();
    }

    /**
     * The connection type whose object definitions this factory uses; null when it uses none.
     */
    public ConnectionType getConnectionTypeDescriptor()
    {
        return m_connType;
    }

    /**
     * The bind values every navigator query of the connection may use.
     */
    public Map<String, Object> getGlobalBindMap()
    {
        // A new map on each call, so callers may add binds without changing the connection's
        // initial context.
        return new HashMap<String, Object>(m_connInfo.getInitialContext());
    }

    public abstract ObjectType[] listTypes();

    /**
     * The object types of the named type definition; null asks for all of them.
     */
    public ObjectType[] listTypes(String typeDef)
    {
        // By default listTypesImpl ignores the definition and lists all types; subclasses may
        // narrow it.
        return typeDef == null ? listTypes() : listTypesImpl(typeDef);
    }

    protected ObjectType[] listTypesImpl(String typeDef)
    {
        return listTypes();
    }

    public ObjectCategory[] listCategories(String nodeType)
    {
        // By default there are no categories, which is consistent with createCategoryInstance
        // returning null.
        return new ObjectCategory[0];
    }

    public CategoryInstance createCategoryInstance(ObjectCategory desc)
    {
        return null;
    }

    public abstract DatabaseObject getObjectDescriptor(String type);

    public abstract DBSchemasInstance getSchemasInstance(DBCatalogInstance parent);

    public abstract DBCatalogsInstance getCatalogsInstance();

    public abstract DBSchemaInstance createSchemaInstance(String schemaName);

    public abstract DBCatalogInstance createCatalogInstance(String catalogName);

    public abstract DBObjectInstance createNodeInstance(String type);

    public abstract DBFolderInstance createFolderInstance(String type, DatabaseFolder folder);

    public abstract DBChildInstance createChildInstance(String type, String childName);

    /**
     * By default schemas are not shown at top level and catalogs are not supported; subclasses
     * turn these on.
     */
    public boolean isShowAllSchemasAtTopLevel()
    {
        return false;
    }

    public boolean isSupportsCatalog()
    {
        return false;
    }
}
