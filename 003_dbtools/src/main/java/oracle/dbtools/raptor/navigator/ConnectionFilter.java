/*
 * Builds the children of a connection node in the database navigator. The connection's object
 * factory chooses the layout: catalog folders, schema folders, or the user's own schema contents
 * followed by an Other Schemas folder. The item the children were listed from is kept in m_item,
 * so the filter command can ask it for a schema filter. Each child gets a URL made from the
 * connection's protocol and qualified name.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;

/**
 * Lists what an open connection shows: its catalogs when it has them, its schemas when all are
 * shown at top level, else the folders of the user's own schema followed by the other schemas.
 * Listing opens the connection.
 */
public class ConnectionFilter extends SchemaContentFilter
{
    /**
     * Overwritten on every listing; it is set before the item's children are read, so it stays set
     * even if reading them fails.
     */
    private DBItemInstance m_item;

    /**
     * The item the connection's children were listed from: the user's schema, the schemas or the
     * catalogs; null before listing.
     */
    public DBItemInstance getItemInstance()
    {
        return m_item;
    }

    protected List<Element> loadChildrenImpl() throws IOException
    {
        DatabaseConnection node = (DatabaseConnection) getOwner().getData();
        Connection conn = node.getConnection();
        String connName = node.getQualifiedConnectionName();
        String protocol = node.getURL().getProtocol();
        ObjectFactory factory = ObjectFactory.getFactory(connName, conn);
        // Without a factory for the connection nothing can be listed, so loading fails with an
        // IOException rather than returning an empty list.
        if (factory == null)
        {
            throw new IOException(DatabaseNavigatorResources.getString("CONNECTION_FILTER_OPEN"));
        }
        List<Element> children = new ArrayList<Element>();
        try
        {
            if (factory.isSupportsCatalog())
            {
                DBCatalogsInstance catalogs = factory.getCatalogsInstance();
                m_item = catalogs;
                for (DBCatalogInstance catalog : catalogs.listChildren())
                {
                    // Each catalog folder's URL carries only the catalog name; the schema and the
                    // last part stay null.
                    String name = (String) catalog.getProperty("CATALOG");
                    children.add(new CatalogFolder(DBURLFormatHelper.getURL(protocol, connName, name, null, null), catalog));
                }
            }
            else if (factory.isShowAllSchemasAtTopLevel())
            {
                DBSchemasInstance schemas = factory.getSchemasInstance(null);
                m_item = schemas;
                for (DBSchemaInstance schema : schemas.listChildren())
                {
                    String name = (String) schema.getProperty("SCHEMA");
                    children.add(new SchemaFolder(DBURLFormatHelper.getURL(protocol, connName, null, name, null), schema));
                }
            }
            else
            {
                // Own-schema case: the schema's contents sit directly under the connection, with
                // no schema folder of their own.
                String schemaName = factory.getSchema();
                DBSchemaInstance schema = factory.createSchemaInstance(schemaName);
                m_item = schema;
                children.addAll(loadSchemaContents(schema, connName, null, schemaName));
                DBSchemasInstance others = factory.getSchemasInstance(null);
                // The Other Schemas folder is added only when the schemas instance exists and has
                // a descriptor.
                if (others != null && others.getDescriptor() != null)
                {
                    children.add(new OtherSchemasFolder(DBURLFormatHelper.getURL(protocol, connName, null, null, "USER"), others));
                }
            }
        }
        catch (AbortException e)
        {
            // Both failures are rethrown as IOException with the cause kept, since that is the
            // checked exception loadChildrenImpl declares.
            throw new IOException(e.getMessage(), e);
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        return children;
    }
}
