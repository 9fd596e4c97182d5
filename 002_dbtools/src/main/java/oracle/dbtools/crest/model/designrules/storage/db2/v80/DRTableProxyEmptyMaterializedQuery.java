/*
 * Design rule for DB2 v8 table proxies: a table marked as a materialized query must have a query
 * definition. doCheck warns only when the materialized-query flag matches the first entry of
 * TableProxyDB2v80.YES_NO_STATES and the definition is the empty string. In every other case it
 * returns an ok result.
 */
package oracle.dbtools.crest.model.designrules.storage.db2.v80;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRTableProxyEmptyMaterializedQuery extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId.
     */
    private final String RULE_ID = "6E1EBECE-14E7-F523-264C-D7E01FE8AC77";

    public DRTableProxyEmptyMaterializedQuery(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRTableProxyEmptyMaterializedQuery.CheckEmptyMaterializedQueryDefinition")); //$NON-NLS-1$
        setDescription(Messages
            .getString("DRTableProxyEmptyMaterializedQuery.ThisRuleCheckForEmptyMaterializedQueryDefinition")); //$NON-NLS-1$
    }

    /**
     * The object must be a TableProxyDB2v80, or the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        TableProxyDB2v80 table = (TableProxyDB2v80)dmObj;

        // equalsIgnoreCase is called on the value getMaterializedQuery returns, so that value must
        // not be null. The definition test is null-tolerant because the empty literal is on the
        // left.
        if (table.getMaterializedQuery().equalsIgnoreCase(TableProxyDB2v80.YES_NO_STATES[0])
            && "".equalsIgnoreCase(table.getMqQueryDefinition())) //$NON-NLS-1$
        {
            // This rule reports a warning rather than a failure, which goes with getType returning
            // 1.
            return CheckResult
                .createWarning(dmObj, this, Messages
                    .getString("DRTableProxyEmptyMaterializedQuery.MaterializedQueryDefinitionEmpty")); //$NON-NLS-1$
        }
        else
        {
            return CheckResult
                .createOk(dmObj, this, Messages
                    .getString("DRTableProxyEmptyMaterializedQuery.TableHasNotMaterializedQuery")); //$NON-NLS-1$
        }
    }

    /**
     * Returns 1, as the rule here that warns about indexed hash clusters does.
     */
    public int getType()
    {
        return 1;
    }

    public String getRuleId()
    {
        return RULE_ID;
    }
}
