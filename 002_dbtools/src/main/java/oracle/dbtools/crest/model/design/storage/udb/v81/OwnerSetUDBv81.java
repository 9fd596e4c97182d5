package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerSetUDB;

/**
 * Owner set that creates UDBv81 owners.
 */
public class OwnerSetUDBv81 extends OwnerSetUDB
{
    
    /**
     * Create an OwnerSet.
     */
    public OwnerSetUDBv81() {
        super();
    }
    
    /**
     * Create an Owner and add it to this OwnerSet.
     * @param objectID
     */
    public ModelIDObject createElement(String objectID)
    {
        OwnerUDBv81 owner = new OwnerUDBv81();
        owner.setStorageDesign(getStorageDesign());
        owner.setObjectID(objectID);
        owner.setName(createName());
        owner.setDesign(getDesign());
        add(owner);
        return owner;
    }
}
