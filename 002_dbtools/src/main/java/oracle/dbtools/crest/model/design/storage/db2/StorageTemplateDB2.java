/*
 * Models a DB2 storage template: a named set of space settings and either a VCAT or a storage
 * group, which table spaces, index proxies, partitions and aux table indexes can refer to. Every
 * setter in the class stores its value and then calls fireDataFieldChange, so listeners see each
 * edit. The VCAT and storage group setters clear each other, so through them at most one of the
 * two is set. equalsToST compares two templates by their settings. copy reproduces the template in
 * another storage design, matching it, its VCAT and its storage group by name.
 * isUsedInOtherDefinitions scans the design for objects that point at this instance.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.StorageTemplatePropertyDialogDB2;

public class StorageTemplateDB2 extends AbstractStorageObjectDB2 {
    /**
     * Choices for gbCache; the empty first entry is the default given to new templates, and
     * getGBCacheValues returns this array.
     */
    public static final String[] GBCACHE = { "", "CHANGED", "ALL", "SYSTEM", "NONE" };

    /**
     * Mutually exclusive with storageGroup: setVCat with a non-null value clears the group, and
     * setStorageGroup with a non-null value clears this.
     */
    private VCatDB2 vcat = null;
    private StorageGroupDB2 storageGroup = null;
    private int sgPriqty = 0; //Primary Extent
    private int sgSeqty = 0; //Secondary Extent
    private boolean sgErase = false;
    private int freePage = 0; //Free Page
    /**
     * Starts at 5 while the extent and free-page values start at 0; copy carries it over
     * unchanged.
     */
    private int pctFree = 5; //%FreeSpce
    private String gbCache = GBCACHE[0];
    private boolean trackMode = true;
    private boolean define = true;
    
    StorageObjectCollection tablespaces;
    StorageObjectCollection partitions;
    StorageObjectCollection indexes;
    StorageObjectCollection atindexes;
 
    public static final String TYPE_NAME = "Template";
    /**
     * Returned by getOldObjectTypeName as a second type name alongside TYPE_NAME.
     */
    public static final String OLD_TYPE_NAME = "StorageTemplate";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getOldObjectTypeName() {
        return OLD_TYPE_NAME;
    }
    
    public String getIDPrefix() {
        return "ST";
    }
    
    /**
     * A non-null VCAT drops any storage group first; passing null clears only the VCAT and leaves
     * the storage group as it was; one change event fires after both fields are settled.
     */
    public void setVCat(VCatDB2 vcat){
        this.vcat = vcat;
        if (vcat != null)
            storageGroup = null;
        fireDataFieldChange();
    }

    public VCatDB2 getVCat(){
        return this.vcat;  
    }
    
    /**
     * Mirror of setVCat: a non-null group drops the VCAT, and null leaves the VCAT untouched.
     */
    public void setStorageGroup(StorageGroupDB2 storageGroup){
        this.storageGroup = storageGroup;
        if (storageGroup != null)
            vcat = null;
        fireDataFieldChange();
    }
    
    public StorageGroupDB2 getStorageGroup(){
        return this.storageGroup;
    }
    
    public int getSgPriqty(){
        return this.sgPriqty;
    }
    
    public void setSgPriqty(int value){
        this.sgPriqty = value;
        fireDataFieldChange();
    }
    
    public int getSgSeqty(){
        return this.sgSeqty;
    }
    
    public void setSgSeqty(int value){
        this.sgSeqty = value;
        fireDataFieldChange();
    }
    
    public boolean isSgErase(){
        return this.sgErase;
    }
    
    public void setSgErase(boolean value){
        this.sgErase = value;
        fireDataFieldChange();
    }
    
    public int getFreePage(){
        return this.freePage;
    }
    
    public void setFreePage(int value){
        this.freePage = value;
        fireDataFieldChange();
    }
    
    public int getPctFree(){
        return this.pctFree;
    }
    
    public void setPctFree(int value){
        this.pctFree = value;
        fireDataFieldChange();
    }
    
    public String getGbCache(){
        return this.gbCache;
    }
    
    public void setGbCache(String value){
        this.gbCache = value;
        fireDataFieldChange();
    }
    
    public boolean isTrackMode(){
        return this.trackMode;
    }
    
    public void setTrackMode(boolean value){
        this.trackMode = value;
        fireDataFieldChange();
    }
    
    public boolean isDefine(){
        return this.define;
    }
    
    public void setDefine(boolean value){
        this.define = value;
        fireDataFieldChange();
    }
    
    public static final String[] getGBCacheValues(){
        return GBCACHE;
    }
    
    /**
     * Opens the editor only when no dialog for this object is already visible, so repeated calls
     * do not stack dialogs.
     */
    public void showPropertyDialog(){
        if (!isDialogVisible()){
            StorageTemplatePropertyDialogDB2 dialog =
                new StorageTemplatePropertyDialogDB2(
                        getDesign().getAppView(), getStorageDesign(), this);
            dialog.show();
        }
    }
    
    /**
     * Compares settings only, not name or comment, so two templates named differently but
     * configured alike are equal; this is the test removeIfExistEqual uses to merge duplicates.
     * VCAT and storage group are compared by reference, so two distinct group objects with the
     * same name count as different. Anything that is not a StorageTemplateDB2, including null,
     * gives false.
     */
    public boolean equalsToST(Object object){
        if (object instanceof StorageTemplateDB2) {
            StorageTemplateDB2 a = (StorageTemplateDB2)object;
            if (this.getStorageGroup() != a.getStorageGroup()) {
                return false;
            }
            if (this.getVCat() != a.getVCat()) {
                return false;
            }
            if (this.getFreePage() != a.getFreePage()) {
                return false;
            }
            if (this.getPctFree() != a.getPctFree()) {
                return false;
            }
            if (this.getSgPriqty() != a.getSgPriqty()) {
                return false;
            }
            if (this.getSgSeqty() != a.getSgSeqty()) {
                return false;
            }
            if (this.isDefine() != a.isDefine()) {
                return false;
            }
            if (this.isSgErase() != a.isSgErase()) {
                return false;
            }
            if (this.isTrackMode() != a.isTrackMode()) {
                return false;
            }
            // Case-insensitive, so "all" and "ALL" match.
            if (!this.getGbCache().equalsIgnoreCase(a.getGbCache())) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * If the target design already has a template of this name, it is overwritten only when this
     * one is not raw; a raw source leaves newObject null and nothing is copied. For example,
     * copying raw "ST1" into a design that holds "ST1" changes nothing. With no match, a fresh
     * template is created and filled.
     */
    public void copy(StorageDesign design){
        //Object id is not set as new object and comment is set later. 
        //x object Id is not relevant, only name
        StorageTemplateDB2 newObject = null;

        //check if the same name already exists
        StorageObject old = (StorageObject)((AbstractStorageDesignDB2)design).getStorageTemplateSet().getByName(this.getName());
        if (old != null){
           //already exists
           if (this.isRawObject() == false)
               newObject = (StorageTemplateDB2)old;
        }else{
            //new object
            newObject = ((AbstractStorageDesignDB2)design).getStorageTemplateSet().createStorageTemplate();
        }
        
        // Reached for an overwritten existing template or a new one; the name is set again so a
        // freshly created template loses its generated default name.
        if (newObject != null){
           
            //set the name
            newObject.setName(this.getName());
            
            //vcat
            if (this.getVCat() != null){
                //check if the same name already exists
                VCatDB2 oldVCat = (VCatDB2)((AbstractStorageDesignDB2)design).getVCatSet().getByName(this.getVCat().getName());
                // A missing VCAT is created carrying only the name and marked raw, so it acts as a
                // placeholder until a full copy of it arrives.
                if (oldVCat == null){
                    //new and set new object as raw
                    oldVCat = ((AbstractStorageDesignDB2)design).getVCatSet().createVCat();
                    oldVCat.setName(this.getVCat().getName());
                    oldVCat.setRawObject(true);
                    newObject.setVCat(oldVCat);
                }else{
                    //already exists
                    newObject.setVCat(oldVCat);
                }
            }
            
            //storage group
            if (this.getStorageGroup() != null){
                //check if the same name already exists
                StorageGroupDB2 oldStorageGroup = (StorageGroupDB2)((AbstractStorageDesignDB2)design).getStorageGroupSet().getByName(this.getStorageGroup().getName());
                // Same placeholder rule as for the VCAT; since setStorageGroup clears the VCAT, a
                // source that had only a storage group ends with only that group on the target.
                if (oldStorageGroup == null){
                    //new and set new object as raw
                    oldStorageGroup = ((AbstractStorageDesignDB2)design).getStorageGroupSet().createStorageGroup();
                    oldStorageGroup.setName(this.getStorageGroup().getName());
                    oldStorageGroup.setRawObject(true);
                    newObject.setStorageGroup(oldStorageGroup);
                }else{
                    //already exists
                    newObject.setStorageGroup(oldStorageGroup);
                }
            }

            //set attributes
            newObject.setSgPriqty(this.getSgPriqty());
            newObject.setSgSeqty(this.getSgSeqty());
            newObject.setSgErase(this.isSgErase());
            newObject.setFreePage(this.getFreePage());
            newObject.setPctFree(this.getPctFree());
            newObject.setGbCache(this.getGbCache());
            newObject.setTrackMode(this.isTrackMode());
            newObject.setDefine(this.isDefine());
            // The comment is copied with the settings, but the object ID is not.
            newObject.setComment(this.getComment());
                        
            //this is not raw anymore
            newObject.setRawObject(false);
        }
    }
    
    /**
     * Returns true at the first table space, DB2 index proxy, partition or aux table index whose
     * template is this exact instance, skipping excludedObject so a caller can leave out the
     * object currently being edited; false when none refers to it. The lookup is by reference, so
     * an equal but distinct template does not count.
     */
    public boolean isUsedInOtherDefinitions(StorageObject excludedObject){
        //check used in TableSpace
        for (Iterator iter = ((AbstractStorageDesignDB2)getStorageDesign()).getTableSpaceSet().iterator(); iter.hasNext();) {
            TableSpaceDB2 tableSpace = (TableSpaceDB2)iter.next();
            if (tableSpace.getStorageTemplate() != null &&  //TS
                    tableSpace != excludedObject &&
                    tableSpace.getStorageTemplate() == this)
                return true;
        }

        //check used in index
        for (Iterator iter = getStorageDesign().getIndexProxySet().iterator(); iter.hasNext();){
            Object obj = iter.next();
            // The index proxy set can hold entries that are not IndexProxyDB2, so each is filtered
            // by type before casting, unlike the other three sets, which are cast directly.
            if (obj instanceof IndexProxyDB2){
                IndexProxyDB2 indexProxy = (IndexProxyDB2)obj;
                if (indexProxy.getStorageTemplate() != null &&  //idx
                        indexProxy != excludedObject &&
                        indexProxy.getStorageTemplate() == this)
                    return true;
            }
        }
        
        //check used in partition
        for (Iterator iter = ((AbstractStorageDesignDB2)getStorageDesign()).getPartitionSet().iterator(); iter.hasNext();) {
            PartitionDB2 part = (PartitionDB2)iter.next();
            if (part.getStorageTemplate() != null &&  //PT
                    part != excludedObject &&
                    part.getStorageTemplate() == this)
                return true;
        }
        
        //check used in auxtableindex
        for (Iterator iter = ((AbstractStorageDesignDB2)getStorageDesign()).getAUXTableIndexSet().iterator(); iter.hasNext();) {
            AUXTableIndexDB2 auxIndex = (AUXTableIndexDB2)iter.next();
            if (auxIndex.getStorageTemplate() != null &&  //auxindex
                    auxIndex != excludedObject &&
                    auxIndex.getStorageTemplate() == this)
                return true;
        }
        
        return false;
    }
    
    public Icon getIcon(){
        return GUIConfiguration.getInstance().getIcon("TEMPLATE_ICON", 16);
    }
}//class StorageTemplateDB2
