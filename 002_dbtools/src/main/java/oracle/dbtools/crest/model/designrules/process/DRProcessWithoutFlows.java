/*
 * Warns about a process that has no flows, or that is not connected in any one of its diagram
 * views, and names the design part of the first such view; otherwise it reports OK. It follows the
 * same two-step order as the agent and store rules: first a total flow count, then a connection
 * test for each view.
 */
package oracle.dbtools.crest.model.designrules.process;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;

public class DRProcessWithoutFlows extends DesignRule {
	
	private final String RULE_ID = "8F2DC17D-1E4B-CF8D-55FE-54D44ACF009B";

	public DRProcessWithoutFlows() {
		setName(Messages.getString("DRProcessWithoutFlows.IdentifyProcessesWithoutFlowsConnectedToThem")); //$NON-NLS-1$
		setDescription(Messages.getString("DRProcessWithoutFlows.ProcessShouldHaveIncomingAndOutgoingFlows")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		Process proc = (Process)ddObject;
		// Zero flows yields the general warning and skips the view loop entirely.
		if (proc.getNumberOfFlows() == 0) {
			return CheckResult.createWarning(ddObject, this, Messages.getString("DRProcessWithoutFlows.ProcessDoesntHaveFlowsConnectedToIt")); //$NON-NLS-1$
		}
		List<AbstractDataFlowTV> views = proc.getAllViews();
		// A process drawn in several diagrams must be connected in each one; the first view that
		// fails isConnected decides the message.
		for (AbstractDataFlowTV view : views) {
			if (!view.isConnected()) {
				return CheckResult.createWarning(ddObject, this, MessageFormat.format(Messages.getString("DRProcessWithoutFlows.ProcessDoesntHaveFlowsConnectedToItIn"), view.getDesignPartView().getDesignPart().getName())); //$NON-NLS-1$
			}
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRProcessWithoutFlows.ProcessHasFlowsConnectedToIt")); //$NON-NLS-1$
	}
	
	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}
	

}
