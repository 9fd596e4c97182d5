/*
 * Index proxy set that creates IndexProxyUDBv71 instances tied to this set's storage design. add
 * filters the incoming design objects. An ID that is already present only gets its design object
 * loaded. A new non-FK key object gets a proxy, and listeners are notified afterwards.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxySetUDB;

public class IndexProxySetUDBv71 extends IndexProxySetUDB implements Constants {
  public IndexProxySetUDBv71(StorageDesign design) {
    super(design);
  }
  
  protected RelationalObjectProxy createProxy(DesignObject designObject) {
    return new IndexProxyUDBv71((Index)designObject, getStorageDesign());
  }
  
  protected RelationalObjectProxy createProxy(Design design, String objectID, String name) {
    return new IndexProxyUDBv71(design, objectID, name, getStorageDesign());
  }
  
  /**
   * Adds a proxy for a non-FK key object; primary keys and unique
   * constraints get a null-instance proxy.
   */
  public void add(DesignObject dobj) {
    String objectID = dobj.getObjectID();
    // A known ID never gets a second proxy; its design object is loaded only if that has not
    // happened yet.
    if (containsId(objectID)) {
      if (!getProxy(objectID).isLoaded()) {
        getProxy(objectID).loadDesignObject();
      }
    } else {
      // FK key objects and objects that are not key objects are ignored and add no proxy.
      if (dobj instanceof KeyObject && !((KeyObject)dobj).isFK()) {
        RelationalObjectProxy iproxy = createProxy(dobj);
        // The second test casts to Index, so a non-PK key object must be an Index; the state match
        // ignores case.
        if (((KeyObject)dobj).isPK() || ((Index)dobj).getIndexState().equalsIgnoreCase("Unique Constraint")) {
          iproxy.setIsNullInstance(true);
        }
        add(iproxy);
        // fireUpdate runs only after the proxy is added, so listeners see it in the set.
        fireUpdate();
      }
    }
  }
}

//End of file IndexProxySetUDBv71.java
