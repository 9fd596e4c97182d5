/*
 * Checks a table-level constraint's name for case type by handing the inherited check the owning
 * table, the constraint's runtime class and the constraint name.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

/**
 * A design rule to identify check constraint names with wrong case type.
 * 
 */
public class DRTLCCaseType extends DRObjectCaseType {

	private final String RULE_ID = "6A1B75C5-4A84-5BF3-32EB-941075818334";

	public DRTLCCaseType() {
		setName(Messages.getString("DRTLCCaseType.CheckForTLCNameCaseType"));
		setDescription(Messages.getString("DRTLCCaseType.TLCNameHasWrongCaseType"));
	}

	@Override
	public CheckResult doCheck(Object obj) {
		TableLevelConstraint tlc = (TableLevelConstraint) obj;

		// The table is the checked object and the name is passed separately, unlike the index
		// rules that pass the index itself with a null name.
		return super.doCheck(tlc.getTable(), tlc.getClass(), tlc.getName());
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
