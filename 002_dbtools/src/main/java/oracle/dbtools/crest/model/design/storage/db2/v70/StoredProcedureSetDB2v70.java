/*
 * Creates DB2 v7 stored procedures for a storage design. Each procedure gets the given ID, a name
 * from createName, the design and a default owner taken from the application settings, and it is
 * added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureSetDB2;

public class StoredProcedureSetDB2v70 extends StoredProcedureSetDB2 {

	@Override
	public ModelIDObject createElement(String aID) {
		StoredProcedureDB2v70 stored = new StoredProcedureDB2v70(getStorageDesign());
		stored.setObjectID(aID);
		stored.setName(createName());
		stored.setDesign(getDesign());
		
		//set Default DB2 Owner
		String tempName = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		// An owner setting that is empty, whitespace only, "[Implicit]" or "PUBLIC", in any letter
		// case, leaves the procedure without an owner. Any other value names an existing owner, or
		// a new owner created with that exact untrimmed string.
		if (tempName != null && !("".equalsIgnoreCase(tempName.trim())) && !("[Implicit]".equalsIgnoreCase(tempName.trim())) && !("PUBLIC".equalsIgnoreCase(tempName.trim()))) {
			Owner owner = null;
			if (((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(tempName) == null) {
				owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().createElement(null);
				owner.setName(tempName);
			} else {
				owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(tempName);
			}
			stored.setOwner(owner);
		}
		
		add(stored);
		return stored;
	}
}
