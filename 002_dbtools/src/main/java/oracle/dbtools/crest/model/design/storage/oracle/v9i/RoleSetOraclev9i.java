/*
 * Builds a 9i role, ties it to this set's storage design and design, gives it the passed ID and a
 * generated name, then adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.RoleSetOracle;

public class RoleSetOraclev9i extends RoleSetOracle {

	public ModelIDObject createElement(String objectID) {
		RoleOraclev9i role = new RoleOraclev9i();
		role.setStorageDesign(getStorageDesign());
		role.setObjectID(objectID);
		role.setName(createName());
	    role.setDesign(getDesign());
		
		add(role);
		
		return role;
	}

}
