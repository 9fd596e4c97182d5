/*
 * Fails a trigger whose body is exactly the empty string and passes any other body. The object is
 * cast to Trigger, so a non-Trigger argument throws ClassCastException.
 */
package oracle.dbtools.crest.model.designrules.storage;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.designrules.CheckResult;

public class DRTriggerEmptyBody  extends AbstractDRStorageDesign {
    private final String RULE_ID = "63CBD2AE-E3CD-1198-41A1-8C0A4B56B395";
    public DRTriggerEmptyBody(StorageDesign storageDesign) {
    	super(storageDesign);
        setName(Messages.getString("DRTriggerEmptyBody.CheckTriggerBody"));
        setDescription(Messages.getString("DRTriggerEmptyBody.TheobdyIsNotAllowedToBeEmpty"));
    }

    public CheckResult doCheck(Object object) {
    	Trigger trigger = (Trigger)object;    	
        // The comparison is against "" with no trimming, so a whitespace-only body passes. Because
        // equalsIgnoreCase returns false for null, a null body is also reported as ok.
        if ( "".equalsIgnoreCase(trigger.getBody())) {
            return CheckResult.createFailed(object,this, Messages.getString("DRTriggerEmptyBody.TriggerbodyEmpty")); //$NON-NLS-1$
        }
        return CheckResult.createOk(object, this, Messages.getString("DRTriggerEmptyBody.TriggerBodyNotEmpty")); //$NON-NLS-1$
    }
    
    public int getType(){
        return 0;
    }

	public String getRuleId() {
		return RULE_ID;
	}
}
