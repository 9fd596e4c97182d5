/*
 * Holds the Oracle 10g storage settings of a unique constraint: the USING INDEX mode, the index
 * sort order, the statistics flag, a CREATE INDEX text, and a container of the index partitions
 * that belong to the chosen global partition list. setUsingIndex and setUsingIndexGlobalPL decide
 * whether that container may take new elements and which design-wide partition set backs it. The
 * two changed listeners then keep the container in step as partitions are added, removed or
 * reassigned to other lists. copy writes these settings onto the matching proxy in another storage
 * design, creating raw placeholder objects for referenced objects it cannot find by name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.UniqueConstraintPropertyDialogOraclev10g;

/**
 * Oracle 10g storage properties of a unique constraint, including the
 * USING INDEX clause and its index partitions.
 */

public class UniqueOraclev10g extends UniqueOracle {

	public static final String LOCAL = "LOCAL";

	public static final String GLOBAL_BY_RANGE = "GLOBAL BY RANGE";

	public static final String GLOBAL_HASH_PARTITIONED_BY_QUANTITY = "GLOBAL HASH PARTITIONED BY QUANTITY";

	public static final String GLOBAL_HASH_PARTITIONED_BY_LIST = "GLOBAL HASH PARTITIONED BY LIST";

	public static final String BY_INDEX_NAME = "BY INDEX NAME";

	public static final String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT";

	public static final String SORTED = "SORTED";

	public static final String REVERSE = "REVERSE";

	/**
	 * Element order matters: setUsingIndexGlobalPL compares against index 2 (GLOBAL BY RANGE) and
	 * index 4 (GLOBAL HASH PARTITIONED BY LIST) by position, so reordering this array changes
	 * which partition set is used.
	 */
	private static final String[] USING_INDEX = new String[] { "NO", LOCAL,
			GLOBAL_BY_RANGE, GLOBAL_HASH_PARTITIONED_BY_QUANTITY,
			GLOBAL_HASH_PARTITIONED_BY_LIST, BY_INDEX_NAME, BY_CREATE_INDEX_STATEMENT };

	/**
	 * Built lazily from USING_INDEX on first check and shared by all instances; HashSet lookup is
	 * case-sensitive, so "local" is rejected even though later comparisons ignore case.
	 */
	private static Set usingIndexSet = null;

	/**
	 * The default "NO" is one of the allowed USING_INDEX values.
	 */
	private String usingIndex = "NO";

	private String createIndexStatement = "";

	private static final String[] INDEX_SORT = new String[] { "NO", SORTED,
			REVERSE };

	/**
	 * Built lazily from INDEX_SORT, like usingIndexSet.
	 */
	private static Set indexSortSet = null;

	private String indexSort = SORTED;
	
	/**
	 * Changed only through setComputeStatistics, which accepts just values passing
	 * ConstantsOracle.checkYesNo.
	 */
	private String computeStatistics = "NO";

	/**
	 * @param source
	 * @param storageDesign
	 */
	public UniqueOraclev10g(Index source, StorageDesign storageDesign) {
		super(source, storageDesign);
	}

	/**
	 * Build a unique constraint.
	 * 
	 * @param design
	 * @param name
	 * @param comment
	 * @param storageDesign
	 */
	public UniqueOraclev10g(Design design, String name, String comment,
			StorageDesign storageDesign) {
		super(design, name, comment, storageDesign);
	}

	/**
	 * Also listens to the index hash partition set of the storage design.
	 */
	@Override
	protected void initPartitions(StorageDesignOracle storageDesign) {
		// The parent's listener setup runs first; the cast requires a StorageDesignOraclev10g, and
		// registering on the hash set lets changed(ModelObjectSet, ...) see hash partitions come
		// and go.
		super.initPartitions(storageDesign);
		((StorageDesignOraclev10g) storageDesign).getIndexHashPartitionSet()
				.addSetListener(this);
	}

	public static String[] getUsingIndexChoices() {
		return USING_INDEX;
	}

