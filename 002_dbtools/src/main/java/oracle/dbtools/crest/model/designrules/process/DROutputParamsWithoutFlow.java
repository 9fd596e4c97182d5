/*
 * Checks that a transformation task's output parameters and its incoming flows go together. It
 * fails when parameters exist but no incoming flow reaches them, or when incoming flows exist with
 * no parameters, and it passes when both are present or both are absent. Both counts come from the
 * task's output InOutParams object.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DROutputParamsWithoutFlow extends DesignRule {

	private final String RULE_ID = "0EF91FDF-186C-07D0-BA97-9632C02883F2";

	public DROutputParamsWithoutFlow() {
		setName(Messages.getString("DROutputParamsWithoutFlow.IdentifyOutputParametersWithoutIncomingFlowsConnectedToThem")); //$NON-NLS-1$
		setDescription(Messages.getString("DROutputParamsWithoutFlow.OutputParametersShouldHaveIncomingFlows")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		TransformationTask task = (TransformationTask) ddObject;
		InOutParams params = task.getOutputParamsObject();
		// Output parameters with no incoming flow, for example 2 parameters and 0 flows, fail with
		// the first message.
		if (params.getParams().size() > 0 && params.getIncomingFlows().size() == 0) {
			return CheckResult.createFailed(ddObject, this, Messages.getString("DROutputParamsWithoutFlow.OutputParametersDoesntHaveIncomingFlowsConnectedToThem")); //$NON-NLS-1$
		} else if (params.getParams().size() == 0 && params.getIncomingFlows().size() > 0) {
			return CheckResult.createFailed(ddObject, this, Messages.getString("DROutputParamsWithoutFlow.ThereIsIncomingFlowConnectedToNoneOutputParameters")); //$NON-NLS-1$
		}
		// Reached when both counts are zero or both are positive, for example 0 and 0, or 1 and 4.
		return CheckResult.createOk(ddObject, this, Messages.getString("DROutputParamsWithoutFlow.OutputParametersHaveIncomingFlowsConnectedToThem")); //$NON-NLS-1$ 
	}

	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
