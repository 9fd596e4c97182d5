/*
 * Rule handler for external agents. The constructor registers two rules, the overridden addRule
 * tags each with the shared "Process Model" context, and canHandle accepts only ExternalAgent
 * objects.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHAgent extends RuleHandler{
	
	public RHAgent(){
		initDesignRules();
	}
	
	protected void initDesignRules() {
		addRule(new DRAgentWithoutFlows());
		addRule(new DRAgentWithoutDataElements());
	}
	
	public void addRule(DesignRule rule) {
		rule.setContextString(getContextString());
		super.addRule(rule);
	}
	
	/**
	 * Runs during construction, through initDesignRules and addRule. It returns a literal, so it
	 * needs no instance state that might not be set yet.
	 */
	public String getContextString() {
		return "Process Model"; //$NON-NLS-1$
	}

	public String getLabel() {
		return Messages.getString("RHAgent.ExternalAgent"); //$NON-NLS-1$
	}

	protected boolean canHandle(Object designObject) {
		return (designObject instanceof ExternalAgent);
	}
}
