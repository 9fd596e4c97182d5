/*
 * Holds one chain rule's name, condition, action, comments and condition list as given, with no
 * copying. isStartRule decides from the condition text whether the rule starts the chain. toString
 * returns the condition, which may be null.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.util.List;

public class RuleData {

	private String ruleName = null;
	private String ruleCondition = null;
	private String ruleAction = null;
	private String ruleComments = null;
	private List<String> ruleConditionList = null;

	public RuleData(String ruleName, String ruleCondition, String ruleAction, String ruleComments,List<String> ruleConditionList ) {
		super();
		this.ruleName = ruleName;
		this.ruleCondition  = ruleCondition;
		this.ruleAction = ruleAction;
		this.ruleComments  = ruleComments;
		this.ruleConditionList = ruleConditionList;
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


	/**
	 * The condition is upper-cased and stripped of spaces: "true" is a start rule, "step1 = STEP1"
	 * becomes "STEP1=STEP1" and matches itself, "A=B" or "A=B=C" do not, and a null condition
	 * gives false.
	 */
	public boolean isStartRule() {
		boolean isStart = false;
		/*
		 * TRUE or Step = Step 
		 */
		if(getRuleCondition()!=null){
			String ruleCondition = getRuleCondition().toUpperCase().trim().replaceAll(" ","");
			if(ruleCondition.equals("TRUE")){
				isStart = true;
			}else if (ruleCondition.contains("=")){
				String[] tokens = ruleCondition.split("=");
				if(tokens != null && tokens.length == 2 && tokens[0].trim().equalsIgnoreCase(tokens[1].trim())) {
					isStart = true;
			}
			}
		}
		return isStart;
	}

	public String toString(){
		return this.getRuleCondition();
	}

}
