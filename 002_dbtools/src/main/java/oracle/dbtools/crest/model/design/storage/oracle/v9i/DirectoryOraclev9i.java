package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;

public class DirectoryOraclev9i extends DirectoryOracle {
	
	/**
	 * An existing directory with the same name is overwritten only when this directory is not raw;
	 * a raw source copies nothing onto it.
	 */
	@Override
	public void copy(StorageDesign storageDesign) {
		DirectoryOraclev9i dir = null;
		StorageDesignOraclev9i design = (StorageDesignOraclev9i) storageDesign;

		StorageObject obj = (StorageObject) design.getDirectorySet().getByName(this.getName());

		if (obj != null) {
			if (!this.isRawObject()) {
				dir = (DirectoryOraclev9i) obj;
			}
		} else {
			dir = (DirectoryOraclev9i) design.getDirectorySet().createDirectory();
		}

		// The target is null when this directory is raw and one of that name already exists, and
		// nothing is copied then.
		if (dir != null) {
			dir.setName(this.getName());
			dir.setDirPath(this.getDirPath());
			dir.setComment(this.getComment());
			dir.setRawObject(false);
		}
	}
}
