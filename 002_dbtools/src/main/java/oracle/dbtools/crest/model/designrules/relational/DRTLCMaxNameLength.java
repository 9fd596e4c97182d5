/*
 * Checks a table-level constraint's name length through the inherited DRObjectMaxNameLength check,
 * with message keys under this rule's own prefix.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectMaxNameLength;

/**
 * A design rule identifying check constraint names with invalid length
 * 
 * 
 */
public class DRTLCMaxNameLength extends DRObjectMaxNameLength {
	private final String RULE_ID = "DA6B4326-389A-ACD7-9740-AD335C6C0FFE";

	public DRTLCMaxNameLength() {
		super("DRTLCMaxNameLength.IdentifyInvalidNameLength", "DRTLCMaxNameLength.NameLengthOutOfBounds", "DRTLCMaxNameLength.NameLengthOK", "DRTLCMaxNameLength.NameNotSpecified", "DRTLCMaxNameLength.NameHasMoreThan");
	}

	@Override
	public CheckResult doCheck(Object obj) {
		TableLevelConstraint tlc = (TableLevelConstraint) obj;

		// The owning table, the constraint's runtime class and its name are passed, so the length
		// tested is that of the constraint name while the table is the checked object.
		return super.doCheck(tlc.getTable(), tlc.getClass(), tlc.getName());
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
