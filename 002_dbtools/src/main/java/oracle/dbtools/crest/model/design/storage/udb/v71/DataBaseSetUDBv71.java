/*
 * Factory for database elements: createElement builds a DataBaseUDBv71, binds it to this set's
 * storage design and design, takes the given string as its object ID, names it via createName, and
 * adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseSetUDB;

public class DataBaseSetUDBv71 extends DataBaseSetUDB {
	public DataBaseSetUDBv71() {
		super();
	}
	
	public ModelIDObject createElement(String elementName) {
		DataBaseUDBv71 dataBase = new DataBaseUDBv71();
		dataBase.setStorageDesign(getStorageDesign());
		dataBase.setObjectID(elementName);
		dataBase.setName(createName());
		dataBase.setDesign(getDesign());		
		add(dataBase);
		return dataBase;
	}
}

//End of file DataBaseSetUDBv71.java
