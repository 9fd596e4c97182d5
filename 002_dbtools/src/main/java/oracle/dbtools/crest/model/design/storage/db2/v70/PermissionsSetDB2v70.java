/*
 * Creates DB2 v7 permissions objects for a storage design. Each object gets the set's storage
 * design, the given ID, a generated name and the design, and it is added to the set before being
 * returned.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.PermissionsSetDB2;

public class PermissionsSetDB2v70 extends PermissionsSetDB2 {

	@Override
	public ModelIDObject createElement(String aID) {
		PermissionsDB2v70 permissions = new PermissionsDB2v70();
		permissions.setStorageDesign(getStorageDesign());
		permissions.setObjectID(aID);
		permissions.setName(createName());
		permissions.setDesign(getDesign());
		add(permissions);
		return permissions;
	}	
}
