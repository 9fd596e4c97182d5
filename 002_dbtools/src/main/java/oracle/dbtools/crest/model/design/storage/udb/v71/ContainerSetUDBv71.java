package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.ContainerSetUDB;

public class ContainerSetUDBv71 extends ContainerSetUDB {
	public ContainerSetUDBv71() {
		super();
	}
	
	/**
	 * Builds a container with a generated name, ties it to this set's designs and adds it to the
	 * set.
	 */
	public ModelIDObject createElement(String elementName) {
		ContainerUDBv71 container = new ContainerUDBv71();
		container.setStorageDesign(getStorageDesign());
		container.setObjectID(elementName);
		container.setName(createName());
		container.setDesign(getDesign());		
		add(container);
		return container;
	}
}

//End of file ContainerSetUDBv71.java
