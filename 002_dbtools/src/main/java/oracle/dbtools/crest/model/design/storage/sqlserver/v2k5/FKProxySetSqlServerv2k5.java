/*
 * Holds foreign key proxies for a SQL Server 2005 storage design. Its two factories build
 * FKProxySqlServerv2k5 objects bound to the set's storage design, from either an Index or an ID
 * and name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySetSqlServer;

public class FKProxySetSqlServerv2k5 extends FKProxySetSqlServer {
    
    public FKProxySetSqlServerv2k5(StorageDesign storageDesign) {
        super(storageDesign);
    }
    
    public RelationalObjectProxy createProxy(DesignObject designObject) {
        // The design object must be an Index, or the cast throws ClassCastException.
        return new FKProxySqlServerv2k5((Index)designObject,getStorageDesign());
    }
    
    protected RelationalObjectProxy createProxy (Design design, String objectID, String name) {
        return new FKProxySqlServerv2k5(design, objectID, name, getStorageDesign());
    }
    
} //end class FKProxySetSqlServerv2k5
