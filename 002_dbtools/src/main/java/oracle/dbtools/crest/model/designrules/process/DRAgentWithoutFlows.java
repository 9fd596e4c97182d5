/*
 * Warns when an external agent has no external data elements, judged only by the size of the list
 * from getExternalDatas, and reports OK otherwise. The checked object must be an ExternalAgent,
 * because doCheck casts it without a type test.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRAgentWithoutFlows extends DesignRule {
	
	private final String RULE_ID = "8C0B2F4F-348E-9F64-97DF-72B0BE5230CE";

	public DRAgentWithoutFlows() {
		setName(Messages.getString("DRAgentWithoutFlows.IdentifyExternalAgentsWithoutDataElements")); //$NON-NLS-1$
		setDescription(Messages.getString("DRAgentWithoutFlows.ExternalAgentShouldHaveDataElements")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		ExternalAgent proc = (ExternalAgent)ddObject;
		// A size below 1 means the list is empty; a single data element is enough to pass.
		if(proc.getExternalDatas().size()<1){
			return CheckResult.createWarning(ddObject, this, Messages.getString("DRAgentWithoutFlows.AgentDoesntHaveDataElements")); //$NON-NLS-1$
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRAgentWithoutFlows.AgentHasFlowsConnectedToIIt")); //$NON-NLS-1$    
	}
	
	/**
	 * Returns 1, the same value as the agent flow rule.
	 */
	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}


}
