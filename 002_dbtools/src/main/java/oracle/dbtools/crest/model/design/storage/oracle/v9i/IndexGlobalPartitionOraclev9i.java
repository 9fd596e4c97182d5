/*
 * Models one partition of a globally partitioned Oracle index in the v9i storage design. It opens
 * its property dialog and copies itself into another storage design. copy finds or creates the
 * same-named partition in the target and carries over name, value list, position, logging and
 * comment. It relinks tablespace and segment by name to objects inside the target, creating raw
 * placeholders for any the target lacks.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.PartitionPropertyDialogOraclev9i;

public class IndexGlobalPartitionOraclev9i extends IndexGlobalPartitionOracle {
    public final static String TYPE_NAME = "IndexGlobalPartition";

    public IndexGlobalPartitionOraclev9i() {
    }

    /**
     * Guarded by isDialogVisible, so a second dialog for this partition is not opened while one is
     * showing.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new PartitionPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

	public void copy(StorageDesign target) {
		IndexGlobalPartitionOraclev9i copy = null;
		StorageObject o = (StorageObject) ((StorageDesignOraclev9i) target).getIndexGlobalPartitionSet().getByName(getName());
		// An existing same-named target is overwritten only when this partition is not raw; a raw
		// source leaves copy null, so the target stays unchanged.
		if (o != null) {
			if (!isRawObject())
				copy = (IndexGlobalPartitionOraclev9i) o;
		} else
			copy = (IndexGlobalPartitionOraclev9i) ((StorageDesignOraclev9i) target).getIndexGlobalPartitionSet().createIndexGlobalPartition();
		
		if (copy != null) {
			copy.setName(this.getName());
			copy.setValueList(this.getValueList());
			copy.setPosition(this.getPosition());
			// Tablespace and segment are resolved by name in the target rather than shared, so the
			// copy refers only to target objects; a missing one is created there under the same
			// name and flagged raw.
			if (this.getTableSpace() != null) {
				TableSpaceOraclev9i t = (TableSpaceOraclev9i) ((StorageDesignOraclev9i) target).getTableSpaceSet().getByName(this.getTableSpace().getName());
				if (t == null) {
					t = (TableSpaceOraclev9i) ((StorageDesignOraclev9i) target).getTableSpaceSet().createTableSpace();
					t.setName(this.getTableSpace().getName());
					t.setRawObject(true);
					copy.setTableSpace(t);
				} else
					copy.setTableSpace(t);
			}
			copy.setLogging(this.getLogging());
			if (this.getSegment() != null) {
				SegmentOraclev9i s = (SegmentOraclev9i) ((StorageDesignOraclev9i) target).getSegmentSet().getByName(this.getSegment().getName());
				if (s == null) {
					s = (SegmentOraclev9i) ((StorageDesignOraclev9i) target).getSegmentSet().createSegment();
					s.setName(this.getSegment().getName());
					s.setRawObject(true);
					copy.setSegment(s);
				} else
					copy.setSegment(s);
			}
			copy.setComment(this.getComment());
			// The raw flag is cleared last, so even a partition created just above counts as fully
			// defined.
			copy.setRawObject(false);
		}
	}

}
