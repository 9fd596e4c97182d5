/*
 * Checks a column name for invalid characters entirely through the inherited one-argument check.
 * This class supplies only its own display name, description and rule id.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectValidCharacters;

public class DRColumnValidCharacters extends DRObjectValidCharacters {
	
	private final String RULE_ID = "193369AF-70EC-4486-12D4-08711C816C93"; //$NON-NLS-1$

	public DRColumnValidCharacters() {
		super();

		this.setName(Messages.getString("DRColumnValidCharacters.CheckForColumnNameWithInvalidCharacters")); //$NON-NLS-1$
		this.setDescription(Messages.getString("DRColumnValidCharacters.ColumnNameHasInvalidCharacters")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		return super.doCheck(designObject);
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
