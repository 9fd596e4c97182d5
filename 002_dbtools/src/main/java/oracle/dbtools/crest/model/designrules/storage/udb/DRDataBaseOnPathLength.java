package oracle.dbtools.crest.model.designrules.storage.udb;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks that the database ON path does not exceed the maximum length.
 */
public class DRDataBaseOnPathLength extends AbstractDRStorageDesign{
    private final String RULE_ID="A0751B35-9373-EF10-6090-F738F77E8287";    
    /**
     * The limit is inclusive: a path of exactly 205 characters passes, 206 fails.
     */
    public static final int MAX_ON_PATH_LENGTH=205;

    /**
     * The constructor
     * @param design the StorageDesign in which the database exists.
     */
    public DRDataBaseOnPathLength(StorageDesign design) {
       super(design);
       // The literal "ON path" fills the placeholder of each message, so all texts of this rule
       // name the same clause.
       setName(MessageFormat.format(Messages.getString("DRDataBaseOnPathLength.CheckDatabaseOnPath"),"ON path"));//$NON-NLS-1$
       setDescription(MessageFormat.format(Messages.getString("DRDataBaseOnPathLength.TheOnPathValueMayNotExceedMoreThan205characters"),"ON path")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a DataBaseUDB.
     */
    @Override
    public CheckResult doCheck(Object object) {
        DataBaseUDB db = (DataBaseUDB)object;
        // A null path passes, since nothing is there to exceed the limit.
        if(db.getOnPath()!=null && db.getOnPath().length()>MAX_ON_PATH_LENGTH) {
            return CheckResult.createFailed(db, this, MessageFormat.format(Messages.getString("DRDataBaseOnPathLength.OnPathContainsMoreThan205characters"),"ON path")); //$NON-NLS-1$
        }                
        return CheckResult.createOk(db, this, MessageFormat.format(Messages.getString("DRDataBaseOnPathLength.OnPathcontainsNotMoreThan205Characters"),"ON path")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }
}
