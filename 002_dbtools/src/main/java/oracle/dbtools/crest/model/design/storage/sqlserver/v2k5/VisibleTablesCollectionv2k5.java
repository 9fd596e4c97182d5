/*
 * Holds the storage design's table proxies whose tables have no type substitution. It loads the
 * proxies present at construction, then listens on the proxy set for additions and removals. It
 * also listens on proxies and tables for changes, adding or removing proxies as their substitution
 * status changes. Each proxy added here gets this collection as its parent.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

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
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class VisibleTablesCollectionv2k5 extends StorageObjectCollection implements RelationalObjectProxySetListener, StorageObjectListener, ObjectListener {

    /**
     * Design whose proxy set is watched; also used to find a table's proxy when that table
     * changes.
     */
    StorageDesignSqlServerv2k5 storageDesign = null;

    public VisibleTablesCollectionv2k5(StorageDesignSqlServerv2k5 sD) {
        super();
        this.storageDesign = sD;
        // Existing proxies are registered before the set listener is attached, so only proxies
        // added later arrive through changed.
        registerToTableProxyFromDesign(sD.getTableProxySet());
        sD.getTableProxySet().addSetListener(this);
        setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16));
    }

    /**
     * Copies the element list into a new array and casts each entry; an empty collection yields a
     * zero-length array.
     */
    public StorageObject[] getElements() {
        Object[] objects = getElementsList().toArray();
        StorageObject[] elements = new StorageObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            elements[i] = (StorageObject) objects[i];
        }
        return elements;
    }

    private void registerToTableProxyFromDesign(RelationalObjectProxySet set) {
        Iterator iOb = set.iterator();
        while (iOb.hasNext()) {
            // Every proxy in the set must be a TableProxySqlServer wrapping a Table, or these
            // casts throw ClassCastException.
            TableProxySqlServer tp = (TableProxySqlServer) iOb.next();
            // Both listeners are attached even when the table is left out, so later changes to it
            // still reach this collection.
            tp.addObjectListener(this);
            Table t = (Table) tp.getObject();
            t.addObjectListener(this);
            if (t.getTypeSubstitution() == null) {
                tp.setParent(this);
                add(tp);
            }
        }
    }

    public void changed(RelationalObjectProxySet proxies, ModelObjectSetEvent modelObjectSetEvent) {
        // event type 1: proxy added, event type 0: proxy removed
        if (modelObjectSetEvent.isType(1)) {
            if (modelObjectSetEvent.getAffected() instanceof TableProxy) {
                TableProxySqlServer table = (TableProxySqlServer) modelObjectSetEvent.getAffected();
                Table t = (Table) table.getObject();
                t.addObjectListener(this);
                // On addition the table listener is always attached, but the proxy listener and
                // membership are added only when there is no type substitution.
                if (t.getTypeSubstitution() == null) {
                    table.addObjectListener(this);
                    table.setParent(this);
                    add(table);
                }
            }
        } else if (modelObjectSetEvent.isType(0)) {
            if (modelObjectSetEvent.getAffected() instanceof TableProxy) {
                TableProxySqlServer table = (TableProxySqlServer) modelObjectSetEvent.getAffected();
                Table t = (Table) table.getObject();
                // On removal, only proxies of unsubstituted tables are unregistered and removed;
                // the table listener stays attached.
                if (t.getTypeSubstitution() == null) {
                    table.removeObjectListener(this);
                    remove(table);
                }
            }
        }
    }

    /**
     * A change reported for a table proxy adds it again when its table has no substitution.
     */
    public void changed(StorageObject storageObject, ObjectChangeEvent objectChangeEvent) {
        if (objectChangeEvent.getAffected() instanceof TableProxy) {
            TableProxySqlServer table = (TableProxySqlServer) objectChangeEvent.getAffected();
            Table t = (Table) table.getObject();
            if (t.getTypeSubstitution() == null) {
                table.setParent(this);
                add(table);
            }
        }
    }

    public void changed(DesignObject designObject, ObjectChangeEvent objectChangeEvent) {
        // A root change on a table that has a proxy moves that proxy in or out by its
        // substitution: none means add, otherwise remove.
        if (objectChangeEvent.isType(ObjectChangeEvent.ROOT_CHANGED)) {
            if (designObject instanceof Table) {
                if (storageDesign.getProxy(designObject) != null) {
                    TableProxySqlServer table = (TableProxySqlServer) this.storageDesign.getProxy(designObject);
                    Table t = (Table) designObject;
                    if (t.getTypeSubstitution() == null) {
                        table.addObjectListener(this);
                        table.setParent(this);
                        add(table);
                    } else {
                        table.removeObjectListener(this);
                        remove(table);
                    }
                }
            }
        }
    }
}
