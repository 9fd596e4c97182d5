/*
 * Checks a column's constraint name for invalid characters through the inherited valid-characters
 * check, passing the column, the table-level constraint class and the name. The display name and
 * description come from the message bundle.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

public class DRColumnConstraintValidCharacters extends DRObjectValidCharacters {
	
	private final String RULE_ID = "98B00CC5-4620-478C-92DF-13BF5A1AA47B"; //$NON-NLS-1$

	public DRColumnConstraintValidCharacters() {
		super();
		this.setName(Messages.getString("DRColumnConstraintValidCharacters.CheckForColumnConstraintNameWithInvalidCharacters")); //$NON-NLS-1$
		this.setDescription(Messages.getString("DRColumnConstraintValidCharacters.ColumnConstraintNameHasInvalidCharacters")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Column column = (Column) designObject;
		String result = column.getConstraintName();
		// Only an empty name is skipped and returns null. A null name fails this equals test and
		// is passed on to the inherited check.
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
