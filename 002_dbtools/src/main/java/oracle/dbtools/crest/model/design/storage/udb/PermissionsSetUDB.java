/*
 * Abstract set of permissions: elements are created through createElement and cast to
 * PermissionsUDB, and generated names start with "PRM".
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class PermissionsSetUDB extends StorageObjectSet {

    // Array Fields
    private static final Object[] PROTO_ARRAY = new PermissionsUDB[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    // Create Section
    public PermissionsUDB createPermissions() {
        // Passes a null objectID on to createPermissions(String).
        return (createPermissions(null));
    }

    public PermissionsUDB createPermissions(String objectID) {
        return ((PermissionsUDB)createElement(objectID));
    }

    // Metadata Section
    public String getDefaultNamePrefix() {
        return "PRM";
    }

}
