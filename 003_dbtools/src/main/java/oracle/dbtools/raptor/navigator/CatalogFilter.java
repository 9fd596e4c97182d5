/*
 * Fills a catalog folder: the folder's catalog instance asks its object factory for that catalog's
 * schemas, which the inherited loadSchemas turns into children under the folder's URL.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.ide.model.Element;

/**
 * Lists the schemas of a catalog.
 */
public class CatalogFilter extends SchemaListFilter
{
    protected List<Element> loadChildrenImpl() throws IOException
    {
        CatalogFolder folder = (CatalogFolder) getOwner().getData();
        DBCatalogInstance catalog = folder.getCatalogInstance();
        return loadSchemas(catalog.getObjectFactory().getSchemasInstance(catalog), folder.getURL());
    }
}
