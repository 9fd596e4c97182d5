/*
 * Checks the length of a column's constraint name with the shared max-name-length check, passing
 * the column, the table-level constraint class and the name. A column whose constraint name is
 * empty yields null, so no result is recorded for it.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectMaxNameLength;

public class DRColumnConstraintMaxNameLength extends DRObjectMaxNameLength{
	private final String RULE_ID = "7AF3C21D-4D33-7EBA-8AE3-518AC8DF48FF"; //$NON-NLS-1$

	public DRColumnConstraintMaxNameLength() {
		// The five message keys go to the inherited constructor in the order name, description,
		// OK, not-specified and more-than, as in DRIndexMaxNameLength's five-argument constructor.
		super("DRColumnConstraintMaxNameLength.IdentifyInvalidNameLength", //$NON-NLS-1$
				"DRColumnConstraintMaxNameLength.NameLengthOutOfBounds",//$NON-NLS-1$
				"DRColumnConstraintMaxNameLength.NameLengthOK", //$NON-NLS-1$
				"DRColumnConstraintMaxNameLength.NameNotSpecified", //$NON-NLS-1$
				"DRColumnConstraintMaxNameLength.NameHasMoreThan");//$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Column column = (Column) designObject;
		String result = column.getConstraintName();
		// A null name is not equal to "" and so still reaches the inherited check.
		if (!"".equals(result)) //$NON-NLS-1$
		{
			return super.doCheck(column, TableLevelConstraint.class, result);
		}
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
