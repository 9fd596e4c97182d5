/*
 * Builds v9i LOB storage elements. Each element is bound to the set's storage design, gets the
 * given ID, a generated name and the set's design, and is added to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class LobStorageSetOraclev9i extends LobStorageSetOracle {

    public LobStorageSetOraclev9i() {
	super();
    }

    public ModelIDObject createElement(String objectID) {
	LobStorageOraclev9i lso = new LobStorageOraclev9i();
        lso.setStorageDesign(getStorageDesign());
	lso.setObjectID(objectID);
	lso.setName(createName());
	lso.setDesign(getDesign());
	add(lso);
        // Only outside a load does a new element take the design's default tablespace; during
        // loading, no tablespace is assigned here. The cast requires the storage design to be a
        // StorageDesignOracle.
        if(!getStorageDesign().isLoading()) {
            lso.setTableSpace(((StorageDesignOracle)getStorageDesign()).getDefaultTableSpace());
        }
	return lso;
    }
}
