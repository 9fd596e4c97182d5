package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;

public class UserGroupUDBv71 extends UserGroupUDB{
	public void copy(StorageDesign design){
		UserGroupUDBv71 target = null;
		StorageObject userGroupV71 = (StorageObject) ((StorageDesignUDBv71)design).getUserGroupSet().getByName(getName());
		if(userGroupV71 != null){
			// An existing match is overwritten only when this
			// source is not raw; a raw source leaves the match untouched.
			if(!isRawObject()){
				target = (UserGroupUDBv71) userGroupV71;
			}
		} else {
			target = (UserGroupUDBv71) ((StorageDesignUDBv71)design).getUserGroupSet().createUserGroup();
		}
		if(target != null){
			target.setName(getName());
			target.setComment(getComment());
			target.setRawObject(false);
		}
	}

}
