/*
 * Creates user groups for a storage design. Each new group is linked to the storage design, given
 * the requested id, a name from createName and the set's design, and then added to the set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupSetUDB;

public class UserGroupSetUDBv71 extends UserGroupSetUDB{

	@Override
	public ModelIDObject createElement(String id) {
		UserGroupUDBv71 userGroup = new UserGroupUDBv71();
		userGroup.setStorageDesign(this.getStorageDesign());
		userGroup.setObjectID(id);
		String name = createName();
	    userGroup.setName(name);
		userGroup.setDesign(getDesign());
		super.add(userGroup);
		return userGroup;
	}

}
