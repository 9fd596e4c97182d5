/*
 * Rule handler for transformations. The constructor registers the incoming-flow and outgoing-flow
 * rules, and the overridden addRule gives each the "Process Model" context before handing it to
 * RuleHandler. canHandle admits only Transformation objects, which matches the cast that
 * DRTransformationWithoutOutgoingFlows.doCheck performs.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHTransformation extends RuleHandler{
	
	public RHTransformation(){
		initDesignRules();
	}
	
	protected void initDesignRules() {		
		addRule(new DRTransformationWithoutIncomingFlows());
		addRule(new DRTransformationWithoutOutgoingFlows());
	}
	
	public void addRule(DesignRule rule) {
		rule.setContextString(getContextString());
		super.addRule(rule);
	}
	
	public String getContextString() {
		return "Process Model";		 //$NON-NLS-1$
	}

	public String getLabel() {
		return Messages.getString("RHTransformation.Transformation"); //$NON-NLS-1$
	}

	protected boolean canHandle(Object designObject) {
		return (designObject instanceof Transformation);
	}
}
