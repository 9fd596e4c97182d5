/*
 * Creates v10g directories. Each one gets the set's storage design, the given ID, a generated name
 * and the design, and is then added to this set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DirectorySetOracle;

public class DirectorySetOraclev10g extends DirectorySetOracle {

	public ModelIDObject createElement(String id) {
		DirectoryOraclev10g dir = new DirectoryOraclev10g();
		dir.setStorageDesign(getStorageDesign());
		dir.setObjectID(id);
		dir.setName(createName());
		dir.setDesign(getDesign());
		add(dir);
		return dir;
	}

}
