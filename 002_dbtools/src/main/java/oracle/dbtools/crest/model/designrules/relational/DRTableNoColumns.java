/*
 * Fails any table whose column count from Table.size() is zero, using the rule description as the
 * failure message, and returns OK otherwise.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRTableNoColumns extends DesignRule {

	private final String RULE_ID = "1EEDFDAB-94A8-DB88-927F-D0B22DC6E295"; 
	
	public DRTableNoColumns() {
		setName(Messages.getString("DRTableNoColumns.IdentifyTablesWithoutColumns")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTableNoColumns.TablesWithoutColumnsAreNotAllowed")); //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck (Object object) {
		Table table = (Table) object;
		// Any positive size passes; only exactly zero columns reaches the failed result.
		if (table.size() > 0) {
			return CheckResult.createOk(object, this, Messages.getString("DRTableNoColumns.TableHasColumns")); //$NON-NLS-1$
		}
		return CheckResult.createFailed(object, this, getDescription());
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
