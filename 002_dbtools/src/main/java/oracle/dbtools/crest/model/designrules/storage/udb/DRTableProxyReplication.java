/*
 * Design rule for a UDB table. When the replicated property is YES, in any case, doCheck scans the
 * table's index proxies for one whose index is unique and fails the table if none is found. A
 * replicated table with at least one unique index gets OK, and so does any table not marked
 * replicated, each with its own message.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * This class checks that, if a table is configured as a "replicated" table,
 * then a unique index should exist on that table.
 * */
public class DRTableProxyReplication extends AbstractDRStorageDesign {

    private final String RULE_ID = "D3B900B4-092B-F59B-3C63-D7468587824F"; //$NON-NLS-1$

    public DRTableProxyReplication(StorageDesign stoDesign) {
        super(stoDesign);
        this.setName(Messages
                .getString("DRTableProxyReplication.ReplicatedTableShouldHaveUK")); //$NON-NLS-1$
        // Name and description use the same message key, so both show the same text.
        this.setDescription(Messages
                .getString("DRTableProxyReplication.ReplicatedTableShouldHaveUK")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        // Stays false unless the loop below finds a unique index.
        boolean foundUK = false;
        TableProxyUDB tableProxy = (TableProxyUDB) object;
        // With the literal on the left, a null replicated value is treated as not replicated
        // instead of throwing.
        if ("YES".equalsIgnoreCase(tableProxy.getReplicated())) {
            IndexProxy[] indexPros = tableProxy.getIndexProxies();
            // The loop stops at the first unique index, since one is enough. An empty index array
            // leaves foundUK false, so a replicated table with no indexes fails.
            for (int i = 0; i < indexPros.length; i++) {
                if (indexPros[i].getIndex().isUnique()) {
                    foundUK = true;
                    break;
                }

            }

            if (!foundUK) {
                return CheckResult
                        .createFailed(
                                object,
                                this,
                                Messages.getString("DRTableProxyReplication.ReplicatedTableShouldHaveUK")); //$NON-NLS-1$
            } else {
                return CheckResult
                        .createOk(object, this,
                                Messages.getString("DRTableProxyReplication.ReplicatedTableHasUK")); //$NON-NLS-1$
            }

        }
        return CheckResult
                .createOk(
                        object,
                        this,
                        Messages.getString("DRTableProxyReplication.CurrentTableIsNotReplicated")); //$NON-NLS-1$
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
