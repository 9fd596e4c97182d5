/*
 * Represents a DB2 volume storage object with a fixed type name and ID prefix. It opens its
 * property dialog only when none is already visible and can copy itself into another storage
 * design.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.VolumesPropertyDialogDB2;

public class VolumesDB2 extends AbstractStorageObjectDB2 {
	public static final String TYPE_NAME = "Volume";
	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getIDPrefix() {
		return "VOLUME"; 
	}

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new VolumesPropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * The target is either the same-named volume in the target design or a new one. Only the name
	 * and comment are carried over, and the target is marked non-raw. Example: copying "V1" into a
	 * design without "V1" creates a volume with a generated name and then renames it "V1".
	 */
	public void copy(StorageDesign targetDesign) {
		VolumesDB2 target = null;
		// Same rule as catalogs: on a name clash, the existing object is reused only if the source
		// is not raw; otherwise nothing is copied.
		StorageObject existing = (StorageObject)((AbstractStorageDesignDB2)targetDesign).getVolumesSet().getByName(getName());
		if (existing != null) {//naming collision
			if (!isRawObject()) {
				target = (VolumesDB2)existing;
			}
		} else {
			target = ((AbstractStorageDesignDB2)targetDesign).getVolumesSet().createVolumes();			
		}
		if (target != null) {
			target.setName(getName());
			target.setComment(getComment());
			target.setRawObject(false);
		}
	}

	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DISK_ICON", 16);
	}
}
