/*
 * Fills a category folder with type folders from its category instance, via the inherited
 * loadTypeFolders.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.CategoryFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;

/**
 * Lists the type folders of a schema's category.
 */
public class CategoryFilter extends SchemaContentFilter
{
    protected List<Element> loadChildrenImpl() throws IOException
    {
        CategoryFolder folder = (CategoryFolder) getOwner().getData();
        // Connection, catalog and schema are all parsed from the folder's URL, so the type folders
        // share the category's place in the tree.
        return loadTypeFolders(folder.getCategoryInstance(), DBURLFormatHelper.getConnectionName(folder.getURL()),
            DBURLFormatHelper.getCatalog(folder.getURL()), DBURLFormatHelper.getSchema(folder.getURL()));
    }
}
