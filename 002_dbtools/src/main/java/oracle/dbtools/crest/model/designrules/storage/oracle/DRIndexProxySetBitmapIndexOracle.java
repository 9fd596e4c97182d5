/*
 * Checks where a bitmap index may be used on an Oracle index proxy. doCheck fails a bitmap index
 * that is globally partitioned or whose table proxy has INDEX organization. Any other bitmap index
 * passes with a message, and an index without the bitmap flag passes at once.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRIndexProxySetBitmapIndexOracle extends AbstractDRStorageDesign {

	private final String RULE_ID =  "ADBE5DDA-034D-79D0-F741-3F6AEC184536";
	
	public DRIndexProxySetBitmapIndexOracle(StorageDesign storageDesign) {
		super(storageDesign);
		setName(Messages.getString("DRIndexProxySetBitmapIndexOracle.SetBitmapIndex")); //$NON-NLS-1$
        setDescription(Messages.getString("DRIndexProxySetBitmapIndexOracle.BITMAPIndexCannotBeSpecified")); //$NON-NLS-1$
	}

	public CheckResult doCheck(Object object) {
		IndexProxyOracle indexProxy = (IndexProxyOracle)object;
		if(indexProxy.getBitmapIndex()){
			// The GLOBAL test runs first, so an index that is both global and on an
			// index-organized table is reported only with the global-partition message.
			if("GLOBAL".equalsIgnoreCase(indexProxy.getIndexPartitioned())){ //$NON-NLS-1$
				return CheckResult.createFailed(object, this, Messages.getString("DRIndexProxySetBitmapIndexOracle.BITMAPIndexCannotBeSpecifiedGlobalPartIndex")); //$NON-NLS-1$
			}else if("INDEX".equalsIgnoreCase(((TableProxyOracle)indexProxy.getTableProxy()).getOrganization())){ //$NON-NLS-1$
				return CheckResult.createFailed(object, this, Messages.getString("DRIndexProxySetBitmapIndexOracle.BITMAPIndexCannotBeSpecifiedIdxOrgTable")); //$NON-NLS-1$
			}else{
				return CheckResult.createOk(object, this, Messages.getString("DRIndexProxySetBitmapIndexOracle.BITMAPIndexCannotBeSpecifiedGlobalPartIdx")); //$NON-NLS-1$
			}
		}else{
			return CheckResult.createOk(object, this, Messages.getString("DRIndexProxySetBitmapIndexOracle.IndexNotBITMAPSpecified")); //$NON-NLS-1$
		}
	}
	
	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
