/*
 * Holds table proxies and makes the version-specific proxy class, either from a relational table
 * or from a design, ID and name. Both factories apply the same default owner from the application
 * settings. They find that owner by name in the storage design's owner set or create it there, so
 * new table proxies start with that owner. Each proxy is returned to the caller without being
 * added to this set here.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxySetUDB;

public class TableProxySetUDBv81 extends TableProxySetUDB {
    public TableProxySetUDBv81(StorageDesign design) {
        super(design);
    }

    protected RelationalObjectProxy createProxy(DesignObject table) {
        TableProxyUDBv81 tableProxy = new TableProxyUDBv81((Table)table, getStorageDesign());
        String defaultOwnerName = getDesign().getAppView().getSettings().getDefaultUDBOwner();
        // A null, empty or whitespace-only setting, or "[Implicit]" in any letter case, means no
        // owner is set.
        if (defaultOwnerName != null && !"".equalsIgnoreCase(defaultOwnerName.trim())&& !"[Implicit]".equalsIgnoreCase(defaultOwnerName.trim())) {
            OwnerUDB owner = null;
            if (((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwnerName) == null) {
                // A missing owner is created through the owner set with a null ID and then given
                // the configured name.
                owner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().createElement(null);
                owner.setName(defaultOwnerName);
            } else {
                owner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwnerName);
            }
            tableProxy.setOwner(owner);
        }
        return tableProxy;
    }

    protected RelationalObjectProxy createProxy(Design design, String objectID, String name) {
        TableProxyUDBv81 tableProxy = new TableProxyUDBv81(design, objectID, name, getStorageDesign());
        String defaultOwnerName = getDesign().getAppView().getSettings().getDefaultUDBOwner();
        // Same owner rule as the other factory. Both creation paths should stay in step so that
        // proxies get the same owner whichever way they are made.
        if (defaultOwnerName != null && !"".equalsIgnoreCase(defaultOwnerName.trim())&& !"[Implicit]".equalsIgnoreCase(defaultOwnerName.trim())) {
            OwnerUDB owner = null;
            if (((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwnerName) == null) {
                owner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().createElement(null);
                owner.setName(defaultOwnerName);
            } else {
                owner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwnerName);
            }
            tableProxy.setOwner(owner);
        }
        return tableProxy;
    }
}
