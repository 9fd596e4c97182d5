/*
 * Creates DB2 stored procedures for a storage design. createStoredProcedure obtains a procedure
 * from createElement, then assigns the default DB2 owner taken from the application settings. An
 * owner of that name is reused if present, otherwise it is created in the design's owner set.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class StoredProcedureSetDB2 extends StorageObjectSet{
    private final static Object[] PROTO_ARRAY = new StoredProcedureDB2[0];
    
    public Object[] getProtoTypeArray() { return PROTO_ARRAY; }

    /**
     * Passes a null object ID.
     */
    public StoredProcedureDB2 createStoredProcedure(){
        return createStoredProcedure(null);
    }
    
    public StoredProcedureDB2 createStoredProcedure(String objectId){
        StoredProcedureDB2 proc = (StoredProcedureDB2)createElement(objectId);
        
        //set preference-->current owner
        String prefOwner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        // No owner is assigned when the preference is null, blank, "[Implicit]" or "PUBLIC",
        // compared case-insensitively after trimming; for example " public " is skipped. Otherwise
        // the name is looked up in the owner set.
        if (prefOwner != null && !"".equalsIgnoreCase(prefOwner.trim())
                && !"[Implicit]".equalsIgnoreCase(prefOwner.trim()) 
                && !"PUBLIC".equalsIgnoreCase(prefOwner.trim())){
            Owner owner = null;
            if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(prefOwner) == null){
                //new, create
                owner = (Owner) ((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
                owner.setName(prefOwner);
            } else {
                //already exists
                owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(prefOwner);
            }
            proc.setOwner(owner);
         }
         
        return proc;
    }
    
    @Override
    public String getDefaultNamePrefix(){
        return "Proc";
    }
    
    public Icon getIcon(){
        return GUIConfiguration.getInstance().getIcon("PROCEDURE_FOLDER_ICON", 16);
    }    
    
}//class StoredProcedureSetDB2
