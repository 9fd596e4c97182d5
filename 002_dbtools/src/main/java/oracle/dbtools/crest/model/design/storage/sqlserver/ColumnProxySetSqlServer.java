package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The column proxies of a SQL Server storage design; each version's set creates its own kind.
 */
public abstract class ColumnProxySetSqlServer extends ColumnProxySet {

    public ColumnProxySetSqlServer(StorageDesign design) {
        super(design);
    }

    /**
     * The name is the column's long name (table.column) or its own name. Matching ignores case,
     * and the first match wins.
     */
    public ColumnProxySqlServer getByName(String s) {
        // Proxies are tried in iteration order.
        for (Iterator i = this.iterator(); i.hasNext(); ) {
            ColumnProxySqlServer proxy = (ColumnProxySqlServer)i.next();
            // s must not be null, since equalsIgnoreCase is called on it. An earlier proxy that
            // matches only by short name wins over a later one that matches by long name.
            if (s.equalsIgnoreCase(proxy.getLongName()) || s.equalsIgnoreCase(proxy.getName())) {
                return proxy;
            }
        }
        return null;
    }
}
