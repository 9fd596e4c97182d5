/*
 * Holds and creates the v10g disk groups of a storage design. Both createDiskGroup variants go
 * through createElement, which builds, names and adds the group.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class DiskGroupSetOraclev10g extends StorageObjectSet {
	/**
	 * Zero-length array typed as DiskGroupOraclev10g, handed out by getProtoTypeArray.
	 */
	private static final Object[] PROTO_ARRAY = new DiskGroupOraclev10g[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public DiskGroupOraclev10g createDiskGroup() {
		return createDiskGroup(null);
	}

	public DiskGroupOraclev10g createDiskGroup(String name) {
		return  (DiskGroupOraclev10g) createElement(name);
	}

	public ModelIDObject createElement(String id) {
		// The constructor already sets the storage design and registers the group on the design's
		// fail-group set, so that design must be v10g.
		DiskGroupOraclev10g temp = new DiskGroupOraclev10g(getStorageDesign());
		temp.setStorageDesign(getStorageDesign());	
		temp.setObjectID(id);
		temp.setName(createName());
		temp.setDesign(getDesign());
		add(temp);
		return temp;
	}

	public String getDefaultNamePrefix() {
		return "DG";
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DISK_ICON", 16);
	}
}
