package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;

public class DirectoryOraclev10g extends DirectoryOracle {

	public DirectoryOraclev10g() {
	}

	/**
	 * This method is used to copy this object to a new storage design. If there is already an object in the design with the same name as this object, the fields of this object are copied to the existing one only when this object is not a raw object. If not, creating the same type of object as this one in the new design, setting up all the fields.
	 */
	public void copy(StorageDesign design) {
		DirectoryOraclev10g dir = null;
		// The cast assumes the target design is a v10g storage design.
		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design).getDirectorySet().getByName(getName());
		if (object != null) {
			if (!isRawObject()) {
				// An existing directory is overwritten only when this object is not raw; otherwise dir
				// stays null and nothing is copied.
				dir = (DirectoryOraclev10g) object;
			}
		} else {
			dir = (DirectoryOraclev10g) ((StorageDesignOraclev10g) design).getDirectorySet().createDirectory();
		}
		if (dir != null) {
			dir.setName(getName());
			dir.setDirPath(getDirPath());
			dir.setComment(getComment());
			// Cleared last, so a raw placeholder becomes a full object once its fields are set.
			dir.setRawObject(false);
		}
	}

}
