package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks that the node group name does not use a reserved prefix or contain blanks.
 */
public class DRNodeGroupName extends AbstractDRStorageDesign{
    private final String RULE_ID="C3C826D2-7CAE-180D-A08B-FDC28C1B4269";
    
    /**
     * The constructor
     * @param design the StorageDesign in which the node group exists.
     */
    public DRNodeGroupName(StorageDesign design) {
       super(design);
       setName(Messages.getString("DRNodeGroupName.CheckIfNodeGroupNameIsValid")); //$NON-NLS-1$
       setDescription(Messages.getString("DRNodeGroupName.NodeGroupNameShouldBeValid")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a NodeGroupUDB.
     */
    @Override
    public CheckResult doCheck(Object object) {
        NodeGroupUDB ng = (NodeGroupUDB)object;
        // Names starting with IBM warn, except the two exact names IBMDEFAULTGROUP and
        // IBMTEMPGROUP, matched without regard to case.
        if(ng.getName().toUpperCase().startsWith("IBM") && !ng.getName().equalsIgnoreCase("IBMDEFAULTGROUP") && !ng.getName().equalsIgnoreCase("IBMTEMPGROUP"))
        {
            return CheckResult.createWarning(ng, this, Messages.getString("DRNodeGroupName.NodeGroupNameStartsWithIBM")); //$NON-NLS-1$
        }
        // The prefix checks run in order and return on the first hit, so a name both starting with
        // SYS and holding a blank reports only the prefix.
        if(ng.getName().toUpperCase().startsWith("SYS"))
        {
            return CheckResult.createWarning(ng, this, Messages.getString("DRNodeGroupName.NodeGroupNameStartsWithSYS")); //$NON-NLS-1$
        }
        if(ng.getName().toUpperCase().startsWith("DBM"))
        {
            return CheckResult.createWarning(ng, this, Messages.getString("DRNodeGroupName.NodeGroupNameStartsWithDBM")); //$NON-NLS-1$
        }
        // Only a space character counts as a blank; tabs and other whitespace pass.
        if(ng.getName().indexOf(' ') > -1)
        {
            return CheckResult.createWarning(ng, this, Messages.getString("DRNodeGroupName.NodeGroupNameContainsBlank")); //$NON-NLS-1$
        }
        return CheckResult.createOk(ng, this, Messages.getString("DRNodeGroupName.NodeGroupNameIsValid")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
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
