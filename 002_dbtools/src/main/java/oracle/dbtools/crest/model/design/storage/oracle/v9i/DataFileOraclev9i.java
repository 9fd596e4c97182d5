/*
 * Models a v9i data file that, beyond what DataFileOracle holds, may point to an undo tablespace
 * and a temporary tablespace. copy recreates the file in another StorageDesignOraclev9i by name.
 * It resolves the file's tablespace, undo tablespace and temporary tablespace by name there, and
 * creates raw, name-only placeholders for any that are missing. It then copies the file's size and
 * growth settings.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DataFilePropertyDialogOraclev9i;

public class DataFileOraclev9i extends DataFileOracle {
	
	/**
	 * Both links start null; unlike the database's tablespace setters, these setters fire a change
	 * event even when the same instance is set again.
	 */
	protected UndoTablespaceOracle undoTablespace = null;
	protected TemporaryTablespaceOraclev9i temporaryTablespace = null;
	
	public UndoTablespaceOracle getUndoTablespace() {
		return undoTablespace;
	}

	public void setUndoTablespace(UndoTablespaceOracle undoTablespace) {
		this.undoTablespace = undoTablespace;
		this.fireDataFieldChange();
	}

	public TemporaryTablespaceOraclev9i getTemporaryTablespace() {
		return temporaryTablespace;
	}

	public void setTemporaryTablespace(TemporaryTablespaceOraclev9i temporaryTablespace) {
		this.temporaryTablespace = temporaryTablespace;
		this.fireDataFieldChange();
	}
	
	/**
	 * Opens the data file property dialog only when none is already visible.
	 */
	@Override
	public void showPropertyDialog() {
		if (!this.isDialogVisible()) {
			DataFilePropertyDialogOraclev9i dpd = new DataFilePropertyDialogOraclev9i(this.getDesign().getAppView(), 
					getStorageDesign(), this);
			dpd.show();
		}
	}
		
	/**
	 * Copies this data file into the destination design by name. An existing target is
	 * reused only when this source is not raw; otherwise nothing is copied.
	 */
	@Override
	public void copy(StorageDesign destinationSchema) {
				
		// Looks up the target by name. If it is found and this file is raw, the method returns
		// with nothing changed; if it is found and this file is complete, the target is
		// overwritten; if it is absent, one is created from the destination data file set.
		StorageObject objectDestination = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getDataFileSet().getByName(this.getName());
		
		DataFileOraclev9i dataFileDestination = null;
		
		if (objectDestination != null) {
			
			if (!this.isRawObject()) {
				dataFileDestination = (DataFileOraclev9i)objectDestination;
			}
			
			else { return; }
		}
		
		else {
			dataFileDestination = (DataFileOraclev9i)((StorageDesignOraclev9i)destinationSchema).getDataFileSet().createDataFile();
		}
		
		if (dataFileDestination != null) {
			
			StorageObject rawObject = null;
			
			// The three tablespace links are handled alike: a null link is skipped, a same-named
			// destination object is reused, and otherwise a raw placeholder holding only the name
			// is created and linked.
			if (this.getTableSpace() != null) {
			
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getTableSpaceSet().getByName(this.getTableSpace().getName());
				
				if (rawObject == null) {
								
					TableSpaceOraclev9i tableSpaceDest = (TableSpaceOraclev9i)((StorageDesignOraclev9i)destinationSchema).getTableSpaceSet().createTableSpace();					
					tableSpaceDest.setName(this.getTableSpace().getName());					
					tableSpaceDest.setRawObject(true);
					
					dataFileDestination.setTableSpace(tableSpaceDest);
				}
				
				else {
					dataFileDestination.setTableSpace((TableSpaceOraclev9i)rawObject);
				}
			}
			
			if (this.getUndoTablespace() != null) {
			
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getUndoTablespaceSet().getByName(this.getUndoTablespace().getName());
				
				if (rawObject == null) {
								
					// The undo placeholder is typed UndoTablespaceOraclev9i, which
					// setUndoTablespace accepts as an UndoTablespaceOracle.
					UndoTablespaceOraclev9i undoTablespaceDest = (UndoTablespaceOraclev9i)((StorageDesignOraclev9i)destinationSchema).getUndoTablespaceSet().createTablespace();					
					undoTablespaceDest.setName(this.getUndoTablespace().getName());					
					undoTablespaceDest.setRawObject(true);
					
					dataFileDestination.setUndoTablespace(undoTablespaceDest);
				}
				
				else {
					dataFileDestination.setUndoTablespace((UndoTablespaceOraclev9i)rawObject);
				}
			}
			
			if (this.getTemporaryTablespace() != null) {
			
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getTemporaryTablespaceSet().getByName(this.getTemporaryTablespace().getName());
				
				if (rawObject == null) {
								
					TemporaryTablespaceOraclev9i tempTablespaceDest = (TemporaryTablespaceOraclev9i)((StorageDesignOraclev9i)destinationSchema).getTemporaryTablespaceSet().createTemporaryTablespace();					
					tempTablespaceDest.setName(this.getTemporaryTablespace().getName());					
					tempTablespaceDest.setRawObject(true);
					
					dataFileDestination.setTemporaryTablespace(tempTablespaceDest);
				}
				
				else {
					dataFileDestination.setTemporaryTablespace((TemporaryTablespaceOraclev9i)rawObject);
				}
			}
			
			// The name and physical settings are copied after the links, and the raw flag is
			// cleared last to mark the target complete.
			dataFileDestination.setName(this.getName());	
			dataFileDestination.setFileName(this.getFileName());			
			dataFileDestination.setSize(this.getSize());
			dataFileDestination.setMeasureUnit(this.getMeasureUnit());			
			dataFileDestination.setReuse(this.getReuse());
			dataFileDestination.setAutoextend(this.getAutoextend());			
			dataFileDestination.setNextBlockSize(this.getNextBlockSize());			
			dataFileDestination.setMaxSize(this.getMaxSize());
			dataFileDestination.setComment(this.getComment());
			dataFileDestination.setRawObject(false);
		}	
	}
}
