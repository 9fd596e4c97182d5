/*
 * Entity variant of the object case-type rule. The constructor sets the entity-specific name and
 * description texts, doCheck hands the object straight to DRObjectCaseType, and getRuleId returns
 * this rule's identifier.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

public class DREntityCaseType extends DRObjectCaseType {
	private final String RULE_ID = "435FB603-7B1B-D75D-79F4-7CC62EAAFD12";

	public DREntityCaseType() {
		setName(Messages
				.getString("DREntityCaseType.CheckForEntityNameCaseType"));
		setDescription(Messages
				.getString("DREntityCaseType.EntityNameHasWrongCaseType"));
	}

	@Override
	public CheckResult doCheck(Object object) {
		return super.doCheck(object);
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
