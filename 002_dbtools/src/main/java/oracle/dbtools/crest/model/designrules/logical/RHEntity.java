/*
 * Rule handler for logical entities. The constructor registers nine entity rules, each tagged with
 * the "Logical" context on the way in, and canHandle accepts only Entity objects.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHEntity extends RuleHandler {

	public RHEntity() {
		initDesignRules();
	}

	protected void initDesignRules() {
		addRule(new DREntityNoAttribute());
		addRule(new DREntityNoRelation());
		addRule(new DREntityNoKey());
		addRule(new DREntityNoPrimaryKey());
		addRule(new DREntityNamingStandard());
		addRule(new DRPrimaryIdentifierNamingStandard());
		addRule(new DREntityMaxNameLength());
		addRule(new DREntityCaseType());
		addRule(new DREntityValidCharacters());
	}

	@Override
	public void addRule(DesignRule rule) {
		// This runs from the constructor, so getContextString is called during construction; a
		// subclass overriding it would see its own fields still unset.
		rule.setContextString(getContextString());
		super.addRule(rule);
	}

	public String getContextString() {
		return "Logical";
	}

	@Override
	public String getLabel() {
		return Messages.getString("RHEntity.Entity"); //$NON-NLS-1$
	}

	@Override
	protected boolean canHandle(Object o) {
		return o instanceof Entity;
	}

}
