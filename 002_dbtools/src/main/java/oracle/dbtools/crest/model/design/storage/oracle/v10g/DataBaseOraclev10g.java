/*
 * Models a database in an Oracle storage design that has three fixed child folders: its data
 * files, its redo log groups and its SYSAUX data files. The constructor binds each folder to the
 * design's data file set or redo log group set and registers this object as a listener on those
 * sets. The set handler then also attaches this object to each member it sees. Both changed
 * methods put a member into a folder when its database link points here and remove it otherwise.
 * copy replicates the database, its members, its settings and its tablespace links into another
 * design by name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataBaseOraclev9i;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.DataBasePropertyDialogOraclev10g;

public class DataBaseOraclev10g extends DataBaseOraclev9i {

	/**
	 * The design must be a StorageDesignOracle, or the casts below throw ClassCastException;
	 * super(design) runs before any folder is built here.
	 */
	public DataBaseOraclev10g( StorageDesign design ) {
		super( design );
		
		// The ordinary and SYSAUX folders are both built on the design's one data file set, so the
		// folder that shows a file depends only on whether its dataBase or its dbForSysAuxFiles
		// field points here.
		dfiles = new StorageObjectCollection( ((StorageDesignOracle)design).getDataFileSet() );
		dfiles.setParent( this );
		dfiles.setName(Messages.getString("TableSpaceOracle.DataFiles"));
		dfiles.setSetMethod( "setDataBase" );
		dfiles.setClassForParent( DataBaseOracle.class );
		dfiles.setIcon( GUIConfiguration.getInstance().getIcon("DATAFILE_ICON", 16));
		((StorageDesignOracle)design).getDataFileSet().addSetListener( this );

		rlgroups = new StorageObjectCollection( ((StorageDesignOracle)design).getRedoLogGroupSet() );
		rlgroups.setParent( this );
		rlgroups.setName(Messages.getString("DataBaseOracle.RedoLogGroups"));
		rlgroups.setSetMethod( "setDataBase" );
		rlgroups.setClassForParent( DataBaseOracle.class );
		rlgroups.setIcon( GUIConfiguration.getInstance().getIcon("GROUP_ICON", 16));
		((StorageDesignOracle)design).getRedoLogGroupSet().addSetListener( this );
		
		sysAuxFiles = new StorageObjectCollection( ((StorageDesignOracle)design).getDataFileSet() );
		sysAuxFiles.setParent( this );
		sysAuxFiles.setName(Messages.getString("DataBaseOraclev10g.SYSAUXFiles"));
		// Unlike the other two folders, this one names setDbForSysAuxFiles and the
		// DataBaseOraclev10g class, which are the setter and parameter type that
		// DataFileOraclev10g declares for a SYSAUX link.
		sysAuxFiles.setSetMethod( "setDbForSysAuxFiles" );
		sysAuxFiles.setClassForParent( DataBaseOraclev10g.class );
		sysAuxFiles.setIcon( GUIConfiguration.getInstance().getIcon("DATAFILE_ICON", 16));
		((StorageDesignOracle)design).getDataFileSet().addSetListener( this );
	}

	/**
	 * The dialog opens only when isDialogVisible() reports false, so repeated calls do not open a
	 * second dialog for the same database.
	 */
	public void showPropertyDialog() {
		if ( !isDialogVisible() ) {
			new DataBasePropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * Must match the cases in getChild and getIndexForChild: 0 is the data files, 1 the redo log
	 * groups and 2 the SYSAUX files.
	 */
	public int getNumberOfChildren() {
		return 3;
	}

	/**
	 * Any index outside 0 to 2 falls through to null.
	 */
	public ModelObject getChild( int child ) {
		switch(child) {
		case 0 : return dfiles; 
		case 1 : return rlgroups; 
		case 2 : return sysAuxFiles; 
		}
		return null;
	}

	public Object getChildPlain( int child ) {
		return getChild(child);
	}

	/**
	 * Matches by identity rather than equals and returns -1 for anything that is not one of the
	 * three folders, such as a data file inside one of them.
	 */
	public int getIndexForChild(ModelObject object) {
		if ( object == dfiles )
			return 0;
		if ( object == rlgroups )
			return 1;
		if ( object == sysAuxFiles )
			return 2;
		return -1;
	}
	
	/**
	 * Repeats the same identity checks; a call whose argument has the static type ModelObject
	 * binds to the overload above instead.
	 */
	public int getIndexForChild(Object object) {
		if ( object == dfiles )
			return 0;
		if ( object == rlgroups )
			return 1;
		if ( object == sysAuxFiles )
			return 2;
		return -1;
	}
	
	/**
	 * The node always has the three folders as children, even when all of them are empty.
	 */
	public boolean isLeaf() {
		return false;
	}
	
	public void clearChildren() {
		dfiles.removeAll();
		rlgroups.removeAll();
		sysAuxFiles.removeAll();
	}

	/**
	 * Handles events from the design's data file and redo log group sets. When isType(1) holds,
	 * the affected member gets this object as its object listener, so its later edits reach the
	 * other changed method, and it is filed or removed by comparing its links with this. When
	 * isType(0) holds, the member leaves the folders and the listener is detached. Other affected
	 * types are ignored.
	 */
	public void changed(ModelObjectSet set , ModelObjectSetEvent event) {
		if ( event.isType(1) ) {
			// dataBase and dbForSysAuxFiles are tested independently, so both data file folders
			// are updated on each such event. Example: a file with dataBase == this and
			// dbForSysAuxFiles null is added to dfiles with dfiles as its parent and removed from
			// sysAuxFiles.
			if ( event.getAffected() instanceof DataFileOraclev10g ) {
				DataFileOraclev10g df = (DataFileOraclev10g)event.getAffected();
				df.addObjectListener( this );
				if ( df.getDataBase() != null && df.getDataBase() == this ) {
					df.setParent( dfiles );
					dfiles.add( df );
				} else {
					dfiles.remove( df );
				}
				if ( df.getDbForSysAuxFiles() != null && df.getDbForSysAuxFiles() == this ) {
					df.setParent( sysAuxFiles );
					sysAuxFiles.add( df );
				} else {
					sysAuxFiles.remove( df );
				}
			} else if ( event.getAffected() instanceof RedoLogGroupOracle ) {
				// A redo log group has a single link, which is tested against rlgroups only.
				RedoLogGroupOracle df = (RedoLogGroupOracle)event.getAffected();
				df.addObjectListener( this );
				if ( df.getDataBase() != null && df.getDataBase() == this ) {
					df.setParent( rlgroups );
					rlgroups.add( df );
				} else {
					rlgroups.remove( df );
				}
			}
		}
		else if ( event.isType(0) ) {
			// Removal accepts any DataFileOracle, which is broader than the DataFileOraclev10g
			// test above, and drops the file from both data file folders before detaching.
			if( event.getAffected() instanceof DataFileOracle ){
				DataFileOracle df = (DataFileOracle)event.getAffected();
				dfiles.remove( df );
				sysAuxFiles.remove( df );
				df.removeObjectListener( this );
			} else if ( event.getAffected() instanceof RedoLogGroupOracle ) {
				RedoLogGroupOracle df = (RedoLogGroupOracle)event.getAffected();
				rlgroups.remove( df );
				df.removeObjectListener( this );
			}
		}
	}

	/**
	 * Runs for object changes from members this object listens to; it files them the same way the
	 * set handler does but leaves listener registration alone.
	 */
	public void changed(StorageObject effected , ObjectChangeEvent event) {
		if ( event.getAffected() instanceof DataFileOraclev10g ) {
			DataFileOraclev10g df = (DataFileOraclev10g)event.getAffected();
			if ( df.getDataBase() != null && df.getDataBase() == this ) {
				df.setParent( dfiles );
				dfiles.add( df );
			} else {
				dfiles.remove( df );
			}
			if ( df.getDbForSysAuxFiles() != null && df.getDbForSysAuxFiles() == this ) {
				df.setParent( sysAuxFiles );
				sysAuxFiles.add( df );
			} else {
				sysAuxFiles.remove( df );
			}
		} else if ( event.getAffected() instanceof RedoLogGroupOracle ) {
			RedoLogGroupOracle df = (RedoLogGroupOracle)event.getAffected();
			if ( df.getDataBase() != null && df.getDataBase() == this ) {
				df.setParent( rlgroups );
				rlgroups.add( df );
			} else {
				rlgroups.remove( df );
			}
		}
	}

	/**
	 * Returns the live SYSAUX folder; copy adds files to the target database through it.
	 */
	public StorageObjectCollection getSysAuxFiles() {
		return sysAuxFiles;
	}

	/**
	 * Returns null when the folder has no backing set; otherwise the collection creates the
	 * element with a null object ID and the result is cast to DataFileOracle.
	 */
	public DataFileOracle createSysAuxFile() {
		if( sysAuxFiles.getStorageObjectSet() != null ){
			return (DataFileOracle)sysAuxFiles.createElement(null);
		}
		return null;
	}
	
	/**
	 * This copies the database into another design by name. An existing entry is overwritten only
	 * when this database is not raw. If none exists, a new one is created.
	 */
	public void copy(StorageDesign storageDesign) {
		DataBaseOraclev10g newDataBase = null;
		StorageObject storageObject = (StorageObject)((StorageDesignOraclev10g)storageDesign).getDataBaseSet().getByName(this.getName());
		if( storageObject != null ){
			if( !isRawObject() ){
				newDataBase = (DataBaseOraclev10g)storageObject;
			}
		} else {
			newDataBase = (DataBaseOraclev10g)((StorageDesignOraclev10g)storageDesign).getDataBaseSet().createDataBase();
		}
		
		// Example: a raw source whose name already exists in the target leaves newDataBase null,
		// so nothing below runs and the target stays as it was.
		if( newDataBase != null ){
			newDataBase.setName(this.getName());
			
			// The unchecked cast requires every entry to be a DataFileOraclev10g, or the loop
			// throws ClassCastException. Each file reuses a same-named target file or becomes a
			// new raw entry holding only the name. In both cases setDataBase links it, which also
			// clears any tableSpace link an existing target file had, and the file is added to the
			// design set and to the new database's list.
			for( DataFileOraclev10g dataFile : (List<DataFileOraclev10g>)this.getDataFiles() ){
				DataFileOraclev10g newDataFile = (DataFileOraclev10g)((StorageDesignOraclev10g)storageDesign).getDataFileSet().getByName(dataFile.getName()) ;
				if( newDataFile == null ){
					newDataFile = (DataFileOraclev10g)((StorageDesignOraclev10g)storageDesign).getDataFileSet().createDataFile();
					newDataFile.setName(dataFile.getName());
					newDataFile.setDataBase(newDataBase);
					newDataFile.setRawObject(true);
					((StorageDesignOraclev10g)storageDesign).getDataFileSet().add(newDataFile);
					newDataBase.getDataFiles().add(newDataFile);
				} else {
					newDataFile.setDataBase(newDataBase);
					((StorageDesignOraclev10g)storageDesign).getDataFileSet().add(newDataFile);
					newDataBase.getDataFiles().add(newDataFile);
				}
			}
			
			// Redo log groups follow the same rule of reusing a match or creating a raw entry, and
			// are linked through setDataBase.
			for( RedoLogGroupOraclev10g redoLogGroup : (List<RedoLogGroupOraclev10g>)this.getRedoLogGroups() ){
				RedoLogGroupOraclev10g newRedoLogGroup = (RedoLogGroupOraclev10g)((StorageDesignOraclev10g)storageDesign).getRedoLogGroupSet().getByName(redoLogGroup.getName());
				if( newRedoLogGroup == null ){
					newRedoLogGroup = (RedoLogGroupOraclev10g)((StorageDesignOraclev10g)storageDesign).getRedoLogGroupSet().createRedoLogGroup();
					newRedoLogGroup.setName(redoLogGroup.getName());
					newRedoLogGroup.setDataBase(newDataBase);
					newRedoLogGroup.setRawObject(true);
					((StorageDesignOraclev10g)storageDesign).getRedoLogGroupSet().add(newRedoLogGroup);
					newDataBase.getRedoLogGroups().add(newRedoLogGroup);
				} else {
					newRedoLogGroup.setDataBase(newDataBase);
					((StorageDesignOraclev10g)storageDesign).getRedoLogGroupSet().add(newRedoLogGroup);
					newDataBase.getRedoLogGroups().add(newRedoLogGroup);
				}
			}
			
			// SYSAUX files are copied through setDbForSysAuxFiles, so in the target they join the
			// SYSAUX folder rather than the ordinary data files.
			Iterator ite = this.getSysAuxFiles().iterator();
			// A target file keeps only the last link set, because setDbForSysAuxFiles clears its
			// dataBase just as setDataBase clears its dbForSysAuxFiles.
			while( ite.hasNext() ){
				DataFileOraclev10g dataFile = (DataFileOraclev10g)ite.next();
				DataFileOraclev10g newDataFile = (DataFileOraclev10g)((StorageDesignOraclev10g)storageDesign).getDataFileSet().getByName(dataFile.getName()) ;
				if( newDataFile == null ){
					newDataFile = (DataFileOraclev10g)((StorageDesignOraclev10g)storageDesign).getDataFileSet().createDataFile();
					newDataFile.setName(dataFile.getName());
					newDataFile.setDbForSysAuxFiles(newDataBase);
					newDataFile.setRawObject(true);
					((StorageDesignOraclev10g)storageDesign).getDataFileSet().add(newDataFile);
					newDataBase.getSysAuxFiles().add(newDataFile);
				} else {
					newDataFile.setDbForSysAuxFiles(newDataBase);
					((StorageDesignOraclev10g)storageDesign).getDataFileSet().add(newDataFile);
					newDataBase.getSysAuxFiles().add(newDataFile);
				}
			}
			
			// Scalar settings, including the SYS and SYSTEM passwords, are taken from this
			// database's getters.
			newDataBase.setControlFileReuse(this.getControlFileReuse());
			newDataBase.setMaxDataFiles(this.getMaxDataFiles());
			newDataBase.setMaxInstances(this.getMaxInstances());
			newDataBase.setCharacterSet(this.getCharacterSet());
			newDataBase.setNationalCharacterSet(this.getNationalCharacterSet());
			newDataBase.setPassForSYS(this.getPassForSYS());
			newDataBase.setPassForSYSTEM(this.getPassForSYSTEM());
			newDataBase.setTimeZone(this.getTimeZone());
			newDataBase.setMaxLogFiles(this.getMaxLogFiles());
			newDataBase.setMaxLogMembers(this.getMaxLogMembers());
			newDataBase.setMaxLogHistory(this.getMaxLogHistory());
			newDataBase.setArchiveLog(this.getArchiveLog());
			newDataBase.setForceLogging(this.getForceLogging());
			newDataBase.setExtentManagement(this.getExtentManagement());
			
			// The tablespace is matched by name, and a missing one becomes a raw entry holding
			// just that name, which is then assigned to the new database.
			if( this.getTempTablespace() != null ){
				TemporaryTablespaceOraclev10g newTempTablespace = (TemporaryTablespaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getTemporaryTablespaceSet().getByName(this.getTempTablespace().getName());
				if( newTempTablespace == null ){
					newTempTablespace = (TemporaryTablespaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getTemporaryTablespaceSet().createTemporaryTablespace();
					newTempTablespace.setName(this.getTempTablespace().getName());
					newTempTablespace.setRawObject(true);
					newDataBase.setTempTablespace(newTempTablespace);
				} else {
					newDataBase.setTempTablespace(newTempTablespace);
				}
			}
			
			// Undo tablespaces follow the same rule, but a missing one is created through
			// createTablespace.
			if( this.getUndoTablespace() != null ){
				UndoTablespaceOraclev10g undoTablespace = (UndoTablespaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getUndoTablespaceSet().getByName(this.getUndoTablespace().getName());
				if( undoTablespace == null ){
					undoTablespace = (UndoTablespaceOraclev10g)((StorageDesignOraclev10g)storageDesign).getUndoTablespaceSet().createTablespace();
					undoTablespace.setName(this.getUndoTablespace().getName());
					undoTablespace.setRawObject(true);
					newDataBase.setUndoTablespace(undoTablespace);
				} else {
					newDataBase.setUndoTablespace(undoTablespace);
				}
			}
			
			newDataBase.setComment(this.getComment());
			// Clearing the raw flag last means that, if this target is later copied on, it may
			// overwrite same-named entries, which the name-only raw entries created above cannot
			// do.
			newDataBase.setRawObject(false);
		}
	}
}
