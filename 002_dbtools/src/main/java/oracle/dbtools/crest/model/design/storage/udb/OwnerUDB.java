package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.swingui.editor.storage.udb.OwnerPropertyDialogUDB;

public class OwnerUDB extends Owner {

	
	//Metadata Section
	public String getIDPrefix() {
		return "Owner";
	}

	// Type Section
	public String getObjectTypeName() {
		return "UDBOwner";
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			OwnerPropertyDialogUDB dialog = new OwnerPropertyDialogUDB(
					this.getDesign().getAppView(), getStorageDesign(), this);
			dialog.show();
		}
	}
	
	
	// copy section
    public void copy(StorageDesign targetDesign) {
    	OwnerUDB targetUser = null;
    	//if the source exists in the target design then we will use it
        StorageObject srcObj = (StorageObject) ((StorageDesignUDBv71)targetDesign).getOwnerSetUDB().getByName(getName());
        if(srcObj != null) {
            // An existing target owner is only overwritten when this source is not raw; otherwise
            // targetUser stays null and nothing is copied.
            if(!isRawObject()) {
            	targetUser = (OwnerUDB)srcObj;
            }
        }
        else { //create a new object in the target design
        	targetUser = (OwnerUDB) ((StorageDesignUDBv71)targetDesign).getOwnerSetUDB().createElement(null);
        }
        if(targetUser != null) {
	        targetUser.setName(this.getName());
	        targetUser.setComment(getComment());
	        // Marks the copy as non-raw, so a later copy over it is skipped.
	        targetUser.setRawObject(false);
        }
    }
	


    /**
     * Scans every permission in the design and keeps those whose user is this exact instance
     * (identity, not name).
     */
    private List getPermissions() {
    	ArrayList permissions = new ArrayList(); //this list represents elements of tables/views permissions relative to this user
    	Iterator iter = ((StorageDesignUDB)getStorageDesign()).getPermissionsSet().iterator();
        while (iter.hasNext()) {
        	PermissionsUDB perms = (PermissionsUDB) iter.next();
			if (perms.getUser() == this) {
				permissions.add(perms);
			}
        }
        return permissions;
    }
    
    public List getSortedByIDPermisions() {
		List permissions = getPermissions();
		// Sorted by object ID for a stable order, e.g. in saved output.
		Collections.sort(permissions, ModelIDObjectSet.OBJECT_ID_COMPARATOR);
		return permissions;
	}

	private List getDBPrivileges() {
		ArrayList privileges = new ArrayList(); //this list represents elements of database privilege permissions relative to this user
    	Iterator iter = ((StorageDesignUDB)getStorageDesign()).getPrivilegesSet().iterator();
        while (iter.hasNext()) {
        	PrivilegesUDB perms = (PrivilegesUDB) iter.next();
			if (perms.getUser() == this) {
				privileges.add(perms);
			}
        }
        return privileges;
	}

	public List getSortedByID_DBPrivileges() {
		List privileges = getDBPrivileges();
		Collections.sort(privileges, ModelIDObjectSet.OBJECT_ID_COMPARATOR);
		return privileges;
	}  
    /**
	 * @return the new permission assigned to this user
	 */
    public PermissionsUDB createPermissionUDB() {
        // Creates the permission in the design's set and links it to this owner.
        PermissionsUDB perms = ((StorageDesignUDB)getStorageDesign()).getPermissionsSet().createPermissions();
        perms.setUser(this);
        return perms;
    }

	public PrivilegesUDB createDBPrivilegeUDB() {
		PrivilegesUDB privs =  ((StorageDesignUDB)getStorageDesign()).getPrivilegesSet().createPriv();
        privs.setUser(this);
        return privs;
	}
}
