/*
 * Makes the DB2 storage proxies for method parameters, either by wrapping an existing MethodParam
 * or by building one from a design, a type and a name, always bound to the storage design owned by
 * this set.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.MethodParamProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * This will generate proxies for method parameters
 */
public class MethodParamProxySetUDB extends  MethodParamProxySet{

	 /**
	  * Constructor for MethodParamProxySetUDB.
	  * 
	  * @param storageDesign
	  */
	 public MethodParamProxySetUDB(StorageDesign storageDesign) {
	        super(storageDesign);
	    }

	    public RelationalObjectProxy createProxy(DesignObject designObject) {
	        // The design object must be a MethodParam, or the cast throws ClassCastException.
	        return new MethodParamProxyUDB((MethodParam) designObject, getStorageDesign());
	    }

	    protected RelationalObjectProxy createProxy(Design design, String s1, String s2) {
	        // s1 is passed as the parameter's type and s2 as its name, matching the order of the
	        // MethodParamProxyUDB constructor.
	        return new MethodParamProxyUDB(design, s1, s2, getStorageDesign());
	    }
	
}
