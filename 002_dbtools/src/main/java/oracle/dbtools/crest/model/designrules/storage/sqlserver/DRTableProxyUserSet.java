package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks whether a schema is set to the table.
 */
public class DRTableProxyUserSet extends AbstractDRStorageDesign
{
    private final String RULE_ID="92407932-7700-A406-D0B5-84F54914D996";
    
    /**
     * The constructor
     * @param design the StorageDesign in which the TableProxySqlServer exists.
     */
    public DRTableProxyUserSet(StorageDesign design)
    {
       super(design);
       setName(Messages.getString("DRTableProxyUserSet.CheckWhetherUserIsSet")); //$NON-NLS-1$
       setDescription(Messages.getString("DRTableProxyUserSet.TableProxyShouldHaveUserSet")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a TableProxySqlServer.
     */
    @Override
    public CheckResult doCheck(Object object)
    {
        TableProxySqlServer table = (TableProxySqlServer)object;
        // Only a null schema warns; this rule never fails a table.
        if(table.getSchema() == null) {
            return CheckResult.createWarning(object, this, Messages.getString("DRTableProxyUserSet.SchemaIsNotSetToTheTable")); //$NON-NLS-1$
        }
        return CheckResult.createOk(object, this, Messages.getString("DRTableProxyUserSet.SchemaSetToTheTable")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType()
    {
        // Type 1 goes with rules that return warnings rather than failures.
        return 1;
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
