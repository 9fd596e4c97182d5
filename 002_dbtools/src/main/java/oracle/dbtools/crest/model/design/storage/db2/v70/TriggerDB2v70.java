/*
 * Copies a DB2 trigger's definition into the trigger of the same name in another storage design,
 * creating that trigger when it is missing. An existing target is updated only when this source is
 * not raw, but a missing one is created whatever the source's raw flag. The owner is matched by
 * name or created raw. Then the action, timing, references, condition, order, columns, body and
 * comments are copied, and the target is marked non-raw.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;

public class TriggerDB2v70 extends TriggerDB2 {

	public TriggerDB2v70(StorageDesign storageDesign) {
		super(storageDesign);
	}

	public void copy(StorageDesign storageDesign) {
		TriggerDB2v70 triggerDB2v70 = null;
		// Triggers are matched only by name, so a same-named trigger in the target is overwritten.
		StorageObject trigger = (StorageObject)((StorageDesignDB2v70)storageDesign).getTriggerSet().getByName(getName());
		if (trigger != null) {
			if (!isRawObject()) {
				triggerDB2v70 = (TriggerDB2v70)trigger;
			}
		} else {
			// The trigger set must return TriggerDB2v70 instances, or this cast throws.
			triggerDB2v70 = (TriggerDB2v70)((StorageDesignDB2v70)storageDesign).getTriggerSet().createTrigger();
		}
		if (triggerDB2v70 != null) {
			triggerDB2v70.setName(getName());
			if (getOwner() != null) {
				Owner owner = (Owner)((StorageDesignDB2v70)storageDesign).getOwnerSet().getByName(getOwner().getName());
				if (owner == null) {
					owner = ((Owner) (((StorageDesignDB2v70)storageDesign).getOwnerSet()).createElement(null));
					owner.setName(getOwner().getName());
					owner.setRawObject(true);
					triggerDB2v70.setOwner(owner);
				} else {
					triggerDB2v70.setOwner(owner);
				}
			}
			triggerDB2v70.setActions(getActions());
			triggerDB2v70.setTriggerTime(getTriggerTime());
			triggerDB2v70.setScope(getScope());
			triggerDB2v70.setRef_OLD_AS(getRef_OLD_AS());
			triggerDB2v70.setRef_NEW_AS(getRef_NEW_AS());
			triggerDB2v70.setOLD_TABLE_AS(getOLD_TABLE_AS());
			triggerDB2v70.setNEW_TABLE_AS(getNEW_TABLE_AS());
			triggerDB2v70.setCondition(getCondition());
			triggerDB2v70.setOrder(getOrder());
			// Columns are passed as the source column set's toString text and rebuilt from it on
			// the target.
			triggerDB2v70.recreateColumnSet(getColumnSet().toString());
			triggerDB2v70.setBody(getBody());
			triggerDB2v70.setComment(getComment());
			triggerDB2v70.setCommentInRDBMS(getCommentInRDBMS());
			triggerDB2v70.setRawObject(false);
		}
	}
}
