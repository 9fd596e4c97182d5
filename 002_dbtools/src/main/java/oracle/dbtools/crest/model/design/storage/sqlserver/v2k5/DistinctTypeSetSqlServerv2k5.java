/*
 * Holds distinct type proxies for a SQL Server 2005 storage design. The two createProxy overrides
 * fix the class the set produces: both build a DistinctTypeProxySqlServerv2k5 tied to the set's
 * storage design.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.DistinctTypeProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class DistinctTypeSetSqlServerv2k5 extends DistinctTypeProxySet {
    
    public DistinctTypeSetSqlServerv2k5(StorageDesign storageDesign) {
        super(storageDesign);
    }
    
    protected RelationalObjectProxy createProxy(DesignObject designObject) {
        return new DistinctTypeProxySqlServerv2k5(designObject, getStorageDesign());
    }
    
    /**
     * Used when only the ID and name are known, rather than a design object.
     */
    protected RelationalObjectProxy createProxy (Design design, String objectID, String name) {
        return new DistinctTypeProxySqlServerv2k5(design, objectID, name, getStorageDesign());
    }
    
} //end class DistinctTypeSetSqlServerv2k5
