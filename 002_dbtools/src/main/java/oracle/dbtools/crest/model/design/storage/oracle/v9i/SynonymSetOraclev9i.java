/*
 * Synonym set for Oracle 9i designs. Its element factory builds a SynonymOraclev9i, names it, adds
 * it to the set and, outside loading, gives it the design's default user.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymSetOracle;

public class SynonymSetOraclev9i extends SynonymSetOracle {
	@Override
	public ModelIDObject createElement(String objectID) {
		SynonymOraclev9i synonymOracle = new SynonymOraclev9i();
        synonymOracle.setStorageDesign(getStorageDesign());
        synonymOracle.setObjectID(objectID);
        synonymOracle.setName(createName());
        synonymOracle.setDesign(getDesign());
        add(synonymOracle);
        // Only synonyms created outside loading get the default user; during loading the owner is
        // left to whatever the load sets.
        if (!getStorageDesign().isLoading()) {
            synonymOracle.setUser(((StorageDesignOracle)getStorageDesign()).getDefaultUser());
        }
        return synonymOracle;
	}

}
