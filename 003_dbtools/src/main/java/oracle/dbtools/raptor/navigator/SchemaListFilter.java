/*
 * Turns the schemas that a schemas instance lists into schema folder elements for the navigator
 * tree. Subclasses call loadSchemas with the owning element's URL. Each folder's URL reuses that
 * URL's protocol, connection and catalog.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;

/**
 * A filter listing a list of schemas as schema folders.
 */
abstract class SchemaListFilter extends TypeContainerFilter
{
    /**
     * Reads the owner's connection and catalog once and reuses them for every child URL. A schema
     * list that is empty gives an empty result.
     */
    protected final List<Element> loadSchemas(DBSchemasInstance schemas, URL ownerURL) throws IOException
    {
        List<Element> children = new ArrayList<Element>();
        String connName = DBURLFormatHelper.getConnectionName(ownerURL);
        String catalog = DBURLFormatHelper.getCatalog(ownerURL);
        try
        {
            for (DBSchemaInstance schema : schemas.listChildren())
            {
                String name = (String) schema.getProperty("SCHEMA");
                // the schema's actions find its connection by this property, as an object node's do
                if (schema.getProperty("ConnectionName") == null)
                {
                    schema.setProperty("ConnectionName", connName);
                }
                // The type part of the URL is null because the URL names the schema itself, not
                // one of its type folders.
                children.add(new SchemaFolder(DBURLFormatHelper.getURL(ownerURL.getProtocol(), connName, catalog, name, null),
                    schema));
            }
        }
        catch (AbortException e)
        {
            // The list may be built by callers that may throw only an IOException, so both
            // failures are wrapped with their message and cause.
            throw new IOException(e.getMessage(), e);
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        return children;
    }
}
