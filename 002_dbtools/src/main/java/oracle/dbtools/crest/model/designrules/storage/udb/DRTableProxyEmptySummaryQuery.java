/*
 * Design rule for a UDB table. doCheck warns when the summary query flag is YES, in any case, and
 * the summary query definition is the empty string. Any other combination gives an OK result,
 * including a flag of NO or a definition that is filled in.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * This class checks that, if summary query usage is enabled then summary query
 * definition should be specified.
 * */
public class DRTableProxyEmptySummaryQuery extends AbstractDRStorageDesign {

    private final String RULE_ID = "AE4D7D14-79ED-B1D3-029D-6417C98B6674"; //$NON-NLS-1$

    public DRTableProxyEmptySummaryQuery(StorageDesign stoDesign) {
        super(stoDesign);
        this.setName(Messages
                .getString("DRTableProxyEmptySummaryQuery.CheckEmptySummaryQueryDefinition")); //$NON-NLS-1$
        this.setDescription(Messages
                .getString("DRTableProxyEmptySummaryQuery.ThisRuleCheckForEmptySummaryQueryDefinition")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        TableProxyUDB tablePro = (TableProxyUDB) object;
        // Both conditions must hold. Because the literal is on the left of equalsIgnoreCase, a
        // null definition does not equal "" and is reported as OK. So is a definition made only of
        // spaces.
        if (tablePro.getSummaryQuery().equalsIgnoreCase("YES") //$NON-NLS-1$
                && "".equalsIgnoreCase(tablePro.getSummaryQueryDefinition())) { //$NON-NLS-1$
            return CheckResult
                    .createWarning(
                            object,
                            this,
                            Messages.getString("DRTableProxyEmptySummaryQuery.SummaryQueryDefinitionIsEmpty")); //$NON-NLS-1$
        }
        // The same OK message covers both tables without summary query usage and tables whose
        // definition is filled in.
        return CheckResult
                .createOk(
                        object,
                        this,
                        Messages.getString("DRTableProxyEmptySummaryQuery.TableHasNotSummaryQuery")); //$NON-NLS-1$
    }

    @Override
    public String getRuleId() {
        return this.RULE_ID;
    }

    @Override
    public int getType() {
        // 1 matches the warning result this rule reports.
        return 1;
    }
}
