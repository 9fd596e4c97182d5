/*
 * Proxy set for methods in a v10g storage design; the overridden hooks make the parent create
 * MethodProxyOraclev10g instances, wrapping an existing Method or built from a design, ID and
 * name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.MethodProxySetOracle;

public class MethodProxySetOraclev10g extends MethodProxySetOracle {
	public MethodProxySetOraclev10g(StorageDesign storage) {
		super(storage);
	}
	
	@Override
	protected RelationalObjectProxy createProxy(DesignObject designObject) {
		// A design object that is not a Method makes the cast throw.
		return new MethodProxyOraclev10g((Method) designObject, getStorageDesign());
	}
	
	@Override
	protected RelationalObjectProxy createProxy(Design design, String id, String name) {			
		return new MethodProxyOraclev10g(design, id, name, getStorageDesign());
	}
	
}
