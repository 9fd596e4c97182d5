/*
 * Creates v11g snapshots with the given ID and a generated name, then adds them to the set.
 * Outside design loading, each new snapshot also receives the storage design's default user and
 * tablespace.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotSetOraclev10g;

public class SnapshotSetOraclev11g extends SnapshotSetOraclev10g {
    public ModelIDObject createElement(String id) {
        SnapshotOraclev11g s = new SnapshotOraclev11g(getStorageDesign());
        s.setObjectID(id);
        s.setName(createName());
        s.setDesign(getDesign());
        add(s);
        // While the design is loading, user and tablespace are left as they are instead of being
        // set to the defaults.
        if(!getStorageDesign().isLoading()){
            s.setUser(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
            s.setTablespace(((StorageDesignOracle)getStorageDesign()).getDefaultTableSpace());
        }
        return s;
    }
}
