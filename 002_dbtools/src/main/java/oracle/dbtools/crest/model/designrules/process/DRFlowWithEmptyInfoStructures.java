/*
 * Fails a flow that carries an information structure with no attributes, and names the first such
 * structure found. A flow connected to a composite process or to an external agent is exempt and
 * always passes, because the attribute test runs only when both connection checks are false.
 */
package oracle.dbtools.crest.model.designrules.process;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRFlowWithEmptyInfoStructures extends DesignRule {
	
	private final String RULE_ID = "DBD519A7-F65B-4D39-5EB4-934DF0BCF35F";

	public DRFlowWithEmptyInfoStructures() {
		setName(Messages.getString("DRFlowWithEmptyInfoStructures.IdentifyFlowsWithEmptyInformationStructures")); //$NON-NLS-1$
		setDescription(Messages.getString("DRFlowWithEmptyInfoStructures.FlowFromToPrimitiveProcessShouldntHaveEmptyInformationStructures")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		Flow flow =(Flow)ddObject;
		// Both tests must be false before the loop runs; a flow touching either a composite
		// process or an external agent falls straight through to OK.
		if(!flow.isConnecedTotCompositeProc() && !flow.isConnectedToExternaAgent()){
			List<InfoStructure> infos = flow.getInfoStructures();
			// Stops at the first empty structure: with structures A and B both lacking attributes,
			// only A is reported. An empty list of structures passes.
			for(InfoStructure info : infos){
				if(info.getAttributes().size()<1){
					return CheckResult.createFailed(ddObject, this, MessageFormat.format(Messages.getString("DRFlowWithEmptyInfoStructures.FlowHasEmptyInformationStructure"), info.getName())); //$NON-NLS-1$    
				}
			}
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRFlowWithEmptyInfoStructures.FlowDesntHaveEmptyInformationStructures")); //$NON-NLS-1$
	}
	
	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}
}
