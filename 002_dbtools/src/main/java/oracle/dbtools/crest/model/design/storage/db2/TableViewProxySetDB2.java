/*
 * Creates the DB2 proxies for relational views in a storage design and assigns each one the
 * default owner from the settings. The owner is reused from the design's owner set by name or
 * created there. getByName looks up a proxy by its exact name.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;

public class TableViewProxySetDB2 extends TableViewProxySet {

    public TableViewProxySetDB2(StorageDesign storage) {
        super(storage);
    }


    /**
     * Builds a view proxy whose constructor already gathers its synonyms. Unlike the table
     * proxies, no table space or database default is applied.
     */
    protected RelationalObjectProxy createProxy(DesignObject obj) {
        TableViewProxyDB2 proxy = new TableViewProxyDB2((TableView) obj, getStorageDesign());
        String ownerName = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        // No owner is assigned for a null or blank name, "[Implicit]" or "PUBLIC", all compared
        // trimmed and ignoring case.
        if (!(ownerName == null || "".equalsIgnoreCase(ownerName.trim())) && !"[Implicit]".equalsIgnoreCase(ownerName.trim()) && !"PUBLIC".equalsIgnoreCase(ownerName.trim())) {
            Owner owner;
            if (((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(ownerName) == null) {
                // A new owner is created with a null id, so the set assigns the id, and it is then
                // named from the setting.
                owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().createElement(null);
                owner.setName(ownerName);
            } else {
                owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(ownerName);
            }
            proxy.setOwner(owner);
        }
        return proxy;
    }

    /**
     * Builds a proxy from a design, name and label. Here "PUBLIC" is not excluded, so a default
     * owner named PUBLIC is assigned.
     */
    protected RelationalObjectProxy createProxy(Design design, String name, String label) {
        TableViewProxyDB2 proxy = new TableViewProxyDB2(design, name, label, getStorageDesign());
        String ownerName = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        if (ownerName != null && !"".equalsIgnoreCase(ownerName.trim()) && !"[Implicit]".equalsIgnoreCase(ownerName.trim())) {
            Owner owner;
            if (((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(ownerName) == null) {
                owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().createElement(null);
                owner.setName(ownerName);
            } else {
                owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(ownerName);
            }
            proxy.setOwner(owner);
        }
        return proxy;
    }

    /**
     * Returns the first proxy whose name equals the argument exactly, with case counted, or null
     * when none does. A null name throws NullPointerException.
     */
    public TableViewProxyDB2 getByName(String name) {
        Iterator i = iterator();
        while (i.hasNext()) {
            TableViewProxyDB2 proxy = (TableViewProxyDB2) i.next();
            if (name.equals(proxy.getName())) {
                return proxy;
            }
        }
        return null;
    }
}
