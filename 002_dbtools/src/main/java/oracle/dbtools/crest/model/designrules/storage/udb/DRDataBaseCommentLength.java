package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks that the database comment does not exceed the maximum length.
 */
public class DRDataBaseCommentLength extends AbstractDRStorageDesign{
    private final String RULE_ID="B83AC1CA-6609-F279-5C2D-70ED2B92ED5A";    
    /**
     * The limit is inclusive: a comment of exactly 30 characters passes, 31 fails.
     */
    public static final int MAX_COMMENT_LENGTH=30;

    /**
     * The constructor
     * @param design the StorageDesign in which the database exists.
     */
    public DRDataBaseCommentLength(StorageDesign design) {
       super(design);
       setName(Messages.getString("DRDataBaseCommentLength.CheckDatabaseComment")); //$NON-NLS-1$
       setDescription(Messages.getString("DRDataBaseCommentLength.CommentMayNotContainMoreThan30Characters")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a DataBaseUDB.
     */
    @Override
    public CheckResult doCheck(Object object) {
        DataBaseUDB db = (DataBaseUDB)object;
        // A null comment passes, since nothing is there to exceed the limit.
        if(db.getCommentInRDBMS()!=null && db.getCommentInRDBMS().length()>MAX_COMMENT_LENGTH)
        {
            return CheckResult.createFailed(db, this, Messages.getString("DRDataBaseCommentLength.CommentContainsMoreThan30Characters")); //$NON-NLS-1$
        }                
        return CheckResult.createOk(db, this, Messages.getString("DRDataBaseCommentLength.CommentContainsNotMoreThan30Characters")); //$NON-NLS-1$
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
