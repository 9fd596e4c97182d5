/*
 * Validates a SQL Server column proxy: a column marked as computed must carry a non-empty formula,
 * while non-computed columns always pass. doCheck casts the checked object and branches first on
 * getComputed, then on the formula. It returns a CheckResult built with this check and a localized
 * message. The constructor sets the displayed name and description from message keys, and
 * getRuleId returns the fixed rule ID.
 */
package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks for empty column formula.
* 
*/
public class DRColumnFormulaEmpty extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "F44608A5-4AD3-DB90-5FE8-97ACA491AA52";

    /**
    * Instantiates a new check for empty column formula for this storage design.
    * 
    * @param storageDesign
    *            the underlying storage design
    */
    public DRColumnFormulaEmpty(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRColumnFormulaEmpty.CheckForEmptyFormula")); //$NON-NLS-1$
        setDescription(Messages.getString("DRColumnFormulaEmpty.ForComputedColumnsFormulaShouldNotBeEmpty")); //$NON-NLS-1$
    }
    
    @Override
    public CheckResult doCheck(Object object) {
        final ColumnProxySqlServer col = (ColumnProxySqlServer)object;
        // Non-computed columns pass with their own message without the formula being read, so an
        // empty formula on an ordinary column is never reported.
        if(col.getComputed()) {
            // Only the exact empty string fails. "".equalsIgnoreCase returns false for null, so a
            // null formula takes the OK branch, as does a formula holding only spaces.
            if("".equalsIgnoreCase(col.getFormula())) { //$NON-NLS-1$
                return CheckResult.createFailed(
                        object,
                        this,
                        Messages.getString("DRColumnFormulaEmpty.FormulaEmpty") //$NON-NLS-1$
                );
            } else {
                return CheckResult.createOk(
                        object,
                        this,
                        Messages.getString("DRColumnFormulaEmpty.FormulaNotEmpty") //$NON-NLS-1$
                );
            }
        } else {
            return CheckResult.createOk(
                    object,
                    this,
                    Messages.getString("DRColumnFormulaEmpty.ColumnNotComputed") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        // Returns 0, the same value as the other checks in this package that report failures
        // rather than warnings.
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
