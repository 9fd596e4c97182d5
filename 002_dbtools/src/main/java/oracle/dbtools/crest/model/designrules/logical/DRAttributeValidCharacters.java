/*
 * Attribute variant of the valid-characters rule. The constructor sets the attribute-specific name
 * and description texts, doCheck delegates unchanged to DRObjectValidCharacters, and getRuleId
 * supplies this rule's own identifier.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

public class DRAttributeValidCharacters extends DRObjectValidCharacters {
	private final String RULE_ID = "BEB7E3DB-3E5C-16A9-240D-BD0970BA27E1";

	public DRAttributeValidCharacters() {
		setName(Messages.getString("DRAttributeValidCharacters.CheckForAttributeNamewithInvalidCharacters"));
		setDescription(Messages.getString("DRAttributeValidCharacters.AttributeNameHasInvalidCharacters"));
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
