/*
 * Table-name case rule: it sets its localized name and description and adds its own rule id, and
 * all checking is done by the inherited case-type check.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

public class DRTableCaseType extends DRObjectCaseType {

	private final String RULE_ID = "DD80B4C1-861E-E22D-719B-E3CB0C3FFB04";
	
	public DRTableCaseType() {		
		setName(Messages.getString("DRTableCaseType.CheckForTableNameCaseType")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTableCaseType.TableNameHasWrongCaseType"));		 //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		// Only forwards the object, so the result, including how a non-table object is treated,
		// comes entirely from the superclass.
		return super.doCheck(object);
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
