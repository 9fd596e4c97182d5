/*
 * Reports on views with no columns, taking the count from TableView.size(). A view with columns is
 * OK; a column-less view gets a warning if it is user-defined and a failed result otherwise, both
 * using the rule description.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRViewNoColumns extends DesignRule {

	private final String RULE_ID = "248F20AE-A9CA-7386-BEF7-F850ECBEB3EE"; 
	
	public DRViewNoColumns() {
		setName(Messages.getString("DRViewNoColumns.IdentifyViewsWithoutColumns")); //$NON-NLS-1$
		setDescription(Messages.getString("DRViewNoColumns.ViewHasNoColumns")); //$NON-NLS-1$
	}
	
	@Override
	public CheckResult doCheck (Object object) {
		TableView vi = (TableView) object;
		// Any positive size passes, so the two checks below run only for exactly zero columns.
		if (vi.size() > 0) {
			return CheckResult.createOk(object, this, Messages.getString("DRViewNoColumns.ViewHasColumns")); //$NON-NLS-1$
		}
		// A user-defined view with no columns is reported less severely, as a warning rather than
		// a failure.
		if (vi.getUserDefined()) {
			return CheckResult.createWarning(object, this, getDescription());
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
