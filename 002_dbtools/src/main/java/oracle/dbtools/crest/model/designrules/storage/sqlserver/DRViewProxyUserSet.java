package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks whether a user is set to the view.
 */
public class DRViewProxyUserSet extends AbstractDRStorageDesign
{
    private final String RULE_ID="FCFC02A8-0730-14C0-C202-3EC92DB16A37";
    
    /**
     * The constructor
     * @param design the StorageDesign in which the TableViewProxySqlServer exists.
     */
    public DRViewProxyUserSet(StorageDesign design)
    {
       super(design);
       setName(Messages.getString("DRViewProxyUserSet.CheckWhetherUserIsSet")); //$NON-NLS-1$
       setDescription(Messages.getString("DRViewProxyUserSet.ViewProxySshouldHaveUserSet")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a TableViewProxySqlServer.
     */
    @Override
    public CheckResult doCheck(Object object)
    {
        TableViewProxySqlServer tvps = (TableViewProxySqlServer)object;
        // Only a null user warns; this rule never fails a view.
        if(tvps.getUser() == null) {
            return CheckResult.createWarning(object, this, Messages.getString("DRViewProxyUserSet.UserNotSettoTheView")); //$NON-NLS-1$
        }
        return CheckResult.createOk(object, this, Messages.getString("DRViewProxyUserSet.UserSetToTheView")); //$NON-NLS-1$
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
