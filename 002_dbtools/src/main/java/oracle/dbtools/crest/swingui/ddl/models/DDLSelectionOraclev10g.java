/*
 * Extends the 9i selection tree with two more top-level groups, disk groups and segment templates,
 * read from the 10g storage design. Both constructors simply defer to the superclass.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

public class DDLSelectionOraclev10g extends DDLSelectionOraclev9i {

	private static final String DISK_GROUPS = Messages
			.getString("DDLSelectionOraclev10g.DiskGroups"); //$NON-NLS-1$
	private static final String SEGMENT_TEMPLATES = Messages
			.getString("DDLSelectionOraclev10g.SegmentTemplates"); //$NON-NLS-1$

	public DDLSelectionOraclev10g(StorageDesign storagedes) {
		super(storagedes);
	}

	public DDLSelectionOraclev10g(StorageDesign storagedes, DesignPartView subview) {
		super(storagedes, subview);
	}

	@Override
	protected void addFromStorageDesign() {
		super.addFromStorageDesign();
		// Runs after super, so the inherited groups are built first. The cast requires the storage
		// design to be a StorageDesignOraclev10g; any other type throws ClassCastException.
		addObjects(DISK_GROUPS, this, ((StorageDesignOraclev10g) getStorageDesign()).getDiskGroupSet().getElementsList());
		addObjects(SEGMENT_TEMPLATES, this, ((StorageDesignOraclev10g) getStorageDesign()).getSegmentSet().getElementsList());
		// Sorting again places the two new groups in order among the inherited ones.
		sort();
	}


}
