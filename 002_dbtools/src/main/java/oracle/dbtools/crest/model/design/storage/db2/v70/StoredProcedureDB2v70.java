/*
 * Holds a DB2 v7 stored procedure and copies it into another storage design. copy resolves the
 * target procedure by name. It then overwrites the target's name, owner, body, user set, grant
 * option and comments, and marks it non-raw. The owner is matched by name in the target and, if
 * absent, created there as a raw object holding only that name.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;

public class StoredProcedureDB2v70 extends StoredProcedureDB2 {

    public StoredProcedureDB2v70(StorageDesign storageDesign) {
		super(storageDesign);
	}

    @Override
    public void copy(StorageDesign targetStorageDesign) {
        StoredProcedureDB2v70 existing = null;
        // Procedures are matched by name. An existing target one is overwritten only when the
        // source is not raw; a missing one is created fresh.
        StorageObject storedProcedure = (StorageObject) ((StorageDesignDB2v70) targetStorageDesign).getStoredProcedureSet().getByName(this.getName());
        if (storedProcedure != null) {
            // A raw source leaves an existing target untouched. A raw source still fills a newly
            // created procedure, because the creation branch does not check isRawObject.
            if (!this.isRawObject()) {            	
            	existing = (StoredProcedureDB2v70) storedProcedure;
       		}
    	} else {
			existing = (StoredProcedureDB2v70) ((StorageDesignDB2v70) targetStorageDesign).getStoredProcedureSet().createStoredProcedure();
		}
        if (existing != null) {
			existing.setName(this.getName());            
			if (this.getOwner()!=null) {
				Owner targetOwner = (Owner) ((StorageDesignDB2v70) targetStorageDesign).getOwnerSet().getByName(this.getOwner().getName());
				if (targetOwner==null) {
					targetOwner = (Owner) ((StorageDesignDB2v70) targetStorageDesign).getOwnerSet().createElement(null);
					targetOwner.setName(this.getOwner().getName());
					targetOwner.setRawObject(true);
					existing.setOwner(targetOwner);
				} else {
					existing.setOwner(targetOwner);
				}
			}	
			
			existing.setBody(this.getBody());
			// The user set is handed over as the string from toString and rebuilt on the target
			// through recreateUserSet.
			existing.recreateUserSet(this.getUserSet().toString());
			existing.setGrantOption(this.getGrantOption());
			existing.setComment(this.getComment());
			existing.setCommentInRDBMS(this.getCommentInRDBMS());
			existing.setRawObject(false);
        }
    }
}
