/*
 * Checks that an Oracle list partition names at most 16 columns by counting the comma-separated
 * tokens in its column list.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.util.StringTokenizer;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRPartitionListMaxColumnsOracle extends AbstractDRStorageDesign {

	private final String RULE_ID =  "68A56EB7-A613-37CA-C338-ADFD40908BA9";
	
	public DRPartitionListMaxColumnsOracle(StorageDesign storageDesign) {
		super(storageDesign);
		setName(Messages.getString("DRPartitionListMaxColumnsOracle.SetPartitionListColumns")); //$NON-NLS-1$
        setDescription(Messages.getString("DRPartitionListMaxColumnsOracle.NumberOfColumnsMustBeEqualLessThan16")); //$NON-NLS-1$
	}

	
	public CheckResult doCheck(Object object) {
		PartitionListOracle pListOracle = (PartitionListOracle)object;
		StringTokenizer st = new StringTokenizer(pListOracle.getColumnList(),",");
		// countTokens skips empty tokens, so A,,B counts 2 and a trailing comma adds nothing; 16
		// columns pass and 17 fail. Names are neither trimmed nor checked for duplicates, so a
		// repeated column counts twice.
		if(st.countTokens()>16){
			return CheckResult.createFailed(object, this, Messages.getString("DRPartitionListMaxColumnsOracle.PartitionListContainsMoreThan16Columns")); //$NON-NLS-1$
		}else{
			return CheckResult.createOk(object, this, getDescription());
		}
	}

	
	public int getType() {
		return 0;
	}

	
	public String getRuleId() {
		return RULE_ID;
	}

}
