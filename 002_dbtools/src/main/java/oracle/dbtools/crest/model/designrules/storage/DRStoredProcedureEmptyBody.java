/*
 * Flags a stored procedure whose body is exactly the empty string. Any other body passes,
 * including one made only of whitespace, since nothing is trimmed.
 */
package oracle.dbtools.crest.model.designrules.storage;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.IStoredProcedure;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;

public class DRStoredProcedureEmptyBody extends AbstractDRStorageDesign {
    private final String RULE_ID = "57333C3C-6BC0-44AE-89F1-97409C01314C";

    public DRStoredProcedureEmptyBody(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRStoredProcedureEmptyBody.CheckStoredProcedureBody"));
        setDescription(Messages.getString("DRStoredProcedureEmptyBody.TheBodyIsNotAllowedToBeEmpty"));
    }
    public CheckResult doCheck(Object object) {
        String body = ((IStoredProcedure)object).getBody();        
        // "".equalsIgnoreCase(null) is false, so a null body is reported as ok rather than as
        // empty.
        if ( "".equalsIgnoreCase(body) ) {
            return CheckResult.createFailed(object, this, Messages.getString("DRStoredProcedureEmptyBody.StoredProcedureBodyIsEmpty")); //$NON-NLS-1$
        }
        return CheckResult.createOk(object, this, Messages.getString("DRStoredProcedureEmptyBody.StoredProcedureBodyIsNotEmpty")); //$NON-NLS-1$
    }
    
    /**
     * Returns the fixed type code 0, the same value the trigger rules in this package return.
     */
    public int getType(){
        return 0;
    }

	public String getRuleId() {
		return RULE_ID;
	}
}
