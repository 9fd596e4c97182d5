package oracle.dbtools.crest.swingui.designrules;

import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * A rule of a saved rule set known only by its id, until DesignRuleSet.initDesignRules finds the
 * rule itself among the rule handlers.
 */
public class DRTemporary extends DesignRule {

	/**
	 * The id of the stood-in rule, used to find the real rule.
	 */
	private String ruleId;

	public DRTemporary(String ruleId) {
		this.ruleId = ruleId;
	}

	/**
	 * Not a real rule, so it checks nothing and says so.
	 */
	@Override
	public CheckResult doCheck(Object target) {
		return createNoImplementationWarning(target);
	}

	@Override
	public int getType() {
		// Reported as information only, never as an error.
		return TYPE_INFO;
	}

	@Override
	public String getRuleId() {
		return ruleId;
	}
}
