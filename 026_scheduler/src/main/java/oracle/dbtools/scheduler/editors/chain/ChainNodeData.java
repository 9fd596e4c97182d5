/*
 * Extends a step's data with a rule's name, condition, action, comments and condition words, and
 * passes the rule's action (or null) to the StepData constructor. Without a rule, every rule field
 * stays null.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.util.List;

public class ChainNodeData extends StepData {

	private String ruleName;
    private String ruleCondition;
    private String ruleAction;
    private String ruleComments;
    private List<String> ruleConditionList;
	
	
    public ChainNodeData (StepData stepData, RuleData ruleData) {
    	
    	super (stepData, ruleData != null ? ruleData.getRuleAction():null);
    	if (ruleData != null) {
    		ruleName = ruleData.getRuleName();
            ruleCondition = ruleData.getRuleCondition();
            ruleAction =ruleData.getRuleAction();
            ruleComments = ruleData.getRuleComments();
            ruleConditionList = ruleData.getRuleConditionList();
    	}
    	
    }

	public String getRuleName() {
		return ruleName;
	}

	public String getRuleCondition() {
		return ruleCondition;
	}

	public String getRuleAction() {
		return ruleAction;
	}

	public String getRuleComments() {
		return ruleComments;
	}
	
	public List<String> getRuleConditionList() {
		return ruleConditionList;
	}
	
	public String[] getRuleStrings() {
		// A new array of the four rule column labels is built on each call, so callers may change
		// it freely.
		String[] s = new String[] {"RULE_NAME", "CONDITION", "ACTION", "COMMENTS"};
		return s;
	}
}
