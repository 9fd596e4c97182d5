/*
 * Creates the DB2 proxies for relational tables in a storage design and fills in defaults from the
 * application settings. Outside loading, a proxy can get a new table space tied to the default DB2
 * database. In every case it gets the default owner, which is reused from the owner set or created
 * there. getByName looks up a proxy by its exact name.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxySet;

public class TableProxySetDB2 extends TableProxySet {

    public TableProxySetDB2(StorageDesign storage) {
        super(storage);
    }


    /**
     * Builds a proxy for the given Table, which must be a Table because of the cast. Storage
     * defaults are applied only while the storage design is not loading, so loaded proxies keep
     * their stored table space. The owner default is applied during loading as well.
     */
    public RelationalObjectProxy createProxy(DesignObject obj) {
        TableProxyDB2 proxy = new TableProxyDB2((Table) obj, getStorageDesign());
        // The default database is looked up by name in the design's database set, and a name with
        // no match leaves base null, so no table space is created.
        if (!getStorageDesign().isLoading()) {
            String databaseName = getDesign().getAppView().getSettings().getDefaultDB2Database();
            DataBaseDB2 base = null;
            if (databaseName != null) {
                base = (DataBaseDB2) ((AbstractStorageDesignDB2) getStorageDesign()).getDataBaseSet().getByName(databaseName);
            }
            // A new table space is created only when the default database exists and the per-table
            // table space setting is on. The proxy gets the table space first, and the table space
            // is then linked to the database.
            if (base != null && getDesign().getAppView().getSettings().newDB2TableSpacePerTable()) {
                TableSpaceDB2 ts = ((AbstractStorageDesignDB2) getStorageDesign()).getTableSpaceSet().createTableSpace();
                proxy.setTableSpace(ts);
                ts.setDataBase(base);
            }
        }
        String ownerName = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        // A null or blank name, "[Implicit]" or "PUBLIC", compared trimmed and ignoring case,
        // leaves the proxy without an owner. The lookup that follows uses the untrimmed name.
        if (!(ownerName == null || "".equalsIgnoreCase(ownerName.trim())) && !"[Implicit]".equalsIgnoreCase(ownerName.trim()) && !"PUBLIC".equalsIgnoreCase(ownerName.trim())) {
            Owner owner;
            // The owner is reused when one with this name exists. Otherwise it is created with the
            // name as its id and also set as its name.
            if (((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(ownerName) == null) {
                owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().createElement(ownerName);
                owner.setName(ownerName);
            } else {
                owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(ownerName);
            }
            proxy.setOwner(owner);
        }
        return proxy;
    }


    /**
     * Builds a proxy from a design, name and label instead of a Table. It applies the same table
     * space and owner defaults as the other overload, except that here "PUBLIC" is not excluded as
     * an owner name.
     */
    protected RelationalObjectProxy createProxy(Design design, String name, String label) {
        TableProxyDB2 proxy = new TableProxyDB2(design, name, label, getStorageDesign());
        if (!getStorageDesign().isLoading()) {
            String databaseName = getDesign().getAppView().getSettings().getDefaultDB2Database();
            DataBaseDB2 base = null;
            if (databaseName != null) {
                base = (DataBaseDB2) ((AbstractStorageDesignDB2) getStorageDesign()).getDataBaseSet().getByName(databaseName);
            }
            if (base != null && getDesign().getAppView().getSettings().newDB2TableSpacePerTable()) {
                TableSpaceDB2 ts = ((AbstractStorageDesignDB2) getStorageDesign()).getTableSpaceSet().createTableSpace();
                proxy.setTableSpace(ts);
                ts.setDataBase(base);
            }
        }
        String ownerName = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        if (ownerName != null && !"".equalsIgnoreCase(ownerName.trim()) && !"[Implicit]".equalsIgnoreCase(ownerName.trim())) {
            Owner owner;
            if (((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(ownerName) == null) {
                owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().createElement(ownerName);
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
    public TableProxyDB2 getByName(String name) {
        Iterator i = iterator();
        while (i.hasNext()) {
            TableProxyDB2 proxy = (TableProxyDB2) i.next();
            if (name.equals(proxy.getName())) {
                return proxy;
            }
        }
        return null;
    }
}
