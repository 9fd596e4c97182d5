/*
 * Registers the inherited design-object name-length check under its own rule id for the given
 * storage design; doCheck passes the object on unchanged, so only getRuleId differs from the
 * parent.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRDesignObjectMaxNameLength;

public class DRIndexProxyMaxNameLengthOracle extends DRDesignObjectMaxNameLength {
	private final String RULE_ID = "8BBFAE92-3376-74CD-3CCF-908187F2B135";

	public DRIndexProxyMaxNameLengthOracle(StorageDesign storageDesign) {
		super(storageDesign);
	}

	@Override
	public CheckResult doCheck(Object object) {
		return super.doCheck(object);
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
