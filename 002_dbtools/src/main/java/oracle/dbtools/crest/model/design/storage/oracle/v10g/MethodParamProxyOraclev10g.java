/*
 * Proxy for a method parameter in a v10g storage design, built either from a MethodParam or from a
 * design, ID and name. Its copy step pushes this proxy's direction, copy argument and comment onto
 * the proxy with the same name in another storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.MethodParamProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.MethodParamProxyOracle;

public class MethodParamProxyOraclev10g extends MethodParamProxyOracle {
	public MethodParamProxyOraclev10g(MethodParam mparam, StorageDesign storage) {
		super(mparam, storage);
	}
	public MethodParamProxyOraclev10g(Design design, String id, String name, StorageDesign storage) {
		super(design, id, name, storage);
	}
	
	@Override
	public void copy(StorageDesign storage) {
		MethodParamProxyOraclev10g newMethodParamProxy = null;
		// The target is found by name, so storage must be a StorageDesignOraclev10g or the cast
		// throws; a raw source or no match leaves the target untouched.
		MethodParamProxy methodParamProxy = ((StorageDesignOraclev10g) storage)
				.getMethodParamProxySet().getByName(this.getName());
		if (methodParamProxy != null) {
			if (!isRawObject()) {
				newMethodParamProxy = (MethodParamProxyOraclev10g) methodParamProxy;
			}
		}
		if (newMethodParamProxy != null) {
			newMethodParamProxy.setName(getName());
			newMethodParamProxy.setDirectionType(getDirectionType());
			newMethodParamProxy.setCopyArgument(getCopyArgument());	
			newMethodParamProxy.setComment(getComment());
			newMethodParamProxy.setRawObject(false);
		}
	}
}
