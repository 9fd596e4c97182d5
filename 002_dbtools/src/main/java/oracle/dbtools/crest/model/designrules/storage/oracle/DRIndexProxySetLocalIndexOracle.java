/*
 * Checks that an index proxy marked as LOCAL sits on a partitioned table proxy. Only the LOCAL
 * case can fail; any other partitioning value, null included, passes with a message saying the
 * index is not local.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRIndexProxySetLocalIndexOracle extends AbstractDRStorageDesign {

	private final String RULE_ID =  "56E560E5-B451-BC5B-355B-9D69307AA4D9";
	
	public DRIndexProxySetLocalIndexOracle(StorageDesign storageDesign) {
		super(storageDesign);
		setName(Messages.getString("DRIndexProxySetLocalIndexOracle.SetLocalIndex")); //$NON-NLS-1$
        setDescription(Messages.getString("DRIndexProxySetLocalIndexOracle.IndexLocalTableMustBePartitioned")); //$NON-NLS-1$
	}

	public CheckResult doCheck(Object object) {
		IndexProxyOracle indexProxy = (IndexProxyOracle)object;
		if("LOCAL".equalsIgnoreCase(indexProxy.getIndexPartitioned())){ //$NON-NLS-1$
			// The table's partitioned flag is compared with Yes ignoring case, so yes or YES count
			// as partitioned, while any other value or null fails the rule.
			if("Yes".equalsIgnoreCase(((TableProxyOracle)indexProxy.getTableProxy()).getPartitioned())){ //$NON-NLS-1$
				return CheckResult.createOk(object, this, getDescription()); 
			}else{
				return CheckResult.createFailed(object, this, Messages.getString("DRIndexProxySetLocalIndexOracle.TableMustBePartitioned")); //$NON-NLS-1$
			}
		}else{
			return CheckResult.createOk(object, this, Messages.getString("DRIndexProxySetLocalIndexOracle.IndexNotLOCALSpecified")); //$NON-NLS-1$
		}
	}
	
	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
