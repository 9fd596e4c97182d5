/*
 * Checks an external agent for flows. It warns when the agent has no flows at all, or when any one
 * of its diagram views is not connected, and then names the design part that holds that view;
 * otherwise it reports OK. The constructor sets the localized name and description. doCheck
 * expects the checked object to be an ExternalAgent, since it casts without a type test.
 */
package oracle.dbtools.crest.model.designrules.process;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;

public class DRAgentWithoutDataElements extends DesignRule {
	
	/**
	 * Fixed identifier for this rule, handed out unchanged by getRuleId.
	 */
	private final String RULE_ID = "C785C6F2-EA31-BD0B-DF9A-339BDB4F1D3A";

	public DRAgentWithoutDataElements() {
		setName(Messages.getString("DRAgentWithoutDataElements.IdentifyExternalAgentsWithoutFlowsConnectedToThem")); //$NON-NLS-1$
		setDescription(Messages.getString("DRAgentWithoutDataElements.ExternalAgentShouldHaveIncomingAndOutgoingFlows")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		ExternalAgent proc = (ExternalAgent)ddObject;
		// The total flow count is tested first, so an agent with zero flows gets the general
		// warning and its views are never inspected.
		if (proc.getNumberOfFlows() == 0) {
			return CheckResult.createWarning(ddObject, this, Messages.getString("DRAgentWithoutDataElements.AgentDoesntHaveFlowsConnectedToIt")); //$NON-NLS-1$
		}
		List<AbstractDataFlowTV> views = proc.getAllViews();
		// Returns on the first view that is not connected, so a check names only one design part
		// even when several views are loose.
		for (AbstractDataFlowTV view : views) {
			if (!view.isConnected()) {
				return CheckResult.createWarning(ddObject, this, MessageFormat.format(Messages.getString("DRAgentWithoutDataElements.AgentDoesntHaveFlowsConnectedToItIn"), view.getDesignPartView().getDesignPart().getName())); //$NON-NLS-1$
			}
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRAgentWithoutDataElements.AgentHasFlowsConnectedToIt")); //$NON-NLS-1$
	}
	
	/**
	 * Returns the constant 1; the rules in this package return either 0 or 1.
	 */
	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}
	

}
