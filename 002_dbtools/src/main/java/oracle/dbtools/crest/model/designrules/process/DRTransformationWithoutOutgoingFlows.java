/*
 * Design rule that checks one transformation and gives a warning when its list of outgoing flows
 * is empty, otherwise an OK result. The constructor sets the localized name and description.
 * doCheck casts the object it receives to Transformation and puts the design part's name into
 * either message. getRuleId returns a fixed identifier string.
 */
package oracle.dbtools.crest.model.designrules.process;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Identify the transformations without outgoing flows.
 */
public class DRTransformationWithoutOutgoingFlows extends DesignRule{
	private final String RULE_ID = "36E068C0-6271-6ABB-9A43-B21C5623A62F";

	public DRTransformationWithoutOutgoingFlows(){		
		setName(Messages.getString("DRTransformationWithoutOutgoingFlows.IdentifyTransformationsWithoutOutgoingFlowsConnectedToThem")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTransformationWithoutOutgoingFlows.TransformationsShouldHaveOutgoingFlows")); //$NON-NLS-1$
	}
	
	/**
	 * The caller must pass a Transformation, or the cast throws ClassCastException. Both outcomes
	 * format the same design part name into their message.
	 */
	public CheckResult doCheck(Object entity) {
		Transformation t = (Transformation) entity;

		if(t.getOutgoingFlows().size() == 0){
				return CheckResult.createWarning(entity, this, MessageFormat.format(Messages.getString("DRTransformationWithoutOutgoingFlows.TransformationDoesNotHaveOF"), //$NON-NLS-1$
						t.getDesignPart().getName()));
		}

		return CheckResult.createOk(entity, this, MessageFormat.format(Messages.getString("DRTransformationWithoutOutgoingFlows.TransformationHasOF"), //$NON-NLS-1$
				t.getDesignPart().getName()));
	}

	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
