package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;

public class ContainerUDBv71 extends ContainerUDB {
	public ContainerUDBv71() {
		super();
	}
	
	/**
	 * Creates the destination container when the name is free. An existing one is overwritten only
	 * when this container is not raw; a raw source leaves the existing container as it is.
	 */
	public void copy(StorageDesign dest) {
		ContainerUDBv71 db = null;
		StorageObject exist = (StorageObject) ((StorageDesignUDBv71) dest).getContainerSet().getByName(getName());
		if (exist != null) {
			if (!isRawObject()) {
				db = (ContainerUDBv71) exist;
			}
		} else {
			db = (ContainerUDBv71) ((StorageDesignUDBv71) dest).getContainerSet().createContainer();
		}
		if (db != null) {
			db.setName(getName());
			db.setContainers(getContainers());
			db.setOnNodes(getOnNodes());
			db.setComment(getComment());
			db.setRawObject(false);
		}
	}
}

//End of file ContainerUDBv71.java
