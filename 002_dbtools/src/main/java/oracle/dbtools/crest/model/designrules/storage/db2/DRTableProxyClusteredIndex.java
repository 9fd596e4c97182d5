/*
 * Design rule that checks whether a DB2 table proxy has a clustering index among its index
 * proxies. It walks the index proxies in order, returning OK at the first clustered one. If none
 * is clustered it returns a warning. That warning either lists the long names of the indexes it
 * saw, or, when the table has no index proxies at all, uses a separate message.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

 /**
 * DR_TableProxyClusteredIndex
 * <P>
   <B>Purpose:</B>Implements rule which checks if table proxy has clustering index<P>
 */
public class DRTableProxyClusteredIndex extends AbstractDRStorageDesign{

	private final String RULE_ID = "5C1BFBE5-D389-9118-9CC7-7D074B0FE483";
	
	public DRTableProxyClusteredIndex(StorageDesign model) {
		super(model);
		setName(Messages.getString("DRTableProxyClusteredIndex.CreateClusteringIndex")); //$NON-NLS-1$
        setDescription(Messages.getString("DRTableProxyClusteredIndex.TablesWhichContainsNoClusteringIndex")); //$NON-NLS-1$ 
	}
	
	@Override
	public CheckResult doCheck(Object object) {
		TableProxyDB2 table=(TableProxyDB2)object;
		IndexProxy[] index=table.getIndexProxies();
		IndexProxyDB2 db2Index;
		// Starts with a localized heading and collects the long name of each non-null index
		// examined, each followed by "; ". For indexes A and B, neither clustered, the warning
		// ends "A; B; ." after the final '.' is appended.
		StringBuffer sb=new StringBuffer(Messages.getString("DRTableProxyClusteredIndex.AvailableIndexes")); //$NON-NLS-1$
		for (int i = 0; i < index.length; i++) {
			// Each entry must be an IndexProxyDB2 or null; null passes the cast and is skipped
			// below without being listed.
			db2Index=(IndexProxyDB2)index[i];
			if(db2Index!=null){
				sb.append(db2Index.getObject().getLongName()).append("; "); //$NON-NLS-1$
				if(db2Index.isClustered()){
					// Returning here discards the collected names, so indexes after the first
					// clustered one are never examined.
					return CheckResult.createOk(object, this, Messages.getString("DRTableProxyClusteredIndex.TableContainsClusteringIndex")); //$NON-NLS-1$
				}				
			}
		}
		// The length also counts null entries, so an array holding only nulls gets this warning
		// with an empty name list rather than the no-index message.
		if(index.length>0){
			return CheckResult.createWarning(object,this,new StringBuffer(Messages.getString("DRTableProxyClusteredIndex.TableContainsNoClusteringIndex")).append(sb).append('.').toString());    //$NON-NLS-1$
		}
		return CheckResult.createWarning(object,this,Messages.getString("DRTableProxyClusteredIndex.TableContainsNoClusteringIndexOrAnyIndex")); //$NON-NLS-1$ 
	}
	/**
	 * @see oracle.dbtools.crest.model.designrules.CheckRule#getType()
	 */
	@Override
	public int getType() {
		return 1;
	}
	
	/**
	 * Get the most specific rule id of this check rule.
	 * @return The id of the rule.
	 */
	public String getRuleId() {
		return RULE_ID;
	}
}
