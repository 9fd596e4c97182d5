/*
 * Copies a version 8.1 LUW user group into another storage design by name, reusing a group of the
 * same name there or creating a new one, then carrying over the name and comment.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;

/**
 * Version 8.1 implementation of <code>UserGroupUDB</code>.
 */
public class UserGroupUDBv81 extends UserGroupUDB
{

	/**
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(StorageDesign)
	 */
	public void copy(StorageDesign newDesign)
	{
		UserGroupUDBv81 newUserGroup = null;
		
		StorageObject existingUserGroup = (StorageObject)((StorageDesignUDBv81)newDesign).getUserGroupSet()
																			 .getByName(getName());
		if (existingUserGroup != null)
		{
			// An existing group is overwritten only when this source is not a raw object.
			if (!isRawObject())
			{
				newUserGroup = (UserGroupUDBv81)existingUserGroup;
			}
		}
		else
		{
			// No group of that name exists in the target, so a fresh one is created to receive the
			// values.
			newUserGroup = (UserGroupUDBv81)((StorageDesignUDBv81)newDesign).getUserGroupSet()
																		 .createUserGroup();
		}

		if (newUserGroup != null)
		{
			newUserGroup.setName(getName());
			newUserGroup.setComment(getComment());
			// Only the name and comment are copied; clearing the raw flag marks the target group
			// as a full object.
			newUserGroup.setRawObject(false);
		}
	}
}
