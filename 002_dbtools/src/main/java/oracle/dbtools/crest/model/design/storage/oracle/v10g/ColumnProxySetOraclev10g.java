/*
 * Builds the 10g column proxies for a storage design's column set, either around an existing
 * Column or from a design, object ID and name; each proxy is bound to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxySetOracle;

public class ColumnProxySetOraclev10g extends ColumnProxySetOracle {

	public ColumnProxySetOraclev10g(StorageDesign design) {
		super(design);
	}

	@Override
	protected RelationalObjectProxy createProxy(DesignObject object) {
		// A DesignObject that is not a Column makes the cast throw ClassCastException.
		ColumnProxyOraclev10g proxy = new ColumnProxyOraclev10g((Column)object, getStorageDesign());
		return proxy;
	}

	@Override
	protected RelationalObjectProxy createProxy(Design design, String objectID,
			String name) {
		ColumnProxyOraclev10g proxy = new ColumnProxyOraclev10g(design, objectID, name, getStorageDesign());
		return proxy;
	}

}
