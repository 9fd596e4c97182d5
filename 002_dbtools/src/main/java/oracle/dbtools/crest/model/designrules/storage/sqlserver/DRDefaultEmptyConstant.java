/*
 * Fails a SQL Server default object whose constant is the empty string and passes it otherwise.
 * The constructor sets the localized name and description. doCheck casts the checked object to the
 * default class and compares its constant, and getRuleId returns the fixed rule ID.
 */
package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks for empty constant of default objects.
* 
*/
public class DRDefaultEmptyConstant extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "9C2A5A3C-9489-F4F6-4002-E94B7CF02166";

    /**
    * Instantiates a new check for empty default constant.
    * 
    * @param storageDesign
    *            the underlying storage design
    */
    public DRDefaultEmptyConstant(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRDefaultEmptyConstant.CheckForEmptyConstant")); //$NON-NLS-1$
        setDescription(Messages.getString("DRDefaultEmptyConstant.TheConstantShouldNotBeEmpty")); //$NON-NLS-1$
    }
    
    @Override
    public CheckResult doCheck(Object object) {
        final DefaultSqlServer def = (DefaultSqlServer)object;
        // Only an exact empty string fails. A constant of spaces passes, and so does a null
        // constant, because equalsIgnoreCase returns false for a null argument.
        if("".equalsIgnoreCase(def.getConstant())) { //$NON-NLS-1$
            return CheckResult.createFailed(
                        object,
                        this,
                        Messages.getString("DRDefaultEmptyConstant.TheConstantOfDefaultObjectIsEmpty") //$NON-NLS-1$
            );
        } else {
            return CheckResult.createOk(
                        object,
                        this,
                        Messages.getString("DRDefaultEmptyConstant.TheConstantOfDefaultObjectIsNotEmpty") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        // Returns 0, as the failure-reporting checks here do; the default-assignment check, which
        // only warns, returns 1.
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
