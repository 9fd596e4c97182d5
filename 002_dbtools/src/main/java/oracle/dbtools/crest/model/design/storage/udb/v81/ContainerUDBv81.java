package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.ContainerPropertyDialogUDBv81;

public class ContainerUDBv81 extends ContainerUDB {
	public ContainerUDBv81() {
		super();
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new ContainerPropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * Matches by name. An existing target container is overwritten only when this container is
	 * not raw; a missing one is created. Containers, nodes and comment are copied, and the raw flag is
	 * cleared at the end.
	 */
	public void copy(StorageDesign storageDesign) {
		ContainerUDBv81 destinationContainer = null;
		StorageObject existing = (StorageObject) ((StorageDesignUDBv81) storageDesign).getContainerSet().getByName(getName());
		if (existing != null) {
			if (!isRawObject()) {
				destinationContainer = (ContainerUDBv81) existing;
			}
		} else {
			destinationContainer = (ContainerUDBv81) ((StorageDesignUDBv81) storageDesign).getContainerSet()
					.createContainer();
		}
		if (destinationContainer != null) {
			destinationContainer.setName(getName());
			destinationContainer.setContainers(getContainers());
			destinationContainer.setOnNodes(getOnNodes());
			destinationContainer.setComment(getComment());
			destinationContainer.setRawObject(false);
		}
	}
}
