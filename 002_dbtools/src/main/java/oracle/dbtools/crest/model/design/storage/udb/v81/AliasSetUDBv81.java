/*
 * Creates AliasUDBv81 elements for the set. Each one gets the set's storage design and design, the
 * given object ID and a generated name, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.AliasSetUDB;

public class AliasSetUDBv81 extends AliasSetUDB {
	public AliasSetUDBv81() {
		super();
	}

	public ModelIDObject createElement(String objectID) {
		AliasUDBv81 alias = new AliasUDBv81();
		alias.setStorageDesign(getStorageDesign());
		alias.setObjectID(objectID);
		alias.setName(createName());
		alias.setDesign(getDesign());
		this.add(alias);
		return alias;
	}
}
