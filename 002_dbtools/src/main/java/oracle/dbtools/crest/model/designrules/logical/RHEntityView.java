/*
 * Rule handler for logical entity views. It reuses three generic view rules from the shared
 * design-rules package (name length, case type and valid characters), tags each with the "Logical"
 * context, and accepts only EntityView objects.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.designrules.DRViewCaseType;
import oracle.dbtools.crest.model.designrules.DRViewMaxNameLength;
import oracle.dbtools.crest.model.designrules.DRViewValidCharacters;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHEntityView extends RuleHandler {

    public RHEntityView() {
        initDesignRules();
    }

	protected void initDesignRules() {
        addRule(new DRViewMaxNameLength());
        addRule(new DRViewCaseType());
        addRule(new DRViewValidCharacters());
    }

    @Override
	public void addRule(DesignRule rule) {
        // The context is set before the base class stores the rule, so the shared view rules
        // report under Logical when this handler registers them.
        rule.setContextString(getContextString());
        super.addRule(rule);
    }

	public String getContextString() {
        return "Logical";
    }

    @Override
	public String getLabel() {
        return Messages.getString("RHEntityView.View");
    }

    @Override
	protected boolean canHandle(Object o) {
        // Anything else, including null, is rejected, because instanceof is false for null.
        return o instanceof EntityView;
    }

}
