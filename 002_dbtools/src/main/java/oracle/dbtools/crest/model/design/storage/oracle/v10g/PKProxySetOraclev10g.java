/*
 * Supplies 10g primary key proxies to the set: one createProxy wraps an existing relational Index,
 * cast from the design object, and the other builds an unbound proxy from a design and name,
 * passing the constraint name as the constructor's ownerName argument; both bind the proxy to this
 * set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxySetOracle;

public class PKProxySetOraclev10g extends PKProxySetOracle {

	public PKProxySetOraclev10g(StorageDesign storageDesign) {
		super(storageDesign);
	}

	protected RelationalObjectProxy createProxy(DesignObject dm) {
		PKProxyOraclev10g rop = new PKProxyOraclev10g((Index)dm, getStorageDesign());
		return rop;
	}

	protected RelationalObjectProxy createProxy(Design design, String name, String constraintName) {
		PKProxyOraclev10g rop = new PKProxyOraclev10g(design, name, constraintName, getStorageDesign());
		return rop;
	}
}
