/*
 * Fails a flow that has no information structures, unless the flow is connected to a composite
 * process or to an external agent, in which case it passes. It pairs with the empty-structure
 * rule: this one checks that structures exist, the other checks that each one has attributes.
 */
package oracle.dbtools.crest.model.designrules.process;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRFlowWithoutInfoStructures extends DesignRule {
	
	private final String RULE_ID = "8FE3C2EB-5E76-AD60-1B3D-0D4927A42B7F";

	public DRFlowWithoutInfoStructures() {
		setName(Messages.getString("DRFlowWithoutInfoStructures.IdentifyFlowsWithoutInformationStructures")); //$NON-NLS-1$
		setDescription(Messages.getString("DRFlowWithoutInfoStructures.FlowFromToPrimitiveProcessShouldHaveInformationStructures")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		Flow flow = (Flow)ddObject;
		// All three parts must hold for a failure. The && chain stops early, so getInfoStructures
		// is called only for flows that touch neither a composite process nor an external agent.
		if(!flow.isConnecedTotCompositeProc() && !flow.isConnectedToExternaAgent() && flow.getInfoStructures().size()<1){
			return CheckResult.createFailed(ddObject, this, Messages.getString("DRFlowWithoutInfoStructures.FlowDoesntHaveInformationStructures")); //$NON-NLS-1$
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRFlowWithoutInfoStructures.FlowHasInformationStructures")); //$NON-NLS-1$
	}
	
	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
