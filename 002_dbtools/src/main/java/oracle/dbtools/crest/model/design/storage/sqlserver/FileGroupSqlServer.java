/*
 * Models a SQL Server file group whose one child node is a collection of data files drawn from the
 * design's data file set. The constructor wires the collection to that set, registers the group as
 * a listener on it, and then pulls in the data files already present. After that, set events and
 * object change events keep the collection in step: a data file is placed in it when its
 * getFileGroup is this group, and removed otherwise. The group also holds a state string and its
 * database, which setDataBase also records as the PAC element.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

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
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.FileGroupPropertyDialogSqlServer;

public class FileGroupSqlServer extends AbstractStorageObjectSqlServer
							implements ModelObjectSetListener, StorageObjectListener {
	
	/**
	 * The only child node, at index 0; data files that join it are reparented to it.
	 */
	StorageObjectCollection datafiles;

	/**
	 * Allowed state values; the default state is the first one.
	 */
	private static final String[] STATES    =   {"Read/Write","Readonly"};
	private String state  = "Read/Write";
	private static final List switchList = Arrays.asList(STATES);
	/**
	 * Built lazily by checkTypes from STATES and shared by all instances.
	 */
	private static Set stateSet = null;
	private DataBaseSqlServer dataBase = null;

	public FileGroupSqlServer(StorageDesign sd) {
		// The design must be a StorageDesignSqlServer, or this cast fails.
		datafiles = new StorageObjectCollection(((StorageDesignSqlServer)sd).getDataFileSet());
		datafiles.setParent(this);
		datafiles.setName( Messages.getString("TableSpaceOracle.DataFiles"));//$NON-NLS-1$
		datafiles.setSetMethod("setFileGroup");
		datafiles.setClassForParent(FileGroupSqlServer.class);
		datafiles.setIcon(GUIConfiguration.getInstance().getIcon("DATAFILE_ICON",16));
		((StorageDesignSqlServer)sd).getDataFileSet().addSetListener(this);
		// Registration comes before this scan, so data files added later are sorted into the
		// collection as well as the ones already present.
		addDataFilesFromDesign(((StorageDesignSqlServer)sd).getDataFileSet());
	}

	public static final String TYPE_NAME = "FileGroup";

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new FileGroupPropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}


	public String getIDPrefix() {
		return "FG";
	}

	/**
	 * The tree shows one child, the data file collection, at index 0; any other index gives null,
	 * and any other object gives -1.
	 */
	public int getNumberOfChildren() {
		return 1;
	}

	public ModelObject getChild(int index) {
		switch (index) {
		case 0: return datafiles;
		default: return null;
		}
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	public int getIndexForChild(ModelObject mo) {
		if (mo == datafiles) {
			return 0;
		}
		return -1;
	}
	public int getIndexForChild(Object mo) {
		if (mo == datafiles) {
			return 0;
		}
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}
	/**
	 * Empties the data file collection; clearNoneMergableStructure does the same.
	 */
	public void clearChildren() {
		datafiles.removeAll();
	}

	
	/**
	 * @return Returns the switchValues.
	 */
	public static List getSwitchValues() {
		return switchList;
	}
	protected boolean checkTypes(String type) {
		if (null == stateSet) {
			stateSet = new HashSet();
			stateSet.addAll(Arrays.asList(getStateChoices()));
		}
		return stateSet.contains(type);
	}
	/**
	 * @return Returns the state.
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state
	 * The state to set.
	 */
	public void setState(String state) {
		this.state = state;
		fireDataFieldChange();
	}
	
    public static String[] getStateChoices() {
		return STATES;
	}

	/**
	 * @return Returns the dataBase.
	 */
	public DataBaseSqlServer getDataBase() {
		return dataBase;
	}

	/**
	 * @param dataBase
	 * The dataBase to set.
	 */
	public void setDataBase(DataBaseSqlServer dataBase) {
		this.dataBase = dataBase;
		this.setPAC_Element(dataBase);
		fireDataFieldChange();
	}

	/**
	 * Alias of getDataBase with the getDatabase spelling, which IndexOnViewSqlServer also uses.
	 */
	public DataBaseSqlServer getDatabase() {
		return getDataBase();
	}
	
	public void changed(ModelObjectSet source, ModelObjectSetEvent e) {
		// For a type 1 event the group starts listening to the data file, then files it in or out
		// of the collection by its current file group. A type 0 event removes the file and stops
		// listening. Objects that are not data files are ignored.
		if (e.isType(1)) {
			if (e.getAffected() instanceof DataFileSqlServer) {
				DataFileSqlServer c = (DataFileSqlServer)e.getAffected();
				c.addObjectListener(this);
				// A file whose group is null, or is another group, is removed from this
				// collection.
				if (c.getFileGroup() != null && c.getFileGroup() == this) {
					c.setParent(datafiles);
					datafiles.add(c);
				} else {
					datafiles.remove(c);
				}
			}
		} else if (e.isType(0)) {
			if (e.getAffected() instanceof DataFileSqlServer) {
				DataFileSqlServer c = (DataFileSqlServer)e.getAffected();
				datafiles.remove(c);
				c.removeObjectListener(this);
			}
		} 
	}
	
	/**
	 * Sorts a changed data file again, so moving it to another group takes it out of this one.
	 */
	public void changed(StorageObject source, ObjectChangeEvent e) {
		if (e.getAffected() instanceof DataFileSqlServer) {
			DataFileSqlServer c = (DataFileSqlServer)e.getAffected();
			if (c.getFileGroup() != null && c.getFileGroup() == this) {
				c.setParent(datafiles);
				datafiles.add(c);
			} else {
				datafiles.remove(c);
			}
		}
	}

	public void addDataFilesFromDesign(StorageObjectSet sos) {
		for (Iterator it = sos.iterator(); it.hasNext();) {
			// Casts each element to DataFileSqlServer, so the set must hold only data files.
			DataFileSqlServer c = (DataFileSqlServer)it.next();
			if (c.getFileGroup() != null && c.getFileGroup() == this) {
				c.setParent(datafiles);
				datafiles.add(c);
			} else {
				datafiles.remove(c);
			}
		}
	}

	/**
	 * @return Returns the datafiles.
	 */
	public StorageObjectCollection getDatafiles() {
		return datafiles;
	}

	public DataFileSqlServer createDatafile() {
		// Returns null when the collection has no backing set. Otherwise the new data file comes
		// from the collection's createElement with no name.
		if ( datafiles.getStorageObjectSet() != null ) {
			return (DataFileSqlServer)datafiles.createElement(null);
		} else {
			return null;
		}
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("GROUP_ICON", 16);
	}

	public boolean isTopLevelObject() {
		return false;
	}

	public void clearNoneMergableStructure() {
		datafiles.removeAll();
	}
}
