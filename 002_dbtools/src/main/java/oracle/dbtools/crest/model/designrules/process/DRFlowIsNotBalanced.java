/*
 * Fails a flow whose isBalanced test returns false and reports OK otherwise. The balance test
 * itself belongs to Flow, so this rule only maps that boolean to a result. Unlike the agent and
 * process rules, it reports a failure rather than a warning.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRFlowIsNotBalanced extends DesignRule {
	
	private final String RULE_ID = "D576EDBC-FE47-884F-F72A-EAECA40DBD80";

	public DRFlowIsNotBalanced() {
		setName(Messages.getString("DRFlowIsNotBalanced.IdentifyFlowsThatIsntBalanced")); //$NON-NLS-1$
		setDescription(Messages.getString("DRFlowIsNotBalanced.FlowToCompositeProcessShouldHaveComponentFlows")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		Flow flow = (Flow)ddObject;
		if (!flow.isBalanced()) {
			return CheckResult.createFailed(ddObject, this, Messages.getString("DRFlowIsNotBalanced.FlowDoesntHaveComponentFlows")); //$NON-NLS-1$
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRFlowIsNotBalanced.FlowIsBalanced")); //$NON-NLS-1$
	}
	
	/**
	 * Returns 0, the same value as the other flow and parameter rules in this package.
	 */
	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
