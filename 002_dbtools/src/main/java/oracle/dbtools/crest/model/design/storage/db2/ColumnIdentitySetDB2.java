/*
 * Stores the ColumnIdentityDB2 objects of a storage design. Both createColumnIdentity overloads go
 * through createElement, which ties the new identity to this set's storage design and design.
 * createElement then names it with createName, adds it to the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class ColumnIdentitySetDB2 extends StorageObjectSet {	
	
	/**
	 * A typed empty array, returned by getProtoTypeArray.
	 */
	public static final Object[] PROTO_ARRAY = new ColumnIdentityDB2[0];
	
	public ColumnIdentitySetDB2() {		
	}
	
    public ColumnIdentityDB2 createColumnIdentity() {
    	return createColumnIdentity(null);
    }
	
	public ColumnIdentityDB2 createColumnIdentity(String id) {
		return (ColumnIdentityDB2) createElement(id);		
	}

	public ModelIDObject createElement(String id) {
		ColumnIdentityDB2 identity = new ColumnIdentityDB2();
		identity.setStorageDesign(getStorageDesign());
		identity.setObjectID(id);
		identity.setName(createName());
		identity.setDesign(getDesign());		
		add(identity);
		return identity;
	}

	public String getDefaultNamePrefix() {
		return "CI";
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

}
