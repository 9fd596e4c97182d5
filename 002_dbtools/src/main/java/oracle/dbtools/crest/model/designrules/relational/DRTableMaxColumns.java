/*
 * Flags tables whose column count, read from Table.size(), is above a configurable limit,
 * returning a failed result with limit, count and context, or an OK result with limit and count.
 * The no-argument constructor uses a limit of 750.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRTableMaxColumns extends DesignRule {

	private final String RULE_ID = "CF0A125C-7E89-7621-B9E5-90448C54FC4C"; 
	
	private int maxColumns = 0;
	
	public DRTableMaxColumns() {
		this(750);
	}
	
	public DRTableMaxColumns(int cols) {
		setMaxColumns(cols);
		setName(Messages.getString("DRTableMaxColumns.IdentifyTablesWithTooManyColumns")); //$NON-NLS-1$
		// The limit is formatted into the description once, at construction, so a later
		// setMaxColumns call changes what doCheck enforces but not this description text.
		setDescription(MessageFormat.format(Messages.getString("DRTableMaxColumns.TablesAboveColumnsNotAllowed") //$NON-NLS-1$
									,getMaxColumns()));		
	}
	
	public void setMaxColumns(int cols) {
		maxColumns = cols;
	}
	
	public int getMaxColumns() {
		return maxColumns;
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		Table table = (Table) object;
		// The comparison is strictly greater, so with the default 750 a table of 750 columns
		// passes and one of 751 fails; the message arguments are the limit, the actual count and
		// the context string, in that order.
		if (table.size() > getMaxColumns()) {
			return CheckResult.createFailed(object, this,
								 MessageFormat.format(Messages.getString("DRTableMaxColumns.CheckColumns")
										 			,getMaxColumns()
										 			,table.size()
										 			,getContextString()));
		}
		return CheckResult.createOk(object, this,
					MessageFormat.format(Messages.getString("DRTableMaxColumns.MaximumNumberOfColumns") //$NON-NLS-1$
				 			,getMaxColumns()
				 			,table.size()));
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
