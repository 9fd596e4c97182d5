/*
 * Design rule that checks the database assigned to a DB2 table proxy. It fails when the database
 * type is not USUAL or when the database is named DSNDB06, and otherwise reports OK.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRTableProxyWrongDatabase extends AbstractDRStorageDesign {
	
	private final String RULE_ID = "28B44133-00CD-086A-93D8-E44294BEF9A1";

	public DRTableProxyWrongDatabase(StorageDesign storageDesign) {
		super(storageDesign);
    	setName(Messages.getString("DRTableProxyWrongDatabase.CheckDBForTables"));//$NON-NLS-1$
    	setDescription(Messages.getString("DRTableProxyWrongDatabase.DBForTableShouldNotBeWorkFileTempDB"));//$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object obj) {
		// Results are attached to the database, not to the table proxy passed in; with no database
		// set, the OK result gets a null affected object.
		DataBaseDB2 db = ((TableProxyDB2)obj).getDataBase();
		if (db != null) {
			// Both comparisons ignore case, and the type test runs first, so a non-USUAL database
			// named DSNDB06 reports only the type failure.
			if (!"USUAL".equalsIgnoreCase(db.getType())) { //$NON-NLS-1$
				return CheckResult.createFailed(db, this, Messages.getString("DRTableProxyWrongDatabase.DatabaseForTheTableShouldBeUSUAL"));//$NON-NLS-1$
			}
			if ("DSNDB06".equalsIgnoreCase(db.getName())) { //$NON-NLS-1$
				return CheckResult.createFailed(db, this, Messages.getString("DRTableProxyWrongDatabase.DatabaseNameForThetableShouldNotBeDSNDB06"));//$NON-NLS-1$
			}
		}
		return CheckResult.createOk(db, this, Messages.getString("DRTableProxyWrongDatabase.TableHasNoDB"));//$NON-NLS-1$
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
