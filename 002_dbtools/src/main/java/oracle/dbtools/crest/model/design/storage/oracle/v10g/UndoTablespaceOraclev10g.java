/*
 * Extends the 9i undo tablespace so that it tracks its data files through listeners and can be
 * copied into another version 10g storage design. Set events from a data file set subscribe or
 * unsubscribe this object to individual files. Per-file change events then place a file in the
 * inherited dfiles collection when its undo tablespace is this object, and remove it otherwise.
 * copy() matches the tablespace and each data file by name in the target design, creating raw
 * placeholder files where none exist.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;

public class UndoTablespaceOraclev10g extends UndoTablespaceOraclev9i implements ModelObjectSetListener,StorageObjectListener{
	
	public UndoTablespaceOraclev10g(StorageDesign design) {
		super(design);
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.StorageObjectListener#changed(oracle.dbtools.crest.model.design.storage.StorageObject, oracle.dbtools.crest.model.ObjectChangeEvent)
	 */
	public void changed(StorageObject arg, ObjectChangeEvent event) {
		// Unlike the temporary tablespace version, no element cap is applied here. A file is
		// judged only by whether getUndoTablespace() returns this exact object.
		if (event.getAffected() instanceof DataFileOraclev10g) {
			DataFileOraclev10g dataFileOracle = (DataFileOraclev10g)event.getAffected();
			if (dataFileOracle.getUndoTablespace() == this) {
	        	dataFileOracle.setParent(dfiles);
	        	dfiles.add(dataFileOracle);
	        } else {
	        	dfiles.remove(dataFileOracle);
	        }
		}		
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObjectSetListener#changed(oracle.dbtools.crest.model.ModelObjectSet, oracle.dbtools.crest.model.ModelObjectSetEvent)
	 */
	public void changed(ModelObjectSet set, oracle.dbtools.crest.model.ModelObjectSetEvent event) {
		// A type 1 event subscribes this object to the file and then places it by its undo
		// tablespace. A type 0 event removes the file from dfiles and unsubscribes, reversing that
		// setup.
		if (event.isType(1)) {
			if (event.getAffected() instanceof DataFileOraclev10g) {
				DataFileOraclev10g dataFileOracle = (DataFileOraclev10g)event.getAffected();
				dataFileOracle.addObjectListener(this);
				
				if (dataFileOracle.getUndoTablespace() == this) {
					dataFileOracle.setParent(dfiles);
		        	dfiles.add(dataFileOracle);
		        } else {
		        	dfiles.remove(dataFileOracle);
		        }
			}
		} else 	if (event.isType(0)) {
			if (event.getAffected() instanceof DataFileOraclev10g) {
				DataFileOraclev10g dataFileOracle = (DataFileOraclev10g)event.getAffected();
				dfiles.remove(dataFileOracle);
				dataFileOracle.removeObjectListener(this);
			}			
		}		
	}	

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i#copy(oracle.dbtools.crest.model.design.storage.StorageDesign)
	 */
	public void copy(final StorageDesign design) {
		// An existing tablespace with this name is overwritten only when this one is not raw. If
		// the name is absent, the target set's createElement builds a new one with a null id.
		UndoTablespaceOraclev10g new_tablespace = null;
		StorageObject existing_tablespace = (StorageObject)((StorageDesignOraclev10g)design).getUndoTablespaceSet().getByName(getName());
		if (existing_tablespace != null) {
			if (!isRawObject()) {
				new_tablespace = (UndoTablespaceOraclev10g)existing_tablespace;
			}
		} else {
			new_tablespace =  (UndoTablespaceOraclev10g)((StorageDesignOraclev10g)design).getUndoTablespaceSet().createElement(null);
		}
		if (new_tablespace != null) {
			new_tablespace.setName(getName());
			// Missing data files become raw placeholders that hold only the name. Existing ones
			// are reused, pointed at the copied tablespace and added to its dfiles.
			for (Iterator iter = getDfiles().iterator();iter.hasNext();) {
				DataFileOraclev10g dfile = (DataFileOraclev10g)iter.next();
				DataFileOraclev10g existing_data_file = (DataFileOraclev10g)((StorageDesignOraclev10g)design).getDataFileSet().getByName(dfile.getName());
				if (existing_data_file == null) {
					DataFileOraclev10g new_dfile = (DataFileOraclev10g)((StorageDesignOraclev10g)design).getDataFileSet().createDataFile();
					new_dfile.setName(dfile.getName());
					new_dfile.setRawObject(true);
					new_dfile.setUndoTablespace(new_tablespace);
					((StorageDesignOraclev10g)design).getDataFileSet().add(new_dfile);
					new_tablespace.getDfiles().add(new_dfile);
	
				} else {
					((StorageDesignOraclev10g)design).getDataFileSet().add(existing_data_file);
					existing_data_file.setUndoTablespace(new_tablespace);
					new_tablespace.getDfiles().add(existing_data_file);
				}
			}
			
			// Only the file type, retention, managed-files setting and comment are carried over,
			// and the raw flag is cleared last.
			new_tablespace.setFileType(getFileType());
			new_tablespace.setRetention(getRetention());
			new_tablespace.setOracleManagesFiles(getOracleManagesFiles());
			new_tablespace.setComment(getComment());
			new_tablespace.setRawObject(false);
		}
	}	
}
