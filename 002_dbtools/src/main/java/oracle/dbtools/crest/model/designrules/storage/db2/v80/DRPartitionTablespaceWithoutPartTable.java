/*
 * Design rule for DB2 v8 tablespaces: a tablespace of type PARTITIONED must have a partitioning
 * table set. doCheck casts the checked object to TableSpaceDB2v80 and tests the type text without
 * regard to case. It fails only when a partitioned tablespace returns null from getPartTable.
 * Partitioned tablespaces that have a partitioning table, and all tablespaces of other types, get
 * ok results with different messages.
 */
package oracle.dbtools.crest.model.designrules.storage.db2.v80;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpaceDB2v80;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRPartitionTablespaceWithoutPartTable extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId.
     */
    private final String RULE_ID = "C9A2A02C-FAD2-81B3-D9B5-373E82A39950";

    public DRPartitionTablespaceWithoutPartTable(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRPartitionTablespaceWithoutPartTable.CheckForPartitionedTablespaces")); //$NON-NLS-1$
        setDescription(Messages
            .getString("DRPartitionTablespaceWithoutPartTable.PartitionedTablespacesShouldHavePartitioningTable")); //$NON-NLS-1$
    }

    /**
     * The object must be a TableSpaceDB2v80, or the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        TableSpaceDB2v80 table = (TableSpaceDB2v80)dmObj;

        // The type test ignores case, so "partitioned" and "Partitioned" also take this branch.
        if ("PARTITIONED".equalsIgnoreCase(table.getType())) //$NON-NLS-1$
        {
            // Only a null reference counts as missing; any table object set here passes.
            if (table.getPartTable() == null)
            {
                return CheckResult
                    .createFailed(table, this, Messages
                        .getString("DRPartitionTablespaceWithoutPartTable.PartitionedtablespaceDoesNotHavePartitioningTable")); //$NON-NLS-1$
            }
            else
            {
                return CheckResult
                    .createOk(table, this, Messages
                        .getString("DRPartitionTablespaceWithoutPartTable.PartitionedTablespaceHasPartitioningTable")); //$NON-NLS-1$
            }
        }
        else
        {
            return CheckResult
                .createOk(table, this, Messages
                    .getString("DRPartitionTablespaceWithoutPartTable.CurrentTablespaceIsNotPartitioned")); //$NON-NLS-1$
        }
    }

    /**
     * Returns 0, as the other rules here that report failed results do.
     */
    public int getType()
    {
        return 0;
    }

    public String getRuleId()
    {
        return RULE_ID;
    }

}
