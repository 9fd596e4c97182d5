/*
 * Foreign key proxy set that creates FKProxyUDBv71 instances tied to this set's storage design.
 * One createProxy wraps an existing design object. The other builds a proxy from a design, an
 * object ID and a name.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.FKProxySetUDB;

public class FKProxySetUDBv71 extends FKProxySetUDB {
  public FKProxySetUDBv71(StorageDesign design) {
    super(design);
  }
  
  protected RelationalObjectProxy createProxy(DesignObject designObject) {
    // The design object is cast to Index, so a non-Index argument fails with ClassCastException.
    return new FKProxyUDBv71((Index)designObject, getStorageDesign());
  }
  
  protected RelationalObjectProxy createProxy(Design design, String objectID, String name) {
    return new FKProxyUDBv71(design, objectID, name, getStorageDesign());
  }
}

//End of file FKProxySetUDBv71.java
