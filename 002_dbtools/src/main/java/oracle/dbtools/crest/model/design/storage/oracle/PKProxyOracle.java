/*
 * Models the storage-level settings of a primary key constraint: the INITIALLY, DEFERRABLE,
 * ENABLE, VALIDATE and LOGGING flags, tablespace, index segment, exceptions table and a reused
 * existing index. Its single tree child is a collection of index global partitions that mirrors
 * the storage design's global partition set. A partition belongs to the collection when its
 * partition list is the very same object as this proxy's list. Both constructors call
 * initPartitions, which subscribes to that set and loads the matching partitions already in it.
 * The changed handlers then keep the collection in sync as partitions are added, removed or
 * edited.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class PKProxyOracle extends IndexProxyOracle implements Constants, StorageObjectListener, ModelObjectSetListener {
	/**
	 * Allowed INITIALLY values; element 0, "IMMEDIATE", is the default for the initially field.
	 */
	private static final String[] INITIALLY = {"IMMEDIATE","DEFERRED"};
	private static List initiallyList = Arrays.asList(INITIALLY);
	/**
	 * Built lazily by checkInitially and shared by all instances.
	 */
	private static Set initiallySet = null;
	
	private String initially = INITIALLY[0];
	private String deferrable = "NO";
	private String enable =  "YES";
	private String validate = "YES";
	/**
	 * Compared by identity against each partition's list to decide membership in partitions;
	 * subclasses assign it through setIndexGlobalPL.
	 */
	protected IndexGlobalPartitionsListOracle indexGlobalPartitionList = null;
	private TableSpaceOracle tableSpace= null;
	private String logging = "YES";
	private SegmentOracle indexSegment = null;
	private TableProxyOracle exceptionsTable = null;
	protected StorageObjectCollection partitions;
	/**
	 * Cleared lazily by getExistingIndex once its index leaves the table's key set.
	 */
	protected IndexProxyOracle existingIndexProxy = null; 

	public PKProxyOracle(Index index,  StorageDesign storageDesign) {
		super(index, storageDesign);
		initPartitions((StorageDesignOracle)storageDesign);
	}
		
	/**
	 * Constructor used for creating a new constraint object.
	 * 
	 * @param design
	 * @param objectID 
	 * @param name
	 * @param storageDesign
	 */
	public PKProxyOracle(Design design, String objectID, String name,  
						StorageDesign storageDesign) {
		super(design, objectID, name,  
							storageDesign);
		initPartitions((StorageDesignOracle)storageDesign);
	}

	/**
	 * Casts to StorageDesignOracle, so any other StorageDesign throws ClassCastException. The
	 * listener is registered before the existing partitions are scanned, so later additions to the
	 * set also reach this proxy.
	 */
	protected void initPartitions(StorageDesignOracle storageDesign)
	{
		partitions = new StorageObjectCollection(storageDesign.getIndexGlobalPartitionSet());
		partitions.setParent(this);
		partitions.setName( Messages.getString("PKProxyOracle.GlobalPartitions"));
		partitions.setForbiddenCreateElement(true);
		partitions.setClassForParent(IndexGlobalPartitionsListOracle.class);
		partitions.setSetMethod("setIndexGlobalPartList");
		partitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
		storageDesign.getIndexGlobalPartitionSet().addSetListener(this);
		addIGPFromDesign(storageDesign.getIndexGlobalPartitionSet());
	}

	public String getObjectTypeName() {
		return "PrimaryKey";
	}

	/**
	 * Handle global partition changes.
	 * 
	 * @param object
	 * @param event
	 */
	public void changed(StorageObject object, ObjectChangeEvent event) {
		// Runs when a partition this proxy listens to changes. The membership rule is applied
		// again: a partition whose list is now this proxy's list is re-parented and added, and any
		// other partition is removed, for example after it moves to another list.
		if (event.getAffected() instanceof IndexGlobalPartitionOracle)
		{
			IndexGlobalPartitionOracle affected = (IndexGlobalPartitionOracle) event.getAffected();
			if (affected.getIndexGlobalPartList() != null && affected.getIndexGlobalPartList() == getIndexGlobalPL())
			{
				affected.setParent(partitions);
				partitions.add(affected);
			}
			else
			{
				partitions.remove(affected);
			}
		}
	}
	
	public void changed(DesignObject object, ObjectChangeEvent event) {
		super.changed(object, event);
		// When the key becomes unique, this proxy leaves the PK proxy set and the design object is
		// added to the unique set. Both branches fire without marking the model dirty.
		if (event.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE)) {
			((StorageDesignOracle)getStorageDesign()).getPKProxySet().remove(this);
			((StorageDesignOracle)getStorageDesign()).getUniqueSet().add(object);
			fireChangeNoDirty(event);
		}
		else
			fireChangeNoDirty(event);
	}



	public String getColumns() {
		return getColumns(null);
	}
	
	/**
	 * Joins the column names with ", ". With a design, each name goes through
	 * design.getFormatedName; without one, names containing a space are double-quoted. For
	 * example, columns ID and ORDER NO with a null design give: ID, "ORDER NO".
	 */
	public String getColumns(StorageDesign design) {
		ColumnProxy[] cols = getColumnProxies();
		StringBuffer columns = new StringBuffer();
		// The flag puts the separator before every name except the first; no columns gives "".
		boolean appended = false;
		for (int i = 0; i < cols.length; i++) {
			if (appended)
				columns.append(", ");
			else
				appended = true;
			String name = cols[i].getName();
			if (design != null) {
				name = design.getFormatedName(name);	
			} else {
				/* if the name contains a space we must enclose it in double quotes */
				if (name.indexOf(' ') > -1)
					name="\""+name+"\"";
			}
			columns.append(name);
		}
		return columns.toString();
	}
	
	
	
	/**
	 * @return the choices for initially
	 */
	public static String[] getInitiallyChoices() {
		return INITIALLY;
	}

	
	/**
	 * The match is case-sensitive, and null never matches because null is never added, so
	 * "deferred" and null are both rejected.
	 */
	private boolean  checkInitially(String name) {
		if (initiallySet==null) {
			initiallySet = new HashSet();
			initiallySet.addAll(Arrays.asList(getInitiallyChoices()));
		}
		return initiallySet.contains(name);
	}
	
	/**
	 * @param initially the initially to set
	 */
	public void setInitially(String initially) {
		// A rejected value leaves the field unchanged and fires no event. An accepted value fires
		// even when it equals the current one.
		if (checkInitially(initially)) {
			this.initially = initially;
			fireDataFieldChange();
		}
	}

	/**
	 * @return the initially
	 */
	public String getInitially() {
		return initially;
	}

	/**
	 * @param deferrable the deferrable to set
	 */
	public void setDeferrable(String deferrable) {
		// A value rejected by ConstantsOracle.checkYesNo is ignored silently.
		if (ConstantsOracle.checkYesNo(deferrable)) {
			this.deferrable = deferrable;
			fireDataFieldChange();
		}
	}

	/**
	 * @return the deferrable
	 */
	public String getDeferrable() {
		return deferrable;
	}

	/**
	 * @param enable the enable to set
	 */
	public void setEnable(String enable) {
		if (ConstantsOracle.checkYesNo(enable)) {
			this.enable = enable;
			fireDataFieldChange();
		}
	}

	/**
	 * @return the enable
	 */
	public String getEnable() {
		return enable;
	}

	/**
	 * @param validate the validate to set
	 */
	public void setValidate(String validate) {
		if (ConstantsOracle.checkYesNo(validate)) {
			this.validate = validate;
			fireDataFieldChange();
		}
	}

	/**
	 * @return the validate
	 */
	public String getValidate() {
		return validate;
	}

	/**
	 * @param using the indexSort to set
	 */
	public abstract void setIndexSort(String using);

	/**
	 * @return the indexSort
	 */
	public abstract String getIndexSort();

	/**
	 * @return the indexGlobalPartitionList
	 */
	public IndexGlobalPartitionsListOracle getIndexGlobalPL() {
		return indexGlobalPartitionList;
	}
	
	/**
	 * @param igpl the indexGlobalPartitionList to set
	 */
	public abstract void setIndexGlobalPL(IndexGlobalPartitionsListOracle igpl);

	/**
	 * @return the tableSpace
	 */
	public TableSpaceOracle getTableSpace() {
		// When no tablespace is set, it takes the segment's tablespace and caches it in the field
		// without firing an event. Later segment changes do not affect it until setTableSpace
		// replaces it.
		if (tableSpace==null&&indexSegment!=null) {
			tableSpace = indexSegment.getTableSpace();
		}
		return tableSpace;
	}

	/**
	 * @param tableSpace the tableSpace to set
	 */
	public void setTableSpace(TableSpaceOracle tableSpace) {
		if (this.tableSpace!=tableSpace) {
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}

	/**
	 * @return the logging
	 */
	public String getLogging() {
		return logging;
	}

	/**
	 * @param logging the logging to set
	 */
	public void setLogging(String logging) {
		// Fires only on a real change. Besides yes/no values it also accepts "". For example,
		// current "YES" set to "" is stored and fires, and "YES" set to "YES" does nothing.
		if (!this.logging.equals(logging)&&(ConstantsOracle.checkYesNo(logging)||"".equals(logging))) {
			this.logging = logging;			
			fireDataFieldChange();
		}
	}

	/**
	 * @return the indexSegment
	 */
	public SegmentOracle getIndexSegment() {
		return indexSegment;
	}

	/**
	 * @param indexSegment the indexSegment to set
	 */
	public void setIndexSegment(SegmentOracle indexSegment) {
		// Compares by reference and fires only when a different object is set.
		if (this.indexSegment!=indexSegment) {
			this.indexSegment = indexSegment;
			fireDataFieldChange();
		}
	}

	/**
	 * @return the exceptionsTable
	 */
	public TableProxyOracle getExceptionsTable() {
		return exceptionsTable;
	}

	/**
	 * @param exceptionsTable the exceptionsTable to set
	 */
	public void setExceptionsTable(TableProxyOracle exceptionsTable) {
		if (this.exceptionsTable!=exceptionsTable) {
			this.exceptionsTable = exceptionsTable;
			fireDataFieldChange();
		}
	}
	
	public static List getInitiallyValues() {
		return initiallyList;
	}

	public boolean isPKConstraint() {
		// Compares the index state with "Primary Constraint", ignoring case.
		return this.getIndex().getIndexState().equalsIgnoreCase("Primary Constraint");
	}

	
	public void changed(ModelObjectSet modelObjectset, ModelObjectSetEvent event) {
		// Type 1 events subscribe this proxy to the partition and apply the membership rule. Type
		// 0 events only drop the partition from the collection.
		if (event.isType(1))
		{
			if (event.getAffected() instanceof IndexGlobalPartitionOracle)
			{
				IndexGlobalPartitionOracle affected = (IndexGlobalPartitionOracle) event.getAffected();
				affected.addObjectListener(this);
				if (affected.getIndexGlobalPartList() != null && affected.getIndexGlobalPartList() == getIndexGlobalPL())
				{
					affected.setParent(partitions);
					partitions.add(affected);
				}
				else
				{
					partitions.remove(affected);
				}
			}
		}
		else if (event.isType(0))
			if (event.getAffected() instanceof IndexGlobalPartitionOracle)
			{
				IndexGlobalPartitionOracle affected = (IndexGlobalPartitionOracle) event.getAffected();
				partitions.remove(affected);
			}
	}


	/**
	 * Always exactly one child, the partitions collection, even when it is empty, which is why
	 * isLeaf returns false.
	 */
	public int getNumberOfChildren()
	{
		return 1;
	}

	public ModelObject getChild(int i)
	{
		switch (i)
		{
		case 0:
			return partitions;
		default:
			return null;
		}
	}

	public Object getChildPlain(int i)
	{
		return getChild(i);
	}

	public int getIndexForChild(ModelObject child)
	{
		// Identity comparison. Anything other than the partitions collection gives -1, the same as
		// the Object overload.
		if (child == partitions)
			return 0;
		else
			return -1;
	}

	public int getIndexForChild(Object child)
	{
		if (child == partitions)
			return 0;
		else
			return -1;
	}

	public boolean isLeaf()
	{
		return false;
	}

	/**
	 * Empties the tree collection only; the partitions stay in the design's set.
	 */
	public void clearChildren()
	{
		partitions.removeAll();
	}

	/**
	 * Casts every element to IndexGlobalPartitionOracle, so any other element type throws
	 * ClassCastException. Non-matching partitions are removed in case they were added earlier.
	 */
	protected void addIGPFromDesign(StorageObjectSet igps)
	{
		for (Iterator iter = igps.iterator(); iter.hasNext();)
		{
			IndexGlobalPartitionOracle affected = (IndexGlobalPartitionOracle) iter.next();
			if (affected.getIndexGlobalPartList() != null && affected.getIndexGlobalPartList() == getIndexGlobalPL())
			{
				affected.setParent(partitions);
				partitions.add(affected);
			}
			else
			{
				partitions.remove(affected);
			}
		}
	}

	public abstract void setUsingIndex(String usingIndex);
	public abstract String getUsingIndex();
	
	/**
	 * Drops the reference when the index is gone or no longer among the table's keys. No event is
	 * fired.
	 */
	private void removeNonExistingIndex() {
		// drop the existing index if it is no longer among the table's keys
		if(this.existingIndexProxy != null) {
			Index existingIndex = existingIndexProxy.getIndex();
			if(existingIndex == null || !this.getTable().getKeySet().contains(existingIndex))
				existingIndexProxy = null;
		}
	}
	
	/**
	 * Prunes before returning, so callers never receive an index that has left the table's key
	 * set.
	 */
	public IndexProxyOracle getExistingIndex() {
		removeNonExistingIndex();
		return existingIndexProxy;	
	}

	/**
	 * Fires a change with no equality check, even when the same proxy is set again.
	 */
	public void setExistingIndex(IndexProxyOracle existingIndex) {
		existingIndexProxy = existingIndex;
		fireDataFieldChange();
	}
	

	public int getMaxNameLength() {
		return 30;
	}

	public StorageObjectCollection getGlobalPartitions() {
		return partitions;
	}
	
	/**
	 * Returns null when the collection has no backing set. Otherwise it creates the element with a
	 * null id.
	 */
	public StorageObject createGlobalPartition() {
		if (partitions.getStorageObjectSet() != null)
			return (StorageObject) partitions.createElement(null);
		else
			return null;
	}
	/**
	 * Creates the list in the design's list set and links it to this proxy through setIndex. It
	 * does not assign indexGlobalPartitionList; that goes through setIndexGlobalPL.
	 */
	public IndexGlobalPartitionsListOracle createIndexGlobalPL() {
		IndexGlobalPartitionsListOracle igpl = (IndexGlobalPartitionsListOracle)((StorageDesignOracle)getStorageDesign()).getIndexGlobalPartitionsListSet().createElement(null);
		igpl.setIndex(this);
		return igpl;
	}
	public void clearIndexGlobalPL() {
		// The local copy is needed because setIndexGlobalPL(null) clears the field. The list is
		// detached from this proxy before it is removed from the design.
		if (indexGlobalPartitionList!=null) {
			IndexGlobalPartitionsListOracle pl = indexGlobalPartitionList;
			setIndexGlobalPL(null);
			pl.remove();
		}
	}

}
