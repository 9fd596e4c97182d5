/*
 * Rule handler for information flows. Construction runs initDesignRules, which registers three
 * flow rules through the overridden addRule, so each rule gets the "Process Model" context string
 * first. canHandle limits the handler to Flow instances.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHFlow extends RuleHandler{
	
	public RHFlow(){
		initDesignRules();
	}
	
	
	protected void initDesignRules() {
		addRule(new DRFlowIsNotBalanced());
		addRule(new DRFlowWithoutInfoStructures());
		addRule(new DRFlowWithEmptyInfoStructures());
	}

	public void addRule(DesignRule rule) {
		rule.setContextString(getContextString());
		super.addRule(rule);
	}
	
	public String getContextString() {
		return "Process Model"; //$NON-NLS-1$
	}
	
	public String getLabel() {
		return Messages.getString("RHFlow.InformationFlow"); //$NON-NLS-1$
	}

	protected boolean canHandle(Object designObject) {
		return (designObject instanceof Flow);
	}
}
