/*
 * Design rule for DB2 v8 tablespaces: a tablespace whose type is PARTITIONED must have a part
 * count from 1 to 4096 inclusive. doCheck casts the checked object to TableSpaceDB2v80, compares
 * its type text without regard to case, and returns a failed result when the count is out of
 * range. Every other tablespace gets an ok result, with a message saying it is not partitioned.
 */
package oracle.dbtools.crest.model.designrules.storage.db2.v80;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpaceDB2v80;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRPartitionTablespaceNumPartsCount extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId, which marks this rule apart from the others.
     */
    private final String RULE_ID = "DCB21839-4FA0-B63C-84FE-A7D4286E5B14";

    public DRPartitionTablespaceNumPartsCount(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRPartitionTablespaceNumPartsCount.CheckPartitionedTablespacesNumPartsCount")); //$NON-NLS-1$
        setDescription(Messages
            .getString("DRPartitionTablespaceNumPartsCount.NumPartsCcountOfPartitionedTablespaces")); //$NON-NLS-1$
    }

    /**
     * The object must be a TableSpaceDB2v80, or the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        TableSpaceDB2v80 table = (TableSpaceDB2v80)dmObj;

        if ("PARTITIONED".equalsIgnoreCase(table.getType())) //$NON-NLS-1$
        {
            // Both ends of the range pass: 0 and 4097 fail, while 1 and 4096 are valid.
            if (table.getNumParts() < 1 || table.getNumParts() > 4096)
            {
                return CheckResult
                    .createFailed(table, this, Messages
                        .getString("DRPartitionTablespaceNumPartsCount.NumPartsShouldBeBetween4096")); //$NON-NLS-1$
            }
            else
            {
                return CheckResult
                    .createOk(table, this, Messages.getString("DRPartitionTablespaceNumPartsCount.NumPartsCountValid")); //$NON-NLS-1$
            }
        }
        else
        {
            return CheckResult
                .createOk(table, this, Messages
                    .getString("DRPartitionTablespaceNumPartsCount.CurrentTablespaceNotPartitioned")); //$NON-NLS-1$
        }
    }

    /**
     * Returns 0, as the rules here that report failed results do; the rules that report warnings
     * return 1.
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
