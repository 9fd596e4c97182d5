/*
 * Design rule for a DB2 tablespace that fails when a PARTITIONED tablespace has no partitioning
 * index and otherwise reports OK, with the tablespace as the affected object in every result.
 */
package oracle.dbtools.crest.model.designrules.storage.db2.v70;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRPartitionTablespaceWithoutPartIndex extends AbstractDRStorageDesign {
	
	private final String RULE_ID = "1FAADF97-CADE-1096-CC78-38F60942F524";

	public DRPartitionTablespaceWithoutPartIndex(StorageDesign storageDesign) {
		super(storageDesign);
		setName(Messages.getString("DRPartitionTablespaceWithoutPartIndex.CheckForPartitionedtablespacesWithoutPartitioningIndex")); //$NON-NLS-1$
		setDescription(Messages.getString("DRPartitionTablespaceWithoutPartIndex.PartitionedTablespacesShouldHavePartitioningIndex"));//$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object obj) {
		// Expects a TableSpaceDB2; other objects throw ClassCastException.
		TableSpaceDB2 tbsp = (TableSpaceDB2) obj;
		// Uses the same case-insensitive type test as the partition-count rule; a null or
		// different type skips the index check and reports that the tablespace is not partitioned.
		if ("PARTITIONED".equalsIgnoreCase(tbsp.getType())) { //$NON-NLS-1$
			// Only null counts as missing, so any index object set on the tablespace passes.
			if (tbsp.getPartIndex() == null) {
				return CheckResult
						.createFailed(
								tbsp,
								this,
								Messages.getString("DRPartitionTablespaceWithoutPartIndex.PartitionedTablespaceDoesNothavePartitioningIndex")); //$NON-NLS-1$
			} else {
				return CheckResult
						.createOk(tbsp,
								this,
								Messages.getString("DRPartitionTablespaceWithoutPartIndex.PartitionedTablespaceHasPartitioningIndex")); //$NON-NLS-1$
			}
		} else {
			return CheckResult
					.createOk(tbsp,
							this,
							Messages.getString("DRPartitionTablespaceWithoutPartIndex.CurrentTablespaceNotPartitioned")); //$NON-NLS-1$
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
