package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;

/**
 * 
 * This is the implementation of a Hierarchy object for Oracle 9i.
 *
 */
public class HierarchyOraclev9i extends HierarchyOracle {

	/**
	 * A same-named hierarchy is overwritten only when this hierarchy is not raw; a raw one leaves it as it is.
	 */
	@Override
	public void copy(StorageDesign storageDesign) {
		HierarchyOraclev9i hierarchy = null;
		StorageDesignOraclev9i design = (StorageDesignOraclev9i) storageDesign;

		StorageObject obj = (StorageObject) design.getHierarchySet().getByName(this.getName());

		if (obj != null) {
			if (!this.isRawObject()) {
				hierarchy = (HierarchyOraclev9i) obj;
			}
		} else {
			hierarchy = (HierarchyOraclev9i) design.getHierarchySet().createHierarchy();
		}

		if (hierarchy != null) {
			hierarchy.setName(this.getName());
			// Levels and joins are rebuilt from the string forms of the source sets, so the target
			// gets its own sets instead of sharing them.
			hierarchy.recreateLevelSet(this.getLevelSet().toString());
			hierarchy.recreateJoinSet(this.getJoinSet().toString());
			hierarchy.setComment(this.getComment());
			hierarchy.setRawObject(false);
		}
	}

}
