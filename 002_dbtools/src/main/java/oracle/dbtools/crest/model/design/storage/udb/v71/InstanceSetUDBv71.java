/*
 * Factory for instance elements: createElement builds an InstanceUDBv71, binds it to this set's
 * storage design and design, takes the given string as its object ID, names it via createName, and
 * adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.InstanceSetUDB;

public class InstanceSetUDBv71 extends InstanceSetUDB {
	public InstanceSetUDBv71() {
		super();
	}
	
	public ModelIDObject createElement(String elementName) {
		InstanceUDBv71 instance = new InstanceUDBv71();
		instance.setStorageDesign(getStorageDesign());
		instance.setObjectID(elementName);
		instance.setName(createName());
		instance.setDesign(getDesign());		
		add(instance);
		return instance;
	}
}

//End of file InstanceSetUDBv71.java
