/*
 * Checks the case type of a foreign key name. It is given an index and runs the inherited
 * case-type check only when that index is a foreign key; any other index yields null and leaves no
 * result.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

public class DRForeignKeyCaseType extends DRObjectCaseType {

	private final String RULE_ID = "8427A04A-190A-490E-FFDB-BE586B3D6C9F"; //$NON-NLS-1$

	public DRForeignKeyCaseType() {
		super();
		this
				.setName(Messages
						.getString("DRForeignKeyCaseType.CheckForForeignKeyNameCaseType")); //$NON-NLS-1$
		this
				.setDescription(Messages
						.getString("DRForeignKeyCaseType.ForeignKeyNameHasWrongCaseType")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Index indx = (Index) designObject;
		// The index itself, not its FK association, is passed on, together with the table-level
		// constraint class and a null third argument.
		if (indx.isFK())
			return super.doCheck(designObject, TableLevelConstraint.class, null);

		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
