/*
 * Applies the inherited index name-length check only to unique indexes, checking them as a
 * TableLevelConstraint with a null name argument and its own message keys. A non-unique index gets
 * null rather than a result.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;

public class DRUniqueKeyMaxNameLength extends DRIndexMaxNameLength {

	private final String RULE_ID = "878A4AE7-4C3E-B1E2-6839-952D99409FC9";

	public DRUniqueKeyMaxNameLength() {
		// The five strings are message keys handed to DRIndexMaxNameLength, which uses them for
		// its name, description and result texts.
		super("DRUniqueKeyMaxNameLength.IdentifyInvalidNameLength",
				"DRUniqueKeyMaxNameLength.NameLengthOutOfBounds",
				"DRUniqueKeyMaxNameLength.NameLengthOK",
				"DRUniqueKeyMaxNameLength.NameNotSpecified",
				"DRUniqueKeyMaxNameLength.NameHasMoreThan");
	}

	@Override
	public CheckResult doCheck(Object object) {
		Index index = (Index) object;
		if (index.isUnique()) {
			return super.doCheck(object, TableLevelConstraint.class, null);
		}
		// null means the rule does not apply; no OK or failed result is created for non-unique
		// indexes.
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
