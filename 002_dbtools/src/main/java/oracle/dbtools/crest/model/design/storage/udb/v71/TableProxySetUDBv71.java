/*
 * Builds v7.1 table proxies, either from a Table or from a design plus main and shadow names. Each
 * proxy gets the default owner from the application settings, and that owner is found, or created,
 * in the storage design's owner set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxySetUDB;

public class TableProxySetUDBv71 extends TableProxySetUDB {

  public TableProxySetUDBv71(StorageDesign storageDesign) {
    super(storageDesign);
  }

  @Override
  protected RelationalObjectProxy createProxy(DesignObject object) {
    // The cast assumes the object is a Table, so any other DesignObject throws ClassCastException.
    TableProxyUDBv71 proxy = new TableProxyUDBv71((Table) object, getStorageDesign());
    OwnerUDB owner;
    String ownerName = getDesign().getAppView().getSettings().getDefaultUDBOwner();
    // The owner is skipped for a null setting, for one that trims to empty, and for "[Implicit]"
    // in any letter case, which leaves the proxy with no owner set here.
    if (ownerName != null && !"".equalsIgnoreCase(ownerName.trim())
        && !"[Implicit]".equalsIgnoreCase(ownerName.trim())) {
      // The owner name is looked up untrimmed, so a value such as " X " is searched, and created,
      // with its spaces.
      if (((StorageDesignUDBv71) getStorageDesign()).getOwnerSet().getByName(ownerName) == null) {
        // then create
        owner = (OwnerUDB) ((StorageDesignUDBv71) getStorageDesign()).getOwnerSet()
            .createElement(null);
        owner.setName(ownerName);
      } else {
        owner = (OwnerUDB) ((StorageDesignUDBv71) getStorageDesign()).getOwnerSet()
            .getByName(ownerName);
      }
      proxy.setOwner(owner);
    }
    return proxy;
  }

  @Override
  protected RelationalObjectProxy createProxy(Design design, String mainName,
      String shadowName) {
    // Same owner handling as the Table-based overload, applied to a proxy that is identified by
    // main and shadow names.
    TableProxyUDBv71 proxy =
        new TableProxyUDBv71(design, mainName, shadowName, getStorageDesign());
    OwnerUDB owner;
    String ownerName = getDesign().getAppView().getSettings().getDefaultUDBOwner();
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
      // The owner resolved for the name-based proxy goes into the storage design's owner set,
      // which the other proxies and objects of this design share.
      proxy.setOwner(owner);
    }
    return proxy;
  }
}
