/*
 * Factory set for v9i levels: createElement builds a level for this set's storage design with the
 * given object ID and a generated name, sets its design, adds it and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.LevelSetOracle;

public class LevelSetOraclev9i extends LevelSetOracle {

	public ModelIDObject createElement(String objectID) {
		LevelOraclev9i elem = new LevelOraclev9i(getStorageDesign());
		elem.setObjectID(objectID);
		elem.setName(createName());
		elem.setStorageDesign(getStorageDesign());
		elem.setDesign(getDesign());
		add(elem);
		return elem;
	}

}
