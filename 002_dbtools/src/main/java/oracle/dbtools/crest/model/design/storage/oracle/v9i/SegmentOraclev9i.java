/*
 * Adds two things to the Oracle segment for 9i designs: the 9i property dialog, and a copy into
 * another 9i storage design. copy finds or creates the target segment by name and copies the
 * tablespace link, the block settings, the storage clause values and the comment onto it. The
 * tablespace is matched by name in the target design; a missing one is created there, holding only
 * that name and marked raw. The target is then marked not raw.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SegmentPropertyDialogOraclev9i;

public class SegmentOraclev9i extends SegmentOracle {

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			// Opens the dialog only when none is visible for this segment.
			new SegmentPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}
	
	/**
	 * An existing same-named segment is overwritten only when this one is not raw. Otherwise a
	 * missing one is created. The design must be a 9i storage design.
	 */
	public void copy(StorageDesign design) {

		
		SegmentOraclev9i segment = null;
		StorageObject otherStorageObject = (StorageObject) ((StorageDesignOraclev9i)design).getSegmentSet().getByName(getName());
		if (otherStorageObject != null) {
			if (!isRawObject()) {
				segment = (SegmentOraclev9i) otherStorageObject;
			}
		} else {
			// The created segment is renamed to this one's name by the first property copy below.
			segment = (SegmentOraclev9i) ((StorageDesignOraclev9i)design).getSegmentSet().createSegment();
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
				// Keeps the link by tablespace name rather than by object, because the tablespace
				// must belong to the target design.
				StorageObject otherObj=null;
				// With no tablespace on the source, nothing is assigned, so an existing target
				// keeps whatever tablespace it already had.
				if (getTableSpace()==null) {
					otherObj=null;
				} else {
					otherObj=(StorageObject)((StorageDesignOraclev9i)design).getTableSpaceSet().getByName(getTableSpace().getName());
				}
				if (otherObj==null) {
					if (getTableSpace()!=null) {
						// Example: the source lies in tablespace USERS and the target design has
						// none of that name, so a tablespace named USERS is created there, marked
						// raw and linked. A later segment copy naming USERS then finds it by name
						// instead of creating another.
						TableSpaceOraclev9i t = (TableSpaceOraclev9i)((StorageDesignOraclev9i)design).getTableSpaceSet().createTableSpace();
						t.setName(getTableSpace().getName());
						t.setRawObject(true);
						segment.setTableSpace(t);
					}
				} else {
					// Found by name, so two segments copied into the same design that use the same
					// tablespace link to one tablespace object there.
					segment.setTableSpace((TableSpaceOraclev9i)otherObj);
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setPCTFree(getPCTFree());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setPCTUsed(getPCTUsed());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setInitrans(getInitrans());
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
				segment.setSCPctIncrease(getSCPctIncrease());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setSCBufferPool(getSCBufferPool());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setSCFreeLists(getSCFreeLists());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setSCFreelistGroups(getSCFreelistGroups());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				segment.setComment(getComment());
			}
			// Set last, so a later copy from this target may overwrite same-named segments
			// elsewhere.
			segment.setRawObject(false);
		}
		
	}

}
