package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.ide.model.Element;

/**
 * Lists the schemas of a connection under its Other Users folder.
 */
public class OtherSchemasFilter extends SchemaListFilter
{
    protected List<Element> loadChildrenImpl() throws IOException
    {
        OtherSchemasFolder folder = (OtherSchemasFolder) getOwner().getData();
        // Schemas are listed under the folder's URL, so each schema keeps the folder's connection
        // and catalog.
        return loadSchemas(folder.getSchemasInstance(), folder.getURL());
    }
}
