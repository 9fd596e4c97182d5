/*
 * Copies a 9i rollback segment into another 9i storage design, matching the target segment by
 * name. When no segment of that name exists, a new one is created in the target design. The name,
 * the public flag, the size units, the storage clause values, the tablespace set and the comment
 * are then written onto the target, and the target is marked not raw. Passing a design that is not
 * a StorageDesignOraclev9i fails with a ClassCastException at the cast.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;

public class RollbackSegmentOraclev9i extends RollbackSegmentOracle {
	
	/**
	 * As with redo log groups, an existing same-named segment is overwritten only when this source
	 * is not raw. Otherwise only a missing one is created.
	 */
	public void copy(StorageDesign design) {
		
		RollbackSegmentOraclev9i segment = null;
		// Looks the target up by this segment's current name, so a renamed source no longer
		// matches its earlier copy and gets a new segment instead.
		StorageObject otherStorageObject = (StorageObject) ((StorageDesignOraclev9i)design).getRollbackSegmentSet().getByName(getName());
		if (otherStorageObject != null) {
			if (!isRawObject()) {
				segment = (RollbackSegmentOraclev9i) otherStorageObject;
			}
		} else {
			// The new segment comes with its own generated name; the first property copy below
			// replaces it with this one's name, so a later copy finds it by name.
			segment = (RollbackSegmentOraclev9i) ((StorageDesignOraclev9i)design).getRollbackSegmentSet().createRollbackSegment();
		}
		if (segment != null) {
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setName(getName());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setPub(getPub());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setInitialSizeUnit(getInitialSizeUnit());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setNextSizeUnit(getNextSizeUnit());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setSCInitialExtent(getSCInitialExtent());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setSCNextExtent(getSCNextExtent());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setSCMinExtents(getSCMinExtents());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setSCMaxExtents(getSCMaxExtents());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setScOptimal(getScOptimal());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// The tablespace set is passed in its string form and rebuilt by the target, so
				// the two segments do not share the set object through this call.
				segment.recreateTablespaceSet(getTablespaceSet().toString());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setComment(getComment());
			}
			// Marks the target not raw, so a later copy from it into another design may overwrite
			// a same-named segment there.
			segment.setRawObject(false);
		}
		
	}

}
