/*
 * Design rule for a UDB table. It fails unless the table has a tablespace that is assigned, is not
 * a null instance, and does not report usedForDataBaseCreation. doCheck tests these in order, and
 * each failing case returns its own message. Only a table that passes both tests gets OK.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * This class checks that TableSpace must be assigned to Table.
 * */
public class DRTableProxyTableSpace extends AbstractDRStorageDesign {

    private final String RULE_ID = "25E8DDE0-DEF7-729D-14DE-2DCF1FE09F4E"; //$NON-NLS-1$

    public DRTableProxyTableSpace(StorageDesign stoDesign) {
        super(stoDesign);
        this.setName(Messages
                .getString("DRTableProxyTableSpace.CheckTablespace")); //$NON-NLS-1$
        this.setDescription(Messages
                .getString("DRTableProxyTableSpace.TablespaceMustBeAssignedTotable")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        TableProxyUDB tableProxy = (TableProxyUDB) object;
        // The null test must come first. Short-circuit evaluation means isNullInstance is only
        // called when getTableSpace returned an object.
        if (tableProxy.getTableSpace() == null
                || tableProxy.getTableSpace().isNullInstance()) {
            return CheckResult
                    .createFailed(
                            tableProxy,
                            this,
                            Messages.getString("DRTableProxyTableSpace.TablespaceMustBeAssignedToTable")); //$NON-NLS-1$
        } else if (tableProxy.getTableSpace().usedForDataBaseCreation()) {
            // Reached only for an assigned, non-null-instance tablespace. A tablespace that
            // reports usedForDataBaseCreation also fails, with a message separate from the
            // unassigned case.
            return CheckResult
                    .createFailed(
                            tableProxy,
                            this,
                            Messages.getString("DRTableProxyTableSpace.CatalogUserTemporaryTablespaceMayNotAssignedTotable")); //$NON-NLS-1$
        } else {
            return CheckResult
                    .createOk(
                            tableProxy,
                            this,
                            Messages.getString("DRTableProxyTableSpace.TablespaceIsAssignedToTable")); //$NON-NLS-1$
        }
    }

    @Override
    public String getRuleId() {
        return this.RULE_ID;
    }

    @Override
    public int getType() {
        // 0 matches the failed results above.
        return 0;
    }
}
