/*
 * Models a v9i database definition inside a storage design. On top of what DataBaseOracle keeps,
 * it holds force logging, extent management, the SYS and SYSTEM passwords, a time zone, and links
 * to one temporary and one undo tablespace. The validated setters accept only known values and
 * fire fireDataFieldChange when they succeed, while the password and time zone setters assign
 * without any event. copy rebuilds the database in another StorageDesignOraclev9i by name. It
 * resolves each referenced data file, redo log group and tablespace by name there, and creates a
 * raw placeholder holding only a name when none exists. The destination design must be a
 * StorageDesignOraclev9i, or the casts fail.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DatabasePropertyDialogOraclev9i;

public class DataBaseOraclev9i extends DataBaseOracle {

	/**
	 * Held as a string and changed only through setForceLogging, which gates it with
	 * ConstantsOracle.checkYesNo.
	 */
	protected String forceLogging = "NO";
	/**
	 * Starts as the first entry of EXTENT_MANAMEGENT_TYPES, which is "Dictionary".
	 */
	protected String extentManagement = EXTENT_MANAMEGENT_TYPES[0];

	/**
	 * Static cache shared by every instance; it is built from EXTENT_MANAMEGENT_TYPES on the first
	 * checkExtentManagement call and is never rebuilt afterwards.
	 */
	protected static Set extentManagementSet = null;
	
	/**
	 * The only values setExtentManagement accepts; matching is exact and case-sensitive.
	 */
	protected final static String[] EXTENT_MANAMEGENT_TYPES = { "Dictionary", "Local" };
	
	protected String passForSYS = "";
	
	protected String passForSYSTEM = "";

	protected String timeZone = "";

	/**
	 * Both links are null until set, and copy skips a null link rather than creating a placeholder
	 * for it.
	 */
	protected TemporaryTablespaceOraclev9i tempTablespace = null;
	protected UndoTablespaceOraclev9i undoTablespace = null;
	
	public DataBaseOraclev9i(StorageDesign design) {
		super(design);
	}

	/**
	 * Opens the v9i property dialog for this database unless one is already showing, so repeated
	 * requests do not stack dialogs.
	 */
	@Override
	public void showPropertyDialog() {
		if (!this.isDialogVisible()) {
			DatabasePropertyDialogOraclev9i dpd = new DatabasePropertyDialogOraclev9i(this.getDesign().getAppView(),
					this.getStorageDesign(), this);
			dpd.show();
		}
	}

	/**
	 * Returns whether the value is one of the extent management types; for example "Local" passes,
	 * while "local" or null fail because the HashSet lookup uses equals.
	 */
	protected boolean checkExtentManagement(String extentManagement) {
		if (extentManagementSet == null) {
			extentManagementSet = new HashSet();
			extentManagementSet.addAll(Arrays.asList(getExtentManagementTypes()));
		}
		return extentManagementSet.contains(extentManagement);
	}

	/**
	 * Returns the shared array itself, and its contents seed extentManagementSet on the first
	 * validation.
	 */
	public static String[] getExtentManagementTypes() {
		return EXTENT_MANAMEGENT_TYPES;
	}

	public String getExtentManagement() {
		return extentManagement;
	}

	/**
	 * A value outside the known types is ignored silently: the field keeps its old value and no
	 * change event fires.
	 */
	public void setExtentManagement(String extentManagement) {
		if (checkExtentManagement(extentManagement)) {
			this.extentManagement = extentManagement;			
			this.fireDataFieldChange();
		}
	}
	
	public String getForceLogging() {
		return forceLogging;
	}

	/**
	 * Same rule as setExtentManagement: a rejected value leaves the field untouched and fires no
	 * event.
	 */
	public void setForceLogging(String forceLogging) {
		if (ConstantsOracle.checkYesNo(forceLogging)) {
			this.forceLogging = forceLogging;
			this.fireDataFieldChange();
		}
	}
	
	/**
	 * @return the password for SYS
	 */
	public String getPassForSYS() {
		return passForSYS;
	}

	/**
	 * Sets the password for SYS
	 * @param passForSYS the password for SYS
	 */
	public void setPassForSYS(String passForSYS) {
		this.passForSYS = passForSYS;
	}

	/**
	 * @return the password for SYSTEM
	 */
	public String getPassForSYSTEM() {
		return passForSYSTEM;
	}

	/**
	 * Sets the password for SYSTEM
	 * @param passForSYSTEM the password for SYSTEM
	 */
	public void setPassForSYSTEM(String passForSYSTEM) {
		this.passForSYSTEM = passForSYSTEM;
	}
	
	/**
	 * @return the time zone setting
	 */
	public String getTimeZone() {
		return timeZone;
	}

	/**
	 * Sets the time zone setting
	 * @param timeZone the time zone setting
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public TemporaryTablespaceOraclev9i getTempTablespace() {
		return tempTablespace;
	}

	/**
	 * Compares by reference, so passing the instance already held fires no change event; null is
	 * accepted and clears the link.
	 */
	public void setTempTablespace(TemporaryTablespaceOraclev9i tempTablespace) {
		if (this.tempTablespace != tempTablespace) {
			this.tempTablespace = tempTablespace;
			this.fireDataFieldChange();
		}
	}

	public UndoTablespaceOraclev9i getUndoTablespace() {
		return undoTablespace;
	}

	/**
	 * Uses the same reference check as setTempTablespace.
	 */
	public void setUndoTablespace(UndoTablespaceOraclev9i undoTablespace) {
		if (this.undoTablespace != undoTablespace) {
			this.undoTablespace = undoTablespace;
			this.fireDataFieldChange();
		}
	}
	
	/**
	 * Copies this database into the destination design by name; an existing target is overwritten
	 * only when this database is not raw.
	 */
	@Override
	public void copy(StorageDesign destinationSchema) {
		
		// Targets are matched by name only, not by object ID.
		StorageObject objectDestination = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getDataBaseSet().getByName(this.getName());
		
		DataBaseOraclev9i dataBaseDestination = null;

		// There are three outcomes. If a same-named target exists and this source is complete, the
		// target is overwritten. If it exists but this source is a raw placeholder, the copy stops
		// and the target keeps its data. If none exists, a new one is created.
		if (objectDestination != null) {
			
			if (!isRawObject()) {		
				dataBaseDestination = (DataBaseOraclev9i)objectDestination;
			}
			
			else { 
				return; 
			}
		}
		
		else {			
			// The new database comes from the destination set's createDataBase, and its name is
			// replaced just below.
			dataBaseDestination = (DataBaseOraclev9i)((StorageDesignOraclev9i)destinationSchema).getDataBaseSet().createDataBase();
		}
		
		if (dataBaseDestination != null) {
			
			dataBaseDestination.setName(this.getName());			
			
			StorageObject rawObject = null;
			
			// Each data file is resolved by name in the destination. A missing one becomes a raw
			// placeholder holding just the name and a link to this database, while an existing one
			// is relinked to the destination database. Both kinds are then added to the design's
			// data file set and to the destination database's list.
			for (DataFileOraclev9i dataFileSour : (List<DataFileOraclev9i>)this.getDataFiles()) {				
				
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getDataFileSet().getByName(dataFileSour.getName());
								
				if (rawObject == null) {
				
					DataFileOraclev9i dataFileDest = (DataFileOraclev9i)((StorageDesignOraclev9i)destinationSchema).getDataFileSet().createDataFile();
					
					dataFileDest.setName(dataFileSour.getName());
					dataFileDest.setDataBase(dataBaseDestination);
					dataFileDest.setRawObject(true);
					
					((StorageDesignOraclev9i)destinationSchema).getDataFileSet().add(dataFileDest);
					dataBaseDestination.getDataFiles().add(dataFileDest);
				}
				
				else {
					
					((DataFileOraclev9i)rawObject).setDataBase(dataBaseDestination);					
					((StorageDesignOraclev9i)destinationSchema).getDataFileSet().add((StorageObject)rawObject);
					dataBaseDestination.getDataFiles().add(rawObject);
				}				
			}			
			
			// Redo log groups follow the same resolve-or-placeholder pattern as the data files
			// above.
			for (RedoLogGroupOraclev9i redoLogGroupSour : (List<RedoLogGroupOraclev9i>)this.getRedoLogGroups()) {				
				
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getRedoLogGroupSet().getByName(redoLogGroupSour.getName());
			
				if (rawObject == null) {
				
					RedoLogGroupOraclev9i redoLogGroupDest = (RedoLogGroupOraclev9i)((StorageDesignOraclev9i)destinationSchema).getRedoLogGroupSet().createRedoLogGroup();
					
					redoLogGroupDest.setName(redoLogGroupSour.getName());
					redoLogGroupDest.setDataBase(dataBaseDestination);					
					redoLogGroupDest.setRawObject(true);
					
					((StorageDesignOraclev9i)destinationSchema).getRedoLogGroupSet().add(redoLogGroupDest);
					dataBaseDestination.getRedoLogGroups().add(redoLogGroupDest);
				}
				
				else {
					
					((RedoLogGroupOraclev9i)rawObject).setDataBase(dataBaseDestination);					
					((StorageDesignOraclev9i)destinationSchema).getRedoLogGroupSet().add((StorageObject)rawObject);
					dataBaseDestination.getRedoLogGroups().add(rawObject);
				}				
			}
			
			// Scalar settings are copied after the child links. setForceLogging and
			// setExtentManagement run their checks again on the destination, so a source value
			// they reject leaves the destination's own value in place.
			dataBaseDestination.setControlFileReuse(this.getControlFileReuse());
			dataBaseDestination.setMaxDataFiles(this.getMaxDataFiles());
			dataBaseDestination.setMaxInstances(this.getMaxInstances());
			dataBaseDestination.setCharacterSet(this.getCharacterSet());
			dataBaseDestination.setNationalCharacterSet(this.getNationalCharacterSet());
			dataBaseDestination.setPassForSYS(this.getPassForSYS());
			dataBaseDestination.setPassForSYSTEM(this.getPassForSYSTEM());
			dataBaseDestination.setTimeZone(this.getTimeZone());
			dataBaseDestination.setMaxLogFiles(this.getMaxLogFiles());
			dataBaseDestination.setMaxLogMembers(this.getMaxLogMembers());
			dataBaseDestination.setMaxLogHistory(this.getMaxLogHistory());			
			dataBaseDestination.setArchiveLog(this.getArchiveLog());
			dataBaseDestination.setForceLogging(this.getForceLogging());
			dataBaseDestination.setExtentManagement(this.getExtentManagement());			
			
			// The temporary tablespace is resolved by name in the destination temporary tablespace
			// set. When it is absent, a raw placeholder with only the name is created and linked
			// through setTempTablespace.
			if (this.getTempTablespace() != null) {
				
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getTemporaryTablespaceSet().getByName(this.getTempTablespace().getName());
				
				if (rawObject == null) {
				
					TemporaryTablespaceOraclev9i tempTablespaceDest = null;			
					
					tempTablespaceDest = (TemporaryTablespaceOraclev9i)((StorageDesignOraclev9i)destinationSchema).getTemporaryTablespaceSet().createTemporaryTablespace();					
					tempTablespaceDest.setName(this.getTempTablespace().getName());					
					tempTablespaceDest.setRawObject(true);
					
					dataBaseDestination.setTempTablespace(tempTablespaceDest);
				}
				
				else {
					dataBaseDestination.setTempTablespace((TemporaryTablespaceOraclev9i)rawObject);
				}
			}			
			
			// The undo tablespace follows the same pattern, using the undo set's createTablespace.
			if (this.getUndoTablespace() != null) {
				
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getUndoTablespaceSet().getByName(this.getUndoTablespace().getName());
				
				if (rawObject == null) {
				
					UndoTablespaceOraclev9i undoTablespaceDest = null;			
					
					undoTablespaceDest = (UndoTablespaceOraclev9i)((StorageDesignOraclev9i)destinationSchema).getUndoTablespaceSet().createTablespace();					
					undoTablespaceDest.setName(this.getUndoTablespace().getName());					
					undoTablespaceDest.setRawObject(true);
					
					dataBaseDestination.setUndoTablespace(undoTablespaceDest);
				}
				else {
					dataBaseDestination.setUndoTablespace((UndoTablespaceOraclev9i)rawObject);
				}
			}
			dataBaseDestination.setComment(this.getComment());
			// Cleared last, after every field is filled, so the destination is flagged as complete
			// rather than as a placeholder.
			dataBaseDestination.setRawObject(false);
		}
	}
}
