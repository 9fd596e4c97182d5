/*
 * Creates version 8.1 LUW user groups: each one is tied to this set's storage design and design,
 * given the requested ID and a generated name, added to the set and returned.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupSetUDB;

/**
 * Version 8.1 implementation of <code>UserGroupSetUDB</code>.
 */
public class UserGroupSetUDBv81 extends UserGroupSetUDB
{
	/**
	 * @see oracle.dbtools.crest.model.ModelObjectSet#createElement(String)
	 */
	public ModelIDObject createElement(String id)
	{
		UserGroupUDBv81 userGroup = new UserGroupUDBv81();
		userGroup.setStorageDesign(getStorageDesign());
		userGroup.setObjectID(id);
		userGroup.setName(createName());
		userGroup.setDesign(getDesign());
		add(userGroup);
		return userGroup;
	}
}
