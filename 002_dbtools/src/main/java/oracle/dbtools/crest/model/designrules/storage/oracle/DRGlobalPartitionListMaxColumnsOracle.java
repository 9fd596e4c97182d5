/*
 * Design rule that limits an Oracle global list partition to 32 columns. doCheck splits the
 * partition's column text on commas with StringTokenizer and fails when more than 32 tokens
 * result. Otherwise it returns an ok result carrying the rule description.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.util.StringTokenizer;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRGlobalPartitionListMaxColumnsOracle extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId.
     */
    private final String RULE_ID = "2EDD220F-DCA4-6102-2690-44BA9F1FABA1";

    public DRGlobalPartitionListMaxColumnsOracle(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRGlobalPartitionListMaxColumnsOracle.SetGlobalPartitionListColumns")); //$NON-NLS-1$
        setDescription(Messages
            .getString("DRGlobalPartitionListMaxColumnsOracle.NumberColumnsEqualOrLessThan32")); //$NON-NLS-1$
    }

    /**
     * The object must be an IndexGlobalPartitionsListOracle, or the cast throws
     * ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        IndexGlobalPartitionsListOracle gpl = (IndexGlobalPartitionsListOracle)dmObj;

        // StringTokenizer returns no empty tokens, so "A,B,,C" counts as 3 and an empty string
        // counts as 0. A list of exactly 32 names passes, and 33 fails.
        if (new StringTokenizer(gpl.getGlobalPartColumns(), ",").countTokens() > 32) //$NON-NLS-1$
        {
            return CheckResult
                .createFailed(dmObj, this, Messages
                    .getString("DRGlobalPartitionListMaxColumnsOracle.PartitionListContainsMoreThan32ColumnsColumnList")); //$NON-NLS-1$
        }
        else
        {
            return CheckResult.createOk(dmObj, this, getDescription());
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
