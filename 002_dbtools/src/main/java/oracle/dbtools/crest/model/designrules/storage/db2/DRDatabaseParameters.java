package oracle.dbtools.crest.model.designrules.storage.db2;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

 /**
 * DR_DatabaseParameters
 * <P>
   <B>Purpose:</B>Checks if storage group and buffer pools are specified. Does not apply to default db DSNDB07 and DSNDB04<P>
 */
public class DRDatabaseParameters extends AbstractDRStorageDesign{
	
	private final String RULE_ID = "56C5E06B-95F3-8F2B-02EE-D7C4085DCE0F";
	
    public DRDatabaseParameters(StorageDesign model) {
        super(model);
        setName(Messages.getString("DRDatabaseParameters.CheckDatabaseParameters")); //$NON-NLS-1$
        setDescription(Messages.getString("DRDatabaseParameters.DatabaseShouldHaveSpecifiedBufferPool")); //$NON-NLS-1$
    }
    /**
     * 
     * @param object
     *            The given object to check.
     * @return The result of the check.
     * @see oracle.dbtools.crest.model.designrules.CheckRule#doCheck(Object)
     */
    @Override
	public CheckResult doCheck(Object object) {
    	DataBaseDB2 db = (DataBaseDB2) object;
    	
        // The three checks run in order and return at the first gap. A database missing both
        // buffer pool and storage group reports only the buffer pool.
        if (db.getBufferPool() == null && !db.getName().equalsIgnoreCase("DSNDB04") && !db.getName().equalsIgnoreCase("DSNDB07")) {
            return CheckResult.createFailed(object, this, MessageFormat.format(Messages.getString("DRDatabaseParameters.BufferPoolNotSpecified"), db.getName())); //$NON-NLS-1$
        }
        
        // A missing index buffer pool gives only a warning. A missing data buffer pool or storage
        // group is a failure.
        if (db.getIndexBufferPool() == null && !db.getName().equalsIgnoreCase("DSNDB04") && !db.getName().equalsIgnoreCase("DSNDB07")) {
            return CheckResult.createWarning(object, this, MessageFormat.format(Messages.getString("DRDatabaseParameters.IndexBufferPoolNotSpecified"), db.getName())); //$NON-NLS-1$
        }
        
        // DSNDB04 and DSNDB07 are exempt from every check, compared ignoring case. A null name
        // throws NullPointerException at the first check.
        if (db.getStorageGroup() == null && !db.getName().equalsIgnoreCase("DSNDB04") && !db.getName().equalsIgnoreCase("DSNDB07")) {
			return CheckResult.createFailed(object, this, MessageFormat.format(Messages.getString("DRDatabaseParameters.StorageGroupNotSpecified"), db.getName())); //$NON-NLS-1$
		}
		return CheckResult.createOk(object, this, Messages.getString("DRDatabaseParameters.DatabaseParametersSet")); //$NON-NLS-1$
    }

    /**
     * @see oracle.dbtools.crest.model.designrules.CheckRule#getType()
     */
    @Override
	public int getType() {
        // Type 1 matches the other rules here that report warnings rather than failures.
        return 1;
    }
    /**
	 * Get the most specific rule id of this check rule.
	 * @return The id of the rule.
	 */
	public String getRuleId() {
		return RULE_ID;
	}
}
