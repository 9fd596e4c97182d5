/*
 * Rule handler for information stores. It registers a single rule, for stores without flows, after
 * addRule sets that rule's "Process Model" context. canHandle admits only InfoStore objects.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHStore extends RuleHandler{

	public RHStore(){
		initDesignRules();
	}
	

	protected void initDesignRules() {		
		addRule(new DRStoreWithoutFlows());
	}

	public void addRule(DesignRule rule) {
		rule.setContextString(getContextString());
		super.addRule(rule);
	}
	
	public String getContextString() {
		return "Process Model"; //$NON-NLS-1$
	}
	
	public String getLabel() {
		return Messages.getString("RHStore.InformationStore"); //$NON-NLS-1$
	}

	protected boolean canHandle(Object designObject) {
		return (designObject instanceof InfoStore);
	}
}
