/*
 * Rule handler for transformation tasks. Construction registers the two rules on input and output
 * parameters without flows, and the overridden addRule gives each the "Process Model" context.
 * canHandle admits only TransformationTask objects, and the context string matches that of the
 * other process handlers.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHTransformationTask extends RuleHandler{
	
	public RHTransformationTask(){
		initDesignRules();
	}
	
		
	protected void initDesignRules() {
		addRule(new DRInputParamsWithoutFlow());
		addRule(new DROutputParamsWithoutFlow());
	}

	public void addRule(DesignRule rule) {
		rule.setContextString(getContextString());
		super.addRule(rule);
	}
	
	public String getContextString() {
		return "Process Model"; //$NON-NLS-1$
	}

	public String getLabel() {
		return Messages.getString("RHTransformationTask.TransformationTask");		 //$NON-NLS-1$
	}

	protected boolean canHandle(Object designObject) {
		return (designObject instanceof TransformationTask);
	}
}
