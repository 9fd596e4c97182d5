/*
 * Proxy set for method parameters in a v10g storage design; its two factory hooks make the parent
 * build MethodParamProxyOraclev10g instances, either wrapping an existing design object or from a
 * bare design, ID and name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.MethodParamProxySetOracle;

public class MethodParamProxySetOraclev10g extends MethodParamProxySetOracle {
	public MethodParamProxySetOraclev10g(StorageDesign storage) {
		super(storage);
	}
	
	@Override
	protected RelationalObjectProxy createProxy(DesignObject designObject) {
		// The design object must be a MethodParam, or the cast throws.
		return new MethodParamProxyOraclev10g((MethodParam) designObject, getStorageDesign());
	}
	
	@Override
	protected RelationalObjectProxy createProxy(Design design, String id,
			String name) {
		return new MethodParamProxyOraclev10g(design, id, name, getStorageDesign());
	}
	
}
