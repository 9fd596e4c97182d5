/*
 * Creates DataBaseUDBv81 elements for the set. Each one gets the set's storage design and design,
 * the given object ID and a generated name, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseSetUDB;

public class DataBaseSetUDBv81 extends DataBaseSetUDB {
	public DataBaseSetUDBv81() {
		super();
	}

	public ModelIDObject createElement(String objectID) {
		DataBaseUDBv81 dataBase = new DataBaseUDBv81();
		dataBase.setStorageDesign(getStorageDesign());
		dataBase.setObjectID(objectID);
		dataBase.setName(createName());
		dataBase.setDesign(getDesign());
		this.add(dataBase);
		return dataBase;
	}
}