	private boolean checkUsingIndex(String usingIndex) {
		if (usingIndexSet == null) {
			usingIndexSet = new HashSet();
			usingIndexSet.addAll(Arrays.asList(getUsingIndexChoices()));
		}
		return usingIndexSet.contains(usingIndex);
	}

	@Override
	public void setUsingIndex(String usingIndex) {
		// A value outside USING_INDEX is dropped silently: no field change and no event.
		if (checkUsingIndex(usingIndex)) {
			// The comparison ignores case, so switching from "LOCAL" to "GLOBAL BY RANGE" empties
			// the container, while re-setting the same mode keeps its contents.
			if (!this.usingIndex.equalsIgnoreCase(usingIndex)) {
				/**
				 * If the usingIndex is changing, empty the containers
				 */
				partitions.removeAll();
			}
			this.usingIndex = usingIndex;
			// Example: "GLOBAL BY RANGE" checks the global partition set, "GLOBAL HASH PARTITIONED
			// BY LIST" checks the hash set, and any other value such as "NO" or "LOCAL" forbids
			// new elements and clears the container.
			if (this.usingIndex.equalsIgnoreCase(GLOBAL_BY_RANGE)) {
				enableSubPartitionsByRange();
			} else if (this.usingIndex
					.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_LIST)) {
				enableSubPartitionsByHash();
			} else {
				this.partitions.setForbiddenCreateElement(true);
				this.partitions.removeAll();
			}
			fireDataFieldChange();
		}
	}
	
	/**
	 * Sets the forbid flag to true when any global partition in the design points at the same list
	 * object as this constraint; with no match the flag is left as it was.
	 */
	private void enableSubPartitionsByRange(){
		for (Iterator iter = ((StorageDesignOraclev10g) getStorageDesign())
				.getIndexGlobalPartitionSet().iterator(); iter.hasNext();) {
			IndexGlobalPartitionOraclev10g partition = (IndexGlobalPartitionOraclev10g) iter
					.next();
			if (partition.getIndexGlobalPartList() != null
					&& partition.getIndexGlobalPartList() == getUsingIndexGlobalPL()) {
				this.partitions.setForbiddenCreateElement(true);
			}
		}
	}
	
	/**
	 * Same rule as enableSubPartitionsByRange, applied to the design's hash partition set.
	 */
	private void enableSubPartitionsByHash(){
		for (Iterator iter = ((StorageDesignOraclev10g) getStorageDesign())
				.getIndexHashPartitionSet().iterator(); iter.hasNext();) {
			IndexHashPartitionOraclev10g partition = (IndexHashPartitionOraclev10g) iter
					.next();
			if (partition.getIndexGlobalPartList() != null
					&& partition.getIndexGlobalPartList() == getUsingIndexGlobalPL()) {
				this.partitions.setForbiddenCreateElement(true);
			}
		}
	}

	@Override
	public String getUsingIndex() {
		return usingIndex;
	}

	/**
	 * Open the property dialog for this unique constraint.
	 */
	@Override
	public void showPropertyDialog() {
		// Skips opening when a dialog is already visible, so repeated calls do not stack dialogs.
		if (!isDialogVisible()) {
			new UniqueConstraintPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this)
					.show();
		}
	}

	/**
	 * Listens to changes in index global partitions and index hash
	 * partitions.
	 */
	@Override
	public void changed(StorageObject source, ObjectChangeEvent evt) {
		// Called when a partition object itself changes, e.g. its list is reassigned; membership
		// is decided by reference equality with the current global list.
		if (evt.getAffected() instanceof IndexGlobalPartitionOracle) {
			IndexGlobalPartitionOracle partition = (IndexGlobalPartitionOracle) evt
					.getAffected();
			if (partition.getIndexGlobalPartList() != null
					&& partition.getIndexGlobalPartList() == getUsingIndexGlobalPL()) {
				// The parent is set before adding so the partition is owned by this container.
				partition.setParent(partitions);
				partitions.add(partition);
			} else {
				// A partition whose list is null or another list leaves the container.
				partitions.remove(partition);
			}
		} else if (evt.getAffected() instanceof IndexHashPartitionOraclev10g) {
			// Hash partitions follow the same membership rule as global partitions.
			IndexHashPartitionOraclev10g partition = (IndexHashPartitionOraclev10g) evt.getAffected();
			if (partition.getIndexGlobalPartList() != null
					&& partition.getIndexGlobalPartList() == getUsingIndexGlobalPL()) {
				partition.setParent(partitions);
				partitions.add(partition);
			} else {
				partitions.remove(partition);
			}
		}		
	}

	/**
	 * Listens to additions to and removals from the index global partition
	 * and index hash partition sets.
	 */
	@Override
	public void changed(ModelObjectSet source, ModelObjectSetEvent evt) {
		// type 1: element added
		if (evt.isType(1)) {
			if (evt.getAffected() instanceof IndexGlobalPartitionOracle) {
				IndexGlobalPartitionOracle partition = (IndexGlobalPartitionOracle) evt
						.getAffected();
				// Every added partition gets this as object listener, even one not in the current
				// list, so a later reassignment arrives through changed(StorageObject, ...).
				partition.addObjectListener(this);
				if (partition.getIndexGlobalPartList() != null
					&& partition.getIndexGlobalPartList() == getUsingIndexGlobalPL()) {
					// The contains check avoids adding a partition twice when it is reported
					// again.
					if (!partitions.contains(partition)) {
						partition.setParent(partitions);
						partitions.add(partition);
					}
				} else {
					partitions.remove(partition);
					
				} 
			} else if (evt.getAffected() instanceof IndexHashPartitionOraclev10g) {
				IndexHashPartitionOraclev10g partition = (IndexHashPartitionOraclev10g) evt.getAffected();
				partition.addObjectListener(this);
				if (partition.getIndexGlobalPartList() != null
					&& partition.getIndexGlobalPartList() == getUsingIndexGlobalPL()) {
					if (!partitions.contains(partition)) {
						partition.setParent(partitions);
						partitions.add(partition);
					}
				} else {
					partitions.remove(partition);
				} 
				
			}
		// type 0: element removed
		} else if (evt.isType(0)) {
			if (evt.getAffected() instanceof IndexGlobalPartitionOracle) {
				IndexGlobalPartitionOracle partition = (IndexGlobalPartitionOracle) evt
						.getAffected();
				// Dropped from the container first, then unregistered, so no further object events
				// arrive for a partition no longer in the design.
				partitions.remove(partition);
				partition.removeObjectListener(this);
			} else if (evt.getAffected() instanceof IndexHashPartitionOraclev10g) {
				IndexHashPartitionOraclev10g partition = (IndexHashPartitionOraclev10g) evt.getAffected();
				partitions.remove(partition);
				partition.removeObjectListener(this);
			}
		}
	}

	@Override
	public void setUsingIndexGlobalPL(IndexGlobalPartitionsListOracle usingIndexGlobalPartitionList) {
		// A different previous list is detached: the container is emptied and locked; assigning
		// the same list again skips this step.
		if(this.indexGlobalPartitionList != null && this.indexGlobalPartitionList != usingIndexGlobalPartitionList){
			/**
			 * Break previous list
			 */
			this.partitions.removeAll();
			this.partitions.setForbiddenCreateElement(true);
		}
		// With a null argument the field keeps its old list, and the event still fires.
		if(usingIndexGlobalPartitionList != null){
			this.indexGlobalPartitionList = usingIndexGlobalPartitionList;
			indexGlobalPartitionList.setIndex(this);
			this.partitions.setForbiddenCreateElement(false);
			this.partitions.setLogicalParent(usingIndexGlobalPartitionList);
			// Branches on the using-index mode of the list's index, which must be a UniqueOracle:
			// USING_INDEX[2] backs the container with the global partition set, USING_INDEX[4]
			// with the hash partition set, anything else empties and locks it.
			if (((UniqueOracle) usingIndexGlobalPartitionList.getIndex())
					.getUsingIndex().equalsIgnoreCase(USING_INDEX[2])) {
				this.partitions.setStorageObjectSet(((StorageDesignOraclev10g) getStorageDesign())
						.getIndexGlobalPartitionSet());
				addIGPFromDesign(((StorageDesignOraclev10g) getStorageDesign())
						.getIndexGlobalPartitionSet());			
			} else if (((UniqueOracle) usingIndexGlobalPartitionList.getIndex())
					.getUsingIndex().equalsIgnoreCase(USING_INDEX[4])) {
				this.partitions.setStorageObjectSet(((StorageDesignOraclev10g) getStorageDesign())
						.getIndexHashPartitionSet());
				addIndexHashPartitionFromDesign(((StorageDesignOraclev10g) getStorageDesign())
					.getIndexHashPartitionSet());
			} else {
				this.partitions.removeAll();
				this.partitions.setForbiddenCreateElement(true);
			}
		}
		fireDataFieldChange();
	}

	/**
	 * Adds the index hash partitions of the storage design that belong to
	 * the used index global partition list, and removes the others.
	 * 
	 * @param objectSet
	 */
	protected void addIndexHashPartitionFromDesign(StorageObjectSet objectSet) {
		// Every partition is registered as listened to, matching or not, so later list changes are
		// tracked; each element must be an IndexHashPartitionOraclev10g or the cast throws.
		for (Iterator iter = objectSet.iterator(); iter.hasNext();) {
			IndexHashPartitionOraclev10g partition = (IndexHashPartitionOraclev10g) iter
					.next();
			partition.addObjectListener(this);
			if (partition.getIndexGlobalPartList() != null
					&& partition.getIndexGlobalPartList() == getUsingIndexGlobalPL()) {
				partition.setParent(partitions);
				partitions.add(partition);
			} else {			
				partitions.remove(partition);
			}
		}
	}

	public static String[] getIndexSortChoices() {
		return INDEX_SORT;
	}

	private boolean checkIndexSort(String indexSort) {
		if (indexSortSet == null) {
			indexSortSet = new HashSet();
			indexSortSet.addAll(Arrays.asList(getIndexSortChoices()));
		}
		return indexSortSet.contains(indexSort);
	}

	@Override
	public void setIndexSort(String indexSort) {
		// Values outside INDEX_SORT, compared case-sensitively, are ignored with no event.
		if (checkIndexSort(indexSort)) {
			this.indexSort = indexSort;
			fireDataFieldChange();
		}
	}

	@Override
	public String getIndexSort() {
		return this.indexSort;
	}

	public String getCreateIndexStatement() {
		return createIndexStatement;
	}

	public void setCreateIndexStatement(String createIndexStatement) {
		// Unlike the other setters there is no validation; any value, including null, is stored
		// and an event fires.
		this.createIndexStatement = createIndexStatement;
		fireDataFieldChange();
	}
	
	/**
	 * @return the computeStatistics
	 */
	@Override
	public String getComputeStatistics() {
		return computeStatistics;
	}

	/**
	 * @param computeStatistics the computeStatistics to set
	 */
	@Override
	public void setComputeStatistics(String computeStatistics) {
		// A rejected value leaves the field unchanged and fires nothing.
		if(ConstantsOracle.checkYesNo(computeStatistics)){
			this.computeStatistics = computeStatistics;
			fireDataFieldChange();
		}
	}

	/** 
	 * Copies the properties of this constraint to its proxy in the given
	 * storage design, creating raw objects for missing referenced objects.
	 */
	@Override
	public void copy(StorageDesign design) {
		// The physical index is found by name in the target design; if none has that name, global
		// is null and the next call throws a NullPointerException.
		Index global = (Index) design.getPhysicalDesign().getTableSet()
				.getGlobalIndexSet().getByName(getObject().getName());
		UniqueOraclev10g par = null;
		RelationalObjectProxy proxy = ((StorageDesignOraclev10g) design)
				.getUniqueSet().getProxy(global.getObjectID());
		// A raw source is never copied: par stays null and the method does nothing.
		if (proxy != null && !isRawObject()) {
			par = (UniqueOraclev10g) proxy;
		} 
		if (par != null) {
			par.setName(getName());
			par.setDeferrable(getDeferrable());
			par.setInitially(getInitially());
			par.setEnable(getEnable());
			par.setValidate(getValidate());
			// setUsingIndex runs before setUsingIndexGlobalPL because a mode change clears the
			// partition container, and the later list assignment refills it from the design.
			par.setUsingIndex(getUsingIndex());
			if (getExceptionsTable() != null) {
				Table physicalTable = (Table) design.getPhysicalDesign()
						.getTableSet().getByName(
								getExceptionsTable().getObject().getName());
				TableProxyOraclev10g parTable = (TableProxyOraclev10g) ((StorageDesignOraclev10g) design)
						.getTableProxySet().getProxy(
								physicalTable.getObjectID());
				// When the target has no proxy for the exceptions table, one is created from the
				// physical table and marked raw under the source proxy's name.
				if (parTable == null) {
					/* Not found create a proxy and raw object */
					parTable = (TableProxyOraclev10g) ((TableProxySetOraclev10g) ((StorageDesignOraclev10g) design)
							.getTableProxySet()).createProxy(physicalTable);
					parTable.setName(getExceptionsTable().getName());
					parTable.setRawObject(true);

					par.setExceptionsTable(parTable);
				} else {
					par.setExceptionsTable(parTable);
				}
			}
			// The partition list is matched by name, not by object ID.
			if (getUsingIndexGlobalPL() != null) {
				IndexGlobalPartitionsListOraclev10g parPl = (IndexGlobalPartitionsListOraclev10g) ((StorageDesignOraclev10g) design)
						.getIndexGlobalPartitionsListSet().getByName(
								getUsingIndexGlobalPL().getName());
				if (parPl == null) {
					/* Not found create a raw object */
					parPl = (IndexGlobalPartitionsListOraclev10g) ((StorageDesignOraclev10g) design)
							.getIndexGlobalPartitionsListSet()
							.createIndexGlobalPartitionsList();
					// The new raw list takes the source list's name, so a later lookup by that
					// name finds it.
					parPl.setName(getUsingIndexGlobalPL().getName());
					parPl.setRawObject(true);
					par.setUsingIndexGlobalPL(parPl);
				} else {
					par.setUsingIndexGlobalPL(parPl);
				}
			}
			par.setIndexSort(getIndexSort());
			// Tablespaces are matched by name; a missing one becomes a new raw tablespace.
			if (getTableSpace() != null) {
				TableSpaceOraclev10g par1 = (TableSpaceOraclev10g)((StorageDesignOraclev10g) design)
				.getTableSpaceSet().getByName(getTableSpace().getName());
				if (par1 == null) {
					/* Not found create a raw object */
					par1 = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design)
							.getTableSpaceSet()
							.createTableSpace();
					par1.setName(getTableSpace().getName());
					par1.setRawObject(true);
					par.setTableSpace(par1);
				} else {
					par.setTableSpace(par1);
				}
			}
			par.setLogging(getLogging());
			// Index segments follow the same name lookup and raw-object fallback.
			if (getIndexSegment() != null) {
				SegmentOraclev10g par2 = (SegmentOraclev10g) ((StorageDesignOraclev10g) design)
				.getSegmentSet().getByName(getIndexSegment().getName());
				if (par2 == null) {
					/* Not found create a raw object */
					par2 = (SegmentOraclev10g) ((StorageDesignOraclev10g) design)
							.getSegmentSet()
							.createSegment();
					par2.setName(getIndexSegment().getName());
					par2.setRawObject(true);
					par.setIndexSegment(par2);
				} else {
					par.setIndexSegment(par2);
				}
			} 
			par.setComment(getComment());
			par.setCommentInRDBMS(getCommentInRDBMS());
			// The target is marked as a real object once all properties have been copied from a
			// non-raw source.
			par.setRawObject(false);
		}
	}
}
