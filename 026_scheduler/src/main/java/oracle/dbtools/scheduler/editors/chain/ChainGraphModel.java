/*
 * Holds the data behind a chain graph: steps keyed by name, rules parsed from a result set, and a
 * map of graph nodes that this class only creates, clears and returns. Callers add steps with
 * addStep and rules with fillRuleDataList. setGraphModel then reports whether any step exists, and
 * getStepForRule resolves a rule's action text to the stored steps it names. Each rule condition
 * is reduced to its distinct words, with quotes and the reserved state and logic words removed.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ChainGraphModel implements IJGraphModel {
	// SQL returned reserved words to delete
	private static final String[] reservedWords = { "NOT_STARTED", "SCHEDULED",
			"RUNNING", "PAUSED", "STALLED", "SUCCEEDED", "FAILED", "STOPPED",
			"COMPLETED", "AND", "OR", "NOT" };

	/**
	 * Built from reservedWords for each instance; matching against it is exact and case-sensitive.
	 */
	private HashSet<String> reservedSet;
	private String CHAIN_NAME;

	private HashMap<String, StepData> stepHashMap;
	private List<RuleData> ruleDataList;
	private HashMap<String, ChainNode> chainStepMap;

	/**
	 * Constructor
	 */
	public ChainGraphModel(String chainName) {
		reservedSet = new HashSet<>(Arrays.asList(reservedWords));
		CHAIN_NAME = chainName;
		chainStepMap = new HashMap<String, ChainNode>();
		stepHashMap = new HashMap<>();
		ruleDataList = new LinkedList<RuleData>();
	}

	/**
	 * Creates a new <code>StepData</code> from the specified arguments and add
	 * to a hash map.
	 */
	public void addStep(String stepName, String program, String schedule,
			String type, String stepOwner, String chainName,
			String programOwner, String skip, String pause,
			String restartOnFailure) {
		StepData step = new StepData(stepName.trim(),
				(program != null ? program.trim() : program),
				(schedule != null ? schedule.trim() : schedule),
				(type != null ? type.trim() : type), stepOwner, chainName,
				programOwner, skip, pause, restartOnFailure);
		// The map key is stepName exactly as passed, while the stored StepData gets the trimmed
		// name, so lookups must use that exact key.
		stepHashMap.put(stepName, step);
	}

	/**
	 * Creates a <code>RuleData</code> for each row of the specified result set
	 * and adds it to the rule list.
	 */
	public void fillRuleDataList(ResultSet rsRule) {
		try {
			while (rsRule.next()) {
				// Columns 1 to 4 are read as name, condition, action and comments; the first three
				// are trimmed, so they must not be null. A SQLException ends the loop, and rules
				// already added stay in the list.
				String ruleName = rsRule.getString(1).trim();
				String ruleCondition = rsRule.getString(2).trim();
				String ruleAction = rsRule.getString(3).trim();
				String ruleComments = rsRule.getString(4);
				List<String> conditions = getConditionList(ruleCondition);
				RuleData rule = new RuleData(ruleName, ruleCondition, ruleAction, ruleComments, conditions);
				ruleDataList.add(rule);
			}
		} catch (SQLException e1) {
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.scheduler.editors.chain.IJGraphModel#setGraphModel()
	 */
	@Override
	public boolean setGraphModel() {
		if (stepHashMap.isEmpty()) {
			return false;
		}
		return true;
	}

	public List<StepData> getStepForRule(RuleData rule) {
		String action = rule.getRuleAction();
		// Splits on runs of whitespace and commas and drops double quotes; for example, START
		// "S1", S2 yields S1 and S2 if both are step keys, and START is kept only if a step has
		// that name. The result follows the order of the text, and repeated names are kept.
		String[] allSteps = action.split("[\\s,]+");

		List<StepData> stepToConnectList = new Vector<StepData>();
		for (String name : allSteps) {
			name = name.replace("\"", "");
			if (stepHashMap.containsKey(name))
				stepToConnectList.add(stepHashMap.get(name));
		}

		return stepToConnectList;
	}

	/**
	 * Returns the distinct words of a rule condition, without quotes and
	 * reserved words.
	 */
	private List<String> getConditionList(String condition) {
		// Splits on single spaces only, so a word written next to a parenthesis keeps that
		// parenthesis.
		String[] allRules = condition.split(" ");
		for (int i = 0; i < allRules.length; i++) {
			allRules[i] = allRules[i].replace("\"", "");
		}
		List<String> conditionValuesList = new LinkedList<String>(
				Arrays.asList(allRules));
		Iterator<String> it = conditionValuesList.iterator();
		while (it.hasNext()) {
			if (reservedSet.contains(it.next())) {
				it.remove();
			}
		}
		// Duplicates are removed through a HashSet, so the returned order is unspecified; for
		// example, "S1" SUCCEEDED AND "S1" FAILED gives just S1.
		Set<String> uniqueValuesSet = new HashSet<String>(conditionValuesList);
		conditionValuesList.clear();
		conditionValuesList.addAll(uniqueValuesSet);
		return conditionValuesList;
	}

	@Override
	public String getJGraphName() {
		return CHAIN_NAME;
	}

	@Override
	public void clear() {
		ruleDataList.clear();
		chainStepMap.clear();
		stepHashMap.clear();

	}

	/**
	 * @return the stepHashMap
	 */
	public Map<String, StepData> getStepDataMap() {
		// Returns the live map, not a copy.
		return stepHashMap;
	}

	public List<RuleData> getRuleDataList() {
		return ruleDataList;
	}

	/**
	 * @return the chainStepMap
	 */
	public HashMap<String, ChainNode> getChainStepMap() {
		return chainStepMap;
	}

	/**
	 * @return the reservedwords
	 */
	public static String[] getReservedWords() {
		// Returns the shared static array itself; changing it does not affect the reservedSet of
		// models already built.
		return reservedWords;
	}

}
