/*
 * Rule handler for processes. The constructor registers five process rules, including the input
 * parameter mapping check, and the overridden addRule tags each with the "Process Model" context.
 * canHandle accepts only the process model's Process class, written in full because
 * java.lang.Process is otherwise in scope.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHProcess extends RuleHandler{
	
	public RHProcess(){
		initDesignRules();
	}
	
		
	protected void initDesignRules() {
		addRule(new DRProcessWithoutFlows());
		addRule(new DRProcessWithoutTriggeringEvent());
		addRule(new DRCompositeProcessWithoutSubProcesses());
		addRule(new DRProcessWithWrongInsert());
		addRule(new DRUseTrTaskProcessWithoutInputParamsMapping());
	}
	
	public void addRule(DesignRule rule) {
		rule.setContextString(getContextString());
		super.addRule(rule);
	}

	public String getContextString() {
		return "Process Model"; //$NON-NLS-1$
	}
	
	public String getLabel() {
		return Messages.getString("RHProcess.Process"); 	 //$NON-NLS-1$
	}

	protected boolean canHandle(Object designObject) {
		return (designObject instanceof oracle.dbtools.crest.model.design.process.Process);
	}	
}
