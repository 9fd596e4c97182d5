/*
 * Factory for Oracle 9i snapshots. createElement builds one with the given ID and a generated
 * name, ties it to the design and adds it to the set. Outside loading it also assigns the storage
 * design's default user and tablespace; during a load these defaults are skipped.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class SnapshotSetOraclev9i extends SnapshotSetOracle {
	@Override
	public ModelIDObject createElement(String id) {
		SnapshotOraclev9i snapshot = new SnapshotOraclev9i(getStorageDesign());
		snapshot.setObjectID(id);
		snapshot.setName(createName());
		snapshot.setDesign(getDesign());
		add(snapshot);
		if (!getStorageDesign().isLoading()) {
			snapshot.setUser(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
			snapshot.setTablespace(((StorageDesignOracle)getStorageDesign()).getDefaultTableSpace());
		}
		return snapshot;
	}
}
