/*
 * Table-proxy name-length rule that sets its own name, description and rule ID but leaves the
 * checking to DRDesignObjectMaxNameLength.
 */
package oracle.dbtools.crest.model.designrules.storage;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRDesignObjectMaxNameLength;

public class DRTableProxyMaxNameLength extends DRDesignObjectMaxNameLength {
    private final String RULE_ID = "91725531-2D82-A70C-26FA-170AFAA1D37A";
    public DRTableProxyMaxNameLength(StorageDesign storageDesign) {
    	super(storageDesign);
        setName(Messages.getString("DRTableProxyMaxNameLength.CheckForTableMaximumNameLength"));
        setDescription(Messages.getString("DRTableProxyMaxNameLength.TableNameHasTooManyCharacters"));
    }
    
    public CheckResult doCheck(Object object) {
        // This override adds no logic, so the result is whatever the parent's check returns for
        // the object.
        return super.doCheck(object);
        
    }

	public String getRuleId() {
		return RULE_ID;
	}
}
