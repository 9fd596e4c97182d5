/*
 * Creates InstanceUDBv81 elements for this set, each tied to the set's storage design and design,
 * named by createName, and added before being returned.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.InstanceSetUDB;

public class InstanceSetUDBv81 extends InstanceSetUDB
{

    public InstanceSetUDBv81()
    {
    }
    
    public ModelIDObject createElement(String objectID)
    {
        InstanceUDBv81 instance = new InstanceUDBv81();
        instance.setStorageDesign(getStorageDesign());
        instance.setObjectID(objectID);
        instance.setName(createName());
        instance.setDesign(getDesign());
        // Every field is set before add, so the set never holds a half-built instance.
        add(instance);
        return instance;
    }
}
