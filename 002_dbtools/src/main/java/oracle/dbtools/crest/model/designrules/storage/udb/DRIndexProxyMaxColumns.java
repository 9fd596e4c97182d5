package oracle.dbtools.crest.model.designrules.storage.udb;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * <p>This class checks if the index contains more than 16
 * columns.</p>
 */
public class DRIndexProxyMaxColumns extends AbstractDRStorageDesign{
    private final String RULE_ID="E4F22893-3DBD-FE24-48FD-85AD73E6DA5C";
    /**
     * The limit is inclusive: 16 columns pass, 17 fail; the value is also put into both messages.
     */
    public static final int MAX_COLUMN_NUMBER=16;    
    
    /**
     * The constructor
     * @param design the StorageDesign in which the index exists.
     */
    public DRIndexProxyMaxColumns(StorageDesign design) {
       super(design);
       setName(Messages.getString("DRIndexProxyMaxColumns.CheckNumberOfColumnsForIndex")); //$NON-NLS-1$
       setDescription(Messages.getString("DRIndexProxyMaxColumns.IndexMayNotContainMoreThan16Columns")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, an IndexProxyUDB.
     */
    @Override
    public CheckResult doCheck(Object object) {
        IndexProxyUDB index = (IndexProxyUDB)object;
        
        // A null column array passes the same as an empty one.
        if(index.getColumnProxies()!=null && index.getColumnProxies().length>MAX_COLUMN_NUMBER)
        {
            // MessageFormat fills the limit into the text; the StringBuffer wrapper only returns
            // that same string.
            return CheckResult.createFailed(index, this, (new StringBuffer(MessageFormat.format(Messages.getString("DRIndexProxyMaxColumns.IndexHasMoreThan"), MAX_COLUMN_NUMBER))).toString()); //$NON-NLS-1$
        }
        return CheckResult.createOk(index, this, (new StringBuffer(MessageFormat.format(Messages.getString("DRIndexProxyMaxColumns.IndexDoesNotContainMoreThan"), MAX_COLUMN_NUMBER))).toString()); //$NON-NLS-1$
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
