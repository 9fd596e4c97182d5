/*
 * Fails a trigger whose getActions string is empty and passes it otherwise, each with a localized
 * message. The argument is cast to Trigger without a type check.
 */
package oracle.dbtools.crest.model.designrules.storage;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.designrules.CheckResult;

public class DRTriggerNoSelectedAction extends AbstractDRStorageDesign {
    private final String RULE_ID = "D9241C95-89CC-0090-5B13-AFD88772D3F8";
    public DRTriggerNoSelectedAction(StorageDesign storageDesign){
    	super(storageDesign);
        setName(Messages.getString("DRTriggerNoSelectedAction.CheckSelectedAction"));
        setDescription(Messages.getString("DRTriggerNoSelectedAction.ThereMustBeAtLeastOneSelectedAction"));
    }

    public CheckResult doCheck(Object object) {
        Trigger trigger = (Trigger)object;
        String action = trigger.getActions();
        // Only an exactly empty action string fails. A null value makes equalsIgnoreCase return
        // false, so a null action falls into the ok branch.
        if ("".equalsIgnoreCase(action)){
            return CheckResult.createFailed(object, this, Messages.getString("DRTriggerNoSelectedAction.ThereIsNoSelectedActionForThisTrigger")); //$NON-NLS-1$
        }else{
            return CheckResult.createOk(object, this, Messages.getString("DRTriggerNoSelectedAction.TriggerDoeshaveAssignedAction")); //$NON-NLS-1$
        }

    }
    
    public int getType(){
        return 0;
    }

	public String getRuleId() {
		return RULE_ID;
	}
}
