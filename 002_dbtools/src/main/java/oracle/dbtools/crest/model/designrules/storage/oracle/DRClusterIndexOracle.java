/*
 * Design rule for Oracle indexed clusters: there must be exactly one cluster index defined for
 * each. getClusterIndex counts the entries of the storage design's cluster index set that point to
 * the cluster. doCheck fails with one message when the count is zero and with another when it is
 * more than one. Clusters whose indexed flag is not "Yes" pass without being counted.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRClusterIndexOracle extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId.
     */
    private final String RULE_ID = "C996DE42-B809-6D74-3610-6CBAC481359C";

    public DRClusterIndexOracle(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRClusterIndexOracle.SetClusterIndex")); //$NON-NLS-1$
        setDescription(Messages.getString("DRClusterIndexOracle.ThereMustBeOneCorrespondingIndex")); //$NON-NLS-1$
    }

    /**
     * Walks all cluster indexes of the design that owns the cluster. It counts only those whose
     * cluster is this very object, compared with == rather than equals as in the column rules. An
     * equal but separate cluster object is not counted.
     */
    private int getClusterIndex(ClusterOracle clust)
    {
        int count = 0;
        for (Iterator i = ((StorageDesignOracle)clust.getStorageDesign()).getClusterIndexSet().iterator(); i.hasNext();)
        {
            ClusterIndexOracle clusterIndex = (ClusterIndexOracle)i.next();
            if (clusterIndex.getCluster() == clust)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * The object must be a ClusterOracle, or the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        ClusterOracle clust = (ClusterOracle)dmObj;

        // The indexed text is compared without regard to case, so "yes" also takes this branch.
        if ("Yes".equalsIgnoreCase(clust.getIndexed())) //$NON-NLS-1$
        {
            int count = getClusterIndex(clust);
            // Example: with no matching index the check fails, with one it passes, and with two or
            // more it fails with the exactly-one message.
            if (count == 0)
            {
                return CheckResult
                    .createFailed(dmObj, this, Messages
                        .getString("DRClusterIndexOracle.ThereIsNoIndexForTheCluster")); //$NON-NLS-1$
            }
            else if (count == 1)
            {
                // When the count is exactly one, the rule description is used as the ok message.
                return CheckResult
                    .createOk(dmObj, this, getDescription());
            }
            else
            {
                return CheckResult
                    .createFailed(dmObj, this, Messages
                        .getString("DRClusterIndexOracle.ClusterMustHave1CorrespondingIndexDefined")); //$NON-NLS-1$
            }
        }
        else
        {
            return CheckResult.createOk(dmObj, this, Messages.getString("DRClusterIndexOracle.ClusterNotIndexed")); //$NON-NLS-1$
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
