package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.DistinctTypeProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * Proxy for a distinct type in a SQL Server storage design; each version's proxy opens its own
 * property dialog.
 */
public class DistinctTypeProxySqlServer extends DistinctTypeProxy {

    /**
     * Proxy built from the distinct type's ID and name.
     */
    public DistinctTypeProxySqlServer(Design design, String objectID, String name, StorageDesign storageDesign) {
        super(design, objectID, name, storageDesign);
    }

    /**
     * Proxy built from the design object itself.
     */
    public DistinctTypeProxySqlServer(DesignObject designObject, StorageDesign storageDesign) {
        super(designObject, storageDesign);
    }

}
