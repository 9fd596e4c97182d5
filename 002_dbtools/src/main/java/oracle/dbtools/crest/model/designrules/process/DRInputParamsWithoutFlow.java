/*
 * Checks that a transformation task's input parameters and its outgoing flows go together. It
 * fails when parameters exist but no outgoing flow leaves them, or when outgoing flows exist with
 * no parameters, and it passes when both are present or both are absent. The task's input
 * InOutParams object supplies both counts.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRInputParamsWithoutFlow extends DesignRule {

	private final String RULE_ID = "9662E3D9-C700-D02C-3084-0EE185FE2D36";

	public DRInputParamsWithoutFlow() {
		setName(Messages.getString("DRInputParamsWithoutFlow.IdentifyInputParametersWithoutOutgoingFlowsConnectedToThem")); //$NON-NLS-1$
		setDescription(Messages.getString("DRInputParamsWithoutFlow.InputParametersShouldHaveOutgoingFlows")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		TransformationTask task = (TransformationTask) ddObject;
		InOutParams params = task.getInputParamsObject();
		// Parameters without any outgoing flow, for example 2 parameters and 0 flows, fail with
		// the first message.
		if (params.getParams().size() > 0 && params.getOutgoingFlows().size() == 0) {
			return CheckResult.createFailed(ddObject, this, Messages.getString("DRInputParamsWithoutFlow.InputParametersDoesntHaveOutgoingFlowsConnectedToThem")); //$NON-NLS-1$
		} else if (params.getParams().size() == 0 && params.getOutgoingFlows().size() > 0) {
			return CheckResult.createFailed(ddObject, this, Messages.getString("DRInputParamsWithoutFlow.ThereIsOutgoingFlowConnectedToNoneInputParameters")); //$NON-NLS-1$
		}
		// Reached when both counts are zero or both are positive, for example 0 and 0, or 3 and 1.
		return CheckResult.createOk(ddObject, this, Messages.getString("DRInputParamsWithoutFlow.InputParametersHaveOutgoingFlowsConnectedTothem")); //$NON-NLS-1$ 
	}

	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
