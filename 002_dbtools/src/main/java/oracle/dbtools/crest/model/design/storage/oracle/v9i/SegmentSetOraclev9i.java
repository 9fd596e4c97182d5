/*
 * Builds a 9i segment, ties it to this set's storage design and design, gives it the passed ID and
 * a generated name, then adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentSetOracle;

public class SegmentSetOraclev9i extends SegmentSetOracle {

	public ModelIDObject createElement(String objectID) {
		SegmentOraclev9i segment = new SegmentOraclev9i();
		segment.setStorageDesign(getStorageDesign());
		segment.setObjectID(objectID);
		segment.setName(createName());
	    segment.setDesign(getDesign());
		
		add(segment);
		
		return segment;
	}

	
}
