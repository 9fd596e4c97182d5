/*
 * Design rule that limits an Oracle cluster to 16 columns. getClusterColumns counts the columns in
 * the storage design's cluster column set whose cluster equals the checked cluster. doCheck turns
 * the count into one of three results: more than 16 fails, exactly 16 passes with a limit-reached
 * message, and fewer passes with the count in the message.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRClusterMaxColumnsOracle extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId.
     */
    private final String RULE_ID = "C49D8DFA-270F-52C1-229F-85C13586DD21";

    public DRClusterMaxColumnsOracle(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRClusterMaxColumnsOracle.IdentifyClustersWithTooManyColumns")); //$NON-NLS-1$
        setDescription(Messages.getString("DRClusterMaxColumnsOracle.ClustersAbove16SolumnsNotAllowed")); //$NON-NLS-1$
    }

    /**
     * The column set belongs to the whole design and holds the columns of every cluster. Columns
     * with a null cluster or a different cluster are therefore skipped, and the rest are counted
     * with equals.
     */
    private int getClusterColumns(ClusterOracle clust)
    {
        int count = 0;
        for (Iterator i = ((StorageDesignOracle)clust.getStorageDesign()).getClusterColumnSet().iterator(); i
            .hasNext();)
        {
            ClusterColumnOracle cc = (ClusterColumnOracle)i.next();

            if (cc.getCluster() == null || !cc.getCluster().equals(clust))
            {
                continue;
            }
            count++;
        }

        return count;
    }

    /**
     * The object must be a ClusterOracle, or the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        ClusterOracle clust = (ClusterOracle)dmObj;
        int count = getClusterColumns(clust);

        // Example: 17 columns produces the failure text followed by "17.".
        if (count > 16)
        {
            return CheckResult.createFailed(dmObj, this, new StringBuffer(Messages
                .getString("DRClusterMaxColumnsOracle.Only16CcolumnsAllowed")) //$NON-NLS-1$
                .append(count)
                .append('.')
                .toString());
        }
        else if (count == 16)
        {
            // Exactly 16 is still allowed; this branch only changes the message and adds no count.
            return CheckResult.createOk(dmObj, this, Messages
                .getString("DRClusterMaxColumnsOracle.MaximumNumberOfColumnsReached")); //$NON-NLS-1$
        }
        else
        {
            // Example: 5 columns produces the not-reached text followed by "5.". A cluster with no
            // columns gives "0.".
            return CheckResult.createOk(dmObj, this, new StringBuffer(Messages
                .getString("DRClusterMaxColumnsOracle.MaximumNumberCcolumnsNotReached")) //$NON-NLS-1$
                .append(count)
                .append('.')
                .toString());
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
