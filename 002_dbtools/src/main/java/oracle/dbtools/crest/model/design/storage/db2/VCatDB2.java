/*
 * Models a DB2 storage catalog as a tree node whose single child is a collection of the design's
 * storage groups that point back to it through getVCat(). The constructor fills that collection
 * from the design's storage-group set and registers on the set as a listener. Later set events and
 * group change events then add or drop groups, depending on whether each group's getVCat() still
 * returns this catalog. copy reproduces the catalog and its groups in another storage design,
 * reusing objects that already carry the same names there.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.VCatPropertyDialogDB2;

public class VCatDB2 extends AbstractStorageObjectDB2 
implements ModelObjectSetListener, StorageObjectListener
{
	
	/**
	 * Members are the groups whose getVCat() is this object, and each one is reparented to this
	 * collection when it is added.
	 */
	private StorageObjectCollection storageGroups;
	public static final String TYPE_NAME = "VCat";
	
	public VCatDB2(StorageDesign storageDesign)
	{
        setStorageDesign(storageDesign);
	    // The cast requires the storage design to be an AbstractStorageDesignDB2; the collection
	    // is built over that design's storage-group set.
	    storageGroups = new StorageObjectCollection(((AbstractStorageDesignDB2) storageDesign).getStorageGroupSet());      
        storageGroups.setParent(this);
        storageGroups.setName(Messages.getString("VCatDB2.StorageGroups")); 
         
        storageGroups.setClassForParent(VCatDB2.class);
        storageGroups.setSetMethod("setVCat");
        storageGroups.setIcon(GUIConfiguration.getInstance().getIcon("GROUP_ICON", 16)); 
        ((AbstractStorageDesignDB2) storageDesign).getStorageGroupSet().addSetListener(this);
        
    	// Groups that already exist are picked up here; groups that arrive later reach the
    	// collection only through the changed handlers.
    	addStorageGroupsFromDesign(((AbstractStorageDesignDB2) storageDesign).getStorageGroupSet());	
	}

	/**
	 * Re-checks membership whenever a watched group changes: if its catalog is this object it is
	 * reparented and added, otherwise it is removed, so reassigning a group to another catalog
	 * moves it out of this one.
	 */
	public void changed(StorageObject modelObject, ObjectChangeEvent event)
	{
		
        // Storage Group added/removed
        if (event.getAffected() instanceof StorageGroupDB2) {
        	
                StorageGroupDB2 affected  = (StorageGroupDB2) event.getAffected();
                if (affected.getVCat() != null && affected.getVCat() == this) {
                        affected.setParent(storageGroups);
                        storageGroups.add(affected);
                } else {
                        // Group is removed
                        storageGroups.remove(affected);
                } 
        }
	}

	public void changed(ModelObjectSet modelObjectSet, ModelObjectSetEvent event)
	{
		// For set events of type 1, the catalog also starts listening to the group itself, so that
		// a later setVCat on it reaches the handler above.
		if (event.isType(1)) {
			
			if (event.getAffected() instanceof StorageGroupDB2) { 
			
                StorageGroupDB2 affected  = (StorageGroupDB2) event.getAffected();
                affected.addObjectListener(this);
                     
                if (affected.getVCat() != null && affected.getVCat() == this) {
                        affected.setParent(storageGroups);
                        storageGroups.add(affected);
                } else {
                        // Group is removed
                        storageGroups.remove(affected);
                } 
            }
		} else
             if (event.isType(0)) {
			
             	// For type 0 events the group leaves the collection whatever its catalog, and this
             	// catalog stops listening to it.
             	if (event.getAffected() instanceof StorageGroupDB2) {
             	    StorageGroupDB2 affected  = (StorageGroupDB2) event.getAffected();
                    // Group is removed
                    storageGroups.remove(affected);
                    affected.removeObjectListener(this);
             	}
		     }
 
	}

	/**
	 * The storage-group collection is the only child; getChild and getIndexForChild map it to
	 * index 0 and anything else to null or -1.
	 */
	public int getNumberOfChildren()
	{
		return 1;
	}

	public ModelObject getChild(int index)
	{
		switch (index) {
		case 0:
			{
				return this.storageGroups;
			}
			default:
			{
				return null;
			}
		}
	}

	public Object getChildPlain(int paramInt)
	{
		return getChild(paramInt);
	}

	public int getIndexForChild(ModelObject child)
	{
        // Compares by identity, not equals, so only this exact collection instance gets index 0.
        if (child == storageGroups)
            return 0;
        else
            return -1;
	}

	public int getIndexForChild(Object child)
	{
        if (child == storageGroups)
            return 0;
        else
            return -1;
	}

	public boolean isLeaf()
	{
		return false;
	}
	/**
	 * Clear children 
	 **/
	public void clearChildren()
	{
		// Empties the collection only; the catalog stays registered on the design's storage-group
		// set, so later events can refill it.
		this.storageGroups.removeAll();
	}

	public String getObjectTypeName()
	{
		return TYPE_NAME;
	}

	/**
	 * @return Identification prefix for DB2 storage catalog. 
	 */
	public String getIDPrefix() 
	{
	    return "VCAT"; 
	}
	
	public void showPropertyDialog()
	{
		if (!isDialogVisible()) {
		    new VCatPropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), (VCatDB2) this).show();
		}
	}
	
	/**
	 * Each group in the given set is reparented and added if its catalog is this object, and
	 * removed otherwise, so a second call after reassignments re-syncs membership. Example: if A
	 * points here and B points elsewhere, A is added and B is removed.
	 */
	private void addStorageGroupsFromDesign(StorageObjectSet storageGroups)
	{
	    for (Iterator it = storageGroups.iterator(); it.hasNext();) {
	    	
	        StorageGroupDB2 stoGrp = (StorageGroupDB2) it.next();
            if (stoGrp.getVCat() != null && stoGrp.getVCat() == this) {
              	stoGrp.setParent(this.storageGroups);
              	this.storageGroups.add(stoGrp);
            } else {
             	this.storageGroups.remove(stoGrp);
            }
	    }
	}

	public void copy(StorageDesign targetDesign) {
		VCatDB2 target = null;
		// On a name clash the existing catalog is reused only if this object is not raw; otherwise
		// target stays null and nothing is copied.
		StorageObject existing = (StorageObject)((AbstractStorageDesignDB2)targetDesign).getVCatSet().getByName(getName());
		if (existing != null) {//naming collision
			if (!isRawObject()) {
				target = (VCatDB2)existing;
			}
		} else {
			target = ((AbstractStorageDesignDB2)targetDesign).getVCatSet().createVCat();			
		}
		// Each member group is matched by name in the target design. A missing group is created
		// there as a raw copy pointing to the target, while an existing group with that name is
		// repointed to the target even if it belonged to another catalog.
		if (target != null) {
			target.setName(getName());
			//copy VCatDB2's content
			for (Iterator iter = storageGroups.iterator(); iter.hasNext();) {
				StorageGroupDB2 element = (StorageGroupDB2) iter.next();			 	
				existing = (StorageObject)((AbstractStorageDesignDB2)targetDesign).getStorageGroupSet().getByName(element.getName());
				if (existing==null){
					StorageGroupDB2 copy = ((AbstractStorageDesignDB2)targetDesign).getStorageGroupSet().createStorageGroup();
					copy.setName(element.getName());
					copy.setVCat(target);
					copy.setRawObject(true);
					// Rescans the whole storage-group set of the target design, once per copied
					// group, so that the target's collection picks up the group that was just
					// linked.
					target.addStorageGroupsFromDesign(((AbstractStorageDesignDB2)targetDesign).getStorageGroupSet());					
				} else {
					((StorageGroupDB2)existing).setVCat(target);
					target.addStorageGroupsFromDesign(((AbstractStorageDesignDB2)targetDesign).getStorageGroupSet());
				}
			}
			// The comment and the non-raw flag are set only after all the groups have been linked.
			target.setComment(getComment());
			target.setRawObject(false);
		}
	}

	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("CATALOG_ICON", 16);
	}
}
