/*
 * Warns when the name of a model object is in the SQL Server reserved word list. The check keeps
 * its own word list instance and a SQL Server-typed reference to the storage design given at
 * construction. doCheck refreshes that design with updateGeneralRule, reads the object's name and
 * asks the list whether it is reserved. A match produces a warning with the name in the message;
 * anything else produces an OK result.
 */
package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.ReservedWordsSqlServerv2k;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Identifies object names that are reserved words.
* 
*/
public class DRReservedWordName extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "587DAE61-0740-4364-35EA-3FAD9F92BCBA";
    
    private ReservedWordsSqlServerv2k reserved = new ReservedWordsSqlServerv2k();
    /**
     * Set only in the constructor; doCheck relies on it being non-null.
     */
    private StorageDesignSqlServer stoDesign = null; 

    /**
    * Instantiates a new DR check for name of storage design items that are matching a reserved word.
    * 
    * @param storageDesign the storage design to check 
    */
    public DRReservedWordName(StorageDesign storageDesign) {
        super(storageDesign);
        
        setName(Messages.getString("DRReservedWordName.IdentifyObjectsUsingReservedWords")); //$NON-NLS-1$
        setDescription(Messages.getString("DRReservedWordName.ObjectIdentifierSshouldNotBeReservedWord")); //$NON-NLS-1$
        // The design must be a StorageDesignSqlServer; another StorageDesign subtype makes the
        // constructor throw ClassCastException.
        this.stoDesign = (StorageDesignSqlServer)storageDesign;
    }

    @Override
    public CheckResult doCheck(Object object) {
        // Runs on every call before the lookup, whatever the name turns out to be.
        stoDesign.updateGeneralRule();
        
        // Any ModelIDObject is accepted, so one instance can check the names of different kinds of
        // objects.
        ModelIDObject obj = (ModelIDObject)object;
        final String objectName = obj.getName();
        if(reserved.isReservedWord(objectName)) {
            return CheckResult.createWarning(
                        obj,
                        this,
                        MessageFormat.format(Messages.getString("DRReservedWordName.TheNameIisReservedWord"), objectName) //$NON-NLS-1$
            );
        } else {
            return CheckResult.createOk(obj, this, Messages.getString("DRReservedWordName.TheNameIsNotReservedWord"));
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        // Returns 1, the value used by the warning checks here rather than the 0 of the failure
        // checks.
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
