/*
 * Holds the PrivilegesDB2 objects of a storage design and creates them. createPriv delegates to
 * createElement, which builds the object, links it to this set's storage design and design, sets
 * the given ID (null when called without one), assigns a name from createName and adds it to the
 * set before returning it.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class PrivilegesSetDB2 extends StorageObjectSet {

    private static final Object[] PROTO_ARRAY = new PrivilegesDB2[0];

    public PrivilegesSetDB2() {
    }

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public PrivilegesDB2 createPriv() {
        return createPriv(null);
    }

    public PrivilegesDB2 createPriv(String id) {

        PrivilegesDB2 newPriv = (PrivilegesDB2) createElement(id);

        return newPriv;
    }

    public String getDefaultNamePrefix() {
        return "Priv";
    }

    public ModelIDObject createElement(String id) {
        PrivilegesDB2 newPriv = new PrivilegesDB2();
        newPriv.setStorageDesign(getStorageDesign());
        newPriv.setObjectID(id);
        newPriv.setName(createName());
        newPriv.setDesign(getDesign());
        this.add(newPriv);
        return newPriv;
    }
}
