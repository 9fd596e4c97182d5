/*
 * Groups the design rules for relational columns. The constructor registers eleven rules, and each
 * is stamped with the "Relational" context string before the base handler stores it. canHandle
 * limits the handler to Column objects, and getLabel supplies the localized label.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHColumn extends RuleHandler {
		
	public RHColumn() {
		super();
		// Rules are registered after super() returns, so each one passes through the overridden
		// addRule below and receives the context string.
		initDesignRules();
	}
	
	protected void initDesignRules() {
		addRule(new DRColumnUnknown());
		addRule(new DRColumnCircularRef());
		addRule(new DRColumnNamingStandard());
		addRule(new DRColumnCheckConstraintNamingStandard());

		addRule(new DRColumnMaxNameLength());
		addRule(new DRColumnCaseType());
		addRule(new DRColumnValidCharacters());		
		addRule(new DRColumnCheckDefaultAndPermittedValue());
		
		addRule(new DRColumnConstraintMaxNameLength());
		addRule(new DRColumnConstraintCaseType());
		addRule(new DRColumnConstraintValidCharacters());
	}

	@Override
	public void addRule(DesignRule rule) {
		// The context must be set before the base class stores the rule, so that every registered
		// rule carries "Relational".
		rule.setContextString(getContextString());
		super.addRule(rule);
	}
	
	public String getContextString() {
		// This fixed string is copied into each rule; DRTableMaxColumns, for example, places its
		// own context string in its failure message.
		return "Relational"; //$NON-NLS-1$
	}
	
	@Override
	public String getLabel() {
		return Messages.getString("RHColumn.Column"); //$NON-NLS-1$
	}
	
	@Override
	protected boolean canHandle(Object object) {
		return (object instanceof Column);
	}
}
