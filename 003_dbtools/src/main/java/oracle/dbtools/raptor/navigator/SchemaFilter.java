/*
 * Lists one schema folder's contents by passing its schema instance to loadSchemaContents, with
 * the connection and catalog read from the folder's URL.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;

/**
 * Lists the type folders and categories of one schema.
 */
public class SchemaFilter extends SchemaContentFilter
{
    public DBSchemaInstance getSchemaInstance()
    {
        return ((SchemaFolder) getOwner().getData()).getSchemaInstance();
    }

    protected List<Element> loadChildrenImpl() throws IOException
    {
        SchemaFolder folder = (SchemaFolder) getOwner().getData();
        // The schema name comes from the folder's SCHEMA property, not from the URL as the
        // connection and catalog do.
        return loadSchemaContents(folder.getSchemaInstance(), DBURLFormatHelper.getConnectionName(folder.getURL()),
            DBURLFormatHelper.getCatalog(folder.getURL()), (String) folder.getProperty("SCHEMA"));
    }
}
