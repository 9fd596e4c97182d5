/*
 * Fails an attribute that has no datatype or whose datatype is named "unknown" in any letter case,
 * and passes it otherwise.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRAttributeNoDatatype extends DesignRule {
	private final String RULE_ID = "57128D30-B9BC-3824-E2BC-A685CAF0C728";

	public DRAttributeNoDatatype() {
		setName(Messages
				.getString("DRAttributeNoDatatype.IdentifyAttributesWithoutDatatype"));
		setDescription(Messages
				.getString("DRAttributeNoDatatype.AttributesWithoutDatatypeNotAllowed"));
	}

	public CheckResult doCheck(Object object) {
		Attribute a = null;
		try {
			a = (Attribute) object;

			Datatype dt = a.getDataType();
			// The null test comes first so getName is never called on a missing datatype.
			if (dt == null || dt.getName().equalsIgnoreCase("unknown")) {
				return CheckResult.createFailed(a, this, getDescription());
			} else {
				return CheckResult.createOk(a, this, Messages
						.getString("DRAttributeNoDatatype.AttributeHasDatatype"));
			}
		} catch (Exception bse) {
			// Any exception, such as a failed cast of a non-attribute object, also counts as a
			// failure. The original object is reported because the local variable is still null
			// when the cast throws.
			return CheckResult.createFailed(object, this, getDescription());
		}
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
