/*
 * Column proxy set that creates ColumnProxyUDBv71 instances tied to this set's storage design. One
 * createProxy wraps an existing design object. The other builds a proxy from a design, an object
 * ID and a name.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxySetUDB;

public class ColumnProxySetUDBv71 extends ColumnProxySetUDB {
  public ColumnProxySetUDBv71(StorageDesign design) {
    super(design);
  }
  
  protected RelationalObjectProxy createProxy(DesignObject designObject) {
    // The design object is cast to Column, so any other type fails with ClassCastException.
    return new ColumnProxyUDBv71((Column)designObject, getStorageDesign());
  }
  
  /**
   * Used when only the object's ID and name are known, not the object itself.
   */
  protected RelationalObjectProxy createProxy(Design design, String objectID, String name) {
    return new ColumnProxyUDBv71(design, objectID, name, getStorageDesign());
  }
}

//End of file ColumnProxySetUDBv71.java
