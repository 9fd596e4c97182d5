/*
 * Abstract set of PermissionsDB2 objects whose createPermissions methods cast what createElement
 * returns, passing a null ID hint when none is given.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class PermissionsSetDB2 extends StorageObjectSet {

	private static final Object[] PROTO_ARRAY = new PermissionsDB2[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}	
	public PermissionsDB2 createPermissions() {
		return createPermissions(null);
	}

	public PermissionsDB2 createPermissions(String IDHint) {
		return (PermissionsDB2) createElement(IDHint);
	}

	public String getDefaultNamePrefix() {
		return "PRM";
	}
}
