/*
 * Attribute variant of the object case-type rule. The constructor sets the attribute-specific name
 * and description texts, doCheck hands the object straight to DRObjectCaseType, and getRuleId
 * supplies this rule's own identifier.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

public class DRAttributeCaseType extends DRObjectCaseType {
	private final String RULE_ID = "BF6EE796-D213-0256-E8BE-179A2F8BFC65";

	public DRAttributeCaseType() {
		setName(Messages
				.getString("DRAttributeCaseType.CheckAttributeNameCaseType"));
		setDescription(Messages
				.getString("DRAttributeCaseType.AttributeNameHasWrongCaseType"));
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
