/*
 * Rule handler for logical-model attributes. The constructor registers six attribute rules, each
 * tagged with the "Logical" context as it is added, and canHandle limits the handler to Attribute
 * objects.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHAttribute extends RuleHandler {

	public RHAttribute() {
		initDesignRules();
	}

	protected void initDesignRules() {
		addRule(new DRAttributeNoDatatype());
		addRule(new DRAttributeNamingStandard());
		addRule(new DRAttributeMaxNameLength());
		addRule(new DRAttributeCaseType());
		addRule(new DRAttributeValidCharacters());
		addRule(new DRAttributeCheckDefaultAndPermittedValue());
	}

	@Override
	public void addRule(DesignRule rule) {
		// The rule is tagged before the base class receives it, so every rule added through this
		// override carries the Logical context.
		rule.setContextString(getContextString());
		super.addRule(rule);
	}

	public String getContextString() {
		return "Logical";
	}

	@Override
	public String getLabel() {
		return Messages.getString("RHAttribute.Attribute"); //$NON-NLS-1$
	}

	@Override
	protected boolean canHandle(Object o) {
		return o instanceof Attribute;
	}

}
