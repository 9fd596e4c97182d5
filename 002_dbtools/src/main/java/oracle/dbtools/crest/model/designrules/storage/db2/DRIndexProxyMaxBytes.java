package oracle.dbtools.crest.model.designrules.storage.db2;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

 /**
 * DR_IndexMaxBytes
 * <P>
   <B>Purpose:</B>This rule checks whether no indexes compromises more than 254 bytes for clustering indexes<P>
 */
public class DRIndexProxyMaxBytes extends AbstractDRStorageDesign{
	
	private final String RULE_ID = "7B4D69B0-4CE5-90FD-7090-BEE8C3DBA34E";
	
	/** The maximum accepted bytes for check. */
    private int maxBytes = 0;
	/**
     * Sets the maximum number of bytes an index is allowed to have by default 254 bytes.
     * @param maxBytes The maximum number of bytes an index is allowed to have. 
     */
    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * Returns the maximum number of bytes an index is allowed to have.
     * @return Returns the maximum number of bytes.
     */
    public int getMaxBytes() {
        return maxBytes;
    }

	public DRIndexProxyMaxBytes(StorageDesign model) {
        super(model);
        setMaxBytes(254);
        setName(Messages.getString("DRIndexProxyMaxBytes.IdentifyClusteringIndexesWithTooManyBytes")); //$NON-NLS-1$
        // The description is built once from the limit set just above. A later setMaxBytes does
        // not change it.
        setDescription(new StringBuffer(MessageFormat.format(Messages.getString("DRIndexProxyMaxBytes.IndexesCanNotCompriseMoreThan"), getMaxBytes()))); //$NON-NLS-1$
    }
	/**
     * Creates a new rule, which checks for the given maximum of bytes in clustering
     * indexes. The description keeps the default limit.
     * @param maxBytes The maximum number of bytes.
     */
    public DRIndexProxyMaxBytes(StorageDesign model, int maxBytes) {
        this(model);
        // This runs after this(model) has written the description with 254, so a custom limit
        // shows only in check results.
        setMaxBytes(maxBytes);
    }
	 /**
     * @param object
     *            The given object to check.
     * @return The result of the check.
     * @see oracle.dbtools.crest.model.designrules.CheckRule#doCheck(Object)
     */
    @Override
	public CheckResult doCheck(Object object) {
        IndexProxyDB2 db = (IndexProxyDB2) object;
        int nobyte=0;
        // Non-clustered indexes always pass, whatever their size.
        if (db.isClustered()) {
			// The elements of the wrapped Index are cast to Column[]. Any other array type throws
			// ClassCastException.
			Column[] columns = (Column[]) ((Index)db.getObject()).getElements();
			for (int j = 0; j < columns.length; j++) {
				Column column = columns[j];
				// Byte sizes are summed using the data type for this design's RDBMS type. For
				// example, three columns of 100 bytes each give 300, which is over the 254
				// default.
				nobyte+= column.getDomain().getDataType(getRDBMSType().toString()).getByteSize();
			}
			// The limit is inclusive: a total of exactly maxBytes passes.
			if (nobyte > getMaxBytes()) {
				return CheckResult.createFailed(object, this, new StringBuffer(MessageFormat.format(Messages.getString("DRIndexProxyMaxBytes.BytesAllowed"), getMaxBytes(), nobyte)).toString()); //$NON-NLS-1$
			}
			return CheckResult.createOk(object, this, new StringBuffer(MessageFormat.format(Messages.getString("DRIndexProxyMaxBytes.MaxBytesNotReached"), getMaxBytes(), nobyte)).toString()); //$NON-NLS-1$
        }
        return CheckResult.createOk(object, this, new StringBuffer(MessageFormat.format(Messages.getString("DRIndexProxyMaxBytes.MaxBytesNotReachedIndexNotClustered"), getMaxBytes())).toString()); //$NON-NLS-1$
    }

    /**
     * @see oracle.dbtools.crest.model.designrules.CheckRule#getType()
     */
    @Override
	public int getType() {
        return 0;
    }
    /**
	 * Get the most specific rule id of this check rule.
	 * @return The id of the rule.
	 */
	public String getRuleId() {
		return RULE_ID;
	}
}
