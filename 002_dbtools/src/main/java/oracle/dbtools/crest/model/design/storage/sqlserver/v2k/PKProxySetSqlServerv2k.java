/*
 * Supplies the v2k primary-key proxy set with its element factory. Both createProxy variants build
 * a PKProxySqlServerv2k tied to this set's storage design, one from an Index and one from a
 * design, an id and a name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySetSqlServer;

/**
 * A set of PKs for storage design v2k.
 */
public class PKProxySetSqlServerv2k extends PKProxySetSqlServer {

	public PKProxySetSqlServerv2k(StorageDesign parent) {
		super(parent);
	}

	@Override
	protected RelationalObjectProxy createProxy(DesignObject object) {
		// The object must be an Index, or the cast throws a ClassCastException.
		return new PKProxySqlServerv2k((Index) object, getStorageDesign());
	}

    @Override
    protected RelationalObjectProxy createProxy(Design design, String id, String name) {
        return new PKProxySqlServerv2k(design, id, name, getStorageDesign());
    }

}
