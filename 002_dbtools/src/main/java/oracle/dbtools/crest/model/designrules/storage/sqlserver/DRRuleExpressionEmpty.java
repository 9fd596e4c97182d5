package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks for empty rule expression in this storage design.
* 
*/
public class DRRuleExpressionEmpty extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "3FF8354D-C2D3-083C-6B2F-760EE4C7C7F7";

    /**
    * Instantiates a new check for empty rule expression for this storage design.
    * 
    * @param storageDesign
    *            the underlying storage design
    */
    public DRRuleExpressionEmpty(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRRuleExpressionEmpty.CheckForEmptyRuleExpression")); //$NON-NLS-1$
        setDescription(Messages.getString("DRRuleExpressionEmpty.TheRuleExpressionShouldNotBeEmpty")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        final RuleSqlServer rule = (RuleSqlServer)object;
        // Only the exact empty string fails; a blank or null expression passes.
        if("".equalsIgnoreCase(rule.getExpression())) { //$NON-NLS-1$
            return CheckResult.createFailed(
                    object,
                    this,
                    Messages.getString("DRRuleExpressionEmpty.TheRuleExpressionIsEmpty") //$NON-NLS-1$
            );
        } else {
            return CheckResult.createOk(
                    object,
                    this,
                    Messages.getString("DRRuleExpressionEmpty.TheRuleExpressionIsNotEmpty") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        // Type 0 marks an empty expression as an error-level result.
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
