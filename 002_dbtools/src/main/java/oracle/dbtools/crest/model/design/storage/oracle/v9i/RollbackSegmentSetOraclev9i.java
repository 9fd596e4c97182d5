/*
 * Builds a 9i rollback segment, ties it to this set's storage design and design, gives it the
 * passed ID and a generated name, then adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentSetOracle;

public class RollbackSegmentSetOraclev9i extends RollbackSegmentSetOracle {

	public ModelIDObject createElement(String objectID) {
		RollbackSegmentOraclev9i rollbackSegment = new RollbackSegmentOraclev9i();
		rollbackSegment.setStorageDesign(getStorageDesign());
		rollbackSegment.setObjectID(objectID);
		rollbackSegment.setName(createName());
	    rollbackSegment.setDesign(getDesign());
		
		add(rollbackSegment);
		
		return rollbackSegment;
	}

}
