/*
 * Makes the DB2 storage proxies for methods, either by wrapping an existing Method or by building
 * one from a design and two strings, always bound to the storage design owned by this set.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.MethodProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class MethodProxySetUDB extends MethodProxySet {

	/**
	  * Constructor for MethodProxySetUDB.
	  * 
	  * @param storageDesign
	  */
	 public MethodProxySetUDB(StorageDesign storageDesign) {
	        super(storageDesign);
	    }

	    public RelationalObjectProxy createProxy(DesignObject designObject) {
	        // The design object must be a Method, or the cast throws ClassCastException.
	        return new MethodProxyUDB((Method) designObject, getStorageDesign());
	    }

	    protected RelationalObjectProxy createProxy(Design design, String s1, String s2) {
	        // s1 and s2 go to MethodProxyUDB unchanged and in the same order, along with this
	        // set's storage design.
	        return new MethodProxyUDB(design, s1, s2, getStorageDesign());
	    }
}
