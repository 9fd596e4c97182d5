/*
 * Builds v9i redo log groups: each new group gets the set's storage design, the given ID, a
 * generated name and the design, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupSetOracle;

public class RedoLogGroupSetOraclev9i extends RedoLogGroupSetOracle {

	public ModelIDObject createElement(String ID){
		RedoLogGroupOraclev9i newElement = new RedoLogGroupOraclev9i();
		newElement.setStorageDesign(getStorageDesign());
		newElement.setObjectID(ID);
		newElement.setName(createName());
		newElement.setDesign(getDesign());
		add(newElement);
		return newElement;
	}

}
