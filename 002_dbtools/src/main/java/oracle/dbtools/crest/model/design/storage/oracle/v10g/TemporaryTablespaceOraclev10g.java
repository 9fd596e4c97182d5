/*
 * Models a version 10g temporary tablespace in a storage design and keeps its child collection of
 * data files in step with the design's shared data file set. The constructor wraps that set in
 * dfiles and subscribes this object to it. Set events and per-file change events then add a file
 * to dfiles when the file's temporary tablespace is this object, and remove it otherwise. The tree
 * methods expose dfiles as the only child. copy() writes this tablespace and its files into
 * another design by name, reusing matches and creating raw placeholders for missing files.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TemporaryTablespaceOraclev9i;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.TemporaryTablespacePropertyDialogOraclev10g;

public class TemporaryTablespaceOraclev10g extends TemporaryTablespaceOraclev9i implements ModelObjectSetListener,StorageObjectListener{
	/**
	 * Built lazily by checkFileTypeState from FILE_TYPES and shared by every instance, since the
	 * field is static.
	 */
	private static Set fileTypeSet = null;
	/**
	 * Starts as the first entry of FILE_TYPES, which setFileType also accepts.
	 */
	private String fileType =  FILE_TYPES[0];
	
	public static String BIGFILE = "BIGFILE";
	public static String SMALLFILE = "SMALLFILE";

	/**
	 * Allowed values for fileType; setFileType ignores any string outside this array.
	 */
	private static final String[] FILE_TYPES = {"",BIGFILE,SMALLFILE}; 
	private String tableSpaceGroup = "";
	private StorageObjectCollection dfiles;
	
	/**
	 * Only changed through setOracleManagedFiles; changed(StorageObject, ObjectChangeEvent) reads
	 * it to cap dfiles at one element when it equals "YES", ignoring case.
	 */
	private String oracleManagedFiles = "NO";
	
	public TemporaryTablespaceOraclev10g(StorageDesign design) {
		super();
		setStorageDesign(design);
		// Both casts require a StorageDesignOraclev10g; any other design type fails here with a
		// ClassCastException.
		setParent(((StorageDesignOraclev10g)design).getTableSpaceSet());
		
		// dfiles is a view over the design's data file set. Its membership is filled in afterwards
		// by the changed() methods, which the constructor's final step enables by subscribing this
		// object to that same data file set.
		dfiles = new StorageObjectCollection(((StorageDesignOraclev10g)design).getDataFileSet());
    	dfiles.setParent(this);
    	dfiles.setName(Messages.getString("TableSpaceOracle.DataFiles"));
    	dfiles.setSetMethod("setTemporaryTablespace");
    	dfiles.setClassForParent(TemporaryTablespaceOraclev10g.class);
    	dfiles.setIcon(GUIConfiguration.getInstance().getIcon("DATAFILE_ICON",16));
    	((StorageDesignOraclev10g)design).getDataFileSet().addSetListener(this);
	}

	public void showPropertyDialog() {
    	// Returns without opening another dialog while isDialogVisible() reports one as shown.
    	if (isDialogVisible()) {
    		return;
    	}   	
    	TemporaryTablespacePropertyDialogOraclev10g dialog = new TemporaryTablespacePropertyDialogOraclev10g(getDesign().getAppView(),getStorageDesign(),this);
    	dialog.show();
    }
	
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String file_type) {
		// Invalid values are dropped silently and no change event fires. For example,
		// setFileType("BIGFILE") stores the value and fires, while setFileType("MEDIUM") leaves
		// fileType as it was.
		if (checkFileTypeState(file_type)) {
			fileType = file_type;
			fireDataFieldChange();
		}
	}
	
	private boolean checkFileTypeState(final String type) {
		// Filled once on the first call; later calls only look up the cached set.
		if (fileTypeSet == null) {
			fileTypeSet = new HashSet();
			fileTypeSet.addAll(Arrays.asList(getFileTypes()));
		}	
		return fileTypeSet.contains(type);
	}

	public static String[] getFileTypes() {
		return FILE_TYPES;
	}


	public String getTableSpaceGroup() {
		return tableSpaceGroup;
	}

	public void setTableSpaceGroup(String tableSpaceGroup) {
		this.tableSpaceGroup = tableSpaceGroup;
	}


	/**
	 * @param oracleManagedFiles the oracleManagedFiles to set
	 */
	public void setOracleManagedFiles(String oracleManagedFiles) {
		// Values rejected by ConstantsOracle.checkYesNo leave the current value unchanged.
		if (!ConstantsOracle.checkYesNo(oracleManagedFiles)) {
			return;
		}
		this.oracleManagedFiles = oracleManagedFiles;
	}

	/**
	 * @return the oracleManagedFiles
	 */
	public String getOracleManagedFiles() {
		return oracleManagedFiles;
	}

	/**
	 * Reacts to events from the shared data file set. Only DataFileOraclev10g entries are handled;
	 * other affected objects are ignored.
	 */
	public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
		// For type 1 events the file is first subscribed to, so that later edits to it reach
		// changed(StorageObject, ObjectChangeEvent). It is then placed in or removed from dfiles
		// according to its current temporary tablespace.
		if (event.isType(1)) {
			if (event.getAffected() instanceof DataFileOraclev10g) {
				DataFileOraclev10g dataFileOracle = (DataFileOraclev10g)event.getAffected();
				dataFileOracle.addObjectListener(this);
				
				// This is an identity comparison, so a file pointing at a different tablespace
				// object with the same name still goes to the remove branch.
				if (dataFileOracle.getTemporaryTablespace() != null && dataFileOracle.getTemporaryTablespace() == this) {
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

	/**
	 * Re-evaluates a single file after it changes, so reassigning a file's temporary tablespace
	 * moves it into or out of dfiles.
	 */
	public void changed(StorageObject object, ObjectChangeEvent event) {
		if (event.getAffected() instanceof DataFileOraclev10g) {
			DataFileOraclev10g dataFileOracle = (DataFileOraclev10g)event.getAffected();
			if (dataFileOracle.getTemporaryTablespace() != null && dataFileOracle.getTemporaryTablespace() == this) {
				// The element cap is reset on every file change, before the add. With
				// oracleManagedFiles set to "yes" the collection allows 1 element; with "NO" it
				// allows 99999.
				if (getOracleManagedFiles().equalsIgnoreCase("YES")) {
					dfiles.setAllowedNumberOfElements(1);
				} else {
					dfiles.setAllowedNumberOfElements(99999);					
				}
	        	dataFileOracle.setParent(dfiles);
	        	dfiles.add(dataFileOracle);
	        } else {
	        	dfiles.remove(dataFileOracle);
	        }
		}		
	}

	/**
	 * dfiles is the only child node, at index 0. getChild returns null for any other index, and
	 * getIndexForChild matches by identity and returns -1 for anything else.
	 */
	public int getNumberOfChildren() {
		return 1;
	}
	
	public ModelObject getChild(int childIndex)  {
		switch(childIndex) {
			case 0: return dfiles;
			default: return null;
		}	
	} 
	
	public Object getChildPlain(int childIndex) {
		return getChild(childIndex);
	}

	public int getIndexForChild(ModelObject child){
		return (child == dfiles) ? 0 : -1;
	}
	
	public int getIndexForChild(Object child) {
		return (child == dfiles) ? 0 : -1;
	}

	public boolean isLeaf() {
		return false;
	}

	public void clearChildren() {
		dfiles.removeAll();
	}


	public StorageObjectCollection getDFiles() {
		return dfiles;
	}
	
	/**
	 * Returns null when dfiles has no backing set; otherwise the collection creates the element,
	 * passing a null id.
	 */
	public DataFileOracle createDataFile() {
		if (dfiles.getStorageObjectSet() != null) {
			return (DataFileOracle)dfiles.createElement(null);
		} else {
			return null;
		}
	}

	/**
	 * Merges this tablespace into the target design by name. If a tablespace with that name exists
	 * and this one is raw, nothing is copied. If it exists and this one is not raw, it is
	 * overwritten. If none exists, a new one is created.
	 */
	public void copy(final StorageDesign design) {
		TemporaryTablespaceOraclev10g new_tablespace = null;
		StorageObject existing_tablespace = (StorageObject)((StorageDesignOraclev10g)design).getTemporaryTablespaceSet().getByName(getName());
		if (existing_tablespace != null) {
			if (!isRawObject()) {
				new_tablespace = (TemporaryTablespaceOraclev10g)existing_tablespace;
			}
		} else {
			new_tablespace = (TemporaryTablespaceOraclev10g)((StorageDesignOraclev10g)design).getTemporaryTablespaceSet().createTemporaryTablespace();
		}
		if (new_tablespace != null) {
			new_tablespace.setName(getName());
			// Each data file is matched by name in the target design. A missing one is created as
			// a raw placeholder that carries only the name. An existing one is reused and
			// reassigned to the copied tablespace.
			for (Iterator iter = getDFiles().iterator();iter.hasNext();) {
				DataFileOraclev10g dfile = (DataFileOraclev10g)iter.next();
				DataFileOraclev10g existing_data_file = (DataFileOraclev10g)((StorageDesignOraclev10g)design).getDataFileSet().getByName(dfile.getName());
				if (existing_data_file == null) {
					DataFileOraclev10g new_dfile = (DataFileOraclev10g)((StorageDesignOraclev10g)design).getDataFileSet().createDataFile();
					new_dfile.setName(dfile.getName());
					new_dfile.setRawObject(true);
					new_dfile.setTemporaryTablespace(new_tablespace);
					((StorageDesignOraclev10g)design).getDataFileSet().add(new_dfile);
					new_tablespace.getDFiles().add(new_dfile);
	
				} else {
					((StorageDesignOraclev10g)design).getDataFileSet().add(existing_data_file);
					existing_data_file.setTemporaryTablespace(new_tablespace);
					new_tablespace.getDFiles().add(existing_data_file);
				}
			}
			
			new_tablespace.setTableSpaceGroup(getTableSpaceGroup());
			new_tablespace.setUniformSize(getUniformSize());
			new_tablespace.setMeasureUnitUniformSize(getMeasureUnitUniformSize());
			// setFileType and setOracleManagedFiles validate again, so any value they reject
			// leaves the target's default or earlier value in place.
			new_tablespace.setFileType(getFileType());
			new_tablespace.setOracleManagedFiles(getOracleManagedFiles());
			new_tablespace.setComment(getComment());
			// The raw flag is cleared last, after every property has been written.
			new_tablespace.setRawObject(false);
		}
	}
	
	/**
	 * Empties dfiles, the same action that clearChildren performs.
	 */
	public void clearNoneMergableStructure() {
		dfiles.removeAll();		
	}
}
