/*
 * Models an Oracle tablespace: its logging, status, contents, extent and storage settings, plus
 * two child folders, one for the tables placed in it and one for its data files. The constructor
 * makes the tablespace a listener on every existing table proxy and on both the table-proxy set
 * and the data-file set. The changed callbacks then keep the folders in step: a table or data file
 * whose tablespace is this one is put into the folder, and it is taken out when it moves elsewhere
 * or is removed. Setters for the enumerated settings accept only values from their fixed lists.
 * Separately, addTable and removeTable keep an ID map and a list of tables and fire storage
 * events.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageEvent;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;

/**
 * TableSpace for Oracle.
 */
public abstract class TableSpaceOracle extends AbstractStorageObjectOracle
		implements RelationalObjectProxySetListener, ModelObjectSetListener,
		StorageObjectListener, StatementsConstants, PropertiesPropagator {

	public static final String PERMANENT = "PERMANENT";
	public static final String AUTOALLOCATE = "AUTOALLOCATE";

	/**
	 * The first entry of each state array is the default for its field below.
	 */
	private static final String LOG_STATES[] = { "LOGGING", "NOLOGGING" };
	private static final String STATUS_STATES[] = { "ONLINE", "OFFLINE" };
	private static final String CONTENTS_STATES[] = { PERMANENT, "TEMPORARY" };
	protected static final String EXTEND_MANAGE_STATES[] = { "DICTIONARY",
			"LOCAL" };
	private static final String EM_SUBTYPE_STATES[] = { AUTOALLOCATE, "UNIFORM" };

	/**
	 * Fixed-size list views of the state arrays, shared by all instances and returned by the
	 * get...Values methods.
	 */
	private static List loggingList = Arrays.asList(LOG_STATES);
	private static List statusList = Arrays.asList(STATUS_STATES);
	private static List contentsList = Arrays.asList(CONTENTS_STATES);
	private static List extendManageList = Arrays.asList(EXTEND_MANAGE_STATES);
	private static List emLocalSubtypeList = Arrays.asList(EM_SUBTYPE_STATES);

	//general tablespace fields
	private Map tableMap = new HashMap();
	/**
	 * Filled only by addTable and removeTable; tableMap holds the same tables keyed by object ID.
	 */
	private List/*TableProxy*/ tables = new ArrayList();
	private int minExtLen = 0;

	private static Set logSet = null;
	private String logging = LOG_STATES[0];

	private static Set statusSet = null;
	private String status = STATUS_STATES[0];

	private static Set contentsSet = null;
	private String contents = CONTENTS_STATES[0];

	/**
	 * Default storage values; maximum extents is kept as text so that it can hold UNLIMITED.
	 */
	private long dsInitialExtent = 0;
	private long dsNextExtent = 0;
	private int dsMinExtents = 1;
	private String dsMaxExtents = "UNLIMITED";
	private int dsPctIncrease = 0;

	//extend manage fields
	private static Set extManageSet = null;
	/**
	 * Protected, so subclasses can read and set it directly, bypassing the state check in
	 * setExtentManagement.
	 */
	protected String extentManagement = EXTEND_MANAGE_STATES[0];

	private static Set emSubtypeSet = null;
	//only for Local extend management
	private String emLocalSubtype = EM_SUBTYPE_STATES[0];
	private int emUniformSize = 0;
	
	/**
	 * tabcoll holds placeholders for tables whose tablespace is this one; dfiles holds the data
	 * files themselves.
	 */
	private StorageObjectCollection/*Table*/ tabcoll;
	private StorageObjectCollection/*DataFile*/ dfiles;
	
	public static final String NAME_SUBSTITUTION_TYPE = "Tablespace";

	/**
	 * Creates tablespace.
	 * @param design the design
	 */
	public TableSpaceOracle(StorageDesign design) {
		setStorageDesign(design);
		// The cast assumes an Oracle storage design; the parent is that design's tablespace set.
		setParent(((StorageDesignOracle) design).getTableSpaceSet());
		
		tabcoll = new StorageObjectCollection();
		tabcoll.setParent(this);
		tabcoll.setName(Messages.getString("TableSpaceOracle.Tables"));
		tabcoll.setIcon(GUIConfiguration.getInstance().getIcon(
				"TABLE_FOLDER_ICON", 16));
		// Listens to the tables that already exist, then to the set, so tables added later are
		// picked up by the set callback.
		registerToTableProxyFromDesign(design.getTableProxySet());
		design.getTableProxySet().addSetListener(this);
		
		dfiles = new StorageObjectCollection(
				((StorageDesignOracle) design).getDataFileSet());
		dfiles.setParent(this);
		dfiles.setName(Messages.getString("TableSpaceOracle.DataFiles"));
		// The data-file folder is backed by the design's data-file set and is given setTableSpace
		// as its set method and this class as the parent class.
		dfiles.setSetMethod("setTableSpace");
		dfiles.setClassForParent(TableSpaceOracle.class);
		dfiles.setIcon(GUIConfiguration.getInstance().getIcon("DATAFILE_ICON", 16));
		
		((StorageDesignOracle) design).getDataFileSet().addSetListener(this);
	}

	public boolean setName(String text) {
		
		// The four listed names, in any case, switch off generation before the name is stored. Any
		// other name leaves the generate mark as it was.
		if (text.equalsIgnoreCase("EXAMPLE") ||
			text.equalsIgnoreCase("SYSAUX") ||
			text.equalsIgnoreCase("SYSTEM") ||
			text.equalsIgnoreCase("USERS")) {
				setMarkedGenerate(false);
			}
		return super.setName(text);
	}
	
	public void changed(StorageObject so, ObjectChangeEvent objectChangeEvent) {
		// Called when a table proxy or data file this object listens to changes. The folder is
		// then updated to match its current tablespace.
		if (objectChangeEvent.getAffected() instanceof TableProxy) {
			TableProxyOracle table = (TableProxyOracle) objectChangeEvent.getAffected();
			if (table.getTableSpace() != null
					&& table.getTableSpace() == this) {
				StorageObjectPlaceHolder sopt = new StorageObjectPlaceHolder(table);
				sopt.setParent(tabcoll);
				tabcoll.add(sopt);
			} else {
				// Both conditions reduce to the tablespace not being this one, so the table's
				// placeholder is dropped.
				if (table.getTableSpace() == null || table.getTableSpace() != null && table.getTableSpace() != this) {
					tabcoll.removePlaceHolderFor(table);
				}
			}
		} else {
			// Data files follow the same rule: they are moved into dfiles when assigned here and
			// removed otherwise.
			if (objectChangeEvent.getAffected() instanceof DataFileOracle) {
				DataFileOracle df = (DataFileOracle) objectChangeEvent.getAffected();
				if (df.getTableSpace() != null
						&& df.getTableSpace() == this) {
					df.setParent(dfiles);
					dfiles.add(df);
				} else {
					dfiles.remove(df);
				}
			}
			
		}
	}
	
	public String getIDPrefix() {
		return "TableSpace";
	}
	
	public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getOldObjectTypeName() {
        return OLD_TYPE_NAME;
    }

    public static final String TYPE_NAME = "TSpace";

    public static final String OLD_TYPE_NAME = "TableSpaceOracle";
	
	public int getMinExtLen() {
		return minExtLen;
	}

	public void setMinExtLen(int minExtLen) {
		this.minExtLen = minExtLen;
	}

	public static String[] getLogStates() {
		return LOG_STATES;
	}

	/**
	 * The lookup set is static and built lazily on the first check, then shared by every instance;
	 * the other check methods work the same way.
	 */
	protected boolean checkLogState(String logging) {
		if (logSet == null) {
			logSet = new HashSet();
			logSet.addAll(Arrays.asList(getLogStates()));
		}

		return logSet.contains(logging);
	}
	
	/**
	 * A value outside the state list is ignored silently, and no change event fires. The
	 * enumerated setters below behave alike, while the numeric setters fire no event at all.
	 */
	public void setLogging(String logging) {
		if (checkLogState(logging)) {
			this.logging = logging;
			fireDataFieldChange();
		}
	}

	public String getLogging() {
		return logging;
	}

	public static String[] getStatusStates() {
		return STATUS_STATES;
	}

	protected boolean checkStatusState(String status) {
		if (statusSet == null) {
			statusSet = new HashSet();
			statusSet.addAll(Arrays.asList(getStatusStates()));
		}

		return statusSet.contains(status);
	}
	
	public void setStatus(String status) {
		if (checkStatusState(status)) {
			this.status = status;
			fireDataFieldChange();
		}
	}

	public String getStatus() {
		return status;
	}

	public static String[] getContentsStates() {
		return CONTENTS_STATES;
	}

	protected boolean checkContentsState(String contents) {
		if (contentsSet == null) {
			contentsSet = new HashSet();
			contentsSet.addAll(Arrays.asList(getContentsStates()));
		}

		return contentsSet.contains(contents);
	}

	public void setContents(String contents) {
		if (checkContentsState(contents)) {
			this.contents = contents;
			fireDataFieldChange();
		}
	}

	public String getContents() {
		return contents;
	}

	public long getDSInitialExtent() {
		return dsInitialExtent;
	}

	public void setDSInitialExtent(long initExt) {
		this.dsInitialExtent = initExt;
	}

	public long getDSNextExtent() {
		return dsNextExtent;
	}

	public void setDSNextExtent(long nextExt) {
		this.dsNextExtent = nextExt;
	}

	public int getDSMinExtents() {
		return dsMinExtents;
	}

	public void setDSMinExtents(int dsMinExtents) {
		this.dsMinExtents = dsMinExtents;
	}

	public String getDSMaxExtents() {
		return dsMaxExtents;
	}

	public void setDSMaxExtents(String maxExtents) {
		// A positive integer is stored as given. Zero, a negative number, null or non-numeric text
		// all become UNLIMITED. For example, "12" stays 12 and "0", "-5" or "abc" become
		// UNLIMITED.
		try {
			int maxExtLen = Integer.parseInt(maxExtents);
			if (maxExtLen > 0) {
				this.dsMaxExtents = maxExtents;
			} else {
				this.dsMaxExtents = "UNLIMITED";
			}
		} catch(NumberFormatException nfe) {
			this.dsMaxExtents = "UNLIMITED";
		}
	}

	public int getDSPctIncrease() {
		return dsPctIncrease;
	}

	public void setDSPctIncrease(int dsPctIncrease) {
		this.dsPctIncrease = dsPctIncrease;
	}

	public static String[] getExtManageStates() {
		return EXTEND_MANAGE_STATES;
	}

	protected boolean checkExtManageState(String extentManagement) {
		if (extManageSet == null) {
			extManageSet = new HashSet();
			extManageSet.addAll(Arrays.asList(getExtManageStates()));
		}

		return extManageSet.contains(extentManagement);
	}

	public void setExtentManagement(String em) {
		if (checkExtManageState(em)) {
			this.extentManagement = em;
			fireDataFieldChange();
		}
	}

	public String getExtentManagement() {
		return extentManagement;
	}

	public static String[] getEmLocalSubtypeStates() {
		return EM_SUBTYPE_STATES; 
	}
	
	protected boolean checkEmLocalSubtypeState(String emLocalSubtype) {
		if (emSubtypeSet == null) {
			emSubtypeSet = new HashSet();
			emSubtypeSet.addAll(Arrays.asList(getEmLocalSubtypeStates()));
		}

		return emSubtypeSet.contains(emLocalSubtype);
	}

	public void setEMLocalSubtype(String emLocalSubtype) {
		if (checkEmLocalSubtypeState(emLocalSubtype )) {
			this.emLocalSubtype = emLocalSubtype;
			fireDataFieldChange();
		}
	}

	public String getEMLocalSubtype() {
		return emLocalSubtype;
	}

	public int getEMUniformSize() {
		return emUniformSize;
	}

	public void setEMUniformSize(int emUniformSize) {
		this.emUniformSize = emUniformSize;
	}

	public static List getLoggingValues() {
		return loggingList;
	}

	public static List getStatusValues() {
		return statusList;
	}

	public static List getContentsValues() {
		return contentsList;
	}

	public static List getExtendManageValues() {
		return extendManageList;
	}

	public static List getEmLocalSubtypeValues() {
		return emLocalSubtypeList;
	}

	public boolean willAcceptTable() {
		return true;
	}
	
	/**
	 * Removes the table from both the ID map and the list, then fires TS_TABLE_REMOVED with the
	 * table as the affected object.
	 */
	public void removeTable(TableProxy table) {
		tableMap.remove(table.getObjectID());
		tables.remove(table);
		
		// The event is a static constant, so setting the affected table changes that one shared
		// event object before it is fired.
		StorageEvent se = StorageEvent.TS_TABLE_REMOVED;
		se.setAffected(table);
		fireChange(se);
	}
	
	public void addTable(TableProxy table) {
		// Always true in this class; an override returning false makes addTable do nothing.
		if (willAcceptTable()) {
			tableMap.put(table.getObjectID(), table);
			tables.add(table);
			
			StorageEvent se = StorageEvent.TS_TABLE_ADDED;
			se.setAffected(table);
			fireChange(se);
		}
	}

	private String defaultForTable;
	
	public String getDefaultForTable() {
		return defaultForTable;
	}
	
	public void setDefaultForTable(String tableID) {
		defaultForTable = tableID;
	}
	
	/**
	 * True only when this tablespace holds exactly one table, that table is t, and the stored
	 * default table ID equals t's object ID.
	 */
	public boolean isDefaultFor(TableProxy t) {
		return tables.size() == 1 && tables.contains(t) && getDefaultForTable() != null && getDefaultForTable().equals(t.getObjectID());
	}
	
	public int getMaxNameLength() {
		return 30;
	}

	public int getNumberOfChildren() {
		return 2;
	}

	/**
	 * Index 0 is the table folder and 1 the data-file folder; any other index gives null.
	 * getIndexForChild is the inverse and gives -1 for other objects.
	 */
	public ModelObject getChild(int index) {
		switch (index) {
		case 0:
			return tabcoll;
		case 1:
			return dfiles;
		}
		return null;
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	public int getIndexForChild(ModelObject child) {
		if (child == tabcoll) {
			return 0;
		}
		if (child == dfiles) {
			return 1;
		}
		return -1;
	}

	public int getIndexForChild(Object child) {
		if (child == tabcoll) {
			return 0;
		}
		if (child == dfiles) {
			return 1;
		}
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}

	
	/**
	 * Subscribes to every proxy currently in the set, so their change events reach
	 * changed(StorageObject, ObjectChangeEvent).
	 */
	public void registerToTableProxyFromDesign(RelationalObjectProxySet ooTableSet) {
		for (Iterator tsit = ooTableSet.iterator(); tsit.hasNext();) {
			TableProxy ot = (TableProxy) tsit.next();
			ot.addObjectListener(this);
		}
	}

	public void changed(RelationalObjectProxySet osps, ModelObjectSetEvent mse) {
		// type 1: element added, type 0: element removed
		if (mse.isType(1)) {
			if (mse.getAffected() instanceof TableProxy) {
				TableProxyOracle table = (TableProxyOracle) mse.getAffected();
				table.addObjectListener(this);
				// A newly added table is shown here only if it is already assigned to this
				// tablespace; later reassignments arrive through the object listener.
				if (this == table.getTableSpace()) {
					StorageObjectPlaceHolder sopt = new StorageObjectPlaceHolder(table);
					sopt.setParent(tabcoll);
					tabcoll.add(sopt);
				}
			}
		} else if (mse.isType(0)) {
			if (mse.getAffected() instanceof TableProxy) {
				TableProxyOracle table = (TableProxyOracle) mse.getAffected();
				// Stops listening before the placeholder is dropped, so a removed proxy sends no
				// more events here.
				table.removeObjectListener(this);
				tabcoll.removePlaceHolderFor(table);
			}
		}
	}

	public void changed(ModelObjectSet mos, ModelObjectSetEvent mse) {
		if (mse.isType(1)) {
			// A new data file is always listened to, but it goes into the folder only if it
			// already belongs to this tablespace.
			if (mse.getAffected() instanceof DataFileOracle) {
				DataFileOracle dataFile = (DataFileOracle) mse.getAffected();
				dataFile.addObjectListener(this);
				if (dataFile.getTableSpace() != null
						&& dataFile.getTableSpace() == this) {
					dataFile.setParent(dfiles);
					dfiles.add(dataFile);
				} else {
					dfiles.remove(dataFile);
				}
		
			}
		} else if (mse.isType(0)) {
			if (mse.getAffected() instanceof DataFileOracle) {
				DataFileOracle dataFile = (DataFileOracle) mse.getAffected();
				dfiles.remove(dataFile);
				dataFile.removeObjectListener(this);
			}
		}
	}

	public StorageObjectCollection getTabcoll() {
		return tabcoll;
	}

	public StorageObjectCollection getDfiles() {
		return dfiles;
	}

	/**
	 * Returns null when the data-file folder has no backing set; otherwise the folder creates the
	 * new element.
	 */
	public DataFileOracle createDataFile() {
		if (dfiles.getStorageObjectSet() != null) {
			return (DataFileOracle) dfiles.createElement(null);
		}
		return null;
	}

	public String getNameSubstitutionType() {
		return NAME_SUBSTITUTION_TYPE;
	}
	
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON", 16);
	}

	/**
	 * Builds a new list by scanning the whole data-file set, not the dfiles folder, and keeps the
	 * files whose tablespace is this one.
	 */
	public List getDataFiles() {
		List res = new ArrayList();
		StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign();
		for (Iterator iter = storageDesign.getDataFileSet().iterator(); iter.hasNext();) {
			DataFileOracle df = (DataFileOracle) iter.next();
			TableSpaceOracle tblspc = df.getTableSpace();
			if (tblspc != null && tblspc == this) {
				res.add(df);
			}
		}

		return res;
	}
	
	/**
	 * Only the data-file folder is emptied; the table folder and table list stay as they are.
	 */
	public void clearNoneMergableStructure() {
		dfiles.removeAll();
	}

}
