/*
 * Models a v9i undo tablespace that keeps its own collection of data files in step with the
 * storage design's data file set. The constructor subscribes the tablespace to that set. For set
 * events of type 1 on a v9i data file, it also subscribes to the file itself. Both set events and
 * file change events keep a file in the collection only while the file's undo tablespace is this
 * one. The collection is exposed as the tablespace's single tree child. The file type and the
 * managed-files flag together decide whether the collection may hold one file or many. The copy
 * method moves settings and data files by name into another v9i design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Iterator;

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
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * UndoTablespaceOraclev9i
 */
public class UndoTablespaceOraclev9i extends UndoTablespaceOracle implements ModelObjectSetListener, StorageObjectListener {
    /**
     * holds data files that belong to this tablespace
     */
    protected StorageObjectCollection dfiles;

    /**
     * Constructs an object of type UndoTablespaceOraclev9i
     * used to manage UndoTablespaceOraclev9i within storage design
     * <br>from Oracle v9i
     * @param storageDesign design of storage
     */
    public UndoTablespaceOraclev9i(StorageDesign storageDesign) {
        super(storageDesign);

        // add parent & listener
        dfiles = new StorageObjectCollection(((StorageDesignOracle) storageDesign).getDataFileSet());
        // The collection is bound to the design's data file set, which createDataFile later uses
        // through the collection's createElement. Because of the casts here, the storage design
        // must be a StorageDesignOracle.
        dfiles.setParent(this);
        dfiles.setName(Messages.getString("TableSpaceOracle.DataFiles"));
        dfiles.setSetMethod("setUndoTablespace");
        dfiles.setClassForParent(UndoTablespaceOracle.class);
        dfiles.setIcon(GUIConfiguration.getInstance().getIcon("DATAFILE_ICON", 16));
        ((StorageDesignOracle) storageDesign).getDataFileSet().addSetListener(this);
    }

	/**
	 * Receives change events from data files this tablespace subscribed to in the set listener;
	 * events about other object types are ignored. Pointing a file at another undo tablespace
	 * drops it from this collection, while pointing it here re-parents it to the collection and
	 * adds it.
	 */
	public void changed(StorageObject object, ObjectChangeEvent event) {
        if (event.getAffected() instanceof DataFileOraclev9i) {
            DataFileOraclev9i affected = (DataFileOraclev9i) event.getAffected();
            // keep the data file in the list only while it belongs to this tablespace
            if (affected.getUndoTablespace() == this) {
                affected.setParent(dfiles);
                dfiles.add(affected);
            } else {
                dfiles.remove(affected);
            }
        }
	}

    /**
     * The data file collection is the only child, at index 0. For any other index getChild returns
     * null, and getIndexForChild returns -1 for anything but that collection.
     */
    public int getNumberOfChildren() {
        return 1;
    }

    public ModelObject getChild(int index) {
        switch (index) {
        case 0:
            return dfiles;

        default:
            return null;
        }
    }

    public Object getChildPlain(int index) {
        return getChild(index);
    }

    public int getIndexForChild(ModelObject object) {
        if (object == dfiles) {
            return 0;
        }

        return -1;
    }

    public int getIndexForChild(Object object) {
        if (object == dfiles) {
            return 0;
        }

        return -1;
    }

