/*
 * Builds v2k5 column proxies for this set, either from a column object or from a design, an
 * element ID and a name. A new proxy is marked as identity according to its column's flags before
 * it is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySetSqlServer;

/**
 * Description: Column proxy-columns set type.
 */
public class ColumnProxySetSqlServerv2k5 extends ColumnProxySetSqlServer {
    public ColumnProxySetSqlServerv2k5(StorageDesign storageDesign) {
        super(storageDesign);
    }
    // columns for parents
    protected RelationalObjectProxy createProxy(DesignObject model) {
        ColumnProxySqlServerv2k5 column = new ColumnProxySqlServerv2k5((Column)model, this.getStorageDesign());
        // A proxy built from a column object is identity when the column is an OID column or an
        // identity column.
        if (((Column)model).isOid()|| 
                ((Column)model).isIdentityColumn())
            column.setAsIdentity(true);
        return column;
    }
    
    // columns for model
    protected RelationalObjectProxy createProxy(Design design, String elementId, String name) {
        ColumnProxySqlServerv2k5 columnProxy = new ColumnProxySqlServerv2k5(design, elementId, name, this.getStorageDesign());
        // A proxy built by ID reaches its column through getObject, and only the OID flag sets
        // identity here.
        if (((Column)columnProxy.getObject()).isOid())
            columnProxy.setAsIdentity(true);
        return columnProxy;
    }
}
