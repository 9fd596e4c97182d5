/*
 * Creates ContainerUDBv81 elements for the set. Each one gets the set's storage design and design,
 * the given object ID and a generated name, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.ContainerSetUDB;

public class ContainerSetUDBv81 extends ContainerSetUDB {
	public ContainerSetUDBv81() {
		super();
	}

	public ModelIDObject createElement(String objectID) {
		ContainerUDBv81 container = new ContainerUDBv81();
		container.setStorageDesign(getStorageDesign());
		container.setObjectID(objectID);
		container.setName(createName());
		container.setDesign(getDesign());
		this.add(container);
		return container;
	}
}
