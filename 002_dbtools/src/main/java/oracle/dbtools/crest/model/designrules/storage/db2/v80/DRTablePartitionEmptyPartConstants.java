/*
 * Design rule for DB2 v8 table partitions: a partition's part constants must not be empty. doCheck
 * casts the checked object to TablePartitionDB2v80 and fails only when getPartConstants returns
 * exactly the empty string. Any other value gets an ok result.
 */
package oracle.dbtools.crest.model.designrules.storage.db2.v80;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v80.TablePartitionDB2v80;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRTablePartitionEmptyPartConstants extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId.
     */
    private final String RULE_ID = "29B5228A-93E7-39EC-26DF-283BCF72EB33";

    public DRTablePartitionEmptyPartConstants(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRTablePartitionEmptyPartConstants.CheckPartConstantsOfTablePartitions")); //$NON-NLS-1$
        setDescription(Messages
            .getString("DRTablePartitionEmptyPartConstants.PartConstantsOfTablePartitionsNotAllowed")); //$NON-NLS-1$
    }

    /**
     * The object must be a TablePartitionDB2v80, or the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        TablePartitionDB2v80 table = (TablePartitionDB2v80)dmObj;

        // Calling equalsIgnoreCase on the literal gives false for null, so a null value passes, as
        // does a value of only spaces such as "  ".
        if ("".equalsIgnoreCase(table.getPartConstants())) //$NON-NLS-1$
        {
            return CheckResult
                .createFailed(table, this, Messages
                    .getString("DRTablePartitionEmptyPartConstants.PartConstantsOfTablePartitionEmpty")); //$NON-NLS-1$
        }
        else
        {
            return CheckResult
                .createOk(table, this, Messages
                    .getString("DRTablePartitionEmptyPartConstants.PartConstantsOfTablePartitionAreNotEmpty")); //$NON-NLS-1$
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
