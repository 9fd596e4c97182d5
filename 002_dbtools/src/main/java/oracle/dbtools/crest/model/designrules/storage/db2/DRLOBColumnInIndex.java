/*
 * Design rule that scans the column proxies of a DB2 index proxy and fails as soon as one has a
 * data type named CLOB, BLOB or DBCLOB, ignoring case; an index with no such column passes.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

 /**
 * DR_LOBColumnInIndex
 * <P>
   <B>Purpose:</B>Implements rule to check whether index contains clob or blob columns<P>
 */
public class DRLOBColumnInIndex extends AbstractDRStorageDesign{
	
	private final String RULE_ID = "BE4FCA49-89D3-DABC-75ED-3B1976DB43D4";
	
	/**
	 * Type names matched against each column's data type name; since the comparison ignores case,
	 * "clob" or "Blob" also match.
	 */
	public static final String CLOB="CLOB";
	public static final String BLOB="BLOB";
	public static final String DBCLOB="DBCLOB";
	
	public DRLOBColumnInIndex(StorageDesign model) {
		super(model);
		  setName(Messages.getString("DRLOBColumnInIndex.CheckForLOBColumnIndex")); //$NON-NLS-1$
	        setDescription(Messages.getString("DRLOBColumnInIndex.IndexShouldNotContainLOBcolumn")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object object) {
		IndexProxyDB2 indexproxy=(IndexProxyDB2)object;
		// Columns come from the storage-level column proxies of this index, not from the elements
		// of the relational index.
		ColumnProxy[] colproxy=indexproxy.getColumnProxies();
		// Overwritten on every pass; the initial empty value is never compared when the index has
		// no column proxies.
		String type="";
		// An empty column proxy array skips the loop and the index is reported OK.
		for (int i = 0; i < colproxy.length; i++) {
			type=colproxy[i].getDataType().getName();
			// Only an exact name match counts, so a type such as VARCHAR or any other name passes;
			// the first LOB column returns Failed and later columns are not examined.
			if(DRLOBColumnInIndex.CLOB.equalsIgnoreCase(type) || DRLOBColumnInIndex.BLOB.equalsIgnoreCase(type) || DRLOBColumnInIndex.DBCLOB.equalsIgnoreCase(type)){
				return  CheckResult.createFailed(object, this, Messages.getString("DRLOBColumnInIndex.IndexContainsLOBColumn")); //$NON-NLS-1$
			}
		}
		return CheckResult.createOk(object, this, Messages.getString("DRLOBColumnInIndex.IndexDoesNotContainLOBColumn")); //$NON-NLS-1$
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
