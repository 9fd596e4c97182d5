/*
 * Oracle 10g rollback segment that copies itself into another storage design, matching the target
 * by name in the rollback segment set or creating one. The public flag, size units, extent
 * settings, optimal size and comment are copied as plain values. The tablespace set is rebuilt
 * from its string form, and the target is marked non-raw at the end.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;

public class RollbackSegmentOraclev10g extends RollbackSegmentOracle {
	
	/**
	 * As with redo log groups, an existing same-named segment is overwritten only when this source
	 * is not raw. Otherwise only a missing one is created.
	 */
	public void copy(StorageDesign design) {
		
		RollbackSegmentOraclev10g segment = null;
		// The cast requires design to be a StorageDesignOraclev10g; otherwise a ClassCastException
		// is thrown before anything in the target changes.
		StorageObject otherStorageObject = (StorageObject) ((StorageDesignOraclev10g)design).getRollbackSegmentSet().getByName(getName());
		if (otherStorageObject != null) {
			if (!isRawObject()) {
				segment = (RollbackSegmentOraclev10g) otherStorageObject;
			}
		} else {
			segment = (RollbackSegmentOraclev10g) ((StorageDesignOraclev10g)design).getRollbackSegmentSet().createRollbackSegment();
		}
		// segment is null only when a same-named target exists and this source is raw, so the
		// whole copy is skipped.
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
				// Only the string form crosses over, and recreateTablespaceSet rebuilds the set on
				// the target. The target never receives a reference to this segment's set.
				segment.recreateTablespaceSet(getTablespaceSet().toString());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setComment(getComment());
			}
			// Cleared last, so a freshly created target counts as fully defined only after every
			// property is in place.
			segment.setRawObject(false);
		}
		
	}

}
