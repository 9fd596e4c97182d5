/*
 * Creates PermissionsUDBv81 elements for this set. Each is given the set's storage design, the
 * passed object ID, a generated name and the set's design before it is added.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsSetUDB;

public class PermissionsSetUDBv81 extends PermissionsSetUDB
{

    public PermissionsSetUDBv81() {
        super();
    }
    
    /**
     * Create a Permissions object and add it to this PermissionsSet.
     * @param objectID
     */
    public ModelIDObject createElement(String objectID)
    {
        PermissionsUDBv81 privileges = new PermissionsUDBv81();
        privileges.setStorageDesign(getStorageDesign());
        privileges.setObjectID(objectID);
        privileges.setName(createName());
        privileges.setDesign(getDesign());
        // Added only after all fields are set, then returned to the caller.
        add(privileges);
        return privileges;
    }
}
