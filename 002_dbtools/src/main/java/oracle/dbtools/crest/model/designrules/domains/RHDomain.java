/*
 * Rule handler for domains. The constructor registers the domain naming-standard rule, every rule
 * added through addRule is tagged with the "Relational" context first, and canHandle accepts only
 * Domain objects.
 */
package oracle.dbtools.crest.model.designrules.domains;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHDomain extends RuleHandler {

	public RHDomain() {
		super();
		initDesignRules();
	}

	protected void initDesignRules() {
		addRule(new DRDomainNamingStandard());
	}

	public void addRule(DesignRule newRule) {
		// Set before the base registration, so the rule is stored with its context already in
		// place.
		newRule.setContextString(getContextString());
		super.addRule(newRule);
	}

	public String getContextString() {
		return "Relational";
	}

	public String getLabel() {
		return Messages.getString("RHDomain.Domain");
	}

	protected boolean canHandle(Object object) {
		return object instanceof Domain;
	}

}
