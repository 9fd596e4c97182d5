/*
 * Oracle 9i synonym storage object. It opens its own property dialog and copies itself into
 * another 9i storage design. During the copy, the synonym's owning user and the user of the
 * referenced object are resolved by name in the target design. Where the target has no such user,
 * a raw placeholder user is created.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SynonymPropertyDialogOraclev9i;

public class SynonymOraclev9i extends SynonymOracle {
	@Override
	public void showPropertyDialog() {
		// The dialog opens only when none is already showing for this synonym, so repeated calls
		// do not stack editors.
		if (!isDialogVisible()) {
			new SynonymPropertyDialogOraclev9i(getDesign().getAppView(),
					getStorageDesign(), this).show();
		}
	}
	/**
	 * Copies this synonym into the given design, which must be a StorageDesignOraclev9i. A
	 * same-named target is reused only when this synonym is not raw, a missing one is created, and
	 * otherwise nothing is copied.
	 */
	@Override
	public void copy(StorageDesign storageDesign) {
		SynonymOraclev9i synonym=null;
		StorageObject storageObject=(StorageObject)((StorageDesignOraclev9i)storageDesign).getSynonymSet().getByName(this.getName());
		if(storageObject!=null){
			if(!isRawObject()){
				synonym=(SynonymOraclev9i)storageObject;
			}
		}else{
			synonym=(SynonymOraclev9i)((StorageDesignOraclev9i)storageDesign).getSynonymSet().createSynonym();
		}
		if(synonym!=null){
			synonym.setName(this.getName());
			// Both users are matched by name, never by object ID. A missing one is created as a
			// raw placeholder, so a later copy of the real user can fill it in.
			if(this.getUser()!=null){
				UserOraclev9i user=(UserOraclev9i)(UserOraclev9i)((StorageDesignOraclev9i)storageDesign).getUserSet().getByName(this.getUser().getName());
				if(user==null){
					user=(UserOraclev9i)((StorageDesignOraclev9i)storageDesign).getUserSet().createUser();
					user.setName(this.getUser().getName());
					user.setRawObject(true);
					synonym.setUser(user);
				}else{
					synonym.setUser(user);
				}
			}
			synonym.setPublic(this.getPublic());
			if(this.getObjectUser()!=null){
				UserOraclev9i user=(UserOraclev9i)(UserOraclev9i)((StorageDesignOraclev9i)storageDesign).getUserSet().getByName(this.getObjectUser().getName());
				if(user==null){
					user=(UserOraclev9i)((StorageDesignOraclev9i)storageDesign).getUserSet().createUser();
					user.setName(this.getObjectUser().getName());
					user.setRawObject(true);
					synonym.setObjectUser(user);
				}else{
					synonym.setObjectUser(user);
				}
			}
			synonym.setObject(this.getObject());
			synonym.setDBLink(this.getDBLink());
			synonym.setComment(this.getComment());
			// Clearing the raw flag marks the target as a complete copy. This also upgrades a
			// placeholder that an earlier copy created, because a non-raw source reuses an
			// existing target.
			synonym.setRawObject(false);
		}
	}

}
