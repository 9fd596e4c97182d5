package oracle.dmt.dataminer.workflow.dialog.build;

import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;

/** Represents a work in progress for new or changed models.  The type of 
 * work, one of NEW, CHANGE, or DELETE, is indicated by editType.  A copy of
 * the ModelType is kept along with its original name.  The isNew property
 * marks a record for a newly added model.
 */
public class ModelEditRecord {
    private int editType; // new, change, or delete
    private ModelType model;
    private String origName;
    private boolean isNew;
    
    /**
     * The model is copied through MetaDataHelper, and the source's name is captured as origName so
     * later renames can still find the source model.
     */
    public ModelEditRecord(int editType, ModelType source){
        this.editType = editType;
        model = (ModelType)MetaDataHelper.copyMetadataObject(source);
        origName = source.getName();
        isNew = false;
    }
    
    /**
     * Shows the original name, not the current one, after a rename.
     */
    public String toString(){
        return origName;
    }
    
        public ModelType getModel() {
            return model;
        }

        public int getEditType() {
            return editType;
        }
        
        public boolean isNew() {
            return isNew;    
        }
        
        public void setIsNew() {
            isNew = true;
        }
        
        public String getOrigName(){
            return origName;    
        }
        
        /**
         * Values for editType. These are mutable statics, not constants; any reassignment changes
         * what every record's editType means.
         */
        public static int NEW = 0, CHANGE = 1, DELETE=2;
        
}
