/*
 * Holds the PrivilegesUDB entries of a storage design. createPriv, with or without an object ID,
 * goes through createElement. createElement builds the privilege, ties it to this set's storage
 * design and design, gives it a generated name and adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class PrivilegesSetUDB extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new PrivilegesUDB[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public PrivilegesUDB createPriv() {
        return createPriv(null);
    }

    public PrivilegesUDB createPriv(String oid) {
        return (PrivilegesUDB) createElement(oid);
    }

    // implementation of abstract methods
    public String getDefaultNamePrefix() {
        return "Priv";
    }
    
    /**
     * A null objectID is passed straight to setObjectID; createPriv() depends on this.
     */
    public ModelIDObject createElement(String objectID) {
        PrivilegesUDB privilege = new PrivilegesUDB();
        ((PrivilegesUDB) privilege).setStorageDesign(getStorageDesign());
        ((PrivilegesUDB) privilege).setObjectID(objectID);
        privilege.setName(createName());        
        privilege.setDesign(getDesign());
        add(privilege);
        return privilege;
    }
}
