/*
 * Warns about an information store that has no flows, or that has any diagram view which is not
 * connected, and names the design part of the first such view; otherwise it reports OK. doCheck
 * expects an InfoStore and reads both the flow count and the views from it.
 */
package oracle.dbtools.crest.model.designrules.process;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;

public class DRStoreWithoutFlows extends DesignRule {
	private final String RULE_ID = "209B69A0-BD07-560B-9072-9B53D0395434";

	public DRStoreWithoutFlows() {
		setName(Messages.getString("DRStoreWithoutFlows.IdentifyInformationStoresWithoutFlowsConnectedTothem")); //$NON-NLS-1$
		setDescription(Messages.getString("DRStoreWithoutFlows.StoreShouldHaveIncomingAndOutgoingFlows")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		InfoStore store = (InfoStore)ddObject;
		// A store with zero flows gets the general warning before any view is looked at.
		if (store.getNumberOfFlows() == 0) {
			return CheckResult.createWarning(ddObject, this, Messages.getString("DRStoreWithoutFlows.StoreDoesntHaveFlowsConnectedToIt")); //$NON-NLS-1$
		}
		List<AbstractDataFlowTV> views = store.getAllViews();
		// Returns at the first view that is not connected, so a check names only one design part.
		for (AbstractDataFlowTV view : views) {
			if (!view.isConnected()) {
				return CheckResult.createWarning(ddObject, this, MessageFormat.format(Messages.getString("DRStoreWithoutFlows.StoreDoesntHaveFlowsConnectedToItIn"), view.getDesignPartView().getDesignPart().getName())); //$NON-NLS-1$
			}
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRStoreWithoutFlows.StoreHasFlowsConnectedToIt")); //$NON-NLS-1$
	}
	
	/**
	 * Returns 1, the same value as the process and agent flow rules.
	 */
	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
