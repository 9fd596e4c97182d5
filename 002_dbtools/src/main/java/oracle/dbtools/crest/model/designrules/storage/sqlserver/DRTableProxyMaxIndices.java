package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * <p>The purpose of this DesignRule is checking if the table has more than
 * 250 indices. Also, the rule checks if the table has
 * more than 1 clustered index, and if a table without a clustered index
 * has 250 nonclustered indices.</p>
 */
public class DRTableProxyMaxIndices extends AbstractDRStorageDesign
{
    private final String RULE_ID="DCE11F01-7646-8F85-FF91-8AD25921A0C3";
    
    /**
     * The constructor
     * @param design the StorageDesign in which the TableProxySqlServer exists.
     */
    public DRTableProxyMaxIndices(StorageDesign design)
    {
       super(design);
       setName(Messages.getString("DRTableProxyMaxIndices.CheckNumberIndicesForTable")); //$NON-NLS-1$
       setDescription(Messages.getString("DRTableProxyMaxIndices.TableCouldHaveMaximum249Index")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a TableProxySqlServer.
     */
    @Override
    public CheckResult doCheck(Object object)
    {
        // The cast throws ClassCastException for anything but a TableProxySqlServer, so the caller
        // must pass only that type.
        TableProxySqlServer table = (TableProxySqlServer)object;
        IndexProxy[] indices = table.getIndexProxies();
        // A count above 250 fails at once, before the clustered count is read; 251 indices fail
        // here whatever their kind.
        if(indices.length>250) {
            return CheckResult.createFailed(object, this, Messages.getString("DRTableProxyMaxIndices.TableIndicesMoreThan250")); //$NON-NLS-1$
        }
        else
        {
            int c = table.getClusteredIndexCount();
            // Two or more clustered indexes fail even when the total is within 250.
            if(c>1)
            {
                return CheckResult.createFailed(object, this, Messages.getString("DRTableProxyMaxIndices.TableHasMorTthan1ClusteredIndex")); //$NON-NLS-1$
            }
            else
            {
                if (c==0)
                {
                    // With no clustered index, exactly 250 fails, so such a table passes only with
                    // 249 or fewer; with one clustered index, 250 passes.
                    if(indices.length==250)
                    {
                        return CheckResult.createFailed(object, this, Messages.getString("DRTableProxyMaxIndices.TableHasMoreThan249NonclusteredIndices")); //$NON-NLS-1$
                    }
                }
            }
        }
        return CheckResult.createOk(object, this, Messages.getString("DRTableProxyMaxIndices.NumberTableIndicesIsCValid")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType()
    {
        // Type 0 marks this rule beside the failure rules; the warning-only rules in this package
        // return 1.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRuleId()
    {
        return RULE_ID;
    }
}
