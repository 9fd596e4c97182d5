/*
 * Design rule for a DB2 index partition that fails when its part constants are an empty string and
 * otherwise reports OK, with the partition as the affected object.
 */
package oracle.dbtools.crest.model.designrules.storage.db2.v70;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRIndexPartitionEmptyPartConstants extends AbstractDRStorageDesign {
	
	private final String RULE_ID = "F6DCCFB2-EF80-07C0-7CD4-D088C56AF996";
	
	public DRIndexPartitionEmptyPartConstants(StorageDesign storageDesign) {
		super(storageDesign);
		setName(Messages.getString("DRIndexPartitionEmptyPartConstants.CheckPartConstantsOfIndexPartitions")); //$NON-NLS-1$
		setDescription(Messages.getString("DRIndexPartitionEmptyPartConstants.PartConstantsOfIndexPartitions"));//$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object obj) {
		// Expects an IndexPartitionDB2; other objects throw ClassCastException.
		IndexPartitionDB2 idxPart = (IndexPartitionDB2) obj;

		// Only an exact empty string fails. A value made of blanks is not equal to it, and a null
		// value makes equalsIgnoreCase return false, so both take the OK branch.
		if ("".equalsIgnoreCase(idxPart.getPartConstants())) { //$NON-NLS-1$
			return CheckResult
					.createFailed(
							idxPart,
							this,
							Messages.getString("DRIndexPartitionEmptyPartConstants.PartConstantsOfIndexPartitionAreEmpty")); //$NON-NLS-1$
		} else {
			return CheckResult
					.createOk(idxPart,
							this,
							Messages.getString("DRIndexPartitionEmptyPartConstants.PartConstantsOfIndexPartitionAreNotEmpty")); //$NON-NLS-1$
		}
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
