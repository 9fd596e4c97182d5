/*
 * Supplies IndexProxyUDBv81 proxies to the index proxy set and filters what add accepts. Both
 * createProxy overrides tie the new proxy to this set's storage design, and add either loads the
 * proxy already held for an object's id or builds, flags and stores a new one.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxySetUDB;

public class IndexProxySetUDBv81 extends IndexProxySetUDB {

	public IndexProxySetUDBv81(StorageDesign proxyParent) {
		super(proxyParent);
	}
    
	@Override
	protected RelationalObjectProxy createProxy(DesignObject obj) {
      return new IndexProxyUDBv81((Index)obj,getStorageDesign());
    }
  
    @Override
    protected RelationalObjectProxy createProxy(Design design,String name,String code){
      return new IndexProxyUDBv81(design,name,code,getStorageDesign());
    }
    
    /**
     * Loads an existing proxy if needed, otherwise adds a proxy for a
     * non foreign key object; primary keys get a null instance proxy.
     * 
     * @param obj object to be added
     */

    @Override
    public void add(DesignObject obj) {
      String id = obj.getObjectID();
      // A known id never gets a second proxy; the existing one is loaded only if it is not loaded
      // yet.
      if (containsId(id)) {
        if (!getProxy(id).isLoaded()) {
          getProxy(id).loadDesignObject();
        }
      } else {
        // Only KeyObjects that are not foreign keys get a new proxy; anything else is ignored.
        if (obj instanceof KeyObject && !((KeyObject)obj).isFK()) {
          RelationalObjectProxy index = createProxy(obj);
          // For a primary key the short-circuit skips the Index cast; the null-instance flag is
          // set before the proxy is stored.
          if (((KeyObject)obj).isPK() || ((Index)obj).getIndexState().equalsIgnoreCase(null)) {
            index.setIsNullInstance(true);
          }
          add(index);
          fireUpdate();
        }  
      }
    }
      
}
