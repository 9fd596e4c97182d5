/*
 * Validates the name of a SQL Server database object: the name must be present, at most 128
 * characters long, and start with a letter. doCheck returns a failed result carrying the message
 * for the first rule broken, or an OK result. The constructor only forwards the storage design and
 * sets no name or description of its own. getType is not overridden here.
 */
package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRDesignObjectMaxNameLength;

/**
* SQLServer name validation.
* <ul>
* <li>Database names should contain a maximum of 128 characters</li>
* <li>1st character must be a letter</li>
* </ul>
* 
*/
public class DRDatabaseMaxNameLength extends DRDesignObjectMaxNameLength{

    /** The rules ID */
    final private String RULE_ID = "2F6ADAB5-5650-9565-7F2B-729A62F2E61D"; //$NON-NLS-1$

    /**
    * Instantiates a new DR Database checker.
    * 
    * @param storageDesign the underlying storage design
    */
    public DRDatabaseMaxNameLength(StorageDesign storageDesign) {
        super(storageDesign);
    }
    
    @Override
    public CheckResult doCheck(Object object) {
        final DataBaseSqlServer db = (DataBaseSqlServer)object;
        final String name = db.getName();

        // An empty name fails with the no-name message; a null name would throw at length().
        if(name.length()>0) {
            // Length is tested before the first character. A 129-character name starting with a
            // digit reports only the length message, while "1sales" reports the first-letter
            // message.
            if(name.length()>128) {
                return CheckResult.createFailed(
                        db,
                        this,
                        new StringBuffer(Messages.getString("DRDatabaseMaxNameLength.NameHasMoreThan128Characters")).toString() //$NON-NLS-1$
                );

            } else if(!Character.isLetter(name.charAt(0))) { 
                // Character.isLetter accepts any Unicode letter, so a name starting with 'é'
                // passes, while one starting with '_' or '#' fails.
                return CheckResult.createFailed(
                        db,
                        this,
                        Messages.getString("DRDatabaseMaxNameLength.FirstCharacterMustBeLetter") //$NON-NLS-1$
                );
            } else {
                return CheckResult.createOk(
                        db,
                        this,
                        Messages.getString("DRDatabaseMaxNameLength.DatabaseNameValid") //$NON-NLS-1$
                );
            }
        } else {
            return CheckResult.createFailed(
                    db,
                    this,
                    Messages.getString("DRDatabaseMaxNameLength.NoNameSpecified") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.AbstractCheck#getRuleId()
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }
}
