/*
 * Design rule for a DB2 table proxy that warns when its tablespace or its owner is unset and
 * otherwise reports OK.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRTableProxyParameters extends AbstractDRStorageDesign {
	
	private final String RULE_ID = "D54C693F-D7EB-D0BF-B4DB-61E974FC263D";

	public DRTableProxyParameters(StorageDesign storageDesign) {
		super(storageDesign);
    	setName(Messages.getString("DRTableProxyParameters.CheckTableProxyParameters"));//$NON-NLS-1$
    	setDescription(Messages.getString("DRTableProxyParameters.TableProxyShouldHaveSpecifiedTablespaceAndOwner"));//$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object obj) {
		// Expects a TableProxyDB2; other objects throw ClassCastException.
		TableProxyDB2 tbl = (TableProxyDB2)obj;
		// The tablespace is tested first and each test returns at once, so a proxy missing both
		// gets only the tablespace warning; the owner warning appears only once a tablespace is
		// set.
		if (tbl.getTableSpace() == null) {
			return CheckResult.createWarning(obj, this, 
					MessageFormat.format(Messages.getString("DRTableProxyParameters.TablespaceNotSpecifiedFor"), tbl.getName()));//$NON-NLS-1$
		}
		if (tbl.getOwner() == null) {
			return CheckResult.createWarning(obj, this, 
					MessageFormat.format(Messages.getString("DRTableProxyParameters.OwnerNotSpecifiedFor"), tbl.getName()));//$NON-NLS-1$
		}
		// Both values are tested only for null, so any non-null tablespace and owner pass.
		return CheckResult.createOk(obj, this, Messages.getString("DRTableProxyParameters.TableParametersAreSet"));//$NON-NLS-1$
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
