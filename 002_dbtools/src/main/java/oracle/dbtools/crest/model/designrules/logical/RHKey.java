/*
 * Rule handler for keys that registers the single rule DRKeyNullsAllowed, tags it with the
 * "Logical" context and accepts only KeyObject instances.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHKey extends RuleHandler {

	public RHKey() {
		initDesignRules();
	}

	protected void initDesignRules() {
		addRule(new DRKeyNullsAllowed());
	}

	@Override
	public void addRule(DesignRule rule) {
		rule.setContextString(getContextString());
		super.addRule(rule);
	}

	public String getContextString() {
		return "Logical";
	}

	@Override
	public String getLabel() {
		return Messages.getString("RHKey.Key"); //$NON-NLS-1$
	}

	@Override
	protected boolean canHandle(Object o) {
		// Primary and non-primary keys are both accepted here; DRKeyNullsAllowed itself passes
		// keys that are not primary.
		return o instanceof KeyObject;
	}

}
