/*
 * Proxy set of the SQL Server 2005 storage design that builds SQL Server 2005 table proxies bound
 * to this set's storage design, either around an existing table or from a design, ID and name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;

public class TableProxySetSqlServerv2k5 extends TableProxySetSqlServer {
    
    public TableProxySetSqlServerv2k5(StorageDesign storageDesign) {
        super(storageDesign);
    }

    /**
     * The element must be a Table; any other design object fails the cast.
     */
    public RelationalObjectProxy createProxy(DesignObject element) {
        return new TableProxySqlServerv2k5((Table)element, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design design, 
                                                String id, 
                                                String name) {
        return new TableProxySqlServerv2k5(design, id, name, getStorageDesign());
    }
    
}
