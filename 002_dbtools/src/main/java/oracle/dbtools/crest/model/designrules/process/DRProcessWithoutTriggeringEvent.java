/*
 * Warns about a primitive process that has neither an event nor a flow event to trigger it.
 * Composite processes always pass, and so does a primitive process with at least one of either
 * kind.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRProcessWithoutTriggeringEvent extends DesignRule {
	
	private final String RULE_ID = "36BF36C4-B7F1-9609-A916-0661E75AA50F";

	public DRProcessWithoutTriggeringEvent() {
		setName(Messages.getString("DRProcessWithoutTriggeringEvent.IdentifyPrimitiveProcessesWithoutTriggeringEvent")); //$NON-NLS-1$
		setDescription(Messages.getString("DRProcessWithoutTriggeringEvent.PrimitiveProcessShouldHavetriggeringEvent")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		Process proc = (Process)ddObject;
		if(!proc.isComposite()){
			// Both lists must be empty for a warning: 0 events and 0 flow events warns, while 0
			// events and 1 flow event passes.
			if((proc.getEvents().size()<1) && (proc.getFlowEvents().size()<1)){
				return CheckResult.createWarning(ddObject, this, Messages.getString("DRProcessWithoutTriggeringEvent.ProcessDoesntHaveTriggeringEvent")); //$NON-NLS-1$
			}
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRProcessWithoutTriggeringEvent.ProcessHasTriggeringEvent")); //$NON-NLS-1$
	}
	
	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}
	

}
