/*
 * Oracle 9i stored procedure in a storage design. It supplies the 9i property dialog through
 * createPropertyDialog. It copies its name, owner, body and comment into the same-named procedure
 * of another storage design, creating that procedure when it is absent. A missing owner is added
 * there as a raw user that carries only the name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.StoredProcedurePropertyDialogOraclev9i;

public class StoredProcedureOraclev9i extends StoredProcedureOracle {
	public StoredProcedureOraclev9i(StorageDesign storageDesign, String id, String name) {
		super(storageDesign, id, name);
	}

	@Override
	protected DefaultPropertyDialogOracle createPropertyDialog() {
		return new StoredProcedurePropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this);
	}

	@Override
	public void copy(StorageDesign design) {
		// Stays null when a raw source meets an existing procedure, and in that case nothing is
		// copied.
		StoredProcedureOraclev9i object = null;
		StorageObject o = (StorageObject)(((StorageDesignOraclev9i)design).getStoredProcedureSet().getByName(getName()));
		if (o != null) {
			// An existing procedure is overwritten only when this one is not raw; a raw source
			// leaves it alone.
			if (!isRawObject()) {
				object = (StoredProcedureOraclev9i)o;
			}
		} else {
			object = (StoredProcedureOraclev9i)((StorageDesignOraclev9i)design).getStoredProcedureSet().createStoredProcedure();
		}
		
		if (object != null) {
			object.setName(getName());
			if (getOwner() != null) {
                UserOraclev9i user = (UserOraclev9i)(((StorageDesignOraclev9i)design).getUserSet().getByName(getOwner().getName()));
                if (user == null) {
                    user = (UserOraclev9i)((StorageDesignOraclev9i)design).getUserSet().createUser();
                    user.setName(getOwner().getName());
                    user.setRawObject(true);
                    object.setOwner(user);
                } else {
                    object.setOwner(user);
                }
            }
            // Body and comment are copied as they are. When this procedure has no owner, the
            // target's owner is left unchanged.
            object.setBody(getBody());
			object.setComment(getComment());
			// Cleared last so that a target which was a raw placeholder becomes a regular
			// procedure.
			object.setRawObject(false);
		}
	}
}
