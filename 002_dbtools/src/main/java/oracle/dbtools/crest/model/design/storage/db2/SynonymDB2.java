/*
 * Models a DB2 synonym that points at one of a table, a view or an alias, and has an owner held in
 * an OwnedObjectImpl created on first use. Each target setter ignores null, stores the new target,
 * clears the other two, records the target with setPAC_Element and fires a change, so at most one
 * target is set. shouldBeDroppedIndirectly follows the table or view when drop dependency is
 * enabled. copy reproduces the synonym's name, owner and comment in another storage design.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.SynonymPropertyDialogDB2;

public class SynonymDB2 extends AbstractStorageObjectDB2 {
    
    private OwnedObjectImpl owner;
    private TableProxyDB2 table;
    private TableViewProxyDB2 view;
    private AliasDB2 alias;
    
    public static final String TYPE_NAME = "Synonym";
    
    
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    
    public String getIDPrefix() {
        return "SYN";
    }
    
    public void showPropertyDialog(){
        if (!isDialogVisible()){
            SynonymPropertyDialogDB2 dialog =
                new SynonymPropertyDialogDB2(
                        getDesign().getAppView(), getStorageDesign(), this);
            dialog.show();
        }
    }
        
    /**
     * Fires NAME_CHANGED because the owner is part of how the synonym's name is shown or qualified
     * elsewhere in the model.
     */
    public void setOwner(Owner owner) {
        getOwnedObjectImpl().setOwner(owner);
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public Owner getOwner() {
        return getOwnedObjectImpl().getOwner();
    }
    
    /**
     * Lazily bound to the DB2 design's owner set on first owner access.
     */
    private OwnedObjectImpl getOwnedObjectImpl() {
        if (owner == null) {
            owner = new OwnedObjectImpl();
            owner.setOwnerSet(getStorageDesignDB2().getOwnerSet());
        }
        return owner;
    }
    
    public AliasDB2 getAlias(){
        return this.alias;
    }

    /**
     * Null is ignored rather than clearing, so these setters cannot leave a synonym with no target
     * once one is set.
     */
    public void setAlias(AliasDB2 newAlias){
        if (newAlias != null){
            this.table = null;  //clear
            this.view = null;
            this.alias = newAlias;
            setPAC_Element(newAlias);
            fireDataFieldChange();
        }
    }
    
    public TableProxyDB2 getTable(){
        return this.table;
    }

    public void setTable(TableProxyDB2 newTable){
        if (newTable != null){
            this.table = newTable;
            setPAC_Element(newTable);
            this.view = null;  //clear
            this.alias = null;
            fireDataFieldChange();
        }
    }
    
    public TableViewProxyDB2 getView(){
        return this.view;
    }

    public void setView(TableViewProxyDB2 newView){
        if (newView != null){
            this.view = newView;
            setPAC_Element(newView);
            this.table = null;  //clear
            this.alias = null;
            fireDataFieldChange();
        }
    }
    
    /**
     * False unless Design.USE_DROP_DEPENDENCY is on. Then it is true when the table, checked
     * first, or else the view is drop-enabled or is itself dropped indirectly. A synonym on an
     * alias, or with no target, gives false.
     */
    public boolean shouldBeDroppedIndirectly() {
        boolean result = false;
        if (Design.USE_DROP_DEPENDENCY) {
            if (this.getTable() != null)
                result = getTable().isDropEnabled() || getTable().shouldBeDroppedIndirectly();
            else if (this.getView() != null)
                result = getView().isDropEnabled() || getView().shouldBeDroppedIndirectly();
        }
        return result;
    }
    
    /**
     * Uses the same name-matching rule as the storage template copy: an existing synonym of this
     * name is overwritten only when this one is not raw, and otherwise a new one is created. Only
     * name, owner and comment are carried over; the table, view or alias target is not.
     */
    public void copy(StorageDesign design){
        //Object id is not set as new object and comment is set later. 
        //x object Id is not relevant, only name
        SynonymDB2 newObject = null;

        //check if the same name already exists
        StorageObject old = (StorageObject)((AbstractStorageDesignDB2)design).getSynonymSet().getByName(this.getName());
        if (old != null){
           //already exists
           if (this.isRawObject() == false)
               newObject = (SynonymDB2)old;
        }else{
            //new object
            newObject = ((AbstractStorageDesignDB2)design).getSynonymSet().createSynonym();
        }

        if (newObject != null){
            
            //set the name
            newObject.setName(this.getName());
            
            //owner
            if (this.getOwner() != null){
                //check if the same name already exists
                Owner oldOwner = (Owner)((AbstractStorageDesignDB2)design).getOwnerSet().getByName(this.getOwner().getName());
                // A missing owner is created with just the name and marked raw, acting as a
                // placeholder in the target design.
                if (oldOwner == null){
                    //new and set new object as raw
                    oldOwner = (Owner)((AbstractStorageDesignDB2)design).getOwnerSet().createElement(null);
                    oldOwner.setName(this.getOwner().getName());
                    oldOwner.setRawObject(true);
                    newObject.setOwner(oldOwner);
                }else{
                    //already exists
                    newObject.setOwner(oldOwner);
                }
            }
                        
            //set attributes
            newObject.setComment(this.getComment());
                        
            //this is not raw anymore
            newObject.setRawObject(false);
        }
    }
    
    public Icon getIcon(){
        return GUIConfiguration.getInstance().getIcon("SYNONYM_ICON", 16);
    }    
    
}//class SynonymDB2
