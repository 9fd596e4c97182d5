/*
 * Oracle 10g redo log group set whose createElement builds a group, attaches the storage design,
 * object ID, a generated name and the design, then adds and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupSetOracle;

public class RedoLogGroupSetOraclev10g extends RedoLogGroupSetOracle {

	public ModelIDObject createElement(String objectID) {
		RedoLogGroupOraclev10g redoLogGroup = new RedoLogGroupOraclev10g();
		redoLogGroup.setStorageDesign(getStorageDesign());
		redoLogGroup.setObjectID(objectID);
		redoLogGroup.setName(createName());
	    redoLogGroup.setDesign(getDesign());
		
		add(redoLogGroup);
		
		return redoLogGroup;
	}

}
