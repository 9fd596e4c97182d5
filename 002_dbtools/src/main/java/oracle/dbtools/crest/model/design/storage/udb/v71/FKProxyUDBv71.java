/*
 * Foreign key proxy whose copy updates only an existing proxy in the destination design. The
 * copied values are name, on-update rule and comment.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;

public class FKProxyUDBv71 extends FKProxyUDB {
  public FKProxyUDBv71(Index object, StorageDesign design) {
    super(object, design);
  }
  
  public FKProxyUDBv71(Design design, String objectID, String name, StorageDesign storageDesign) {
    super(design, objectID, name, storageDesign);
  }
  
  public void copy(StorageDesign dest) {
    // The FK association is found in the destination physical design by the source object's name.
    FKIndexAssociation objectCopy = 
        (FKIndexAssociation)((StorageDesignUDBv71)dest). getPhysicalDesign().getFKIndexAssociationSet().getByName(getObject().getName());
    FKProxyUDBv71 da = null;
    // The proxy is looked up by the name of the association's local FK index; objectCopy is used
    // without a null check, so the association must exist in the destination.
    IndexProxy exist = ((StorageDesignUDBv71)dest).getFKProxySet().getByName(objectCopy.getLocalFKIndex().getName());
    // No proxy is created when none exists, and a raw source copies nothing.
    if (exist != null) {
      if (!isRawObject()) {
        da = (FKProxyUDBv71) exist;
      }
    }
    if (da != null) {
      da.setName(getName());
      da.setOnUpdate(getOnUpdate());
      da.setComment(getComment());
      // Clearing raw marks the destination proxy as a full copy.
      da.setRawObject(false);
    }
  }
}

//End of file FKProxyUDBv71.java
