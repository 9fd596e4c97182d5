/*
 * Creates Oracle 9i directories: each one gets the storage design, the given object ID, a
 * generated name and the design, and is added to this set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DirectorySetOracle;

public class DirectorySetOraclev9i extends DirectorySetOracle {

	@Override
	public ModelIDObject createElement(String obj) {
    	DirectoryOraclev9i dir = new DirectoryOraclev9i();

		dir.setStorageDesign(this.getStorageDesign());
    	dir.setObjectID(obj);
    	dir.setName(this.createName());
        dir.setDesign(this.getDesign());
    	
    	this.add(dir);
    	
		return dir;
	}
}
