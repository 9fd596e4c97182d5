/*
 * Flags a column whose data type, resolved for the column's currently selected RDBMS type, is
 * named "unknown" in any letter case. Such a column gets a failed result and any other column gets
 * OK.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRColumnUnknown extends DesignRule {
	private final String RULE_ID = "53879DD6-3AC5-D40E-2E50-5C288B8F1DB4"; //$NON-NLS-1$

	public DRColumnUnknown() {
		super();
		this.setName(Messages.getString("DRColumnUnknown.IdentifyColumnsWithoutDatatype")); //$NON-NLS-1$
		this.setDescription(Messages.getString("DRColumnUnknown.ColumnWithDatatypeUNKNOWNIsNotAllowed")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Column column = (Column) designObject;
		// The RDBMS type is passed in its string form to pick the data type. Names such as
		// "UNKNOWN" or "Unknown" fail just as "unknown" does.
		if ((column.getDataType(column.getSelectedRDBMSType().toString()))
				.getName().equalsIgnoreCase("unknown")) //$NON-NLS-1$
			return CheckResult.createFailed(designObject, this, Messages.getString("DRColumnUnknown.ColumnDatatypeUnknown")); //$NON-NLS-1$
		else
			return CheckResult.createOk(designObject, this, Messages.getString("DRColumnUnknown.ColumnDatatypeKnown")); //$NON-NLS-1$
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
