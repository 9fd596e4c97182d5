/*
 * Keeps a tree collection of the design's DB2 table proxies whose tables have no type
 * substitution. The constructor seeds it from the table-proxy set, listening to every proxy and
 * its table, and then listens on the set itself. Set events of type 1 and type 0 add and remove
 * proxies, and proxy change events re-add them. ROOT_CHANGED events on a table move its proxy in
 * or out as its type substitution is cleared or set.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * This class is providing the visible tables collection 
 * also it is responsible for any events related to this collection 
 */
public class VisibleTablesCollection extends StorageObjectCollection implements RelationalObjectProxySetListener,
        StorageObjectListener, ObjectListener
{
    /**
     * Used to map a table back to its proxy when a table event arrives.
     */
    AbstractStorageDesignDB2 storageDesign = null;

    /**
     * Constructor VisibleTablesCollection.
     */
    public VisibleTablesCollection(AbstractStorageDesignDB2 storageDesign)
    {
        this.storageDesign = storageDesign;
        registerToTableProxyFromDesign(storageDesign.getTableProxySet());
        storageDesign.getTableProxySet().addSetListener(this);
        setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16));
    }

    /**
     * Copies the element list into a typed array, so every element must be a StorageObject or the
     * cast throws ClassCastException.
     */
    public StorageObject[] getElements() 
    {
        Object[] f_ = getElementsList().toArray();
        StorageObject storageObj_[] = new StorageObject[f_.length];
        for (int i=0; i<f_.length; i++) {
            storageObj_[i] = (StorageObject)f_[i];
        }
        return storageObj_;
    }

    /**
     * Listens to every proxy and its table, including those skipped, so a table whose substitution
     * is cleared later can still bring its proxy in.
     */
    private void registerToTableProxyFromDesign(RelationalObjectProxySet tableProxies)
    {
        for (Iterator it = tableProxies.iterator(); it.hasNext();) {
            TableProxyDB2 proxy = (TableProxyDB2) it.next();
            proxy.addObjectListener(this);
            Table table = (Table)proxy.getObject();
            table.addObjectListener(this);

            if (table.getTypeSubstitution() == null) {
                proxy.setParent(this);
                add(proxy);
            }
        }
    }

    public void changed(RelationalObjectProxySet object, ModelObjectSetEvent event)
    {

        if (event.isType(1)) {

            if (event.getAffected() instanceof TableProxy) {
                TableProxyDB2 proxy = (TableProxyDB2) event.getAffected();
                Table table = (Table) proxy.getObject();
                // The table is listened to as well, so a later change of type substitution can add
                // or remove its proxy.
                table.addObjectListener(this);
                // Here the proxy listener is attached only when the proxy is added, unlike the
                // seeding step, which attaches it to every proxy.
                if (table.getTypeSubstitution() == null) {
                    proxy.addObjectListener(this);
                    proxy.setParent(this);
                    this.add(proxy);
                }               
            }
        } else {
            if (event.isType(0)) {

                if (event.getAffected() instanceof TableProxy) {
                    TableProxyDB2 tableProxy = (TableProxyDB2) event.getAffected();
                    Table table = (Table) tableProxy.getObject();
                    // Only proxies of unsubstituted tables are detached and removed; the proxy of
                    // a substituted table is not in the collection to begin with.
                    if (table.getTypeSubstitution() == null) {
                        tableProxy.removeObjectListener(this);
                        this.remove(tableProxy);
                    }
                }
            }
        }
    }

    public void changed(StorageObject storageObject, ObjectChangeEvent event)
    {

        // Any change to a proxy re-adds it when its table is unsubstituted; removal in the
        // opposite case is left to the table handler below.
        if (event.getAffected() instanceof TableProxy) {
            TableProxyDB2 proxy = (TableProxyDB2) event.getAffected();
            Table table = (Table) proxy.getObject();

            if (table.getTypeSubstitution() == null) {
                proxy.setParent(this);
                this.add(proxy);
            }

        }
    }

    public void changed(DesignObject object, ObjectChangeEvent event)
    {
        // Only ROOT_CHANGED events from tables that have a proxy in this design are handled.
        // Example: setting a type substitution on table T removes T's proxy and stops listening to
        // it, and clearing the substitution adds the proxy back.
        if (event.isType(ObjectChangeEvent.ROOT_CHANGED)) {
            if (object instanceof Table) {
                if (storageDesign.getProxy(object) != null) {
                    TableProxyDB2 proxy = (TableProxyDB2)storageDesign.getProxy(object);
                    if (((Table) object).getTypeSubstitution() == null) {
                        proxy.addObjectListener(this);
                        this.add(proxy);
                    } else {
                        proxy.removeObjectListener(this);
                        this.remove(proxy);
                    }
                }
            }
        }
    }
}
