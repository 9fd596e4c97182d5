/*
 * Supplies the v9i column proxy type to the inherited proxy-set logic through two factory
 * overrides, each bound to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxySetOracle;

/**
 * The v9i implementation of a proxy set of columns.
 */
public class ColumnProxySetOraclev9i extends ColumnProxySetOracle
{
	public ColumnProxySetOraclev9i(
		StorageDesign storageDesign) {
		super(storageDesign);
	}

	/**
	 * The object must be a Column; anything else fails the cast with a ClassCastException.
	 */
	protected RelationalObjectProxy createProxy(DesignObject object) {
		return new ColumnProxyOraclev9i((Column) object, getStorageDesign());
	}
	/**
	 * Builds a proxy from a design, name and id alone, without a resolved Column.
	 */
	protected RelationalObjectProxy createProxy(Design design, String fqn, String proxyID) {
		return new ColumnProxyOraclev9i(design, fqn, proxyID, getStorageDesign());
	}

}
