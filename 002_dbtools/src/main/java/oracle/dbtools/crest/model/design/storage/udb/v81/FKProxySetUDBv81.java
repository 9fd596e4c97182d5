/*
 * Gives the foreign key proxy set its v81 proxy type: both createProxy overrides build an
 * FKProxyUDBv81 tied to this set's storage design, either wrapping an existing Index or built from
 * a design, name and code.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.FKProxySetUDB;

public class FKProxySetUDBv81 extends FKProxySetUDB {

	public FKProxySetUDBv81(StorageDesign design) {
		super(design);
	}
    
	@Override
	protected RelationalObjectProxy createProxy(DesignObject obj) {
      // Any object passed in that is not an Index throws ClassCastException here.
      return new FKProxyUDBv81((Index)obj,getStorageDesign());
    }
  
    @Override
    protected RelationalObjectProxy createProxy(Design design,String name,String code){
      return new FKProxyUDBv81(design,name,code,getStorageDesign());
    }
  
}
