/*
 * Checks that the last global index partition in each partition list has MAXVALUE as its value
 * list. doCheck asks isLastPartition, which scans the Oracle storage design's global index
 * partitions for a sibling with an equal partition list and a higher position. Only when no such
 * sibling exists is the value list compared, ignoring case, with MAXVALUE. Partitions that are not
 * last, or that have no partition list, pass with their own message.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRGlobalPartitionMaxValueOracle extends AbstractDRStorageDesign {

	private final String RULE_ID =  "3756DDBF-CF5E-D3DE-0748-6F4F3BD8C5D1";
	
	public DRGlobalPartitionMaxValueOracle(StorageDesign storageDesign) {
		super(storageDesign);
		setName(Messages.getString("DRGlobalPartitionMaxValueOracle.SetGlobalPartitionValueList")); //$NON-NLS-1$
        setDescription(Messages.getString("DRGlobalPartitionMaxValueOracle.ValueOfvalueListAlwaysMustBeMAXVALUE")); //$NON-NLS-1$
	}

    /**
     * A partition with no partition list returns false at once, so it is never treated as last.
     * Example: with partitions at positions 1, 2 and 3 in one list, checking position 2 finds 3
     * and returns false, while checking position 3 finds nothing higher and returns true.
     */
    private boolean isLastPartition(IndexGlobalPartitionOracle globalPart){
    	if(globalPart.getIndexGlobalPartList()!=null){
	    	Iterator it = ((StorageDesignOracle)globalPart.getStorageDesign()).getIndexGlobalPartitionSet().iterator();
	    	while(it.hasNext()){
	    		IndexGlobalPartitionOracle globalPartition = (IndexGlobalPartitionOracle)it.next();
	    		if(globalPartition.getIndexGlobalPartList()!=null){
		    		if(	  (globalPartition.getIndexGlobalPartList().equals(globalPart.getIndexGlobalPartList())) &&
		    				(globalPartition.getPosition()>globalPart.getPosition())){
		    			return false;
		    		}
	    		}
	    	}
    	}else{
    		return false;
    	}
    	return true;
    }
	
	public CheckResult doCheck(Object object) {
		IndexGlobalPartitionOracle globalPart = (IndexGlobalPartitionOracle)object;
		if(isLastPartition(globalPart)){
			if("MAXVALUE".equalsIgnoreCase(globalPart.getValueList())){ //$NON-NLS-1$
				return CheckResult.createOk(object, this, getDescription());
			}else{
				// The failure text is the description followed by the current value in double
				// quotes and a period.
				StringBuffer errorBuffer = new StringBuffer(getDescription())
				.append(Messages.getString("DRGlobalPartitionMaxValueOracle.CurrentValueIs")) //$NON-NLS-1$
				.append('"').append(globalPart.getValueList()).append('"').append('.');
				return CheckResult.createFailed(object, this, errorBuffer.toString());
			}
		}else{
			return CheckResult.createOk(object, this, Messages.getString("DRGlobalPartitionMaxValueOracle.ThisPartitionIsNotTheLastPartition")); //$NON-NLS-1$
		}
	}
	
	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
