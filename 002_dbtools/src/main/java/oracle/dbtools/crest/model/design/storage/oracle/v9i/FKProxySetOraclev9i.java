/*
 * Proxy set for Oracle 9i foreign keys. Both overloads build an FKProxyOraclev9i bound to this
 * set's storage design, one by wrapping a relational index and the other from a design, owner and
 * name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxySetOracle;

public class FKProxySetOraclev9i extends FKProxySetOracle {

	public FKProxySetOraclev9i(StorageDesign storageDesign) {
		super(storageDesign);
	}

	@Override
	protected RelationalObjectProxy createProxy(DesignObject obj) {
		// The object must be an Index, or the cast throws ClassCastException.
		return (new FKProxyOraclev9i((Index) obj,
				(StorageDesign) this.getStorageDesign()));
	}

	@Override
	protected RelationalObjectProxy createProxy(Design design, String owner, String name) {
		return (new FKProxyOraclev9i(design, owner, name,
				(StorageDesign) this.getStorageDesign()));
	}
}
