/*
 * Creates v81 sequences for this set and gives each an owner from the application's default owner
 * setting, when one applies. That owner is reused or created by name in the storage design's owner
 * set. Also supplies the folder icon for the set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SequenceSetUDB;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class SequenceSetUDBv81 extends SequenceSetUDB
{
    public SequenceSetUDBv81()
    {
        super();
    }
    
    /**
     * Create a Sequence and add it to this SequenceSet.
     */
    public ModelIDObject createElement(String objectID)
    {
        SequenceUDBv81 seq = new SequenceUDBv81();
        seq.setStorageDesign(getStorageDesign());
        seq.setObjectID(objectID);
        seq.setName(createName());
        seq.setDesign(getDesign());
        
        
        // Skipped when the setting is null, blank after trimming, or "[Implicit]" in any case. For
        // example, "  " gives the sequence no owner.
        String defaultOwningUser = getDesign().getAppView().getSettings().getDefaultUDBOwner();
        if ((defaultOwningUser != null) && (!"".equalsIgnoreCase(defaultOwningUser.trim())) && (!"[Implicit]".equalsIgnoreCase(defaultOwningUser.trim())))
        {
            OwnerUDB ownerProxy = null;
            // An owner with that exact name is reused; otherwise one is created with a null object
            // ID and given the setting's untrimmed value as its name.
            if (((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwningUser) == null)
            {
                ownerProxy = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().createElement(null);
                ownerProxy.setName(defaultOwningUser);
            }
            else
            {
                ownerProxy = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).getOwnerSet().getByName(defaultOwningUser);
            }
            
            seq.setOwner(ownerProxy);
        }
        // Added only after the owner is attached, so the sequence enters the set already complete.
        add(seq);
        return seq;
    }
    
    public Icon getIcon()
    {
        // Asks the shared GUIConfiguration for the sequence folder icon at size 16.
        return GUIConfiguration.getInstance().getIcon("SEQUENCE_FOLDER_ICON", 16);
    }
    
    
    
}
