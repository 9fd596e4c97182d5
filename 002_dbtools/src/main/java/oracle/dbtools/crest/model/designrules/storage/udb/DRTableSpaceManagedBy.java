/*
 * Design rule for a UDB tablespace. When its data type is LONG, in any case, doCheck fails it
 * unless its managed-by value is DATABASE, also compared without regard to case. A LONG tablespace
 * managed by the database gets OK. Tablespaces of any other data type get OK without the
 * managed-by value being read.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * This class checks that LOB tablespace for a "Large Object(LOB)" data type
 * must be DMS (Database Managed Space).
 */
public class DRTableSpaceManagedBy extends AbstractDRStorageDesign {

    private final String RULE_ID = "209C9FA9-BF3E-38DA-F8B6-CBCCEA31790B"; //$NON-NLS-1$

    public DRTableSpaceManagedBy(StorageDesign stoDesign) {
        super(stoDesign);
        this.setName(Messages
                .getString("DRTableSpaceManagedBy.MustBeDMSTablespace")); //$NON-NLS-1$
        this.setDescription(Messages
                .getString("DRTableSpaceManagedBy.TablespaceMustBeManagedByDatabase")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        TableSpaceUDB tablespace = (TableSpaceUDB) object;
        // The code tests for the data type LONG; every other data type skips the managed-by test.
        if (tablespace.getDataType().equalsIgnoreCase("LONG")) {
            // Any managed-by value other than DATABASE fails, for example SYSTEM.
            if (!tablespace.getManagedBy().equalsIgnoreCase("DATABASE")) {
                return CheckResult
                        .createFailed(
                                tablespace,
                                this,
                                Messages.getString("DRTableSpaceManagedBy.LongTablespaceMustBeManagedByDatabase")); //$NON-NLS-1$
            } else {
                return CheckResult
                        .createOk(
                                tablespace,
                                this,
                                Messages.getString("DRTableSpaceManagedBy.LongTablespaceIsManagedByDatabase")); //$NON-NLS-1$
            }
        }
        // One message covers every non-LONG tablespace, whatever its managed-by value.
        return CheckResult
                .createOk(
                        tablespace,
                        this,
                        Messages.getString("DRTableSpaceManagedBy.TablespaceMayBeManagedByTheDatabaseOrSystem")); //$NON-NLS-1$
    }

    @Override
    public String getRuleId() {
        return this.RULE_ID;
    }

    @Override
    public int getType() {
        // 0 matches the failed result this rule reports.
        return 0;
    }
}
