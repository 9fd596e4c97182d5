/*
 * Table-name length rule: it sets its localized name and description and contributes its rule id,
 * and the inherited maximum-name-length check does all the work.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectMaxNameLength;

public class DRTableMaxNameLength extends DRObjectMaxNameLength {

	private final String RULE_ID = "650D8C95-E123-7C17-D792-A75DA3CD17CD"; 
		
	public DRTableMaxNameLength() {
		setName(Messages.getString("DRTableMaxNameLength.CheckForTableMaximumNameLength")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTableMaxNameLength.TableNameHasTooManyCharacters")); //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		// Forwards unchanged, so limits and messages come from the inherited check.
		return super.doCheck(object);
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
