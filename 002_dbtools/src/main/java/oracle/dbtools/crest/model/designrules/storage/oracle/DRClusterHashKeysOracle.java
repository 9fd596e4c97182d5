/*
 * Design rule that flags Oracle clusters that are marked as indexed and also have 2 or more hash
 * keys. doCheck sorts a cluster into three cases by its indexed text, compared without regard to
 * case, and its hash key count. Indexed with at least 2 keys gives a warning that uses the rule
 * description. Not indexed with at least 2 keys is ok as an unindexed hash cluster. Any other
 * combination is ok as not being a hash cluster.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRClusterHashKeysOracle extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId.
     */
    private final String RULE_ID = "40147E80-B9FD-0136-6E0A-DF8D585CB183";

    public DRClusterHashKeysOracle(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRClusterHashKeysOracle.SetClusterHashKeys")); //$NON-NLS-1$
        setDescription(Messages.getString("DRClusterHashKeysOracle.IndexedClusterCanNotBehashcluster")); //$NON-NLS-1$
    }

    /**
     * The object must be a ClusterOracle, or the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        ClusterOracle cluster = (ClusterOracle)dmObj;

        // Example: indexed "YES" with 3 hash keys warns. The same cluster with 1 hash key falls to
        // the last branch.
        if ("Yes".equalsIgnoreCase(cluster.getIndexed()) && (cluster.getHashKeys() >= 2)) //$NON-NLS-1$
        {
            return CheckResult.createWarning(dmObj, this, getDescription());
        }
        else if ("No".equalsIgnoreCase(cluster.getIndexed()) && (cluster.getHashKeys() >= 2)) //$NON-NLS-1$
        {
            return CheckResult.createOk(dmObj, this, Messages.getString("DRClusterHashKeysOracle.ClusterNotIndexed")); //$NON-NLS-1$
        }
        else
        {
            // Also taken when the indexed text is neither "Yes" nor "No", whatever the key count.
            return CheckResult
                .createOk(dmObj, this, Messages.getString("DRClusterHashKeysOracle.ClusterNotHashCluster")); //$NON-NLS-1$
        }
    }

    /**
     * Returns 1 because this rule only produces warnings, like the materialized-query rule here.
     */
    public int getType()
    {
        return 1;
    }

    public String getRuleId()
    {
        return RULE_ID;
    }
}
