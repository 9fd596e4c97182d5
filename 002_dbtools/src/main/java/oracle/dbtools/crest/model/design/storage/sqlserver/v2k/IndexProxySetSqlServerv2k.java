/*
 * Keeps the v2k proxies for relational indexes in a storage design and builds
 * IndexProxySqlServerv2k instances either from an Index or from a design, an id and a name. add()
 * is the entry point for design objects. A known id only gets its proxy loaded. A new id is
 * wrapped in a proxy and added, provided it passes the key-type filter.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySetSqlServer;

/**
 * A set of IndexProxys for storage design v2k.
 */
public class IndexProxySetSqlServerv2k extends IndexProxySetSqlServer implements Constants {

    public IndexProxySetSqlServerv2k(StorageDesign parent) {
        super(parent);
    }

    @Override
    protected RelationalObjectProxy createProxy(DesignObject object) {
        return new IndexProxySqlServerv2k((Index)object, getStorageDesign());
    }

    @Override
    protected RelationalObjectProxy createProxy(Design design, String id, String name) {
        return new IndexProxySqlServerv2k(design, id, name, getStorageDesign());
    }
    
    @Override
    public void add(DesignObject object) {
        String id = object.getObjectID();
        if (containsId(id)) {
            // An existing proxy whose design object is not loaded yet is loaded now instead of
            // being added a second time.
            if (!getProxy(id).isLoaded()) {
                getProxy(id).loadDesignObject();
            }
        } else {
            // Only key objects that are not a primary key, not a foreign key and whose index state
            // is not "Unique Constraint" (case ignored) get a proxy. Anything else is skipped
            // without notice.
            if ((object instanceof KeyObject) && !((KeyObject)object).isPK() && !((KeyObject)object).isFK() && !((Index)object).getIndexState().equalsIgnoreCase("Unique Constraint"))
            {
                RelationalObjectProxy p = createProxy(object);
                try {
                    add(p);
                } catch (IllegalStateException e) {
                    System.out.println("Error in IndexProxySetSqlServerv2k.add");
                }
    
                // Listeners are notified after the add attempt, even when add(p) threw and the
                // error was only printed.
                fireUpdate();
            }
        }
        
    }

}
