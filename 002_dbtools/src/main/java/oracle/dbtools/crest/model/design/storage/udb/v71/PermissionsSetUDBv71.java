/*
 * Creates v7.1 permissions objects with a generated name and adds each one to this set before
 * returning it.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsSetUDB;

public class PermissionsSetUDBv71 extends PermissionsSetUDB {

  @Override
  public ModelIDObject createElement(String id) {
    PermissionsUDBv71 idNamedObj = new PermissionsUDBv71();
    idNamedObj.setStorageDesign(getStorageDesign());
    idNamedObj.setObjectID(id);
    idNamedObj.setName(createName());
    idNamedObj.setDesign(getDesign());
    this.add(idNamedObj);
    return idNamedObj;
  }
}
