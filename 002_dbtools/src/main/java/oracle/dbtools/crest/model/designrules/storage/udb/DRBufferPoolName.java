/*
 * Checks a bufferpool's name as a design rule, giving a warning for the first problem found and an
 * OK result otherwise. doCheck tests the reserved prefixes IBM, SYS and DBM without regard to
 * case, exempting IBMDEFAULTGROUP and IBMTEMPGROUP, and then looks for a blank. getType returns 1
 * and getRuleId returns the fixed identifier.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks that the bufferpool name does not use a reserved prefix or contain blanks.
 */
public class DRBufferPoolName extends AbstractDRStorageDesign{
    private final String RULE_ID="93165E79-636D-32BB-72EF-744709C7F968";
    
    /**
     * The constructor
     * @param design the StorageDesign in which the bufferpool exists.
     */
    public DRBufferPoolName(StorageDesign design) {
       super(design);
       setName(Messages.getString("DRBufferPoolName.CheckBufferpoolNameIsValid")); //$NON-NLS-1$
       setDescription(Messages.getString("DRBufferPoolName.BufferpoolNameShouldBeValid")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a BufferPoolUDB.
     */
    @Override
    public CheckResult doCheck(Object object) {
        BufferPoolUDB bp = (BufferPoolUDB)object;
        // toUpperCase makes the prefix test ignore case, so "ibmPool" warns, while
        // "IbmDefaultGroup" is exempted through equalsIgnoreCase.
        if(bp.getName().toUpperCase().startsWith("IBM") && !bp.getName().equalsIgnoreCase("IBMDEFAULTGROUP") && !bp.getName().equalsIgnoreCase("IBMTEMPGROUP"))
        {
            return CheckResult.createWarning(bp, this, Messages.getString("DRBufferPoolName.BufferpoolNameStartsWithIBM")); //$NON-NLS-1$
        }
        // The checks run in order and the first match returns, so "SYS POOL" reports only the SYS
        // warning and never reaches the blank check.
        if(bp.getName().toUpperCase().startsWith("SYS"))
        {
            return CheckResult.createWarning(bp, this, Messages.getString("DRBufferPoolName.BufferpoolNameStartsWithSYS")); //$NON-NLS-1$
        }
        if(bp.getName().toUpperCase().startsWith("DBM"))
        {
            return CheckResult.createWarning(bp, this, Messages.getString("DRBufferPoolName.BufferpoolNameStartsWithDBM")); //$NON-NLS-1$
        }
        // indexOf matches only the space character, so tabs or other whitespace do not cause a
        // warning.
        if(bp.getName().indexOf(' ')>-1)
        {
            return CheckResult.createWarning(bp, this, Messages.getString("DRBufferPoolName.BufferpoolNameContainsBlank")); //$NON-NLS-1$
        }
        // Reached only when none of the four checks matched.
        return CheckResult.createOk(bp, this, Messages.getString("DRBufferPoolName.BufferpoolNameValid")); //$NON-NLS-1$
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
