/*
 * Builds the 10g collection type proxies for a storage design's collection type set: one overload
 * wraps an existing design object, the other builds a proxy from a design, object ID and name.
 * Both bind the proxy to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxySetOracle;

public class CollectionTypeProxySetOraclev10g extends CollectionTypeProxySetOracle {

	public CollectionTypeProxySetOraclev10g(StorageDesign design) {
		super(design);
	}

	@Override
	protected RelationalObjectProxy createProxy(DesignObject object) {
		// The object must be a CollectionType, or the cast throws ClassCastException.
		CollectionTypeProxyOraclev10g proxy = new CollectionTypeProxyOraclev10g((CollectionType)object, getStorageDesign());
		return proxy;
	}

	@Override
	protected RelationalObjectProxy createProxy(Design design, String objectID,
			String name) {
		CollectionTypeProxyOraclev10g proxy = new CollectionTypeProxyOraclev10g(design, objectID, name, getStorageDesign());
		return proxy;
	}

}
