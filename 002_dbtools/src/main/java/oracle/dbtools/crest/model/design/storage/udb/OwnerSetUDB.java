/*
 * Owner set whose createElement makes OwnerUDB elements and adds them to the set. It also keeps a
 * separate default-owner reference.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.OwnerSet;

public class OwnerSetUDB extends OwnerSet {

	/**
	 * Stays null until setDefaultOwnerUDB is called; setting it does not add the owner to this
	 * set.
	 */
	private OwnerUDB defaultOwner = null;

	public OwnerSetUDB() {
		super();
	}

	/**
	 * Wires the storage design, ID and design before naming, then adds the owner to this set
	 * before returning it.
	 */
	public ModelIDObject createElement(String objectID) {
		OwnerUDB owner = new OwnerUDB();
		owner.setStorageDesign(getStorageDesign());
		owner.setObjectID(objectID);
		owner.setDesign(getDesign());
		owner.setName(createName());
		add(owner);
		return owner;
	}

	public OwnerUDB getDefaultOwnerUDB() {
		return defaultOwner;
	}

	public void setDefaultOwnerUDB(OwnerUDB defaultOwner) {
		this.defaultOwner = defaultOwner;
	}

}
