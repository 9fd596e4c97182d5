package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks that a tablespace is assigned to the container.
 */
public class DRContainerTableSpace extends AbstractDRStorageDesign{
    private final String RULE_ID="2057EEBE-3A5E-846E-5EEE-F5D9A62BBF20";
    
    /**
     * The constructor
     * @param design the StorageDesign in which the container exists.
     */
    public DRContainerTableSpace(StorageDesign design) {
       super(design);
       setName(Messages.getString("DRContainerTableSpace.CheckTablespace")); //$NON-NLS-1$
       setDescription(Messages.getString("DRContainerTableSpace.tablespaceMustBeAssignedToTable")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a ContainerUDB.
     */
    @Override
    public CheckResult doCheck(Object object) {
        ContainerUDB container = (ContainerUDB)object;
        // A tablespace that exists but is a null instance warns the same as having none at all.
        if(container.getTableSpace()==null || container.getTableSpace().isNullInstance()) {
            return CheckResult.createWarning(container, this, Messages.getString("DRContainerTableSpace.TablespaceMustBeAssignedtoContainer")); //$NON-NLS-1$
        }
        return CheckResult.createOk(container, this, Messages.getString("DRContainerTableSpace.TablespaceIsAssignedtoTheContainer")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        // Type 1 goes with rules that return warnings rather than failures.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }
}
