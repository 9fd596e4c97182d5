/*
 * Keeps a set of DB2 foreign key proxies in step with the relational model's indexes, creating a
 * FKProxyDB2 only for indexes whose isFK is true. The bulk add filters an index array, and the
 * changed listener adds FK indexes on add events and drops proxies on remove events, firing an
 * update after each. add(DesignObject) does the per-object work: it reuses a proxy already held
 * under the object's id and loads it if needed, or else builds a new proxy through createProxy.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * Foreign key proxy set for a DB2 storage design
 */
public class FKProxySetDB2 extends IndexProxySet {
    
    public FKProxySetDB2(StorageDesign storageDesign) {
        super(storageDesign);
    }
    
    @Override
    public RelationalObjectProxy createProxy(DesignObject object) {
        return new  FKProxyDB2((Index) object, getStorageDesign());
    }
    
    @Override
    protected RelationalObjectProxy createProxy(Design design, String objectId, String ownerName) {
        return new FKProxyDB2(design, objectId, ownerName, getStorageDesign());
    }
    
    @Override
    protected void add(Index[] indexs) {
        // Only the FK indexes in the array are added; the others are skipped without notice.
        for (int i = 0; i < indexs.length; i++) {
            Index index = indexs[i];
            if (index.isFK()) {
                add(index);
            }
        }
    }
    
    @Override
    public void changed(ModelObjectSet source, ModelObjectSetEvent event) {
        if (event.isAdded()) {
            Index index = (Index) event.getAffected();
            if (index.isFK()) {
                add(index);
                fireUpdate();
            }
        } else if (event.isRemoved() && containsId(((Index) event.getAffected()).getObjectID())) {
            remove((Index) event.getAffected());
            fireUpdate();
        }
    }
    
    @Override
    public void add(DesignObject objectToAdd) {
        String id = objectToAdd.getObjectID();
        boolean noWrong = false;
        // if id set contain selected element - load this selected element
        if (containsId(id)) {
            if (!getProxy(id).isLoaded()) {
                getProxy(id).loadDesignObject();
            }
            // Add element if element has correct type
        } else {
            // Both tests must pass, so an object that is not a KeyObject, or a key that is not a
            // foreign key, is ignored.
            noWrong = (objectToAdd instanceof KeyObject) && ((KeyObject) objectToAdd).isFK();
            if (noWrong) {
                RelationalObjectProxy tdb2DefProxy = createProxy(objectToAdd);
                // An IllegalStateException from the inherited add is caught and printed to
                // standard output, and the update below still fires.
                try {
                    add(tdb2DefProxy);
                } catch (IllegalStateException e) {
                    
                    System.out.println("Error in FKProxySetDB2.add");
                   
                }
                
                fireUpdate();
            }
        }
        
    }
}
