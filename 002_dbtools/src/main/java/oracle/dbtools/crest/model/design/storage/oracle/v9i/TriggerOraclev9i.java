/*
 * A v9i trigger storage object that opens its property dialog only when none is already visible.
 * It also copies itself into the trigger of the same name in a target v9i storage design, creating
 * that trigger when it is missing. Besides the trigger's timing, scope, references, condition and
 * body, the copy carries the owner across by user name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.TriggerPropertyDialogOraclev9i;

/**
 * TriggerOraclev9i
 */
public class TriggerOraclev9i extends TriggerOracle {

	public TriggerOraclev9i(StorageDesign storageDesign) {
		super(storageDesign);
	}

	public void showPropertyDialog() {
		if(!isDialogVisible()) {
			(new TriggerPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign() , this)).show();
		}
	}

	public void copy(StorageDesign target) {
		TriggerOraclev9i trigger = null;
		StorageObject po = (StorageObject)((StorageDesignOraclev9i)target).getTriggerSet().getByName(getName());
		// A raw source never overwrites an existing same-named trigger in the target; in that case
		// copy does nothing.
		if(po != null) {
			if(!isRawObject()) {
				trigger = (TriggerOraclev9i)po;
			}
		} else {
			trigger = (TriggerOraclev9i) ((StorageDesignOraclev9i)target).getTriggerSet().createTrigger();
		}
		if(trigger != null) {
			trigger.setName(getName());
			// When the source has no owner, the target's owner is left as it was. Otherwise the
			// owner is matched by name in the target's user set; if there is no match, a user with
			// just that name is created there, marked raw, and used as the owner.
			if(this.getOwner()!=null) {
				Object matchedUser = ((StorageDesignOraclev9i)target).getUserSet().getByName(getOwner().getName());
				if(matchedUser == null) {
					UserOraclev9i u = (UserOraclev9i) ((StorageDesignOraclev9i)target).getUserSet().createUser();
					u.setName(getOwner().getName());
					u.setRawObject(true);
					trigger.setOwner(u);
				} else {
					trigger.setOwner((UserOraclev9i)matchedUser);
				}
			}
			trigger.setActions(getActions());
			trigger.setTriggerTime(getTriggerTime());
			trigger.setScope(getScope());
			trigger.setRef_OLD_AS(getRef_OLD_AS());
			trigger.setRef_NEW_AS(getRef_NEW_AS());
			trigger.setRef_PARENT_AS(getRef_PARENT_AS());
			trigger.setCondition(getCondition());
			trigger.setBody(getBody());
			trigger.setRawObject(false);
		}
	}
}
