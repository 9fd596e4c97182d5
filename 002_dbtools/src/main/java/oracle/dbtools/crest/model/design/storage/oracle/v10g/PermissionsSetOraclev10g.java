/*
 * Oracle 10g permissions set whose createElement builds a permissions object, attaches the storage
 * design, object ID, a generated name and the design, then registers and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsSetOracle;

public class PermissionsSetOraclev10g extends PermissionsSetOracle {

	public ModelIDObject createElement(String objectID) {
		PermissionsOraclev10g permissions = new PermissionsOraclev10g();
		permissions.setStorageDesign(getStorageDesign());
		permissions.setObjectID(objectID);
		permissions.setName(createName());
	    permissions.setDesign(getDesign());
		
		add(permissions);
		
		return permissions;
	}

}
