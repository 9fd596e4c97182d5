package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks if no datafile is assigned to a filegroup.
* 
*/
public class DRFilegroupEmpty extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "0AF035C6-32C2-D4A6-D65D-0241D864BBD5";

    /**
    * Instantiates a new DR Check for filegroup without datafile assigned.
    * 
    * @param storageDesign the storage design to check
    */
    public DRFilegroupEmpty(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRFilegroupEmpty.CheckFilegroupHasAssignedDatafiles")); //$NON-NLS-1$
        setDescription(Messages.getString("DRFilegroupEmpty.FilegroupShouldHaveOnDatafileAssigned")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        final FileGroupSqlServer fg = (FileGroupSqlServer)object;
        // A filegroup with no datafiles fails outright; one datafile is enough to pass.
        if(fg.getDatafiles().isEmpty()) {
            return CheckResult.createFailed(
                    object,
                    this,
                    Messages.getString("DRFilegroupEmpty.FilegroupDoesNotHaveDatafileAssigned") //$NON-NLS-1$
            );
        } else {
            return CheckResult.createOk(
                    object,
                    this,
                    Messages.getString("DRFilegroupEmpty.FilegroupHasDatafileAssigned") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        // Type 0 marks an empty filegroup as an error-level result.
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
