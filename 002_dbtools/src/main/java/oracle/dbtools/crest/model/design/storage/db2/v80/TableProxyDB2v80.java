/*
 * Holds the DB2 v8 storage settings for one relational table. It adds a foreign-key folder and a
 * partition folder to the tree children inherited from TableProxyDB2, plus partitioning,
 * materialized-query and table-access options. Both constructors build the two folders, fill them
 * from the storage design's FK-proxy and partition sets, and register this object as a listener on
 * those sets. The three changed callbacks then keep columns, indexes, foreign keys, triggers,
 * synonyms, instance descriptor columns and partitions in step as objects are added, removed or
 * re-pointed at this table. Partition numbers are kept consecutive from 1 on the add and remove
 * paths, and the linked tablespace's maximum partition count follows the folder size. copy pushes
 * this table's settings and dependents into the same-named table of another storage design.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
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
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TablePartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.v80.TablePropertyDialogDB2v80;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * Listens both to set events (objects added to or removed from design-wide sets) and to per-object
 * change events, so that dependents filed under this table follow edits made anywhere in the
 * storage design.
 */
public class TableProxyDB2v80 extends TableProxyDB2
implements ModelObjectSetListener, StorageObjectListener {
	/**
	 * Tree folder for foreign-key index proxies; getChild places it last among the children.
	 */
	protected StorageObjectCollection fkeys;
    /**
     * Stored as one of YES_NO_STATES and starts as NO, so partition creation stays forbidden until
     * setPartitioned accepts YES.
     */
    protected String partitioned = YES_NO_STATES[1];
	/**
	 * Display form of partitioningKeySet, rebuilt by setPartitioningKey and read back by
	 * getPartKeySortOrder as comma-separated pairs of column name and sort order.
	 */
	private String partitioningKey = "";
	/**
	 * Created lazily by getPartitioningKeySet, so code in this class reads it through that method
	 * rather than through the field.
	 */
	private InlineList partitioningKeySet = null;
    protected String materializedQuery = YES_NO_STATES[1];
    protected String tableAccess = TABLE_ACCESS_STATES[0];
    public static final String[] YES_NO_STATES = {"YES", "NO"};
    /**
     * Each check set in this class is built from its choice array on first use and then shared by
     * every instance; membership is an exact, case-sensitive match.
     */
    private static Set yesNoSet = null;
	
    public static final String[] TABLE_ACCESS_STATES = { "NOT VOLATILE", "VOLATILE" };
    private static Set tableAccessSet = null;
	
	protected String mqQueryDefinition = "";
	protected String mqStatus = MQ_STATUS_STATES[0];
	protected String mqMaintenance = MQ_MAINTENANCE_STATES[0];
	protected String mqQueryOptimization = MQ_QUERY_OPTIMIZATION_STATES[0];
	protected String mqIdentityColumnAttr = MQ_IDENTITY_COLUMN_ATTR_STATES[0];
	protected String mqColumnDefaults = MQ_COLUMN_DEFAULTS_STATES[0];
    public static final String[] MQ_STATUS_STATES = {"MATERIALIZED QUERY", "NO DATA"};
    private static Set mqStatusSet = null;
    public static final String[] MQ_MAINTENANCE_STATES = { "BY SYSTEM", "BY USER" };
    private static Set mqMaintenanceSet = null;
    public static final String[] MQ_QUERY_OPTIMIZATION_STATES = { "ENABLE", "DISABLE" };
    private static Set mqQueryOptimizationSet = null;
    public static final String[] MQ_IDENTITY_COLUMN_ATTR_STATES = { "EXCLUDE", "INCLUDE" };
    private static Set mqIdentityColumnAttrSet = null;
    public static final String[] MQ_COLUMN_DEFAULTS_STATES = { "EXCLUDING", "INCLUDING", "USING TYPE DEFAULTS" };
    private static Set mqColumnDefaultsSet = null;
	
	/**
	 * Cached on the first call to getPropertyWrapperList and reused afterwards.
	 */
	private List propertyWrapperList = null;
	
    /**
     * Indexes below 4 go to the superclass, 4 is the partition folder and 5 the foreign-key
     * folder; both folder indexes are counted back from this value, so changing it moves them.
     */
    int numbChildren = 6;

    public TableProxyDB2v80(Table table, StorageDesign design) {
        super(table, design);

        // The folder is built and filled before this object registers on the FK-proxy set, so
        // existing proxies come from the scan and later ones arrive through changed events.
        fkeys = new StorageObjectCollection();
        fkeys.setParent(this);
        fkeys.setName(Messages.getString("TableProxyDB2v80.ForeignKeys"));
        fkeys.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON", 16));
        addFKProxiesFromDesign(((StorageDesignDB2v80)design).getFKProxySet());
        ((StorageDesignDB2v80)design).getFKProxySet().addSetListener(this);
        
        // Unlike fkeys, the partition folder is backed by the design's partition set, and the set
        // listener is registered before the existing partitions are scanned.
        tablePartitions = new StorageObjectCollection(((StorageDesignDB2v80)design).getTablePartitionSet());
        tablePartitions.setParent(this);
        tablePartitions.setName(Messages.getString("TableProxyDB2v80.Partitions"));
        tablePartitions.setClassForParent(TableProxyDB2.class );
        tablePartitions.setSetMethod("setTable");
        tablePartitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
        ((StorageDesignDB2v80)design).getTablePartitionSet().addSetListener(this);
       
        // Every partition in the design also gets this table as an object listener, which lets a
        // later setTable on any partition reach changed(StorageObject, ...).
        addPartitionsFromDesign( ((StorageDesignDB2v80)design).getTablePartitionSet());
        
        // Field initializers have run by this point, so partitioned is still NO here and this
        // always takes the disable branch, leaving creation of partitions forbidden.
        if(partitioned.equalsIgnoreCase(YES_NO_STATES[0]))
        	enablePartitions();
        else
        	disablePartitions();
    }

    /**
     * Builds the proxy from a name and label rather than from an existing Table, then sets up the
     * same two folders and listeners as the other constructor.
     */
    public TableProxyDB2v80(Design design, String name, String label, StorageDesign storageDesign) {
        super(design, name, label, storageDesign);
        
        fkeys = new StorageObjectCollection();
        fkeys.setParent(this);
        fkeys.setName(Messages.getString("TableProxyDB2v80.ForeignKeys"));
        fkeys.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON", 16));
        addFKProxiesFromDesign(((StorageDesignDB2v80)storageDesign).getFKProxySet());
        ((StorageDesignDB2v80)storageDesign).getFKProxySet().addSetListener(this);
        
        tablePartitions = new StorageObjectCollection(((StorageDesignDB2v80)storageDesign).getTablePartitionSet());
        tablePartitions.setParent(this);
        tablePartitions.setName(Messages.getString("TableProxyDB2v80.Partitions"));
        tablePartitions.setSetMethod("setTable");
        tablePartitions.setClassForParent(TableProxyDB2v80.class );
        tablePartitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
        ((StorageDesignDB2v80)storageDesign).getTablePartitionSet().addSetListener(this);
       
        addPartitionsFromDesign( ((StorageDesignDB2v80)storageDesign).getTablePartitionSet());
        
        if(partitioned.equalsIgnoreCase(YES_NO_STATES[0]))
        	enablePartitions();
        else
        	disablePartitions();
        
    }


	/**
	 * Allows new elements in the partition folder and leaves existing elements as they are.
	 */
	private void enablePartitions() {
		tablePartitions.setForbiddenCreateElement(false);
	}
	/**
	 * Forbids new partitions and empties the folder, so switching partitioned to NO drops every
	 * partition listed under this table.
	 */
	private void disablePartitions() {
		tablePartitions.setForbiddenCreateElement(true);
		tablePartitions.removeAll();
	}
	
	public StorageObjectCollection getTablePartitions() {
		return tablePartitions;
	}
	
	/**
	 * Opens the property dialog only when none is already showing for this object.
	 */
	public void showPropertyDialog() {
        if ( ! isDialogVisible() ) {
        	TablePropertyDialogDB2v80 d =
				new TablePropertyDialogDB2v80(getDesign().getAppView(), getStorageDesign(), this);
			d.show();
        }
	}

	/**
	 * Files into fkeys only those index proxies whose index is a foreign key and whose container
	 * object is this table's Table; every element of the set must be an IndexProxy, or the cast
	 * fails.
	 */
	public void addFKProxiesFromDesign(RelationalObjectProxySet set) {
		Iterator it = set.iterator();
		while (it.hasNext()) {
			IndexProxy proxy = (IndexProxy) it.next();
			Index index = (Index) proxy.getObject();
			if ( this.getObject() == index.getContainerWithKeyObject() && index.isFK() ) {
                proxy.setParent(fkeys);
				fkeys.add(proxy);
			}
		}
	}
	/**
	 * Partitions of other tables, or with no table, are removed from the folder rather than
	 * skipped, so a repeated scan also drops stale entries; every element must be a
	 * TablePartitionDB2v80.
	 */
	public void addPartitionsFromDesign(StorageObjectSet set) {
		Iterator it = set.iterator();
		while (it.hasNext()) {
			TablePartitionDB2v80 part = (TablePartitionDB2v80) it.next();
			// Listening to every partition, not just this table's, is what lets a partition moved
			// onto this table later be picked up.
			part.addObjectListener(this);
			if( part.getTable() != null && part.getTable() == this ) {
				part.setParent(tablePartitions);
				tablePartitions.add(part);
			} else {
				tablePartitions.remove(part);
			}
		}
	}

	
	public int getNumberOfChildren() {
		return numbChildren;
	}
	/**
	 * With numbChildren at 6, index 5 returns fkeys and index 4 returns tablePartitions; any other
	 * index, such as 2, goes to the superclass.
	 */
	public ModelObject getChild(int index) {
	    if ( index == getNumberOfChildren()-1 )
	        return fkeys;
		if ( index == getNumberOfChildren()-2 )
			return tablePartitions;
	    return super.getChild(index);
	}
	/**
	 * Inverse of getChild for the two folders added here; it must stay in step with the Object
	 * overload below.
	 */
	public int getIndexForChild(ModelObject object) {
		if (object == fkeys)
			return getNumberOfChildren()-1;
		if (object == tablePartitions)
			return getNumberOfChildren()-2;
		return super.getIndexForChild(object);
	}
	/**
	 * Same mapping for a plain Object argument, which Java selects when the caller's static type
	 * is not ModelObject.
	 */
	public int getIndexForChild(Object object) {
		if (object == fkeys)
			return getNumberOfChildren()-1;
		if (object == tablePartitions)
			return getNumberOfChildren()-2;
		return super.getIndexForChild(object);
	}
	

    /**
     * Keeps columns, indexes and foreign keys in step with the relational proxy sets: event type 1
     * is handled as an addition, type 0 as a removal, and other types are ignored.
     */
    public void changed(RelationalObjectProxySet set, ModelObjectSetEvent event) {
        if ( event.isType( 1 )  ) {
            if(event.getAffected() instanceof ColumnProxy) {
	           	ColumnProxy proxy = (ColumnProxy)event.getAffected();
	           	// Only columns whose container is this table's Table are filed here, and the
	           	// proxy's PAC element is then pointed at this table.
	           	if ( this.getObject() == ((Column)proxy.getObject()).getContainerWithKeyObject()) {
	           		columns.add(event.getAffected());
	           		proxy.setPAC_Element(this);
		       	}
            } else if(event.getAffected() instanceof IndexProxy) {
            	IndexProxy proxy = (IndexProxy)event.getAffected();
            	Index index = (Index)proxy.getObject();
            	if (this.getObject() == index.getContainerWithKeyObject()) {
            		// A foreign key not yet in fkeys goes there; any other index of this table,
            		// including a foreign key already present, is listened to and added to indexes
            		// if it is not already there.
            		if (index.isFK() && !fkeys.contains(proxy)) {
                        proxy.setParent(fkeys);
                        proxy.setPAC_Element(this);
            			fkeys.add(proxy);
            		} else {
            			proxy.addObjectListener(this);
	            		if (!this.indexes.contains(proxy))
							addIndexProxyWithoutCheck(proxy);
            		}
            	}
            }            	
        } else if ( event.isType( 0 ) ) {
            if(event.getAffected() instanceof ColumnProxy) {
                // Columns are removed by the column's object ID, not by the proxy itself.
                columns.remove(((ColumnProxy)event.getAffected()).getObject().getObjectID());
            } else if(event.getAffected() instanceof IndexProxy) {
	           	IndexProxy proxy = (IndexProxy)event.getAffected();
	           	// The proxy stops notifying this table and is dropped from whichever of indexes,
	           	// integrityIndexes and fkeys holds it.
	           	proxy.removeObjectListener(this);
	            if (indexes.contains(proxy))
	            	indexes.remove(event.getAffected());
	            if (integrityIndexes.contains(proxy))
	            	integrityIndexes.remove(event.getAffected());
                if (fkeys.contains(proxy))
	            	fkeys.remove(event.getAffected());
            }	
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.storage.StorageObjectListener#changed(oracle.dbtools.crest.model.design.storage.StorageObject, oracle.dbtools.crest.model.ObjectChangeEvent)
     */
    public void changed(StorageObject object, ObjectChangeEvent event) {
    	// The superclass handles the change first; this method only adds the case of a partition
    	// whose table reference changed.
    	super.changed(object, event);
    	if ( event.getAffected() instanceof TablePartitionDB2v80) {
       		TablePartitionDB2v80 part = (TablePartitionDB2v80) event.getAffected(); 
      		// A partition that now points here is filed and, outside loading, numbered after the
      		// add, so with two partitions already present it gets number 3.
      		if(part.getTable() != null && part.getTable() == this) {
     			part.setParent(tablePartitions);
    			tablePartitions.add(part);
            	if (! getStorageDesign().isLoading())
            	{
            		// The listener is removed while the number is set, so the partition's own
            		// change does not call back into this method; during loading the part keeps
            		// the number it already has.
            		part.removeObjectListener(this);
                    part.setPartNumber(tablePartitions.size()); 
            		part.addObjectListener(this);
            	}
                // Either way, the tablespace's maximum partition count is reset to the new folder
                // size.
                synchronizeTablespacePartNum();
      		} else {
      			// A partition that points elsewhere or at no table leaves this folder.
      			tablePartitions.remove(part);
                synchronizeTablespacePartNum();
      		}
    	} 
    }

    
    /**
     * Does nothing when no tablespace is set; otherwise it copies the local partition count, so 3
     * partitions give a maximum of 3.
     */
    private void synchronizeTablespacePartNum(){
        if( getTableSpace() != null)
            getTableSpace().setMaxPartitionCount(getNumParts());
    }
    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObjectSetListener#changed(oracle.dbtools.crest.model.ModelObjectSet, oracle.dbtools.crest.model.ModelObjectSetEvent)
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
    	// trigger added
   	    if ( event.isType( 1 )  ) {
   	      // Triggers, partitions, synonyms and instance descriptor columns follow one pattern: on
   	      // type 1 the object is listened to and filed here only if its table is this one,
   	      // otherwise removed from the folder; on type 0 it is dropped and unlistened.
   	      if ( event.getAffected() instanceof TriggerDB2) { 
     	    	TriggerDB2 tri = (TriggerDB2) event.getAffected(); 
   	      	tri.addObjectListener(this);
     	     if ( tri.getTable() != null && tri.getTable() == this) {
                    tri.setParent(triggers);
                    triggers.add(tri);
     	     } else {
     	    	 triggers.remove(tri);
     	     }
   	      }
   	      // Extension for DB2 v8.0 -> Table Partition
   	      else if ( event.getAffected() instanceof TablePartitionDB2v80) {
       		TablePartitionDB2v80 part = (TablePartitionDB2v80) event.getAffected(); 
	      	part.addObjectListener(this);
     	    if ( part.getTable() != null && part.getTable() == this) {
         	   	part.setParent(tablePartitions);
        	   	if (! getStorageDesign().isLoading())
            	{
            		// This is the same guard against re-entry as in the object listener. Here the
            		// number is set before the add, so the count is taken plus one for this part.
            		part.removeObjectListener(this);
                    part.setPartNumber(tablePartitions.size() + 1); 
            		part.addObjectListener(this);
            	}
        	   	tablePartitions.add(part);
    	     } else {
      			tablePartitions.remove(part);
                // Outside loading, the remaining partitions are renumbered 1 to n in folder order;
                // with parts 1, 2 and 3 and part 2 moved away, the old part 3 becomes 2.
                if (! getStorageDesign().isLoading())
            	{
                    for(int i=0; i< tablePartitions.size(); i++){
                        ((TablePartitionDB2v80)tablePartitions.getElement(i)).removeObjectListener(this);
                        ((TablePartitionDB2v80)tablePartitions.getElement(i)).setPartNumber(i+1);
                        ((TablePartitionDB2v80)tablePartitions.getElement(i)).addObjectListener(this);
                    }
            	}
    	     }
   	      }
    	   	// synonym added
    	   	else if ( event.getAffected() instanceof SynonymDB2 ) {
    	   		// Synonyms and instance descriptor columns are filed into their own folders by the
    	   		// same test on getTable as triggers.
    	   		SynonymDB2 syn = (SynonymDB2) event.getAffected();
    	       	syn.addObjectListener(this);
    	   		if ( syn.getTable() != null && syn.getTable() == this) {
    	   			syn.setParent(synonyms);
    	   			synonyms.add(syn);
    	   		} else {
   	    	 		synonyms.remove(syn);
    	   		}
    	   	}
    	   	// InstanceDescriptorColumn added
    	   	else if ( event.getAffected() instanceof InstanceDescriptorColumnDB2 ) {
    	   		InstanceDescriptorColumnDB2 col = (InstanceDescriptorColumnDB2) event.getAffected();
    	    	col.addObjectListener(this);
    	   		if ( col.getTable() != null && col.getTable() == this) {
    	   			col.setParent(instDescriptorCols);
    	   			instDescriptorCols.add(col);
    	   		} else {
   	    	 		instDescriptorCols.remove(col);
    	   		}
    	   	}
	   	} else if ( event.isType( 0 ) ) {
	      if ( event.getAffected() instanceof TriggerDB2) { 
	    	TriggerDB2 tri = (TriggerDB2) event.getAffected();
	        triggers.remove(tri);
	    	tri.removeObjectListener(this);
	       }
   	      // Extension for DB2 v8.0 -> Table Partition
   	      else if ( event.getAffected() instanceof TablePartitionDB2v80) {
       		TablePartitionDB2v80 part = (TablePartitionDB2v80) event.getAffected(); 
      		// Removal from the design renumbers the survivors with no loading check, and the
      		// removed part stops notifying this table only after the loop.
      		tablePartitions.remove(part);
      		for(int i=0; i< tablePartitions.size(); i++){
                    ((TablePartitionDB2v80)tablePartitions.getElement(i)).removeObjectListener(this);
                    ((TablePartitionDB2v80)tablePartitions.getElement(i)).setPartNumber(i+1);
                    ((TablePartitionDB2v80)tablePartitions.getElement(i)).addObjectListener(this);
              }
    	      part.removeObjectListener(this);
          }
    	      // synonym removed
    	      else if ( event.getAffected() instanceof SynonymDB2 ) {
    	    	SynonymDB2 syn = (SynonymDB2) event.getAffected();
	    	    synonyms.remove(syn);
    	    	syn.removeObjectListener(this);
    	      }
    	      // InstanceDescriptorColumn removed
    	      else if ( event.getAffected() instanceof InstanceDescriptorColumnDB2 ) {
       	    	InstanceDescriptorColumnDB2 col = (InstanceDescriptorColumnDB2) event.getAffected();
	    	    instDescriptorCols.remove(col);
    	    	col.removeObjectListener(this);
    	      }
	    }
   	}
    
    /**
     * Sets the quantity and fires a general update, then the PRIMARY_QTY_CHANGED event, whose
     * affected object is set to this table immediately before firing so listeners see this table
     * as the source.
     */
    public void setPrimaryQuantity(int num) {
    	primaryQuantity = num;
        fireUpdate();
        PRIMARY_QTY_CHANGED.setAffected(this);
        fireChange(PRIMARY_QTY_CHANGED);
	}

    /**
     * Counts the local partition folder; getPartitions instead asks the design-wide set, so the
     * two can differ.
     */
    public int getNumParts(){
        return tablePartitions.size();
    }

    /**
     * @return an array of TablePartitions
     */
    public TablePartitionDB2[] getPartitions() {
        // Looks partitions up in the storage design's partition set rather than in the local
        // folder.
        return ((StorageDesignDB2v80)getStorageDesign()).getTablePartitionSet().getPartitionsFor(this);
    }	
			
    public static String[] getYesNoChoices() {
		return YES_NO_STATES;
	}	
	
	/**
	 * Built lazily from getYesNoChoices; matching is exact, so "yes" is rejected while "YES"
	 * passes.
	 */
	protected boolean checkYesNo(String s) {
		if(yesNoSet == null) {
			yesNoSet = new HashSet();
			yesNoSet.addAll(Arrays.asList( getYesNoChoices() ));
		}
        return yesNoSet.contains(s);
	}
	
    public static String[] getTableAccessChoices() {
		return TABLE_ACCESS_STATES;
	}	
	
	/**
	 * Same lazy check for TABLE_ACCESS_STATES; a value outside the two choices makes
	 * setTableAccess a no-op.
	 */
	protected boolean checkTableAccess(String s) {
		if(tableAccessSet == null) {
			tableAccessSet = new HashSet();
			tableAccessSet.addAll(Arrays.asList( getTableAccessChoices() ));
		}
        return tableAccessSet.contains(s);
	}

    /**
     * @return Returns the materializedQuery.
     */
    public String getMaterializedQuery() {
        return materializedQuery;
    }
    /**
     * @param materializedQuery The materializedQuery to set.
     */
    public void setMaterializedQuery(String materializedQuery) {
        // Invalid values are ignored silently: the field keeps its old value and no change event
        // fires.
        if(checkYesNo(materializedQuery)){
            this.materializedQuery = materializedQuery;
            fireDataFieldChange();
        }
    }

    /**
     * @return Returns the partitioned.
     */
    public String getPartitioned() {
        return partitioned;
    }
    /**
     * @param partitioned The partitioned to set.
     */
    public void setPartitioned(String partitioned) {
        // Only exact YES or NO pass this check, so the case-insensitive comparisons below only
        // ever see those two strings.
        if(checkYesNo(partitioned)){
        	if(partitioned.equalsIgnoreCase(YES_NO_STATES[0]) )
        	{
        		// With YES, the current tablespace, which must be a TableSpaceDB2v80 for the cast,
        		// is told that this table is its partitioned table.
        		if( tableSpace != null) ((TableSpaceDB2v80) tableSpace).setPartTable(this);
        	}
        	// Toggling happens before the field changes, and NO empties the partition folder
        	// through disablePartitions.
        	if(partitioned.equalsIgnoreCase(YES_NO_STATES[0]))
        		enablePartitions();
        	else
        		disablePartitions();
        	
            this.partitioned = partitioned;
            fireDataFieldChange();
        }
    }
    /**
     * @return Returns the tableAccess.
     */
    public String getTableAccess() {
        return tableAccess;
    }
    /**
     * @param tableAccess The tableAccess to set.
     */
    public void setTableAccess(String tableAccess) {
        if(checkTableAccess(tableAccess)) {
            this.tableAccess = tableAccess;
            fireDataFieldChange();
        }
    }

    public static String[] getMQStatusChoices() {
		return MQ_STATUS_STATES;
	}	
	
	protected boolean checkMQStatus(String s) {
		if(mqStatusSet == null) {
			mqStatusSet = new HashSet();
			mqStatusSet.addAll(Arrays.asList( getMQStatusChoices() ));
		}
        return mqStatusSet.contains(s);
	}	

    public static String[] getMQMaintenanceChoices() {
		return MQ_MAINTENANCE_STATES;
	}	
	
	protected boolean checkMQMaintenance(String s) {
		if(mqMaintenanceSet == null) {
			mqMaintenanceSet = new HashSet();
			mqMaintenanceSet.addAll(Arrays.asList( getMQMaintenanceChoices() ));
		}
        return mqMaintenanceSet.contains(s);
	}
	
    public static String[] getMQQueryOptimizationChoices() {
		return MQ_QUERY_OPTIMIZATION_STATES;
	}	
	
	protected boolean checkMQQueryOptimization(String s) {
		if(mqQueryOptimizationSet == null) {
			mqQueryOptimizationSet = new HashSet();
			mqQueryOptimizationSet.addAll(Arrays.asList( getMQQueryOptimizationChoices() ));
		}
        return mqQueryOptimizationSet.contains(s);
	}
	
    public static String[] getMQIdentityColumnAttrChoices() {
		return MQ_IDENTITY_COLUMN_ATTR_STATES;
	}	
	
	protected boolean checkMQIdentityColumnAttr(String s) {
		if(mqIdentityColumnAttrSet == null) {
			mqIdentityColumnAttrSet = new HashSet();
			mqIdentityColumnAttrSet.addAll(Arrays.asList( getMQIdentityColumnAttrChoices() ));
		}
        return mqIdentityColumnAttrSet.contains(s);
	}
	
    public static String[] getMQColumnDefaultsChoices() {
		return MQ_COLUMN_DEFAULTS_STATES;
	}	
	
	protected boolean checkMQColumnDefaults(String s) {
		if(mqColumnDefaultsSet == null) {
			mqColumnDefaultsSet = new HashSet();
			mqColumnDefaultsSet.addAll(Arrays.asList( getMQColumnDefaultsChoices() ));
		}
        return mqColumnDefaultsSet.contains(s);
	}	
	/**
	 * @return Returns the mqColumnDefaults.
	 */
	public String getMqColumnDefaults() {
		return mqColumnDefaults;
	}
	/**
	 * @param mqColumnDefaults The mqColumnDefaults to set.
	 */
	public void setMqColumnDefaults(String mqColumnDefaults) {
		if(checkMQColumnDefaults(mqColumnDefaults)) {
			this.mqColumnDefaults = mqColumnDefaults;
			fireDataFieldChange();
		}
	}
	/**
	 * @return Returns the mqIdentityColumnAttr.
	 */
	public String getMqIdentityColumnAttr() {
		return mqIdentityColumnAttr;
	}
	/**
	 * @param mqIdentityColumnAttr The mqIdentityColumnAttr to set.
	 */
	public void setMqIdentityColumnAttr(String mqIdentityColumnAttr) {
		if(checkMQIdentityColumnAttr(mqIdentityColumnAttr)) {
			this.mqIdentityColumnAttr = mqIdentityColumnAttr;
			fireDataFieldChange();
		}
	}
	/**
	 * @return Returns the mqMaintenance.
	 */
	public String getMqMaintenance() {
		return mqMaintenance;
	}
	/**
	 * @param mqMaintenance The mqMaintenance to set.
	 */
	public void setMqMaintenance(String mqMaintenance) {
		if(checkMQMaintenance(mqMaintenance)) {
			this.mqMaintenance = mqMaintenance;
			fireDataFieldChange();
		}
	}
	/**
	 * @return Returns the mqQueryDefinition.
	 */
	public String getMqQueryDefinition() {
		return mqQueryDefinition;
	}
	/**
	 * @param mqQueryDefinition The mqQueryDefinition to set.
	 */
	public void setMqQueryDefinition(String mqQueryDefinition) {
		// Free text with no check, unlike the other materialized-query setters, so any value
		// including null or empty is stored as given.
		this.mqQueryDefinition = mqQueryDefinition;
		fireDataFieldChange();
	}
	/**
	 * @return Returns the mqQueryOptimization.
	 */
	public String getMqQueryOptimization() {
		return mqQueryOptimization;
	}
	/**
	 * @param mqQueryOptimization The mqQueryOptimization to set.
	 */
	public void setMqQueryOptimization(String mqQueryOptimization) {
		if(checkMQQueryOptimization(mqQueryOptimization)) {
			this.mqQueryOptimization = mqQueryOptimization;
			fireDataFieldChange();
		}
	}
	/**
	 * @return Returns the mqStatus.
	 */
	public String getMqStatus() {
		return mqStatus;
	}
	/**
	 * @param mqStatus The mqStatus to set.
	 */
	public void setMqStatus(String mqStatus) {
		if(checkMQStatus(mqStatus)) {
			this.mqStatus = mqStatus;
			fireDataFieldChange();
		}
	}
	
	/**
	 * @return the partition key
	 */
	public String getPartitioningKey() {
		return partitioningKey;
	}
	/**
	 * @param keyTmp the key to set
	 */
	public void setPartitioningKey(String keyTmp) 
	{
		// While loading, the value is a whole saved key and replaces the list; otherwise it is one
		// entry appended, duplicates included, because the list is a Vector.
		if (this.getStorageDesign().isLoading())
			recreatePartitioningKeySet(keyTmp);	//Any number of comma-separated columns may be passed in a single value while loading.
		else
			addColumnToPartitioningKey(keyTmp);
		
		// The stored string is always rebuilt from the list, so entries A, ASC, B and DESC give
		// "A, ASC, B, DESC".
		partitioningKey = getPartitioningKeySet().toString();
		fireDataFieldChange();		
	}
	
	private void addColumnToPartitioningKey(String keyTmp) {
		getPartitioningKeySet().add(keyTmp);
	}	
	
	private void recreatePartitioningKeySet(String keyTmp) 
	{
		// The old list is cleared before being replaced, so any caller still holding the previous
		// list sees it empty.
		getPartitioningKeySet().clear();
		// StringTokenizer drops empty tokens, so "A,,B" yields two entries and an empty key yields
		// an empty list.
		StringTokenizer st = new StringTokenizer(keyTmp, ",");
		partitioningKeySet = new InlineList();	// We want to reset the partitionKeySet so that we can build it from scratch...
		
		while (st.hasMoreTokens())
		{
			String keyToken = st.nextToken().trim();
			getPartitioningKeySet().add(keyToken);
		}
		
	}
	
	/**
	 * Creates the list on first call, so it never returns null.
	 */
	public InlineList getPartitioningKeySet(){
		if (partitioningKeySet == null)
			partitioningKeySet = new InlineList();
		return partitioningKeySet;
	}

	/**
	 * Empties both the list and the string without firing a change event, unlike
	 * setPartitioningKey.
	 */
	public void clear()
	{
		getPartitioningKeySet().removeAllElements();
		partitioningKey = "";
	}
	
	/**
	 * Reads partitioningKey as alternating column name and order tokens, so "A, ASC, B, DESC" with
	 * key b returns DESC by case-insensitive match; an unmatched key or an empty key string gives
	 * ASC. An odd token count makes the second nextToken throw NoSuchElementException.
	 */
	public String getPartKeySortOrder(String key) {
		StringTokenizer st = new StringTokenizer(partitioningKey,",");
		String colName = "";
		String order = "";
		while (st.hasMoreTokens()) {
			colName = st.nextToken().trim();
			order = st.nextToken().trim();
			if (colName.equalsIgnoreCase(key)) 
				return order; 
		}
		return "ASC";
	}
	

	/**
	 * Nothing happens when the same tablespace is set again. Otherwise the old tablespace is
	 * unlinked and its maximum reset to 0, and the new one is linked only when partitioned is YES,
	 * with its maximum taken from the design's partitions for this table; each cast needs a
	 * TableSpaceDB2v80.
	 */
	public void setTableSpace(TableSpaceDB2 tableSpace) {
		if( this.tableSpace != tableSpace ) {
			if( this.tableSpace != null ) {
				((TableSpaceDB2v80)this.tableSpace).setPartTable(null);
				this.tableSpace.setMaxPartitionCount(0);
			}
			if( partitioned.equalsIgnoreCase(YES_NO_STATES[0]) && tableSpace != null ) {
				((TableSpaceDB2v80)tableSpace).setPartTable(this);
				tableSpace.setMaxPartitionCount(getPartitions().length);
			}
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}
	/**
	 * @return Returns the fkeys.
	 */
	public StorageObjectCollection getFkeys() {
		return fkeys;
	}

		public int getMaxNameLength() {
		return 128;
	}

    
	
/**
 * Vector of column-name strings whose toString joins entries with a comma and a space, giving an
 * empty string when the list is empty; any element that is not a String fails the cast.
 */
public class InlineList extends Vector 
	{
		public String toString() 
		{
			StringBuffer buf = new StringBuffer();
			// Records whether an entry has already been written, so the separator goes before
			// every entry except the first.
			boolean itemCount = false;
			Iterator it = this.iterator();
			while (it.hasNext())
			{
				if (itemCount)
				{
					buf.append(", ");
				}
				else
					itemCount = true;
				
				String name = (String) it.next();
				buf.append(name);
			}
			
			return buf.toString();
		}
	}	
	
	/**
	 * Each wrapper pairs a display label with this object's getter and setter names and the value
	 * type; the list is built once per instance, and later calls return the same list.
	 */
	public List getPropertyWrapperList() {
		if( propertyWrapperList == null ) {
			propertyWrapperList = new ArrayList();
			propertyWrapperList.add(new PropertyWrapper("Owner", this, "getOwner", "setOwner", Owner.class));
	        propertyWrapperList.add(new PropertyWrapper("TableSpace", this, "getTableSpace", "setTableSpace", TableSpaceDB2.class));
	        propertyWrapperList.add(new PropertyWrapper("Edit Proc", this, "getEditProc", "setEditProc", String.class));
	        propertyWrapperList.add(new PropertyWrapper("Valid Proc", this, "getValidProc", "setValidProc", String.class));
	        propertyWrapperList.add(new PropertyWrapper("Audit", this, "getAudit", "setAudit", String.class));
	        propertyWrapperList.add(new PropertyWrapper("Data Capture", this, "getDataCapture", "setDataCapture", boolean.class));
	        propertyWrapperList.add(new PropertyWrapper("Drop Restrict", this, "getDropRestrict", "setDropRestrict", boolean.class));
			propertyWrapperList.add(new PropertyWrapper("CCSID", this, "getCcsid", "setCcsid", String.class));
			propertyWrapperList.add(new PropertyWrapper("Partitioned", this, "getPartitioned", "setPartitioned", String.class));
			propertyWrapperList.add(new PropertyWrapper("Materialized Query", this, "getMaterializedQuery", "setMaterializedQuery", String.class));
			propertyWrapperList.add(new PropertyWrapper("Table Access", this, "getTableAccess", "setTableAccess", String.class));
		}
		return propertyWrapperList;
	}

	/**
	 * Pushes this table into the same-named table of tmpDesign; nothing happens when no such table
	 * exists, when it has no proxy, or when this table is raw.
	 */
	public void copy(StorageDesign tmpDesign) {
		// The table is looked up by name. If getByName returns null, nothing is copied.
		Table tabLev = (Table)((StorageDesignDB2v80)tmpDesign).getPhysicalDesign().getTableSet().getByName(getObject().getName());
		TableProxyDB2v80 table = null;
		RelationalObjectProxy proxy = tabLev == null ? null : ((StorageDesignDB2v80)tmpDesign).getTableProxySet().getProxy(tabLev.getObjectID());
		if (proxy != null && ! isRawObject())
			table = (TableProxyDB2v80)proxy;
		if (table != null){ 
    		table.setName(this.getName());

 	       // Partitions, synonyms and triggers are matched by name in the target design; missing
 	       // ones are created there as raw objects, and each one is pointed at the target table.
 	       for (Iterator pit = this.getTablePartitions().iterator(); pit.hasNext();) 
    		{
    			TablePartitionDB2v80 part = (TablePartitionDB2v80)pit.next();
    			TablePartitionDB2v80 part1 = (TablePartitionDB2v80)((StorageDesignDB2v80)tmpDesign).getTablePartitionSet().getByName(part.getName());
    			if (part1 == null) {
    				part1 = (TablePartitionDB2v80)((StorageDesignDB2v80)tmpDesign).getTablePartitionSet().createTablePartition();
					part1.setName(part.getName());
					part1.setRawObject(true);
					part1.setTable(table);
    			}
				else part1.setTable(table);
    		}   	  
 	       for (Iterator sit = this.getSynonyms().iterator(); sit.hasNext();) 
   		{
   			SynonymDB2 syn = (SynonymDB2)sit.next();
   			SynonymDB2 syn1 = (SynonymDB2)((StorageDesignDB2v80)tmpDesign).getSynonymSet().getByName(syn.getName());
   			if (syn1 == null) {
   				syn1 = ((StorageDesignDB2v80)tmpDesign).getSynonymSet().createSynonym();
   				syn1.setName(syn.getName());
   				syn1.setRawObject(true);
   				syn1.setTable(table);
   			}
				else syn1.setTable(table);
   		}  	  
 	       for (Iterator sit = this.getTriggers().iterator(); sit.hasNext();) 
 	       {
 	    	   TriggerDB2v80 trig = (TriggerDB2v80)sit.next();
     	   	   TriggerDB2v80 trig1 = null;
     	   	   trig1 = (TriggerDB2v80)((StorageDesignDB2v80)tmpDesign).getTriggerSet().getByName(trig.getName());
    	   	   if (trig1 == null) {
    	   		trig1 = (TriggerDB2v80)((StorageDesignDB2v80)tmpDesign).getTriggerSet().createTrigger();
   	   			trig1.setName(trig.getName());
   	   			trig1.setRawObject(true);
   	   			trig1.setTable(table);
   	   			// The target's addTriggersFromDesign is called with the full trigger set after
   	   			// each trigger is pointed at it, on both branches.
   	   			table.addTriggersFromDesign(((StorageDesignDB2v80)tmpDesign).getTriggerSet());
    	   	  }
      			else {
          	   		trig1.setTable(table);
          	   	table.addTriggersFromDesign(((StorageDesignDB2v80)tmpDesign).getTriggerSet());
     			}
 	       } 
   	       // Owner and tablespace follow the same pattern of finding by name or creating a raw
   	       // object.
   	       if ( getOwner() != null ) {
    		   	Owner owner1 = (Owner)((StorageDesignDB2v80)tmpDesign).getOwnerSet().getByName(getOwner().getName());
      		   	if ( owner1 == null ) {
      		   		owner1 = (Owner)((StorageDesignDB2v80)tmpDesign).getOwnerSet().createElement(null);
    	   			owner1.setName(getOwner().getName());
    	   			owner1.setRawObject(true);
    		  	    	table.setOwner(owner1);
    	 	    }
    		   	else {
    		   		table.setOwner(owner1);
    		   	}
    	   }
    	   if ( getTableSpace() != null ) {
    		   	TableSpaceDB2 tableSpace1 = (TableSpaceDB2)((StorageDesignDB2v80)tmpDesign).getTableSpaceSet().getByName(getTableSpace().getName());
      		   	if ( tableSpace1 == null ) {
      		   		tableSpace1 = ((StorageDesignDB2v80)tmpDesign).getTableSpaceSet().createTableSpace();
      		   		tableSpace1.setName(getTableSpace().getName());
      		   		tableSpace1.setRawObject(true);
      		   		table.setTableSpace(tableSpace1);
      		   	}
    		   	else {
    		   		table.setTableSpace(tableSpace1);
    		   	}
    	   }	   
 	       // Scalar settings are copied after the tablespace is set, and setPartitioned runs after
 	       // setTableSpace, so when the copied value is YES the partitioned setter links the
 	       // target's tablespace.
 	       table.setObid(getObid());
 	       table.setEditProc(getEditProc());
 	       table.setValidProc(getValidProc());
 	       table.setAudit(getAudit());
 	       table.setDataCapture(getDataCapture());
 	       table.setDropRestrict(getDropRestrict());
 	       table.setCcsid(getCcsid());
 	       table.setLabel(getLabel());
 	       table.setPartitioned(getPartitioned());
 	       table.setMaterializedQuery(getMaterializedQuery());
 	       table.setTableAccess(getTableAccess());
	       table.setMqQueryDefinition(getMqQueryDefinition());
	       table.setMqStatus(getMqStatus());
	       table.setMqMaintenance(getMqMaintenance());
	       table.setMqQueryOptimization(getMqQueryOptimization());
	       table.setMqIdentityColumnAttr(getMqIdentityColumnAttr());
	       table.setMqColumnDefaults(getMqColumnDefaults());
 	       table.setComment(getComment());
 	       table.setCommentInRDBMS(getCommentInRDBMS());
 	       // The target is marked non-raw last, once every property has been copied.
 	       table.setRawObject(false);
		} // if (table != null)
	}
	
	/**
	 * The partition is created through the folder, which is backed by the design's partition set,
	 * and is then pointed at this table before being returned.
	 */
	public TablePartitionDB2v80 createPartition() {
		TablePartitionDB2v80 part = (TablePartitionDB2v80)tablePartitions.createElement(null);
		part.setTable(this);
		return part;
	}
}
