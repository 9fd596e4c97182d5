/*
 * Holds the Oracle storage settings of a unique key on top of an index proxy: constraint state
 * values, logging, tablespace, index segment, exceptions table and a chosen existing index. It
 * also keeps a single child collection of global index partitions, taken from the design's global
 * partition set and limited to partitions whose partition list is the one this key uses. Listening
 * to that set keeps the collection current as partitions come and go, and choosing another
 * partition list empties and refills it. A change event that turns the key into a primary key
 * moves it from the design's unique set into its primary-key proxy set.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class UniqueOracle extends IndexProxyOracle implements
		StorageObjectListener, ModelObjectSetListener {
	/**
	 * Only these two values are accepted for the initially setting, and the first one is the
	 * default.
	 */
	private static final String [] INITIALLY = {"IMMEDIATE" , "DEFERRED"};
	private static List initiallyList = Arrays.asList(INITIALLY);
	/**
	 * Built lazily on the first checkInitially call and shared by every instance.
	 */
	private static Set initiallySet = null;
	private String initially = INITIALLY[0];
	/**
	 * Deferrable, enable and validate only take values that pass ConstantsOracle.checkYesNo.
	 */
	private String deferrable = "NO";
	private String enable = "YES";
	private String validate = "YES";
	
	protected IndexGlobalPartitionsListOracle indexGlobalPartitionList = null;
	
	private TableSpaceOracle tableSpace = null;
	
	private String logging = "YES";
	
	private SegmentOracle indexSegment = null;
	
	private TableProxyOracle exceptionsTable = null;
	
	/**
	 * The only child of this node, created in initPartitions by both constructors.
	 */
	protected StorageObjectCollection partitions;
	
	// This is the selected index.
	protected IndexProxyOracle existingIndexProxy = null;
	
	public UniqueOracle(Index index,
			StorageDesign design) {
		super(index, design);
		// The storage design must be a StorageDesignOracle, or the cast throws ClassCastException.
		initPartitions((StorageDesignOracle)design);
	}
	
	public UniqueOracle(Design design, String designID, String name,
			StorageDesign sdesign) {
		super(design, designID, name, sdesign);
		initPartitions((StorageDesignOracle)sdesign);
	}
	
	/**
	 * Partition creation stays forbidden until setUsingIndexGlobalPL sets a partition list.
	 * Registering this object as a set listener is what lets changed(ModelObjectSet, ...) keep the
	 * collection in step with the design. While no list is in use, addIGPFromDesign finds no match
	 * and adds nothing.
	 */
	protected void initPartitions(StorageDesignOracle sd){
		partitions = new StorageObjectCollection(sd.getIndexGlobalPartitionSet());
		partitions.setParent(this);
		partitions.setName(Messages.getString("UniqueOracle.GlobalPartitions")); //$NON-NLS-1$
		partitions.setForbiddenCreateElement(true);
		partitions.setClassForParent(IndexGlobalPartitionsListOracle.class);
		partitions.setSetMethod("setIndexGlobalPartList"); //$NON-NLS-1$
		partitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16)); //$NON-NLS-1$
		sd.getIndexGlobalPartitionSet().addSetListener(this);
		addIGPFromDesign(sd.getIndexGlobalPartitionSet());
	}

	public void changed(DesignObject o, ObjectChangeEvent e)  {
		super.changed(o, e);
		// The changed object o, not this proxy, is the one added to the primary-key proxy set.
		if (e.isType(ObjectChangeEvent.KEY_CHANGED_TO_PK)){
			((StorageDesignOracle)getStorageDesign()).getUniqueSet().remove(this);
			((StorageDesignOracle)getStorageDesign()).getPKProxySet().add(o);
			fireChangeNoDirty(e);
		}
	}
	
	public String getIDPrefix()
	{
		return "Unique"; //$NON-NLS-1$
	}

	public String getObjectTypeName() {
		return "Unique"; //$NON-NLS-1$
	}
	/**
	 * Changes reported by storage objects this key listens to are fired again as changes of this
	 * key.
	 */
	public void changed(StorageObject object, ObjectChangeEvent e) {
        fireChange(e);
    }

	public static String[] getInitiallyChoices() {
		return INITIALLY;
	}
	/**
	 * The comparison is case sensitive, so "deferred" is rejected and setInitially keeps the old
	 * value without firing an event.
	 */
	private boolean checkInitially(String value){
		if (initiallySet == null) {
			initiallySet = new HashSet();
			initiallySet.addAll(Arrays.asList(getInitiallyChoices()));
		}
		return initiallySet.contains(value);
	}

	public void setInitially(String s) {
		if (checkInitially(s)) {
			initially = s;
			fireDataFieldChange();
		}
	}

	public String getInitially() {
		return initially;
	}

	public void setDeferrable(String s) {
		if (ConstantsOracle.checkYesNo(s)) {
			deferrable = s;
			fireDataFieldChange();
		}
	}

	public String getDeferrable() {
		return deferrable;
	}

	public void setEnable(String s) {
		if (ConstantsOracle.checkYesNo(s)) {
			enable = s;
			fireDataFieldChange();
		}
	}

	public String getEnable() {
		return enable;
	}

	public void setValidate(String s) {
		if (ConstantsOracle.checkYesNo(s)) {
			validate = s;
			fireDataFieldChange();
		}
	}

	public String getValidate() {
		return validate;
	}

	abstract public void setIndexSort(String s);

	abstract public String getIndexSort();
	
	public IndexGlobalPartitionsListOracle getUsingIndexGlobalPL() {
		return indexGlobalPartitionList;
	}

	public void setUsingIndexGlobalPL(
			IndexGlobalPartitionsListOracle indexGlobalPartitionList) {
		
		// Moving from one non-null list to a different list, or to null, empties the collection
		// and blocks creation again. Setting the same list again keeps the current children.
		if (this.indexGlobalPartitionList != null
				&& this.indexGlobalPartitionList != indexGlobalPartitionList) {
			partitions.removeAll();
			partitions.setForbiddenCreateElement(true);
		}
		
		this.indexGlobalPartitionList = indexGlobalPartitionList;
		
		// Pickup the possibly existing global partitions in the design
		// if they exist
		if (this.indexGlobalPartitionList != null) {
			// Once a list is in use, new partitions may be created and the collection's logical
			// parent is that list.
			partitions.setForbiddenCreateElement(false);
			partitions.setLogicalParent(indexGlobalPartitionList);
			addIGPFromDesign(((StorageDesignOracle)getStorageDesign()).getIndexGlobalPartitionSet());
		}
		fireDataFieldChange();
	}

	public TableSpaceOracle getTableSpace() {	
		// When no tablespace was set, it is copied once from the index segment. After that it
		// stays fixed even if the segment changes later.
		if (tableSpace == null && indexSegment != null)
			tableSpace = indexSegment.getTableSpace();
		return tableSpace;
	}

	public void setTableSpace(TableSpaceOracle ts) {
		tableSpace = ts;
		fireDataFieldChange();
	}
	
	public String getLogging() {
		return logging;
	}

	public void setLogging(String logging) {
		// Nothing happens when the value is unchanged. Besides yes/no values, an empty string is
		// also accepted.
		if (!this.logging.equals(logging)) {
			if (ConstantsOracle.checkYesNo(logging) || "".equals(logging)) {
			this.logging = logging;
			fireDataFieldChange();
			}
		}
	}
	
	public SegmentOracle getIndexSegment() {
		return indexSegment;
	}

	public void setIndexSegment(SegmentOracle s) {
		indexSegment = s;
		fireDataFieldChange();
	}
	
	
	public TableProxyOracle getExceptionsTable() {
		return exceptionsTable;
	}

	public void setExceptionsTable(TableProxyOracle et) {
		exceptionsTable = et;
		fireDataFieldChange();
	}


	public static List getInitiallyValues() {
		return initiallyList;
	}
	/**
	 * For type 1 events, a global partition is added when its partition list is non-null, is the
	 * list in use and is not yet in the collection. For type 0 events it is removed.
	 */
	public void changed(ModelObjectSet set, ModelObjectSetEvent event) {

		// Keep the partitions collection in sync with the design's global partition set
		if (event.isType(1)) {
			if (event.getAffected() instanceof IndexGlobalPartitionOracle){
				IndexGlobalPartitionOracle c = (IndexGlobalPartitionOracle)event.getAffected();
				if(c.getIndexGlobalPartList() != null
		    			&& c.getIndexGlobalPartList() == getUsingIndexGlobalPL()
		    			&& !partitions.contains(c)){
					c.setParent(partitions);
					partitions.add(c);
				} else {
					// A partition whose list does not match the one in use is dropped from the
					// collection.
					partitions.remove(c);
				}
			}
        } else if (event.isType(0)) {
			if (event.getAffected() instanceof IndexGlobalPartitionOracle){
				IndexGlobalPartitionOracle c = (IndexGlobalPartitionOracle)event.getAffected();
				partitions.remove(c);
			}
        }
	}
	
	/**
	 * The node always has exactly one child, the partitions collection, at index 0. Other indexes
	 * give null, and any other object gives -1.
	 */
	public int getNumberOfChildren() {
		return 1;
	}

	public ModelObject getChild(int n_ch) {
		switch (n_ch){
		case 0:
			return partitions;
		default:
			return null;
		}
	}

	public Object getChildPlain(int n_ch) {
		return getChild(n_ch);
	}

	public int getIndexForChild(ModelObject object) {
		if (object == partitions){
			return 0;
		}
		return -1;
	}

	public int getIndexForChild(Object object) {
		if (object == partitions){
			return 0;
		}
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}

	public void clearChildren() {
		partitions.removeAll();
	}

	/**
	 * Every element of the set is cast to IndexGlobalPartitionOracle. Matching partitions are
	 * reparented to the collection and added, and the others are removed.
	 */
	protected void addIGPFromDesign(StorageObjectSet set) {		
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			IndexGlobalPartitionOracle partition = (IndexGlobalPartitionOracle) iterator
					.next();
			if(partition.getIndexGlobalPartList() != null
					&& partition.getIndexGlobalPartList() == getUsingIndexGlobalPL()){
				partition.setParent(partitions);		
				partitions.add(partition);
			} else {
				partitions.remove(partition);
			}
		}		
	}
	
	abstract public void setUsingIndex(String s);

	abstract public String getUsingIndex();
	
	/**
	 * Clears this.existingIndexProxy if its index no longer exists in the current table
	 */
	private void removeNonExistingIndex() {
		if(existingIndexProxy!=null) {
			Index index = existingIndexProxy.getIndex();
			if (index==null) 
				existingIndexProxy = null;
			else if (!getTable().getKeySet().contains((index))) 
				existingIndexProxy = null;
		}
	}
	/**
	 * Return this.existingIndexProxy if exists in current table index, otherwise null
	 */
	public IndexProxyOracle getExistingIndex() {
		// A stale selection is cleared here, when the value is read, and not when it is set.
		removeNonExistingIndex();
		return existingIndexProxy;
	}
	/**
	 * Set this.existingIndexProxy
	 * @param existingProxy
	 */
	public void setExistingIndex(IndexProxyOracle existingProxy) {
		// No check is made here. An index that is no longer in the table's key set is dropped by
		// the next getExistingIndex call.
		this.existingIndexProxy=existingProxy;
		fireDataFieldChange();
	}
	
	public int getMaxNameLength()
	{
		return 30;
	}
	
	public StorageObjectCollection getGlobalPartitions()
	{
		return partitions;
	}
	
	public StorageObject createGlobalPartition()
	{
		// Returns null when the collection has no backing storage object set.
		if (partitions.getStorageObjectSet() != null)
			return (StorageObject)partitions.createElement(null);
		return null;
	}
	
	public IndexGlobalPartitionsListOracle createIndexGlobalPL() {
		
		// The new list is created in the design's partition-list set and tied to this key. It is
		// not made the list in use, so setUsingIndexGlobalPL must still be called.
		IndexGlobalPartitionsListOracle igpl = (IndexGlobalPartitionsListOracle)((StorageDesignOracle)getStorageDesign()).getIndexGlobalPartitionsListSet().createElement(null);
		igpl.setIndex(this);
		
		return igpl;
	}
	
	public void clearIndexGlobalPL() {
		// The list is kept in a local because setUsingIndexGlobalPL(null) clears the field and
		// empties the collection before the list object itself is removed.
		IndexGlobalPartitionsListOracle igpl = indexGlobalPartitionList;
		if (igpl != null) {
			setUsingIndexGlobalPL(null);
			igpl.remove();
		}
	}
}
