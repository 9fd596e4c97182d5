/*
 * Holds the Owner objects of a storage design: createElement builds an owner wired to this set's
 * design and storage design, gives it a generated name, parents it here and adds it to the set,
 * which also keeps one optional default owner.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * 
 * Roles are database users
 * 
 */

public class OwnerSet extends StorageObjectSet {

	private static final Object[] PROTO_ARRAY = new Owner[0];

	/**
	 * Only stored and returned here; null until setDefaultOwner runs.
	 */
	private Owner defaultOwner = null;

	public ModelIDObject createElement(String IDHint) {
		Owner user = new Owner();

		user.setStorageDesign(getStorageDesign());
		user.setObjectID(IDHint);
		user.setDesign(getDesign());
		user.setName(createName());
		user.setParent(this);

		add(user);
		return user;
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public String getDefaultNamePrefix() {
		return "Owner";
	}

	public Owner getDefaultOwner() {
		return defaultOwner;
	}

	public void setDefaultOwner(Owner defaultOwner) {
		this.defaultOwner = defaultOwner;
	}
	
	public Icon getIcon() {
		return GUIConfiguration
				.getInstance()
				.getIcon("USER_FOLDER_ICON", 16);

	}
}
