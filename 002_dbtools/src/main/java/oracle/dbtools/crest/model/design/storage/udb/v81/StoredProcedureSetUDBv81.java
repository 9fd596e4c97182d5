/*
 * Holds stored procedures and gives each new element an ID, a generated name, the design and, when
 * one is configured, a default owner from the application settings. The owner is looked up by name
 * in the storage design's owner set and created there if it is missing, and then the procedure is
 * added to this set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureSetUDB;

public class StoredProcedureSetUDBv81 extends StoredProcedureSetUDB {
    public StoredProcedureSetUDBv81() {
        super();
    }

    public ModelIDObject createElement(String objectID) {
        StoredProcedureUDBv81 elem = new StoredProcedureUDBv81(getStorageDesign());
        elem.setObjectID(objectID);
        elem.setName(createName());
        elem.setDesign(getDesign());
        String defaultOwnerName = getDesign().getAppView().getSettings().getDefaultUDBOwner();
        // A null or blank setting, or "[Implicit]" in any letter case, leaves the owner unset.
        if (defaultOwnerName != null && !"".equalsIgnoreCase(defaultOwnerName.trim())&& !"[Implicit]".equalsIgnoreCase(defaultOwnerName.trim())) {
            OwnerUDB owner = null;
            if (((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwnerName) == null) {
                owner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().createElement(null);
                owner.setName(defaultOwnerName);
            } else {
                owner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwnerName);
            }
            elem.setOwner(owner);
        }

        add(elem);
        return elem;
    }
}
