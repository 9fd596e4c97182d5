package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks if a rule is not assigned to any column.
* 
*/
public class DRRuleAssignedColumns extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "48A7197A-BF03-B651-01B3-ED5DC53C2D10";

    /**
    * Instantiates a new check for rule is not assigned to any column. 
    * 
    * @param storageDesign
    *            the underlying storage design
    */
    public DRRuleAssignedColumns(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRRuleAssignedColumns.CheckForAassignedColumns")); //$NON-NLS-1$
        setDescription(Messages.getString("DRRuleAssignedColumns.TheRuleShouldHaveOneColumnAssigned")); //$NON-NLS-1$
    }
    
    @Override
    public CheckResult doCheck(Object object) {
        final RuleSqlServer rule = (RuleSqlServer)object;
        // Columns are held as one string; only an exact empty string warns, and null passes
        // because equalsIgnoreCase returns false for null.
        if("".equalsIgnoreCase(rule.getColumns())) { //$NON-NLS-1$
            return CheckResult.createWarning(
                    object,
                    this,
                    Messages.getString("DRRuleAssignedColumns.RuleDoesNotHaveColumnsAssigned") //$NON-NLS-1$
            );
        } else {
            return CheckResult.createOk(
                    object,
                    this,
                    Messages.getString("DRRuleAssignedColumns.TheRuleHasAssignedColumns") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        // Type 1 marks an unassigned rule as a warning-level result.
        return 1;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.AbstractCheck#getRuleId()
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }

}
