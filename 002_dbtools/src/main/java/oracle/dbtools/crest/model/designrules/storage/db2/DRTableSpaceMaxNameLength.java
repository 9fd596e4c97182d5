/*
 * Reuses the generic name-length rule for tablespaces in a storage design. doCheck passes straight
 * through to the parent, so this class only supplies its own rule identifier.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRDesignObjectMaxNameLength;

public class DRTableSpaceMaxNameLength extends DRDesignObjectMaxNameLength {
	
	private final String RULE_ID = "C3435FBF-2DA7-CAF2-DC37-AA5D7537FFB3";

	public DRTableSpaceMaxNameLength(StorageDesign storageDesign) {
		super(storageDesign);
	}

	@Override
	public CheckResult doCheck(Object obj) {
		return super.doCheck(obj);
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
