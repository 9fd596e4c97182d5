/*
 * Creates v7.1 stored procedures, sets their ID, generated name and design, and gives each one the
 * configured default owner. That owner is looked up, or created, in the design's owner set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureSetUDB;

public class StoredProcedureSetUDBv71 extends StoredProcedureSetUDB {

  @Override
  public ModelIDObject createElement(String id) {
    StoredProcedureUDBv71 idNamedObj = new StoredProcedureUDBv71(getStorageDesign());
    idNamedObj.setObjectID(id);
    idNamedObj.setName(createName());
    idNamedObj.setDesign(getDesign());
    OwnerUDB owner;
    String ownerName = getDesign().getAppView().getSettings().getDefaultUDBOwner();
    // A null setting, a blank one after trimming, or "[Implicit]" in any letter case leaves the
    // procedure without an owner. Other values are looked up untrimmed.
    if (ownerName != null && !"".equalsIgnoreCase(ownerName.trim())
        && !"[Implicit]".equalsIgnoreCase(ownerName.trim())) {
      if (((StorageDesignUDBv71) getStorageDesign()).getOwnerSet().getByName(ownerName) == null) {
        // then create
        owner = (OwnerUDB) ((StorageDesignUDBv71) getStorageDesign()).getOwnerSet()
            .createElement(null);
        owner.setName(ownerName);
      } else {
        owner = (OwnerUDB) ((StorageDesignUDBv71) getStorageDesign()).getOwnerSet()
            .getByName(ownerName);
      }
      idNamedObj.setOwner(owner);
    }
    this.add(idNamedObj);
    return idNamedObj;
  }
}
