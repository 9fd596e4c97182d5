/*
 * Checks a whole SQL Server storage design for constraint names used more than once, looking at
 * the primary key, unique key and foreign key proxy sets in that order. doCheck receives the
 * design itself rather than a single constraint. It returns a failed result for the first set that
 * reports duplicates, and an OK result only when none does. Only one failure is produced per call,
 * so duplicates in a later set stay unreported until the earlier set is cleared.
 */
package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks for unique name for this storage design.
* 
*/
public class DRConstraintNameSqlServer extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "C584BEDF-B352-BE31-A267-9E8EF38AF85E";

    /**
    * Instantiates a new check for duplicated name for this storage design.
    * 
    * @param storageDesign
    *            the underlying storage design
    */
    public DRConstraintNameSqlServer(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRConstraintNameSqlServer.CheckConstraintNames")); //$NON-NLS-1$
        setDescription(Messages.getString("DRConstraintNameSqlServer.ConstraintsShouldHaveUN")); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#doCheck(java.lang.Object)
     */
    @Override
    public CheckResult doCheck(Object object) {
            // The argument must be a StorageDesignSqlServer; any other type raises a
            // ClassCastException here.
            final StorageDesignSqlServer storageDesign = (StorageDesignSqlServer)object;

            // This method compares no names across the three sets; each set decides for itself
            // whether it holds duplicates.
            if (storageDesign.getPKProxySet().hasDublicateNames()) {
                    final CheckResult checkResult = CheckResult.createFailed(
                            object,
                            this,
                            Messages.getString("DRConstraintNameSqlServer.DublicatePKNames") //$NON-NLS-1$
                    );
                    return checkResult;
            }

            if (storageDesign.getUniqueProxySet().hasDublicateNames()) {
                    final CheckResult checkResult = CheckResult.createFailed(
                            object,
                            this,
                            Messages.getString("DRConstraintNameSqlServer.DublicateUKNames") //$NON-NLS-1$
                    );
                    return checkResult;
            }

            // Example: if both the unique key set and the foreign key set hold duplicates, the
            // call returns at the unique key test and the foreign key message is never produced.
            if (storageDesign.getFKProxySet().hasDublicateNames()) {
                    final CheckResult checkResult = CheckResult.createFailed(
                            object,
                            this,
                            Messages.getString("DRConstraintNameSqlServer.DublicateFKNames") //$NON-NLS-1$
                    );
                    return checkResult;
            }

            return CheckResult.createOk(
                object,
                this,
                Messages.getString("DRConstraintNameSqlServer.ConstraintsHaveUN") //$NON-NLS-1$
            );
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
            return 0;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.AbstractCheck#getRuleId()
     */
    @Override
    public String getRuleId() {
            return RULE_ID;
    }

}
