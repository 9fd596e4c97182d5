/*
 * Warns when a transformation has no incoming flows and reports OK when it has at least one. Both
 * messages are formatted with the name of the design part returned by getDesignPart, so either
 * result names that part.
 */
package oracle.dbtools.crest.model.designrules.process;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRTransformationWithoutIncomingFlows extends DesignRule {
	
	private final String RULE_ID = "E06F1277-7137-F903-CED5-630F7411E0C5";

	public DRTransformationWithoutIncomingFlows() {
		setName(Messages.getString("DRTransformationWithoutIncomingFlows.IdentifyTransformationsWithoutIncomingFlowsConnectedToThem")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTransformationWithoutIncomingFlows.TransformationsShouldHaveIncomingFlows")); //$NON-NLS-1$
	}

	
	@Override
	public CheckResult doCheck(Object ddObject) {
		Transformation tran = (Transformation)ddObject;
		// Only emptiness matters here; a single incoming flow is enough to pass.
		if(tran.getIncomingFlows().size()==0){
			return CheckResult.createWarning(ddObject, this, MessageFormat.format(Messages.getString("DRTransformationWithoutIncomingFlows.TransformationDoesntHaveIF"), tran.getDesignPart().getName())); //$NON-NLS-1$ 
		}
		// The design part name is looked up on this path too, so getDesignPart is read whether the
		// check passes or warns.
		return CheckResult.createOk(ddObject, this, MessageFormat.format(Messages.getString("DRTransformationWithoutIncomingFlows.TransformationHasIF"), tran.getDesignPart().getName())); //$NON-NLS-1$
	}

	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}


}
