/*
 * Models a table in a UDB storage design, adding UDB physical settings (partitioning key,
 * tablespaces, data capture, summary query, replication, federation) and two extra child folders,
 * foreign keys and triggers, on top of those TableProxy gives. Both constructors fill the
 * foreign-key folder from the design's FK proxy set and the trigger folder from the design's
 * trigger set, then register this object as a listener so that later additions, removals and
 * trigger table reassignments keep both folders in step. Enumerated string settings are checked
 * against lazily built static sets before being stored, and accepted changes call
 * fireDataFieldChange. The two folders are reported as the last two children, after the
 * superclass's children.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.TablePropertyDialogUDB;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class TableProxyUDB extends TableProxy implements ModelObjectSetListener, StorageObjectListener, PropertiesPropagator {
	private OwnerUDB owner = null;
	private SchemaUDB schema = null;
	
	/**
	 * Comma-separated text rebuilt from the column set each time setPartitioningKey runs; clear
	 * resets it to the empty string.
	 */
	private String partitioningKey = "";
	/**
	 * Created lazily by getColumnSet and holds bare column names; use getColumnSet rather than
	 * this field, since it may still be null.
	 */
	private ColumnSet partitioningKeySet = null;
	private boolean partKeyHashing = false;
	private TableSpaceUDB tableSpace = null;
	private TableSpaceUDB indexInTableSpace = null;
	private TableSpaceUDB longInTableSpace = null;
	private boolean initialLogging = true;

	public static final String DATA_CAPTURE_NONE = "NONE";
	public static final String DATA_CAPTURE_CHANGES = "CHANGES";

	/**
	 * The source for dataCaptureSet; getAvailableDataCaptureValues returns this array itself, not
	 * a copy.
	 */
	private static String[] availableDataCaptureValues = { DATA_CAPTURE_NONE, DATA_CAPTURE_CHANGES };
	private String dataCapture = DATA_CAPTURE_NONE;  // default value
	/**
	 * Shared by all instances and built once, on the first call to checkDataCaptureValue.
	 */
	private static Set dataCaptureSet = null;

	//table FK and Triggers
	protected StorageObjectCollection fkeys;
	protected StorageObjectCollection triggers;

	private static Set yesNoSet = null; //used for replicated and summary query

	// Summary Query
	protected String summaryQuery  = "NO";

	protected String summaryQueryDefinition  = "";
	
	//Summary Query states
	protected String summaryMaintenance  = SUMMARY_MAINTENANCE_STATES[0];
	/**
	 * Each summary state defaults to the first entry of its array, so summaryStatus starts as
	 * MATERIALIZED QUERY. The arrays are static finals declared further down; static fields are
	 * initialised before any instance field, so these references resolve.
	 */
	protected String summaryStatus  = SUMMARY_STATUS_STATES[0];
	protected String summaryRefreshOptions  = SUMMARY_REFRESH_OPTIONS_STATES[0];
	protected String summaryQueryOptimization  = SUMMARY_QUERY_OPTIMIZATION_STATES[0];
	protected String summaryIdentityColumn  = SUMMARY_IDENTITY_COLUMN_STATES[0];
	protected String summaryCopyColumnDefaults  = SUMMARY_COPY_COLUMN_DEFAULTS_STATES[0];
	
	//Replication
	protected String replicated  = "NO";  //default is no

	//Federation
	protected String federated  = FEDERATED_STATES[0];
	
	//Summary States
	public static final String[] SUMMARY_STATUS_STATES = { "MATERIALIZED QUERY", "DEFINITION ONLY" };
	/**
	 * This set and the similar ones below stay null until their check method first runs, and are
	 * then shared by all instances.
	 */
	private static Set summaryStatusSet = null;
	public static final String[] SUMMARY_MAINTENANCE_STATES = { "BY SYSTEM", "BY USER" };
	private static Set summaryMaintenanceSet = null;
	public static final String[] SUMMARY_REFRESH_OPTIONS_STATES = { "DEFERRED", "IMMEDIATE" };
	private static Set summaryRefreshOptionsSet = null;
	public static final String[] SUMMARY_QUERY_OPTIMIZATION_STATES = { "ENABLE", "DISABLE" };
	private static Set summaryQueryOptimizationSet = null;
	public static final String[] SUMMARY_IDENTITY_COLUMN_STATES = { "EXCLUDING", "INCLUDING" };
	private static Set summaryIdentityColumnSet = null;
	public static final String[] SUMMARY_COPY_COLUMN_DEFAULTS_STATES = { "NONE", "EXCLUDING", "INCLUDING" };
	private static Set summaryCopyColumnDefaultsSet = null;
	
	//Federation States
	public static final String[]  FEDERATED_STATES = { "NONE", "FEDERATED", "NOT FEDERATED" };
	/**
	 * Built by checkFederated from FEDERATED_STATES.
	 */
	private static Set federatedSet = null;

	// Type Hierarchy
	private String hierarchyName = "";
	/**
	 * Cached by getPropertyWrapperList after its first call.
	 */
	private List propertyWrapperList = null;

	/**
	 * Not assigned in this class and may be null; clearMergableStructure checks both before use.
	 */
	protected StorageObjectCollection stagingTables;
	protected StorageObjectCollection tableCheckConstraints;

	/**
	 * Column names for the partitioning key. toString joins them with ", ": the flag named first
	 * stays false until the first element is written, so a separator comes before each later one.
	 * For [A, B] it gives "A, B", and for an empty set it gives "".
	 */
	public class ColumnSet extends Vector {
		public String toString() {
			StringBuffer buf = new StringBuffer();
			Iterator iter = this.iterator();
			boolean first = false;
			while (iter.hasNext()) {
				if (first) {
					buf.append(", ");
				}
				else {
					first = true;
				}
				buf.append((String)iter.next());
			}
			return buf.toString();
		}
	}

	/**
	 * storageDesign must be a StorageDesignUDB, or the casts below throw ClassCastException.
	 */
	public TableProxyUDB(Design design, String ownerName, String objectName, StorageDesign storageDesign) {
		super(design, ownerName, objectName, storageDesign);
		
		// fkeys must exist before addFKProxyFromDesign runs, because that method adds matching
		// proxies to it.
		fkeys = new StorageObjectCollection();
		fkeys.setParent(this);
		fkeys.setName(Messages.getString("TableProxyOracle.ForeignKeys"));
		fkeys.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON", 16));
		// FK proxies already in the design are taken here; ones added later arrive through the set
		// listener registered on the next line.
		addFKProxyFromDesign(((StorageDesignUDB)storageDesign).getFKProxySet());
		((StorageDesignUDB)storageDesign).getFKProxySet().addSetListener(this);
		
		// The trigger folder is built around the design's trigger set and given this class and the
		// setter name setTable.
		triggers = new StorageObjectCollection(((StorageDesignUDB)storageDesign).getTriggerSet());
		triggers.setParent(this);
		triggers.setName(Messages.getString("TableProxyOracle.Triggers"));	
		triggers.setClassForParent(TableProxyUDB.class);
		triggers.setSetMethod("setTable");
		triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
		((StorageDesignUDB)storageDesign).getTriggerSet().addSetListener(this);
		// Runs after the listener is registered, so every trigger in the set gets this object as
		// its object listener.
		addTriggersFromDesign(((StorageDesignUDB)storageDesign).getTriggerSet());
	}

	/**
	 * Wraps an existing Table and sets up both folders in exactly the same way as the constructor
	 * above.
	 */
	public TableProxyUDB(Table persistentObject, StorageDesign storageDesign) {
		super(persistentObject, storageDesign);

		fkeys = new StorageObjectCollection();
		fkeys.setParent(this);
		fkeys.setName(Messages.getString("TableProxyOracle.ForeignKeys"));
		fkeys.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON", 16));
		addFKProxyFromDesign(((StorageDesignUDB)storageDesign).getFKProxySet());
		((StorageDesignUDB)storageDesign).getFKProxySet().addSetListener(this);
		
		triggers = new StorageObjectCollection(((StorageDesignUDB)storageDesign).getTriggerSet());
		triggers.setParent(this);
		triggers.setName(Messages.getString("TableProxyOracle.Triggers"));	
		triggers.setClassForParent(TableProxyUDB.class);
		triggers.setSetMethod("setTable");
		triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
		((StorageDesignUDB)storageDesign).getTriggerSet().addSetListener(this);
		addTriggersFromDesign(((StorageDesignUDB)storageDesign).getTriggerSet());
	}

	/**
	 * Fires NAME_CHANGED, whereas most other setters here fire a data-field change.
	 */
	public void setOwner(OwnerUDB owner) {
		this.owner = owner;
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}

	public OwnerUDB getOwner() {
		return owner;
	}

	/**
	 * A non-null schema takes precedence over the owner in getUserSchema and over the design
	 * lookup in getLongName.
	 */
	public void setSchema(SchemaUDB schema) {
		this.schema = schema;
		fireDataFieldChange();
	}

	public SchemaUDB getSchema() {
		return this.schema;
	}

	/**
	 * Keeps only the text after the last dot, so "S.T.COL" becomes "COL". With no dot, lastIndexOf
	 * gives -1 and the whole name is kept. A name already present is not added again.
	 */
	private void addColumn(String colName) {
		String clName = colName.substring(colName.lastIndexOf('.') + 1, colName.length());
		if (!getColumnSet().contains(clName)) {
			getColumnSet().add(clName);
        }
	}

	/**
	 * Replaces the set with the trimmed comma-separated tokens, so "A, B" becomes [A, B], which is
	 * the same text ColumnSet.toString writes. There is no duplicate check here, and an empty
	 * string leaves the set empty.
	 */
	protected void recreateColumnListSet(String cols) {
		//should be for loaded
		getColumnSet().clear();
		StringTokenizer st = new StringTokenizer(cols, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			getColumnSet().add(token);
		}
	}

	public String getPartitioningKey() {
		return partitioningKey;
	}

	/**
	 * While the design is loading, the argument is the whole stored list and replaces the set.
	 * Otherwise it is one, possibly qualified, column that is appended. For example, with [A]
	 * held, a call with "T.B" gives [A, B] and partitioningKey becomes "A, B".
	 */
	public void setPartitioningKey(String partitioningKey) {
		if ( (getStorageDesign()).isLoading()) {
			recreateColumnListSet(partitioningKey);
		}
		else {
			addColumn(partitioningKey);
		}
	         
		this.partitioningKey = getColumnSet().toString();
		fireDataFieldChange();
	}

	/**
	 * Stores the flag without firing a change event.
	 */
	public void setPartKeyHashing(boolean val) {
	        partKeyHashing = val;;
	}

	public boolean getPartKeyHashing() {
		return partKeyHashing;
	}

	public static String[] getAvailableDataCaptureValues() {
		return availableDataCaptureValues;
	}

	/**
	 * The check is case-sensitive, so "none" is rejected; null is not in the set and is rejected
	 * too.
	 */
	protected boolean checkDataCaptureValue(String value) {
		if (dataCaptureSet == null) {
			dataCaptureSet = new HashSet();
			dataCaptureSet.addAll(Arrays.asList(TableProxyUDB.getAvailableDataCaptureValues()));
		}
		return dataCaptureSet.contains(value);
	}

	/**
	 * A value outside the allowed set is ignored without an event, and the old value is kept.
	 */
	public void setDataCapture(String dataCapture) {
		if (checkDataCaptureValue(dataCapture)) {
			this.dataCapture = dataCapture;
			fireDataFieldChange();
		}
	}

	public String getDataCapture() {
		return dataCapture;
	}

	public void setTableSpace(TableSpaceUDB tableSpace) {
		this.tableSpace = tableSpace;
		fireDataFieldChange();
	}

	public TableSpaceUDB getTableSpace() {
		return tableSpace;
	}

	public void setIndexInTableSpace(TableSpaceUDB indexInTableSpace) {
		this.indexInTableSpace = indexInTableSpace;
		fireDataFieldChange();
	}

	public TableSpaceUDB getIndexInTableSpace() {
		return indexInTableSpace;
	}

	public void setLongInTableSpace(TableSpaceUDB longInTableSpace) {
		this.longInTableSpace = longInTableSpace;
		fireDataFieldChange();
	}
    
	public TableSpaceUDB getLongInTableSpace() {
		return longInTableSpace;
	}

	/**
	 * Stores the flag without firing a change event.
	 */
	public void setInitialLogging(boolean val) {
	        this.initialLogging= val;
	}

	public boolean getInitialLogging() {
	       return this.initialLogging;
	}

	/**
	 * Resolves the prefix in this order: the assigned schema; otherwise the storage schema mapped
	 * to the table's relational schema object; otherwise, only while the storage design is not
	 * open, the relational schema's own long name. If none applies, it falls back to the
	 * superclass result.
	 */
	public String getLongName() {
        if (getSchema() != null) {
        	return new StringBuffer(getSchema().getLongName()).append('.').append(getName()).toString();
        }
        else {
        	SchemaObject obj = ((Table)getObject()).getSchemaObject();
        	if (obj != null) {
	        	StorageObject storageObject = ((StorageDesignUDB)this.getStorageDesign()).getSchemaSet().getBySchemaObject(obj);
	        	if (storageObject != null) {
	        		return new StringBuffer(storageObject.getLongName()).append('.').append(getName()).toString();
	        	}
	        	else if (!getStorageDesign().isOpen()) {
	        		return new StringBuffer(obj.getLongName()).append('.').append(getName()).toString();
	        	}
        	}
        }
		return super.getLongName();
	}

	/**
	 * Creates the set on first use, so callers never receive null.
	 */
	public ColumnSet getColumnSet() {
		if (partitioningKeySet == null) {
			partitioningKeySet = new ColumnSet();
		}
		return partitioningKeySet;
	}

	/**
	 * Empties the set and the key text without firing a change event.
	 */
	public void clear() {
		getColumnSet().removeAllElements();
		partitioningKey = "";
	}

	/**
	 * Opens the dialog only when isDialogVisible reports that none is showing.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			TablePropertyDialogUDB dialog = new TablePropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this);
			dialog.show();
		}
	}
	/**
	 * Adds two slots for the triggers and foreign-key folders.
	 */
	public int getNumberOfChildren() {
		return super.getNumberOfChildren() + 2;
	}
	
	/**
	 * The last index maps to fkeys and the one before it to triggers. For example, if the
	 * superclass has 3 children, the total is 5: index 4 is fkeys, 3 is triggers, and 0 to 2 go to
	 * the superclass.
	 */
	public ModelObject getChild(int i) {
		
		if (i == getNumberOfChildren() - 1) { 
			return fkeys;
		}
		else if (i == getNumberOfChildren() - 2) { 
			return triggers;
		}
		else {
			return super.getChild(i);
		}
	}

	/**
	 * Reverses getChild by identity comparison, so it must stay consistent with the index layout
	 * above.
	 */
	public int getIndexForChild(ModelObject obj) {
		if (obj == fkeys) {
			return getNumberOfChildren() - 1;
		}
		else if (obj == triggers) {    
			return getNumberOfChildren() - 2;
		}
		else {
			return super.getIndexForChild(obj);
		}
	}

	/**
	 * Same mapping for a reference whose static type is Object; the ModelObject overload is chosen
	 * only when the argument's static type is ModelObject.
	 */
	public int getIndexForChild(Object obj) {
		if (obj == fkeys) {
			return getNumberOfChildren() - 1;
		}
        else if (obj == triggers) {
			return getNumberOfChildren() -2;
		}
		else {
			return super.getIndexForChild(obj);
		}
	}


	/* triggers */
	protected void addTriggersFromDesign(StorageObjectSet set) {
		// Every trigger in the set gets this object as a listener, even those of other tables, so
		// a later change to any trigger's table reaches changed(StorageObject, ObjectChangeEvent).
		// Triggers that belong to another table are removed from this folder.
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			TriggerUDB trigger = (TriggerUDB)iter.next();
			trigger.addObjectListener(this);
			if (trigger.getTable() != null && trigger.getTable() == this) {
				trigger.setParent(triggers);
				triggers.add(trigger);
			}
			else {
				triggers.remove(trigger);
			}
		}
	}

	/**
	 * The isType(1) branch adds objects to a folder and the isType(0) branch removes them. Only
	 * objects tied to this table's relational object are added.
	 */
	public void changed(RelationalObjectProxySet source, ModelObjectSetEvent event) {
		 if (event.isType(1)) {
			 if (event.getAffected() instanceof ColumnProxy) {
				 ColumnProxy cp = (ColumnProxy)event.getAffected();
				 // A column proxy is accepted only if this table's elements contain its column and
				 // that column's container is this table; otherwise the event is ignored.
				 if ( !(((Table)getObject()).getElementsCollection().contains(cp.getObject())) || 
						(getObject() != ((Column)cp.getObject()).getContainerWithKeyObject())) {
					 return;
				 }
				 columns.add(event.getAffected());
			 }
			 else if (event.getAffected() instanceof IndexProxy) {
				IndexProxy ip = (IndexProxy)event.getAffected();
				if (getObject() != ((Index)ip.getObject()).getContainerWithKeyObject()) {
					return;
				}
				// FK indexes go to fkeys and all others to indexes. The contains checks stop a
				// repeated event from adding the same proxy twice.
				if (((Index)ip.getObject()).isFK()){
					if (!fkeys.contains(ip)) {
						ip.setParent(fkeys);
						fkeys.add(event.getAffected());
					}
				}
				else {
					if (!indexes.contains(ip)) {
						ip.setParent(indexes);
						indexes.add(event.getAffected());
					}   
				}
			}
			 else if (event.getAffected() instanceof TriggerUDB) {
				TriggerUDB trigger = (TriggerUDB)event.getAffected();
				trigger.addObjectListener(this);
				if (trigger.getTable() != null && trigger.getTable() == this) {
					trigger.setParent(triggers);
					triggers.add(trigger);
				}
				else {
					triggers.remove(trigger);
				} 
			 } 
		 } 
		 else if (event.isType(0)) {
			 if (event.getAffected() instanceof ColumnProxy) {
				 columns.remove(((ColumnProxy)event.getAffected()).getObject().getObjectID());
			 }
			 else if (event.getAffected() instanceof IndexProxy) {
				 IndexProxy ip = (IndexProxy)event.getAffected();
				 // The proxy is removed from whichever folder holds it.
				 if (indexes.contains(ip)) {
					 indexes.remove(event.getAffected());
				 }
				 if (fkeys.contains(ip)) {
				 	fkeys.remove(event.getAffected());
				 }
			 }
			 else if (event.getAffected() instanceof TriggerUDB) {
				// Listening stops once the trigger leaves the set, matching addObjectListener on
				// the add path.
				TriggerUDB trigger = (TriggerUDB)event.getAffected();
				triggers.remove(trigger);
				trigger.removeObjectListener(this);
			 } 
		 }
	}

	/**
	 * Fired when a watched trigger changes. Its membership in the folder is then decided again
	 * from getTable, so moving a trigger to another table takes it out of this folder.
	 */
	public void changed(StorageObject source, ObjectChangeEvent event) {
		if (event.getAffected() instanceof TriggerUDB) {
			TriggerUDB trigger = (TriggerUDB)event.getAffected();
			if (trigger.getTable() != null && trigger.getTable() == this) {
				trigger.setParent(triggers);
				triggers.add(trigger);
			}
			else {
				triggers.remove(trigger);
			}
		} 
	}

	/**
	 * Receives events from the design's trigger set and handles triggers the same way as the
	 * RelationalObjectProxySet overload.
	 */
	public void changed(ModelObjectSet source, ModelObjectSetEvent event) {
		if (event.isType(1)) {
			if (event.getAffected() instanceof TriggerUDB) {
				TriggerUDB trigger = (TriggerUDB)event.getAffected();
				trigger.addObjectListener(this);
				if (trigger.getTable() != null && trigger.getTable() == this) {
					trigger.setParent(triggers);
					triggers.add(trigger);
				}
				else {
					triggers.remove(trigger);
				}
			}
		}
		else if (event.isType(0)) {
			if (event.getAffected() instanceof TriggerUDB) {
				TriggerUDB trigger = (TriggerUDB)event.getAffected();
				triggers.remove(trigger);
				trigger.removeObjectListener(this);
			}
		}
	}

	/**
	 * Takes only FK index proxies whose index is contained by this table's object, and reparents
	 * each one under fkeys.
	 */
	protected void addFKProxyFromDesign(RelationalObjectProxySet set) {
		Iterator iter = set.iterator();
		while(iter.hasNext()) {
			IndexProxy ip = (IndexProxy)iter.next();
			if (getObject() == ((Index)ip.getObject()).getContainerWithKeyObject() && (((Index)ip.getObject()).isFK())) {
				ip.setParent(fkeys);
				fkeys.add(ip);
			}
		}
	}

	public static String[] getSummaryStatusChoices() {
		return SUMMARY_STATUS_STATES;
	}

	  /**
	   * Like the other check methods below, this builds its static set on first use and then tests
	   * membership case-sensitively.
	   */
	  protected boolean checkSummaryStatus(String value) {
		    if (summaryStatusSet == null) {
		      summaryStatusSet = new HashSet();
		      summaryStatusSet.addAll(Arrays.asList(TableProxyUDB.getSummaryStatusChoices()));
		    }
		    return summaryStatusSet.contains(value);

		  }
	  public static String[] getSummaryRefreshOptionsChoices() {
			return SUMMARY_REFRESH_OPTIONS_STATES;
		}

	  protected boolean checkSummaryRefreshOptions(String value) {
		    if (summaryRefreshOptionsSet == null) {
		    	summaryRefreshOptionsSet = new HashSet();
		    	summaryRefreshOptionsSet.addAll(Arrays.asList(TableProxyUDB.getSummaryRefreshOptionsChoices()));
		    }
		    return summaryRefreshOptionsSet.contains(value);

		  }
	  
	  public static String[] getSummaryQueryOptimizationChoices() {
			return SUMMARY_QUERY_OPTIMIZATION_STATES;
		}

	  protected boolean checkSummaryQueryOptimization(String value) {
		    if (summaryQueryOptimizationSet == null) {
		    	summaryQueryOptimizationSet = new HashSet();
		    	summaryQueryOptimizationSet.addAll(Arrays.asList(TableProxyUDB.getSummaryQueryOptimizationChoices()));
		    }
		    return summaryQueryOptimizationSet.contains(value);

		  }

	  public static String[] getSummaryIdentityColumnChoices() {
			return SUMMARY_IDENTITY_COLUMN_STATES;
		}
	  
	  protected boolean checkSummaryIdentityColumn(String value) {
		    if (summaryIdentityColumnSet == null) {
		    	summaryIdentityColumnSet = new HashSet();
		    	summaryIdentityColumnSet.addAll(Arrays.asList(TableProxyUDB.getSummaryIdentityColumnChoices()));
		    }
		    return summaryIdentityColumnSet.contains(value);

		  }

	  public static String[] getSummaryColumnDefaultsChoices() {
			return SUMMARY_COPY_COLUMN_DEFAULTS_STATES;
		}
	  
	  protected boolean checkSummaryColumnDefaults(String value) {
		    if (summaryCopyColumnDefaultsSet == null) {
		    	summaryCopyColumnDefaultsSet = new HashSet();
		    	summaryCopyColumnDefaultsSet.addAll(Arrays.asList(TableProxyUDB.getSummaryColumnDefaultsChoices()));
		    }
		    return summaryCopyColumnDefaultsSet.contains(value);

		  }

	  public static String[] getFederatedChoices() {
			return FEDERATED_STATES;
		}
	  
	  protected boolean checkFederated(String value) {
		    if (federatedSet == null) {
		    	federatedSet = new HashSet();
		    	federatedSet.addAll(Arrays.asList(TableProxyUDB.getFederatedChoices()));
		    }
		    return federatedSet.contains(value);

		  }

	  public String getSummaryCopyColumnDefaults() {
		  return summaryCopyColumnDefaults;
	  }

		public void setSummaryCopyColumnDefaults(String summaryCopyColumnDefaults) {
			// A value outside SUMMARY_COPY_COLUMN_DEFAULTS_STATES is ignored without an event.
			if (checkSummaryColumnDefaults(summaryCopyColumnDefaults)) {
				this.summaryCopyColumnDefaults = summaryCopyColumnDefaults;
				fireDataFieldChange();
			}
		}
		
		public String getSummaryIdentityColumn() {
			  return summaryIdentityColumn;
		  }

			public void setSummaryIdentityColumn(String summaryIdentityColumn) {
				if (checkSummaryIdentityColumn(summaryIdentityColumn)) {
					this.summaryIdentityColumn = summaryIdentityColumn;
					fireDataFieldChange();
				}
			}

			 public String getSummaryQueryDefinition() {
				  return summaryQueryDefinition;
			  }

				public void setSummaryQueryDefinition(String summaryQueryDefinition) {
					// Stored without validation; any string, including empty, is accepted.
					this.summaryQueryDefinition = summaryQueryDefinition;
					fireDataFieldChange();
				}
			public String getSummaryRefreshOptions() {
				  return summaryRefreshOptions;
			  }

				public void setSummaryRefreshOptions(String summaryRefreshOptions) {
					if (checkSummaryRefreshOptions(summaryRefreshOptions)) {
						this.summaryRefreshOptions= summaryRefreshOptions;
						fireDataFieldChange();
					}
				}
				 public String getSummaryQueryOptimization() {
					  return summaryQueryOptimization;
				  }

					public void setSummaryQueryOptimization(String summaryQueryOptimization) {
						if (checkSummaryQueryOptimization(summaryQueryOptimization)) {
							this.summaryQueryOptimization= summaryQueryOptimization;
							fireDataFieldChange();
						}
					}
	  public String getSummaryStatus() {
		  return summaryStatus;
	  }
	 

		public static String[] getSummaryMaintenanceChoices() {
			return SUMMARY_MAINTENANCE_STATES;
		}

		  protected boolean checkSummaryMaintenance(String value) {
			    if (summaryMaintenanceSet == null) {
			    	summaryMaintenanceSet = new HashSet();
			    	summaryMaintenanceSet.addAll(Arrays.asList(TableProxyUDB.getSummaryMaintenanceChoices()));
			    }
			    return summaryMaintenanceSet.contains(value);

			  }

			public void setSummaryStatus(String summaryStatus) {
				// A value outside SUMMARY_STATUS_STATES leaves the status unchanged.
				if (checkSummaryStatus(summaryStatus)) {
					this.summaryStatus = summaryStatus;
					fireDataFieldChange();
				}
			}
			
			public String getSummaryMaintenance() {
				  return summaryMaintenance;
			  }

				public void setSummaryMaintenance(String summaryMaintenance) {
					if (checkSummaryMaintenance(summaryMaintenance)) {
						this.summaryMaintenance = summaryMaintenance;
						fireDataFieldChange();
					}
				}
	  /*
	   * Summary Query stuff
	   */
	  public String getSummaryQuery() {
		  return summaryQuery;
	  }

	    public void setSummaryQuery(String summaryQuery) {
	    	// Only values listed in StorageObjectConstantsUDB.YES_NO are stored; other values are
	    	// ignored.
	    	if (checkYesNo(summaryQuery)) {
	    		this.summaryQuery = summaryQuery;
	  		  	fireDataFieldChange();
	    	}
	    }
	    
	    /**
	     * Built once from StorageObjectConstantsUDB.YES_NO and shared with setReplicated.
	     */
	    protected boolean checkYesNo(String value) {
	  	    if (yesNoSet == null) {
	  	      yesNoSet = new HashSet();
	  	      yesNoSet.addAll(Arrays.asList(StorageObjectConstantsUDB.YES_NO));
	  	    }
	  	    return yesNoSet.contains(value);
	  	  }

	    /*
	     * Replication Stuff
	     */
	    public String getReplicated() {
	    	return replicated;
	    }
	           
	    public void setReplicated(String isReplicated) {
	    	if (checkYesNo(isReplicated)) {
	    		replicated = isReplicated;
	    		fireDataFieldChange();
	    	}
	    }
	    
	    /*
	     * Federated stuff
	     */
	    public String getFederated() {
	    	return federated;
	    }
	           
	    public void setFederated(String isFederated) {
	    	// Stores the value as given and fires a data-field change.
	    	this.federated = isFederated;
	    	fireDataFieldChange();
	    	
	    }
	    
	  /**
	   * A case-insensitive linear search by name. It returns null when no proxy matches and casts
	   * the match to ColumnProxyUDB; colName must not be null.
	   */
	  public ColumnProxyUDB getColumn(String colName) { 

	     for (int i = 0; i < getColumnProxies().length; i++) {
	       if (colName.equalsIgnoreCase(getColumnProxies()[i].getName()))
	         return (ColumnProxyUDB)getColumnProxies()[i];
	     }    
	     return null;
	   }
	    
	/**
	 * Returns the schema if one is set, otherwise the owner, which may also be null.
	 */
	public StorageObject getUserSchema() {
		if (getSchema() != null) { 
			return getSchema();
		}
		else {
			return getOwner();
		}
	}
	    /*
	     * Get and set methods for hierarchyName
	     */
	public String getHierarchyName() {
		return hierarchyName;
	}

	/**
	 * Stores the name without firing a change event.
	 */
	public void setHierarchyName(String hierarchyName) {
		this.hierarchyName = hierarchyName;
	}

	/**
	 * For a non-root table with a type substitution, returns the name of the substitution's parent
	 * container; in all other cases it returns "".
	 */
	public String getSuperTableName() {
		Table table = (Table)getObject();
		if (!table.isRoot() && table.getTypeSubstitution() != null) {
			return table.getTypeSubstitution().getParentContainerObject().getName();
		}
		return "";
	}
	
	/**
	 * Built once and then reused. Each wrapper pairs a label with getter and setter names and a
	 * value type, so those names must match methods of this class, for example getPartKeyHashing
	 * and setPartKeyHashing with boolean.class.
	 */
	public List getPropertyWrapperList() {
        if (propertyWrapperList == null) {
        	propertyWrapperList = new ArrayList();
        	propertyWrapperList.add(new PropertyWrapper("Schema", this, "getSchema", "setSchema", SchemaUDB.class)); //$NON-NLS-1$ //$NON-NLS-2$
        	propertyWrapperList.add(new PropertyWrapper("Part. Key Hashing", this, "getPartKeyHashing", "setPartKeyHashing", boolean.class)); //$NON-NLS-1$ //$NON-NLS-2$
        	propertyWrapperList.add(new PropertyWrapper("TableSpace", this, "getTableSpace", "setTableSpace", TableSpaceUDB.class)); //$NON-NLS-1$ //$NON-NLS-2$
        	propertyWrapperList.add(new PropertyWrapper("Index TableSpace", this, "getIndexInTableSpace", "setIndexInTableSpace", TableSpaceUDB.class)); //$NON-NLS-1$ //$NON-NLS-2$
        	propertyWrapperList.add(new PropertyWrapper("Long TableSpace", this, "getLongInTableSpace", "setLongInTableSpace", TableSpaceUDB.class)); //$NON-NLS-1$ //$NON-NLS-2$
        	propertyWrapperList.add(new PropertyWrapper("Initial Logging", this, "getInitialLogging", "setInitialLogging", boolean.class)); //$NON-NLS-1$ //$NON-NLS-2$
        	propertyWrapperList.add(new PropertyWrapper("Data Capture", this, "getDataCapture", "setDataCapture", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        	propertyWrapperList.add(new PropertyWrapper("Federated", this, "getFederated", "setFederated", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        	propertyWrapperList.add(new PropertyWrapper("Summary Query", this, "getSummaryQuery", "setSummaryQuery", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return propertyWrapperList;
    }
  // method for remove table - need to take out triggers associated with the table.
    // triggers can be associated with only one table - but one table can have many triggers
    public void remove() {
    	// need to clear the Triggers
    	Object[] objects = triggers.toArray();
    	// The loop works over an array copy because triggers.remove changes the folder. Each
    	// trigger is removed, detached from this table and dropped from the folder before
    	// super.remove runs.
    	for (int i = 0; i < objects.length; i++) {
    		TriggerUDB trig = (TriggerUDB) objects[i];
    		trig.remove();
    		trig.setTable(null);
    		triggers.remove(trig);
    	}
    	super.remove();
    }
    
    /**
     * Removes every trigger, table check constraint and staging table whose object ID is not a key
     * in ids. A null map leaves everything in place.
     */
    public void clearMergableStructure(Map ids) {
		if (ids != null) {
			List list = new ArrayList();
			triggers.addAllElementsTo(list);
			if (tableCheckConstraints != null)
				tableCheckConstraints.addAllElementsTo(list);
			if (stagingTables != null)
				stagingTables.addAllElementsTo(list);
			// All objects are collected into one list first, so remove(true) can change the
			// folders without disturbing this loop.
			for (StorageObject object: (List<StorageObject>)list) {
				if (ids.get(object.getObjectID()) == null) {
					object.remove(true);
				}
			}
		}
	}
    
    public StorageObjectCollection getFKeys() {
		return fkeys;
	}

	public StorageObjectCollection getTriggers() {
		return triggers;
	}

}
