/*
 * Adds a property dialog to the v81 owner and copies the owner into another storage design by
 * name. If no owner of that name exists there, one is created.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.OwnerPropertyDialogUDBv81;

public class OwnerUDBv81 extends OwnerUDB {
    
    /** Create an Owner.
     */
    public OwnerUDBv81()
    {
        super();
    }
    
    // GUI
    
    public void showPropertyDialog()
    {
        // Opens a new dialog only when isDialogVisible reports none is open.
        if (!isDialogVisible())
        {
            new OwnerPropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
    
    
    
    
    
    /**
     * Copies this Owner into provided local storage
     * @param design
     */
    public void copy(StorageDesign design) {
        OwnerUDBv81 owner = null;
        // Design must be a StorageDesignUDBv81; the owner is matched by name.
        StorageObject stor = (StorageObject)(((StorageDesignUDBv81) design).getOwnerSetUDB().getByName(getName()));
        if (stor != null) {
            // An existing target is updated only when this owner is not raw. A missing one is
            // created even for a raw source.
            if (!isRawObject()) {
                owner =   (OwnerUDBv81)stor;
            }
        } else {
            // not exists yet, create it.
            owner = (OwnerUDBv81)(((StorageDesignUDBv81) design).getOwnerSetUDB().createElement(null));
        }
        
        
        // For example, copying owner "A" into a design without "A" creates an element with a null
        // object ID and then names it "A".
        if (owner != null) {
            owner.setName(getName());
            owner.setComment(getComment());
            // Cleared last, so the target is marked as a full copy.
            owner.setRawObject(false);
        }
    }
    
}
