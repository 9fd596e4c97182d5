/*
 * Fails a SQL Server datafile whose file name is the empty string and passes every other datafile.
 * The constructor sets the localized name and description shown for the check. doCheck casts the
 * object and compares the name, and getRuleId supplies the fixed rule ID.
 */
package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks for empty filename of datafiles.
* 
*/
public class DRDatafileEmptyFilename extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "69303308-8DC2-47A2-CC0B-501503A90093";

    /**
    * Instantiates a new DR Storage with data-file with empty filename.
    * 
    * @param storageDesign the storage design to check.
    */
    public DRDatafileEmptyFilename(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRDatafileEmptyFilename.CheckFilenameOfDatafile")); //$NON-NLS-1$
        setDescription(Messages.getString("DRDatafileEmptyFilename.FilenameShouldNotBeEmpty")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        final DataFileSqlServer df = (DataFileSqlServer)object;
        // The test is an exact match with "", so a name of only spaces passes. A null name also
        // passes, because equalsIgnoreCase returns false for null.
        if("".equalsIgnoreCase(df.getFileName())) { //$NON-NLS-1$
            return CheckResult.createFailed(
                    object,
                    this,
                    Messages.getString("DRDatafileEmptyFilename.FilenameIsEmpty") //$NON-NLS-1$
            );
        } else {
            return CheckResult.createOk(
                    object,
                    this,
                    Messages.getString("DRDatafileEmptyFilename.FilenameIsNotEmpty") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        // Returns 0, the same value as the other checks in this package that report a failure
        // rather than a warning.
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
