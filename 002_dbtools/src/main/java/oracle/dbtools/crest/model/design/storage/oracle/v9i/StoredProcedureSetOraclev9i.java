/*
 * Creates Oracle 9i stored procedures with the given ID and a generated name and adds each one to
 * the set. Unless the design is loading, it assigns the storage design's default user as owner,
 * and it then calls initSource on the new procedure.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureSetOracle;

public class StoredProcedureSetOraclev9i extends StoredProcedureSetOracle {
	@Override
	public ModelIDObject createElement(String id) {
		String name = createName();
		StoredProcedureOraclev9i object = new StoredProcedureOraclev9i(getStorageDesign(), id, name);
		object.setDesign(getDesign());
		add(object);
		if (!getStorageDesign().isLoading())
			object.setOwner(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
		object.initSource();
		return object;
	}
}
