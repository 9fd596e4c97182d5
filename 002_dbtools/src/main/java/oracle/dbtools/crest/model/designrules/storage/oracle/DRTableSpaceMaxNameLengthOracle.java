/*
 * Registers the inherited design-object name-length check under a separate rule id for the given
 * storage design; doCheck passes the object on unchanged, so getRuleId is the only behaviour that
 * differs.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRDesignObjectMaxNameLength;

public class DRTableSpaceMaxNameLengthOracle extends DRDesignObjectMaxNameLength {
	private final String RULE_ID = "911DE2E7-A4C5-463F-45C9-CA9122F72FB3";

	public DRTableSpaceMaxNameLengthOracle(StorageDesign storageDesign) {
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
