/*
 * Factory set that gives primary keys in a storage design a PKProxyOraclev9i, built either from
 * the relational Index or from a design, schema and table name, and always bound to this set's
 * storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxySetOracle;

public class PKProxySetOraclev9i extends PKProxySetOracle {

    public PKProxySetOraclev9i(StorageDesign sd) {
        super(sd);
    }

    @Override
    protected RelationalObjectProxy createProxy(DesignObject pk) {
        // The object must be an Index, or the cast throws ClassCastException.
        return new PKProxyOraclev9i((Index) pk, getStorageDesign());
    }

    @Override
    protected RelationalObjectProxy createProxy(Design design, String schema, String table) {
        return new PKProxyOraclev9i(design, schema, table, getStorageDesign());
    }

}
