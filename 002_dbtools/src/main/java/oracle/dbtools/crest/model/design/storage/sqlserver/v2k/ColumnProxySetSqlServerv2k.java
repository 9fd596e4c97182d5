/*
 * Builds SQL Server 2000 column proxies for the storage design and marks a proxy as identity when
 * its column is an OID column. Proxies built directly from a column are also marked when the
 * column is an identity column.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySetSqlServer;

public class ColumnProxySetSqlServerv2k
        extends ColumnProxySetSqlServer
{
    public ColumnProxySetSqlServerv2k(StorageDesign parent)
    {
        super(parent);
    }


    protected RelationalObjectProxy createProxy(DesignObject object)
    {
        ColumnProxySqlServerv2k proxy = new ColumnProxySqlServerv2k((Column)object, getStorageDesign());
        if ((((Column)object).isOid()) || (((Column)object).isIdentityColumn())) {
            proxy.setAsIdentity(true);
        }
        return proxy;
    }


    /**
     * Builds the proxy from a design, a name and an ID; here only the OID flag of the resolved
     * column turns identity on.
     */
    protected RelationalObjectProxy createProxy(Design parentDesign, String objectName, String objectID)
    {
        ColumnProxySqlServerv2k proxy = new ColumnProxySqlServerv2k(parentDesign, objectName, objectID, getStorageDesign());
        if (((Column)proxy.getObject()).isOid()) {
            proxy.setAsIdentity(true);
        }
        return proxy;
    }
}
