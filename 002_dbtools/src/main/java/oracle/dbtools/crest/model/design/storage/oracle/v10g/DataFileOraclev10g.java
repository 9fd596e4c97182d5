/*
 * Extends the Oracle data file with links to an undo tablespace, a temporary tablespace and a
 * database whose SYSAUX folder lists it, and every setter here ends with fireDataFieldChange().
 * DataBaseOraclev10g places a data file by comparing its dataBase and dbForSysAuxFiles with
 * itself. Setting either of those links through the setters here clears the other one. copy
 * replicates the file into another design by name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;

public class DataFileOraclev10g extends DataFileOracle {

	protected UndoTablespaceOracle undoTablespace = null;
	protected TemporaryTablespaceOraclev10g temporaryTablespace = null;
	/**
	 * The database that lists this file in its SYSAUX folder; it is null for a file that is not in
	 * any SYSAUX folder.
	 */
	protected DataBaseOraclev10g dbForSysAuxFiles;

	public DataFileOraclev10g() {
		super();
	}

	public UndoTablespaceOracle getUndoTablespace() {
		return undoTablespace;
	}

	/**
	 * A null argument clears the link but skips setPAC_Element, so the PAC element is not reset
	 * here.
	 */
	public void setUndoTablespace( UndoTablespaceOracle undoTablespace ) {
		this.undoTablespace = undoTablespace;
		if ( undoTablespace != null )
			setPAC_Element( undoTablespace );
		fireDataFieldChange();
	}

	/**
	 * Follows the same pattern as setUndoTablespace.
	 */
	public void setTemporaryTablespace(TemporaryTablespaceOraclev10g tempTablespace) {
		temporaryTablespace = tempTablespace;
		if ( temporaryTablespace != null )
			setPAC_Element( temporaryTablespace );
		fireDataFieldChange();
	}

	public TemporaryTablespaceOraclev10g getTemporaryTablespace() {
		return temporaryTablespace;
	}
	
	public DataBaseOraclev10g getDbForSysAuxFiles() {
		return dbForSysAuxFiles;
	}

	/**
	 * An unchanged value skips the update but still fires the change. A non-null value clears
	 * dataBase, while null clears only this field and leaves dataBase as it was. Example: a file
	 * with dataBase D that is given setDbForSysAuxFiles(D) ends with dataBase null and
	 * dbForSysAuxFiles D.
	 */
	public void setDbForSysAuxFiles(DataBaseOraclev10g dbForSysAuxFiles) {
		if( this.dbForSysAuxFiles != dbForSysAuxFiles ){
			this.dbForSysAuxFiles = dbForSysAuxFiles;
			if (dbForSysAuxFiles != null){
				dataBase = null;
				setPAC_Element( dbForSysAuxFiles );
			}
		}
		fireDataFieldChange();
	}

	/**
	 * A null db changes nothing apart from the event; a non-null db also clears tableSpace and
	 * dbForSysAuxFiles.
	 */
	public void setDataBase( DataBaseOraclev10g db ) {
		if ( db != null ) {
			dataBase = db;
			tableSpace = null;
			dbForSysAuxFiles = null;
		}
		fireDataFieldChange();
	}
	
	/**
	 * The tablespace links and file settings are copied here, but no database link or SYSAUX link
	 * is set; DataBaseOraclev10g.copy sets those.
	 */
	public void copy(StorageDesign storageDesign) {		
		DataFileOraclev10g newDataFile = null;
		StorageObject storageObject = (StorageObject)((StorageDesignOraclev10g)storageDesign).getDataFileSet().getByName(this.getName());
		if( storageObject != null ){
			// A same-named target is overwritten only when the source is not raw. Otherwise nothing
			// is copied.
			if( !this.isRawObject() ){
				newDataFile = (DataFileOraclev10g)storageObject;
			}
		} else{
			newDataFile = (DataFileOraclev10g)((StorageDesignOraclev10g)storageDesign).getDataFileSet().createDataFile();
		}
		
		if( newDataFile != null ){
			// Each linked tablespace is matched by name in the target, and a missing one is
			// created as a raw entry that holds only its name.
			if( this.getTemporaryTablespace() != null ){
				TemporaryTablespaceOraclev10g temporaryTablespace = (TemporaryTablespaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getTemporaryTablespaceSet().getByName(this.getTemporaryTablespace().getName());
				if( temporaryTablespace == null ){
					temporaryTablespace = (TemporaryTablespaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getTemporaryTablespaceSet().createTemporaryTablespace();
					temporaryTablespace.setName(this.getTemporaryTablespace().getName());
					temporaryTablespace.setRawObject(true);
					newDataFile.setTemporaryTablespace(temporaryTablespace);
				} else {
					newDataFile.setTemporaryTablespace(temporaryTablespace);
				}
			}
			
			if( this.getTableSpace() != null ){
				TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getTableSpaceSet().getByName(this.getTableSpace().getName());
				if( tableSpace == null ){
					tableSpace = (TableSpaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getTableSpaceSet().createTableSpace();
					tableSpace.setName(this.getTableSpace().getName());
					tableSpace.setRawObject(true);
					newDataFile.setTableSpace(tableSpace);
				} else {
					newDataFile.setTableSpace(tableSpace);
				}
			}
			
			if( this.getUndoTablespace() != null ){
				UndoTablespaceOraclev10g undoTablespace = (UndoTablespaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getUndoTablespaceSet().getByName(this.getUndoTablespace().getName());
				if( undoTablespace == null ){
					undoTablespace = (UndoTablespaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getUndoTablespaceSet().createTablespace();
					undoTablespace.setName(this.getUndoTablespace().getName());
					undoTablespace.setRawObject(true);
					newDataFile.setUndoTablespace(undoTablespace);
				} else {
					newDataFile.setUndoTablespace(undoTablespace);
				}
			}
			
			// Example: a raw DF1 made by a database copy holds only its name; copying the non-raw
			// DF1 itself fills these fields in.
			newDataFile.setName(this.getName());
			newDataFile.setFileName(this.getFileName());
			newDataFile.setSize(this.getSize());
			newDataFile.setMeasureUnit(this.getMeasureUnit());
			newDataFile.setReuse(this.getReuse());
			newDataFile.setAutoextend(this.getAutoextend());
			newDataFile.setNextBlockSize(this.getNextBlockSize());
			newDataFile.setMaxSize(this.getMaxSize());
			newDataFile.setComment(this.getComment());
			// Clearing the raw flag marks the target as a full copy rather than a name-only entry.
			newDataFile.setRawObject(false);
		}
	}
}
