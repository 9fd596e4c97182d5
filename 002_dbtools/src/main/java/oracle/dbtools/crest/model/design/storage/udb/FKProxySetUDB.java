/*
 * Proxy set that keeps only foreign-key indexes from the relational design, wrapping each one in
 * an FKProxyUDB. Indexes arrive through the bulk add, through set-change events or through
 * add(DesignObject), and every path checks isFK before a proxy is created. Removal events drop a
 * proxy only if its id is held here. Adds and removals that change the set call fireUpdate.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class FKProxySetUDB extends IndexProxySet {

    //---------------------------------------------------------------------------------------

    public FKProxySetUDB(StorageDesign design) {
        super(design);
    }

    //---------------------------------------------------------------------------------------

    protected RelationalObjectProxy createProxy(DesignObject entity) {
        // The cast assumes the design object is an Index, which holds for the FK filtering done by
        // add(DesignObject).
        return new FKProxyUDB((Index)entity, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design design,
                                                String id,
                                                String name) {
        return new FKProxyUDB(design, id, name, getStorageDesign());
    }

    protected void add(Index[] indexs) {
        // Each FK index goes through add(DesignObject), which checks isFK again and skips ids
        // already present.
        for (int i = 0; i < indexs.length; i++) {
            Index index = (Index)indexs[i];
            /* Only add FK's */
            if (index.isFK()) add(index);
        }
    }

    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        // Events are expected to carry Index objects; any other affected object makes the cast
        // throw ClassCastException.
        if (event.isAdded()) {
            Index index = (Index)event.getAffected();
            if (index.isFK()) {
                add(index);
                fireUpdate();
            }
        } else if (event.isRemoved()) {
            Index index = (Index)event.getAffected();
            // Ids not held here are ignored, so removing a non-FK index changes nothing and fires
            // no update.
            if (containsId(index.getObjectID())) {
                remove((Index)event.getAffected());
                fireUpdate();
            }
        }
    }

    public void add(DesignObject entity) {
        String id = entity.getObjectID();
        // An id already present is never duplicated; its existing proxy is only loaded if it is
        // still unloaded.
        if (containsId(id)) {
            if (!getProxy(id).isLoaded()) {
                getProxy(id).loadDesignObject();
            }
        } else {
            /* Only add FK's */
            if (entity instanceof KeyObject) {
                KeyObject keyobject = (KeyObject)entity;
                /* Only add FK's */
                if (keyobject.isFK()) {
                    RelationalObjectProxy proxy = createProxy(entity);

                    // An IllegalStateException from adding the proxy is printed to standard output
                    // and swallowed, and fireUpdate still runs afterwards.
                    try {
                        add(proxy);
                    } catch(IllegalStateException ise) {
                        System.out.println("Error in FKProxySetUDB.add");
                    }
                    fireUpdate();
                }
            }
        }
    }
}
