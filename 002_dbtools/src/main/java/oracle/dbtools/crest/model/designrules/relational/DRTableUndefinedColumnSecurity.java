/*
 * Warns about a table as soon as any of its columns leaves its PII, sensitive-information or
 * mask-data flag undefined, meaning null. It returns OK when every column has all three flags set,
 * including a table with no columns.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRTableUndefinedColumnSecurity extends DesignRule {

	private final String RULE_ID = "D4527A56-F58D-5D79-3CFF-D1368A8517C1"; 

	/**
	 * Only the name is set here; no description is assigned in this class.
	 */
	public DRTableUndefinedColumnSecurity() {
		setName(Messages.getString("DRTableUndefinedColumnSecurity.IdentifyTablesWithUndefinedColumnSecurity")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object object) {
		Table table = (Table) object;
		// The element array from getElements() is cast to Column[], so the table's elements must
		// be held in an array of that type or the cast throws.
		for (Column currentColumn : (Column[]) table.getElements()) {
			// The three flags are Boolean objects where null means undefined; an explicit false
			// passes just like true. The first column with any null flag ends the loop with a
			// warning.
			if (currentColumn.isContainsPII() == null || currentColumn.isContainsSensitiveInformation() == null
					|| currentColumn.isMaskData() == null) {
				return CheckResult.createWarning(object, this,
						Messages.getString("DRTableUndefinedColumnSecurity.TableHasUndefinedColumnSecurity")); //$NON-NLS-1$
			}
		}
		return CheckResult.createOk(object, this,
				Messages.getString("DRTableUndefinedColumnSecurity.TableHasNotUndefinedColumnSecurity")); //$NON-NLS-1$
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
