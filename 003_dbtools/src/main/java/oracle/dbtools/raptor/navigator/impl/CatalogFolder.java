/*
 * Shows one catalog of a connection as a container element. Property lookups go to its catalog
 * instance, and its label is the catalog part of its URL.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultContainer;

/**
 * One catalog of a connection that has catalogs; it holds the catalog's schemas.
 */
public class CatalogFolder extends DefaultContainer implements DatabaseElement
{
    private final DBCatalogInstance m_instance;

    public CatalogFolder(URL url, DBCatalogInstance instance)
    {
        super(url);
        m_instance = instance;
    }

    public DBCatalogInstance getCatalogInstance()
    {
        return m_instance;
    }

    /**
     * Properties come from the catalog instance, not from the element.
     */
    public Object getProperty(String key)
    {
        return m_instance.getProperty(key);
    }

    public String getShortLabel()
    {
        // The label comes from the URL, so it changes with the URL and not with the instance.
        return DBURLFormatHelper.getCatalog(getURL());
    }
}
