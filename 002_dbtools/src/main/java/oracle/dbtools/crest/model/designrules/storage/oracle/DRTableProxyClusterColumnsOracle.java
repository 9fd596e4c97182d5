/*
 * Checks that a clustered Oracle table proxy lists as many cluster columns as its cluster defines.
 * doCheck counts the comma-separated names in the table's cluster column string and compares that
 * with getClusterColumns, which scans the storage design's cluster columns and counts those that
 * belong to the table's cluster. Tables outside any cluster pass; zero listed columns, too many or
 * too few each fail with their own message.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRTableProxyClusterColumnsOracle extends AbstractDRStorageDesign {

	private final String RULE_ID =  "34083B69-82A2-0F2C-A4D2-72A135871DD8";
	
	public DRTableProxyClusterColumnsOracle(StorageDesign storageDesign) {
		super(storageDesign);
		setName(Messages.getString("DRTableProxyClusterColumnsOracle.SetClusterColumns")); //$NON-NLS-1$
        setDescription(Messages.getString("DRTableProxyClusterColumnsOracle.NumberOfColumnsMustBeEqualNumberColumnsInCluster")); //$NON-NLS-1$
	}

    /**
     * Counts by a full scan of the design's cluster column set, matching the cluster with equals
     * and skipping columns whose cluster is null. Example: columns C1 and C2 in cluster K and C3
     * in cluster L give 2 for K.
     */
    private int getClusterColumns(ClusterOracle cluster){
    	Iterator it = ((StorageDesignOracle)cluster.getStorageDesign()).getClusterColumnSet().iterator();
    	int counter = 0;
    	while(it.hasNext()){
    		ClusterColumnOracle clusterColumn = (ClusterColumnOracle)it.next();
    		if((clusterColumn.getCluster()!=null) && (clusterColumn.getCluster().equals(cluster))){
    			counter++;
    		}
    	}
    	return counter;
    }
	
	public CheckResult doCheck(Object object) {
		TableProxyOracle oracleTableProxy = (TableProxyOracle)object;
    	ClusterOracle cluster = oracleTableProxy.getCluster();
    	if(cluster!=null){
    		String clusterColumns = oracleTableProxy.getClusterColumns();
    		// Only the counts are compared, not the names: a table listing a,b against a cluster
    		// with columns x and y passes. Empty tokens are skipped, so a,,b counts 2.
    		int tableClusterColumns = new StringTokenizer(clusterColumns, ",").countTokens();
    		int numberOfClusterColumns = getClusterColumns(cluster);
    		if(tableClusterColumns==0){
    			return CheckResult.createFailed(object, this, Messages.getString("DRTableProxyClusterColumnsOracle.TableContainsNoClusteringColumns")); //$NON-NLS-1$
    		}else if(tableClusterColumns>numberOfClusterColumns){
    			return CheckResult.createFailed(object, this, Messages.getString("DRTableProxyClusterColumnsOracle.TableContainsMoreClusteringColumnsThanCluster")); //$NON-NLS-1$
    		}else if(tableClusterColumns<numberOfClusterColumns){
    			return CheckResult.createFailed(object, this, Messages.getString("DRTableProxyClusterColumnsOracle.TableContainsLessClusteringColumnsThanCluster")); //$NON-NLS-1$
    		}else{
    			return CheckResult.createOk(object, this, Messages.getString("DRTableProxyClusterColumnsOracle.NumberOfColumnsIsEqualNumberColumnsInCluster")); //$NON-NLS-1$
    		}
    	}else{
    		return CheckResult.createOk(object, this, Messages.getString("DRTableProxyClusterColumnsOracle.TableIsNotPartOfCluster")); //$NON-NLS-1$
    	}
	}

	
	public int getType() {
		return 0;
	}
	
	public String getRuleId() {
		return RULE_ID;
	}


}
