/*
 * Abstract base for proxies of design objects that contain other objects; it adds no behavior and
 * passes both construction paths unchanged to RelationalObjectProxy.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;

public abstract class RelationalContainerProxy extends RelationalObjectProxy {

    public RelationalContainerProxy(DesignObject obj, StorageDesign storageDesign) {
        super(obj, storageDesign);
    }

    /**
     * Used when the object may not be in the model yet; the parent keeps only the ID and name
     * until getObject loads it.
     */
    public RelationalContainerProxy(Design design, String id, String longName, StorageDesign storageDesign) {
        super(design, id, longName, storageDesign);
    }
}
