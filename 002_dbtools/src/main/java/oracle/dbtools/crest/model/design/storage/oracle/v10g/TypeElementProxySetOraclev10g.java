/*
 * Supplies the version 10g proxy type to TypeElementProxySetOracle through two factory methods,
 * both bound to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TypeElementProxySetOracle;

public class TypeElementProxySetOraclev10g extends TypeElementProxySetOracle {

	public TypeElementProxySetOraclev10g(StorageDesign _stdesign) {
		super(_stdesign);
	}

	/**
	 * The argument must be a TypeElement; any other DesignObject type fails the cast with a
	 * ClassCastException.
	 */
	protected RelationalObjectProxy createProxy(final DesignObject un) {
		return new TypeElementProxyOraclev10g((TypeElement)un,getStorageDesign());
	}

	/**
	 * The type argument is passed on as the proxy constructor's table_name parameter.
	 */
	protected RelationalObjectProxy createProxy(final Design design,final String name, final String type) {
		return new TypeElementProxyOraclev10g(design,name,type,getStorageDesign());
	}
	

}
