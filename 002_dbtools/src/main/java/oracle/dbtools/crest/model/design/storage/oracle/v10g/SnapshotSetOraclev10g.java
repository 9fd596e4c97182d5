/*
 * Creates v10g snapshots for this set, giving each the requested ID, a generated name and the
 * set's design, and adding it to the set before returning it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class SnapshotSetOraclev10g extends SnapshotSetOracle
{
  public SnapshotSetOraclev10g()
  {
  }


  @Override
  public ModelIDObject createElement(String id)
  {
    SnapshotOraclev10g snapshot = new SnapshotOraclev10g(getStorageDesign());
    snapshot.setObjectID(id);
    snapshot.setName(createName());
    snapshot.setDesign(this.getDesign());

    this.add(snapshot);

    // The default owner and tablespace are applied only outside loading, so a snapshot created
    // during load gets neither here.
    if (!getStorageDesign().isLoading()) { // set the default owner and tablespace
      snapshot.setUser(((StorageDesignOracle) getStorageDesign()).getDefaultUser());
      snapshot.setTablespace(((StorageDesignOracle) getStorageDesign()).getDefaultTableSpace());
    }
    return snapshot;
  }
}
