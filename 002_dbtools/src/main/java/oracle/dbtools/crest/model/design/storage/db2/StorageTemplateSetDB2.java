/*
 * Holds the DB2 storage templates of a storage design and creates them. createElement builds a
 * template, wires it to the set's storage design and design, gives it the ID passed in and a
 * generated name, then adds it to the set. removeIfExistEqual lets a caller fold a new template
 * into an existing one with the same settings.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class StorageTemplateSetDB2 extends StorageObjectSet {
    public static final Object[] PROTO_ARRAY = new StorageTemplateDB2[0];
    
    @Override
    public Object[] getProtoTypeArray() {
       return PROTO_ARRAY;
    }
  
    /**
     * Passes a null object ID.
     */
    public StorageTemplateDB2 createStorageTemplate(){
        return createStorageTemplate(null);
    }
  
    public StorageTemplateDB2 createStorageTemplate(String objectId){
        return (StorageTemplateDB2)createElement(objectId);
    }

     public ModelIDObject createElement(String objectId){
         StorageTemplateDB2 storageTemplate = new StorageTemplateDB2();
        storageTemplate.setStorageDesign(getStorageDesign());
        storageTemplate.setObjectID(objectId);
        storageTemplate.setName(createName());
        storageTemplate.setDesign(getDesign());
        add(storageTemplate);
        return storageTemplate;
    }

    @Override
    public String getDefaultNamePrefix(){
        return "StorageTemplate";
    }
    
    /**
     * Scans the other templates in the set for one equal by equalsToST. On the first match it
     * removes newObject from the set and returns the match. Otherwise it returns newObject
     * unchanged and still in the set. For example, if A (pctFree 5) exists and B is added with
     * identical settings under another name, B is removed and A is returned.
     */
    public StorageTemplateDB2 removeIfExistEqual(StorageTemplateDB2 newObject){
        StorageTemplateDB2[] stArray = (StorageTemplateDB2[])toArray();
        
        for (int i = 0; i < stArray.length; i++) {
            StorageTemplateDB2 st1 = stArray[i];
            if (st1 != newObject){
                if (st1.equalsToST(newObject)){
                    remove(newObject);
                    return st1;
                }
            }    
        }
        
        return newObject;
    }
    
    public Icon getIcon(){
        return GUIConfiguration.getInstance().getIcon("TEMPLATE_ICON", 16);
    }
 
}//class StorageTemplateSetDB2
