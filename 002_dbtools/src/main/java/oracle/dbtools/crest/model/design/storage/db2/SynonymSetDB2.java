/*
 * Creates DB2 synonyms for a storage design. createElement wires the synonym to the set's storage
 * design and design, sets the given ID and a generated name, and assigns the default DB2 owner
 * from the application settings. It then adds the synonym to the set.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class SynonymSetDB2 extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new SynonymDB2[0];
    
    @Override
    public Object[] getProtoTypeArray() {
       return PROTO_ARRAY;
    }
  
    public SynonymDB2 createSynonym(){
        return createSynonym(null);
    }
  
    /**
     * A null object ID is what createSynonym() passes.
     */
    public SynonymDB2 createSynonym(String objectId){
         return (SynonymDB2)createElement(objectId);
    }

     public ModelIDObject createElement(String objectId){
         SynonymDB2 synonym = new SynonymDB2();
        synonym.setStorageDesign(getStorageDesign());
        synonym.setObjectID(objectId);
        synonym.setName(createName());
        synonym.setDesign(getDesign());
        
        //set preference-->current owner
        String prefOwner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        
        // Null, blank, "[Implicit]" and "PUBLIC", matched in any case with surrounding spaces
        // ignored, leave the owner unassigned here. Any other name reuses the owner of that name
        // or creates one.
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
            
            synonym.setOwner(owner);
         }

        // Added only after its name, links and owner are set, so the set never holds a
        // half-initialised synonym.
        add(synonym);
        return synonym;
    }

    @Override
    public String getDefaultNamePrefix(){
        return "Synonym";
    }
    
}//class SynonymSetDB2
