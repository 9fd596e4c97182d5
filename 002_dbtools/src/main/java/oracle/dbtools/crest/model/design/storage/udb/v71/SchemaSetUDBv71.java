/*
 * Creates v7.1 schemas, and when a default owner is configured in the application settings, gives
 * each new schema that owner, adding the owner to the design's owner set if no owner of that name
 * exists yet.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;

public class SchemaSetUDBv71 extends SchemaSetUDB {
  public SchemaSetUDBv71() {
    super();
  }

  @Override
  public ModelIDObject createElement(String id) {
    SchemaUDBv71 idNamedObj = new SchemaUDBv71();
    idNamedObj.setStorageDesign(getStorageDesign());
    idNamedObj.setObjectID(id);
    idNamedObj.setName(createName());
    idNamedObj.setDesign(getDesign());
    OwnerUDB owner;
    String ownerName = getDesign().getAppView().getSettings().getDefaultUDBOwner();
    // The owner is skipped when the setting is null, blank after trimming (for example "  "), or
    // equals "[Implicit]" in any letter case. The lookups below use the untrimmed name.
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