    /**
     * Never a leaf, even with no data files, because the collection node itself is always the
     * child.
     */
    public boolean isLeaf() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObjectSetListener#changed(oracle.dbtools.crest.model.ModelObjectSet, oracle.dbtools.crest.model.ModelObjectSetEvent)
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        // For type 1 events, the tablespace starts listening to the data file, so later edits to
        // that file's undo tablespace reach the other changed method. The file is then placed in
        // or dropped from the collection by the same ownership test.
        if (event.isType(1)) {
            if (event.getAffected() instanceof DataFileOraclev9i) {
                DataFileOraclev9i affected = (DataFileOraclev9i) event.getAffected();
                affected.addObjectListener(this);
                // keep the data file in the list only while it belongs to this tablespace
                if (affected.getUndoTablespace() == this) {
                    affected.setParent(dfiles);
                    dfiles.add(affected);
                } else {
                    dfiles.remove(affected);
                }
            }
        } else if (event.isType(0)) {
            if (event.getAffected() instanceof DataFileOraclev9i) {
                DataFileOraclev9i affected = (DataFileOraclev9i) event.getAffected();
                dfiles.remove(affected);
                affected.removeObjectListener(this);
            }
        }
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            oracle.dbtools.crest.swingui.editor.storage.oracle.UndoTablespacePropertyDialogOracle pdialog = new oracle.dbtools.crest.swingui.editor.storage.oracle.UndoTablespacePropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this);

            pdialog.show();
        }
    }

    /*
     * (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle#setOracleManagesFiles(java.lang.String)
     */
    public void setOracleManagesFiles(String managesFiles) {
        // Values rejected by checkYesNo are ignored entirely, with no change event. A YES flag in
        // any case, or a file type equal to FILE_TYPES[1], trims the collection to its first
        // element and caps it at one. For example, with three files the element at index 1 is
        // removed twice, leaving the first. In every other case the cap becomes 99999.
        if (ConstantsOracle.checkYesNo(managesFiles) == true) {
            oracleManagesFiles = managesFiles;
            if (("YES".equalsIgnoreCase(oracleManagesFiles)) || (fileType.equalsIgnoreCase(UndoTablespaceOraclev9i.FILE_TYPES[1]))) {
                // remove no longer needed files
                while (dfiles.size()>1){
                    dfiles.remove(dfiles.getElement(1));
                }
                // do max number of files
                dfiles.setAllowedNumberOfElements(1);
            } else if (!fileType.equalsIgnoreCase(UndoTablespaceOraclev9i.FILE_TYPES[1])) {
                // allow many data files
                dfiles.setAllowedNumberOfElements(99999);
            }
            fireDataFieldChange();
        }
    }

    /*
     * (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle#setFileType(java.lang.String)
     */
    public void setFileType(String type) {
        // Applies the same one-file rule as setOracleManagesFiles from the file-type side, so
        // whichever setter runs last, the cap reflects both values. A rejected type changes
        // nothing and fires no event.
        if (checkFileType(type) == true) {
            this.fileType = type;
            if ((fileType.equalsIgnoreCase(UndoTablespaceOraclev9i.FILE_TYPES[1])) || ("YES".equalsIgnoreCase(oracleManagesFiles))) {
                // remove no longer needed files
                while (dfiles.size()>1){
                    dfiles.remove(dfiles.getElement(1));
                }
                // do max number of files
                dfiles.setAllowedNumberOfElements(1);
            } else if (!"YES".equalsIgnoreCase(oracleManagesFiles)) {
                // allow many data files
                dfiles.setAllowedNumberOfElements(99999);
            }
            fireDataFieldChange();
        }
    }

    /**
     * returns set of datafiles that belongs to tablespace
     * @return a set
     */
    public StorageObjectCollection getDfiles() {
        return dfiles;
    }

    /**
     * creates a data file in this tablespace
     * @return the new data file, or null if there is no data file set
     */
    public DataFileOracle createDataFile() {
        DataFileOracle dataFile = null;
        if (dfiles.getStorageObjectSet() != null) {
            dataFile = (DataFileOracle) dfiles.createElement(null);
        }
        return dataFile;
    }

	/**
	 * Finds or creates the undo tablespace of the same name in the target. A raw source leaves an
	 * existing target untouched.
	 */
	public void copy(StorageDesign target) {
		UndoTablespaceOraclev9i undoTablespaceOracle = null;
		StorageObject po = (StorageObject)((StorageDesignOraclev9i)target).getUndoTablespaceSet().getByName(getName());
		if(po != null) {
			if(!isRawObject()) {
				undoTablespaceOracle = (UndoTablespaceOraclev9i)po;
			}
		} else {
			undoTablespaceOracle = (UndoTablespaceOraclev9i) ((StorageDesignOraclev9i)target).getUndoTablespaceSet().createElement(null);
		}
		if(undoTablespaceOracle != null) {
			undoTablespaceOracle.setName(getName());
			// Each data file of this tablespace is matched by name in the target's data file set.
			// A missing one is created with only the name and marked raw. In both cases the file
			// is pointed at the target tablespace and added to its collection.
			for(Iterator i = getDfiles().iterator(); i.hasNext();) {
				DataFileOraclev9i dataFileOracle = (DataFileOraclev9i)i.next();
				DataFileOraclev9i mDataFile = (DataFileOraclev9i) ((StorageDesignOraclev9i)target).getDataFileSet().getByName(dataFileOracle.getName());
				if(mDataFile == null) {
					DataFileOraclev9i d = (DataFileOraclev9i) ((StorageDesignOraclev9i)target).getDataFileSet().createDataFile();
					d.setName(dataFileOracle.getName());
					d.setRawObject(true);
					d.setUndoTablespace(undoTablespaceOracle);
					undoTablespaceOracle.getDfiles().add(d);
				} else {
					mDataFile.setUndoTablespace(undoTablespaceOracle);
					undoTablespaceOracle.getDfiles().add(mDataFile);
				}
			}
			// Data files are attached before the file type and managed-files flag are set. If the
			// copied values require a single file, the target's collection is trimmed to its first
			// file at this point.
			undoTablespaceOracle.setFileType(getFileType());
			undoTablespaceOracle.setRetention(getRetention());
			undoTablespaceOracle.setOracleManagesFiles(getOracleManagesFiles());
			undoTablespaceOracle.setComment(getComment());
			undoTablespaceOracle.setRawObject(false);
		}
	}
	/**
	 * Empties this tablespace's data file collection.
	 */
	public void clearNoneMergableStructure() {
		getDfiles().removeAll();// remove data files
	}
}
