/*
 * Shared by the schema filters. It lists a schema owner's type folders, then, only when a URL
 * protocol is known, adds one category folder per category, addressed by connection, catalog,
 * schema and category type.
 */
package oracle.dbtools.raptor.navigator;

import java.net.URL;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.CategoryFolder;
import oracle.dbtools.raptor.navigator.model.CategoryInstance;
import oracle.dbtools.raptor.navigator.model.DBTypeOwnerInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;

/**
 * A filter listing what a schema holds: its type folders and its categories.
 */
abstract class SchemaContentFilter extends TypeContainerFilter
{
    protected final List<Element> loadSchemaContents(DBTypeOwnerInstance<?> owner, String connName, String catalog,
        String schema)
    {
        List<Element> children = loadTypeFolders(owner, connName, catalog, schema);
        String protocol = getURLProtocol();
        if (protocol != null)
        {
            for (CategoryInstance category : owner.listCategories())
            {
                URL url = DBURLFormatHelper.getURL(protocol, connName, catalog, schema, category.getDescriptor().getType());
                // The connection name is set only when the category has none, so a value already
                // on it is kept.
                if (category.getProperty("ConnectionName") == null)
                {
                    category.setProperty("ConnectionName", connName);
                }
                children.add(new CategoryFolder(url, category));
            }
        }
        return children;
    }
}
