/*
 * Creates v81 schemas for this set and gives each new schema an owner taken from the application's
 * default owner setting, when one applies. That owner is found by name in the storage design's
 * owner set, or created there.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;

public class SchemaSetUDBv81 extends SchemaSetUDB
{
    
    /**
     * Create a SchemaSet.
     */
    public SchemaSetUDBv81() {
        super();
    }
    
    /**
     * Create a Schema and add it to this SchemaSet.
     * @param objectID
     */
    public ModelIDObject createElement(String objectID)
    {
        SchemaUDBv81 schema = new SchemaUDBv81();
        schema.setStorageDesign(getStorageDesign());
        schema.setObjectID(objectID);
        schema.setName(createName());
        schema.setDesign(getDesign());
        
        // Skipped when the setting is null, blank after trimming, or "[Implicit]" in any letter
        // case. For example, "[implicit]" leaves the schema with no owner.
        String defaultOwningUser = getDesign().getAppView().getSettings().getDefaultUDBOwner();
        if ((defaultOwningUser != null) && (!"".equalsIgnoreCase(defaultOwningUser.trim())) && (!"[Implicit]".equalsIgnoreCase(defaultOwningUser.trim())))
        {
            OwnerUDB ownerProxy = null;
            // The lookup and the new owner's name use the setting as read, untrimmed. An existing
            // owner of that name is reused rather than duplicated.
            if (((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwningUser) == null)
            {
                ownerProxy = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().createElement(null);
                ownerProxy.setName(defaultOwningUser);
            }
            else
            {
                ownerProxy = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwningUser);
            }
            schema.setOwner(ownerProxy);
        }
        
        // The owner is attached before add, so the schema enters the set already owned.
        add(schema);
        return schema;
    }
   
}
