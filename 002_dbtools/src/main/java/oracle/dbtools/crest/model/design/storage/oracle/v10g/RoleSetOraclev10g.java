/*
 * Oracle 10g role set whose createElement builds a role, sets its storage design, object ID,
 * generated name and design, and adds and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.RoleSetOracle;

public class RoleSetOraclev10g extends RoleSetOracle {

	public ModelIDObject createElement(String objectID) {
		RoleOraclev10g role = new RoleOraclev10g();
		role.setStorageDesign(getStorageDesign());
		role.setObjectID(objectID);
		role.setName(createName());
	    role.setDesign(getDesign());
		
		add(role);
		
		return role;
	}

}
