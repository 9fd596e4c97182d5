/*
 * Checks a foreign key name for invalid characters through the inherited valid-characters check,
 * passing the table-level constraint class and a null name argument. Only indexes that are foreign
 * keys are checked, and the rest yield null.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

public class DRForeignKeyValidCharacters extends DRObjectValidCharacters {
	
	private final String RULE_ID = "906E2E9F-B23E-D0E9-E308-80172C630B83"; //$NON-NLS-1$

	public DRForeignKeyValidCharacters() {
		super();

		this.setName(Messages.getString("DRForeignKeyValidCharacters.CheckForForeignKeyNameWithInvalidCharacters")); //$NON-NLS-1$
		this.setDescription(Messages.getString("DRForeignKeyValidCharacters.ForeignKeyNameHasInvalidCharacters")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Index indx = (Index) designObject;
		// The index object, not its FK association, goes to the inherited check.
		if (indx.isFK())
			return super.doCheck(designObject,TableLevelConstraint.class, null);
		return null;

	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
