/*
 * Factory for alias elements: createElement builds an AliasUDBv71, binds it to this set's storage
 * design and design, takes the given string as its object ID, gives it a name from createName, and
 * adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.AliasSetUDB;

public class AliasSetUDBv71 extends AliasSetUDB {
	public AliasSetUDBv71() {
		super();
	}
	
	public ModelIDObject createElement(String elementName) {
		AliasUDBv71 alias = new AliasUDBv71();
		alias.setStorageDesign(getStorageDesign());
		alias.setObjectID(elementName);
		alias.setName(createName());
		alias.setDesign(getDesign());		
		add(alias);
		return alias;
	}
}

//End of file AliasSetUDBv71.java
