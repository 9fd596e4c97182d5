/*
 * Reports on whether a table has a primary key, with three outcomes checked in order: OK when
 * getPK() is non-null, failed for a spatial table with no key, and a warning for any other table
 * with no key.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRTableNoPK extends DesignRule {

	private final String RULE_ID = "758592B9-2817-B2E7-6E9D-A991F3D5243E"; 
	
	public DRTableNoPK() {
		setName(Messages.getString("DRTableNoPK.IdentifyTablesWithoutPK")); //$NON-NLS-1$
		setDescription(Messages.getString("DRTableNoPK.YouMightWantToSpecifyPK")); //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		Table table = (Table) object;
		// The key test comes first, so a spatial table that has a primary key is reported OK and
		// never reaches the spatial check.
		if(table.getPK() != null) {
			return CheckResult.createOk(object, this, Messages.getString("DRTableNoPK.TableHasPK")); //$NON-NLS-1$
		} 
		// A missing key is treated more severely for spatial tables, which get a failed result
		// instead of a warning.
		if (table.isSpatialTable()) {
			return CheckResult.createFailed(object, this, Messages.getString("DRTableNoPK.SpatialTableHasNoPK"));
		}
		return CheckResult.createWarning(object, this, Messages.getString("DRTableNoPK.TableHasNoPK")); //$NON-NLS-1$
	}
	
	@Override
	public int getType() {
		return 1;
	}
	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
