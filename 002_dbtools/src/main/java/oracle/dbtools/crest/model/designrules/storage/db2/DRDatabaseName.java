package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * DR_DatabaseName
 * <P>
   <B>Purpose:</B>Check if database name starting not with name that is reserved by system<P>
 */
public class DRDatabaseName extends AbstractDRStorageDesign {
	
	private final String RULE_ID = "DB2689A0-F09E-766C-0AAF-51674A32B3FE";
	
	public DRDatabaseName(StorageDesign model) {
		super(model);
        setName(Messages.getString("DRDatabaseName.CheckDBName")); //$NON-NLS-1$
        setDescription(Messages.getString("DRDatabaseName.DBNameShouldNotStartWithDSNDB")); //$NON-NLS-1$
	}
	/**
	 * @param object
	 *            The given object to check.
	 * @return The result of the check.
	 * @see oracle.dbtools.crest.model.designrules.CheckRule#doCheck(Object)
	 */
	@Override
	public CheckResult doCheck(Object object) {
		// The object must be a DataBaseDB2, or the cast throws ClassCastException. A null name
		// throws NullPointerException.
		DataBaseDB2 db = (DataBaseDB2)object;
		String dbName = db.getName();
		// The prefix test ignores case, so "dsndb01" fails. The two names DSNDB04 and DSNDB07 are
		// exempt in any case, so "DSNDB04" passes but "DSNDB041" fails.
		if(dbName.toUpperCase().startsWith("DSNDB") && !"DSNDB04".equalsIgnoreCase(db.getName()) && !"DSNDB07".equalsIgnoreCase(db.getName())) {//$NON-NLS-2$
			return CheckResult.createFailed(object, this, Messages.getString("DRDatabaseName.DBShouldNotStartWithDSNDB")); //$NON-NLS-1$
		}
		return CheckResult.createOk(object, this, Messages.getString("DRDatabaseName.DatabaseNameValid")); //$NON-NLS-1$
	}
	/**
	 * @see oracle.dbtools.crest.model.designrules.CheckRule#getType()
	 */
	@Override
	public int getType() {
		// Type 0 here pairs with a failed result. The parameters rule returns 1 and reports
		// missing index buffer pools as warnings.
		return 0;
	}
	@Override
	public String getRuleId() {		
		return RULE_ID;
	}
}
