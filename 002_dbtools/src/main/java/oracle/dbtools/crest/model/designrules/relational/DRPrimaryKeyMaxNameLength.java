/*
 * Applies the name-length check inherited from DRIndexMaxNameLength to primary-key indexes only,
 * using message keys with this rule's own prefix.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;

/**
 * A design rule to identify primary key names with invalid length.
 * 
 */
public class DRPrimaryKeyMaxNameLength extends DRIndexMaxNameLength {
	private final String RULE_ID = "DF1C0BB4-7262-B799-F364-B67099B804B2";

	public DRPrimaryKeyMaxNameLength() {
		super("DRPrimaryKeyMaxNameLength.IdentifyInvalidNameLength", "DRPrimaryKeyMaxNameLength.NameLengthOutOfBounds", "DRPrimaryKeyMaxNameLength.NameLengthOK", "DRPrimaryKeyMaxNameLength.NameNotSpecified", "DRPrimaryKeyMaxNameLength.NameHasMoreThan");
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index pk = (Index) obj;
		// Non-primary-key indexes return null and get no result; a primary key is measured with
		// TableLevelConstraint.class as its type rather than Index.class, and null for the name
		// argument.
		if (pk.isPK()) {
			return super.doCheck(obj, TableLevelConstraint.class, null);
		}
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
