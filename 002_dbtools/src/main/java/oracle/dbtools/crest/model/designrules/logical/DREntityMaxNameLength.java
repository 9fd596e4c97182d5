/*
 * Entity variant of the maximum name length rule. The constructor sets the entity-specific name
 * and description texts, doCheck passes the object unchanged to DRObjectMaxNameLength, and
 * getRuleId returns this rule's own identifier.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectMaxNameLength;

public class DREntityMaxNameLength extends DRObjectMaxNameLength {
	private final String RULE_ID = "7876642F-3475-7F7E-A803-43AA746DAA67";

	public DREntityMaxNameLength() {
		setName(Messages
				.getString("DREntityMaxNameLength.CheckForEntityMaximumNameLength"));
		setDescription(Messages
				.getString("DREntityMaxNameLength.EntityNameHasTooManyCharacters"));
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
