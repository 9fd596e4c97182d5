package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Rule about the Pagesize of Tablespace matching the Pagesize of bufferpool.
 * The check itself is not performed; the result is always OK.
 */
public class DRTableSpacePageSize extends AbstractDRStorageDesign {

	private final String RULE_ID = "2BFBA003-979C-8233-7914-3AE7A7F56A49"; //$NON-NLS-1$

	public DRTableSpacePageSize(StorageDesign stoDesign) {
		super(stoDesign);
		this.setName(Messages
				.getString("DRTableSpacePageSize.CheckPagesize")); //$NON-NLS-1$
		this.setDescription(Messages
				.getString("DRTableSpacePageSize.PagesizeOfTablespaceMustBeSameAsPagesizeOfbufferpool")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object object) {
		// No check is made and the result carries a null object, so callers relying on the checked
		// object in results get null here.
		return CheckResult
				.createOk(
						null,
						this,
						Messages.getString("DRTableSpacePageSize.PagesizeMustNotBeChecked")); //$NON-NLS-1$
	}

	@Override
	public String getRuleId() {
		return this.RULE_ID;
	}

	@Override
	public int getType() {
		return 0;
	}
}
