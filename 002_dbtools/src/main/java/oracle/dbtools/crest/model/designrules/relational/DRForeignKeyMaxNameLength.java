/*
 * Checks the length of a foreign key name with the shared max-name-length check, using its own
 * message keys. Only indexes flagged as foreign keys are checked, and any other index yields null.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectMaxNameLength;

public class DRForeignKeyMaxNameLength extends DRObjectMaxNameLength {
	private final String RULE_ID = "42F72312-4013-013A-77DB-BC2C6F0D59DC"; //$NON-NLS-1$

	public DRForeignKeyMaxNameLength() {
		super("DRForeignKeyMaxNameLength.IdentifyInvalidNameLength", //$NON-NLS-1$
				"DRForeignKeyMaxNameLength.NameLengthOutOfBounds",//$NON-NLS-1$
				"DRForeignKeyMaxNameLength.NameLengthOK", //$NON-NLS-1$
				"DRForeignKeyMaxNameLength.NameNotSpecified", //$NON-NLS-1$
				"DRForeignKeyMaxNameLength.NameHasMoreThan");//$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Index indx = (Index) designObject;
		// Unlike the foreign key case-type and valid-characters rules, this passes the index's FK
		// association rather than the index to the inherited check.
		if (indx.isFK())
			return super.doCheck(indx.getFKAssociation(),TableLevelConstraint.class, null);

		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
