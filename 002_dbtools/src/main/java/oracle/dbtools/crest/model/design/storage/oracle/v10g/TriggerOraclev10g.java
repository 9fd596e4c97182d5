/*
 * Adds to the 9i trigger a copy() that merges the trigger into another version 10g storage design
 * by name, resolving its owner there as well.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TriggerOraclev9i;

public class TriggerOraclev10g extends TriggerOraclev9i {

	public TriggerOraclev10g(final StorageDesign design) {
		super(design);
	}

	/**
	 * A trigger of the same name in the target is overwritten only when this one is not raw. A raw
	 * trigger copies nothing, and a name not yet present gets a newly created trigger.
	 */
	public void copy(final StorageDesign design) {
		TriggerOraclev10g new_trigger = null;
		StorageObject existing_trigger = (StorageObject)((StorageDesignOraclev10g)design).getTriggerSet().getByName(getName());
		if (existing_trigger != null) {
			if (!isRawObject()) {
				new_trigger = (TriggerOraclev10g)existing_trigger;
			}
		} else {
			new_trigger = (TriggerOraclev10g)((StorageDesignOraclev10g)design).getTriggerSet().createTrigger();
			
		}
		if (new_trigger != null) {
			new_trigger.setName(getName());
			if (getOwner() != null) {
				// The owner is matched by name. If the target has no such user, a raw placeholder
				// user with just that name is created and assigned. A null owner leaves the
				// target's owner untouched.
				UserOraclev10g existing_user = (UserOraclev10g)((StorageDesignOraclev10g)design).getUserSet().getByName(getOwner().getName());
				if (existing_user == null) {
					UserOraclev10g new_user = (UserOraclev10g)((StorageDesignOraclev10g)design).getUserSet().createUser();
					new_user.setName(getOwner().getName());
					new_user.setRawObject(true);
					new_trigger.setOwner(new_user);
				} else {
					new_trigger.setOwner(existing_user);
				}
			}
			
			new_trigger.setActions(getActions());
			new_trigger.setTriggerTime(getTriggerTime());
			new_trigger.setScope(getScope());
			new_trigger.setRef_OLD_AS(getRef_OLD_AS());
			new_trigger.setRef_NEW_AS(getRef_NEW_AS());
			new_trigger.setRef_PARENT_AS(getRef_PARENT_AS());

			new_trigger.setCondition(getCondition());
			new_trigger.setBody(getBody());
			// Cleared last, so the target counts as fully defined only once all of its fields have
			// been copied.
			new_trigger.setRawObject(false);
		}
	}
}
