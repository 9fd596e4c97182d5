/*
 * Attribute variant of the maximum name length rule. The constructor sets the attribute-specific
 * name and description texts, doCheck passes the object unchanged to DRObjectMaxNameLength, and
 * getRuleId returns this rule's own identifier.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectMaxNameLength;

public class DRAttributeMaxNameLength extends DRObjectMaxNameLength {
	private final String RULE_ID = "BEFC545D-A1E9-1C4B-E0C7-CC446818E13B";

	public DRAttributeMaxNameLength() {
		setName(Messages
				.getString("DRAttributeMaxNameLength.CheckForAttributeMaximumNameLength"));
		setDescription(Messages
				.getString("DRAttributeMaxNameLength.AttributeNameHasTooManyCharacters"));
		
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
