/*
 * Holds the version 10g storage settings of a primary key proxy: the using-index mode, index sort,
 * compute-statistics flag and a create-index statement, each setter validating its value against a
 * fixed choice list before firing a data change. The using-index mode decides which design-wide
 * partition set feeds the proxy's partition collection: global range partitions or hash
 * partitions. Partitions join that collection only when their global partition list is this
 * proxy's list, compared by identity, and object and set listeners keep it in step as partitions
 * are edited, added or removed. copy pushes these settings onto the matching proxy in another
 * storage design, creating raw placeholders for anything missing there.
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
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.PKPropertyDialogOraclev10g;

public class PKProxyOraclev10g extends PKProxyOracle {

	public static final String LOCAL = "LOCAL";
	public static final String GLOBAL_BY_RANGE = "GLOBAL BY RANGE";
	public static final String GLOBAL_HASH_PARTITIONED_BY_QUANTITY = "GLOBAL HASH PARTITIONED BY QUANTITY";
	public static final String GLOBAL_HASH_PARTITIONED_BY_LIST = "GLOBAL HASH PARTITIONED BY LIST";
	public static final String BY_INDEX_NAME = "BY INDEX NAME";
	public static final String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT";

	/**
	 * "NO" is the first choice and the default mode, and getUsingIndexChoices hands out this array
	 * itself.
	 */
	private static final String[] USING_INDEX = { "NO", LOCAL, GLOBAL_BY_RANGE,
		GLOBAL_HASH_PARTITIONED_BY_QUANTITY, GLOBAL_HASH_PARTITIONED_BY_LIST, BY_INDEX_NAME, BY_CREATE_INDEX_STATEMENT };
	
	/**
	 * Static and built on first use, so every instance shares one lookup set; HashSet lookup is
	 * case-sensitive, so "local" is rejected even though later comparisons ignore case.
	 */
	private static Set usingIndexSet = null;
	private String usingIndex = "NO";

	private String createIndexStatement = "";
	
	public static final String SORTED = "SORTED";
	public static final String REVERSE = "REVERSE";
	
	private static final String[] INDEX_SORT = {"NO", SORTED, REVERSE};
	
	private static Set indexSortSet = null;
	private String indexSort = SORTED;
	private String computeStatistics = "NO";
	
	public PKProxyOraclev10g(Index key, StorageDesign storageDesign) {
		super(key, storageDesign);
	}

	public PKProxyOraclev10g(Design design, String name, String ownerName, StorageDesign storageDesign) {
		super(design, name, ownerName, storageDesign);
	}
	
	/**
	 * Also subscribes to the design's hash partition set; the cast means the design must be a 10g
	 * one, or a ClassCastException follows.
	 */
	protected void initPartitions(StorageDesignOracle storageDesign) {
		super.initPartitions(storageDesign);
		((StorageDesignOraclev10g)storageDesign).getIndexHashPartitionSet().addSetListener(this);
	}
	
	public static String[] getUsingIndexChoices() {
		return USING_INDEX;
	}
	
	private boolean checkUsingIndex(String value) {
		if (usingIndexSet == null) {
			usingIndexSet = new HashSet();
			usingIndexSet.addAll(Arrays.asList(getUsingIndexChoices()));
		}
		return usingIndexSet.contains(value);
	}

	/**
	 * Values outside the choice list are silently ignored, with no event. Example: LOCAL to GLOBAL
	 * BY RANGE first clears the partitions because the mode changed, then runs the range scan; any
	 * mode other than the two global partitioned ones forbids creating elements and empties the
	 * list.
	 */
	public void setUsingIndex(String usingIndex) {
		if (checkUsingIndex(usingIndex)) {
			if (!this.usingIndex.equalsIgnoreCase(usingIndex)) {
				// reset partition list
				partitions.removeAll();
			}
			this.usingIndex = usingIndex;
			if (this.usingIndex.equalsIgnoreCase(GLOBAL_BY_RANGE)) {
				enableSubPartitionsByRange();
			} else if (this.usingIndex.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_LIST)) {
				enableSubPartitionsByHash();
			} else {
				partitions.setForbiddenCreateElement(true);
				partitions.removeAll();
			}
			fireDataFieldChange();
		}
	}
	
	/**
	 * Walks every global partition in the design and sets the forbid-create flag on the collection
	 * when any of them belongs to this proxy's partition list, matched by identity.
	 */
	private void enableSubPartitionsByRange() {
		Iterator iter = ((StorageDesignOraclev10g)getStorageDesign()).getIndexGlobalPartitionSet().iterator();
		while (iter.hasNext()) {
			IndexGlobalPartitionOraclev10g igpo = (IndexGlobalPartitionOraclev10g)iter.next();
			if (igpo.getIndexGlobalPartList() != null && igpo.getIndexGlobalPartList() == getIndexGlobalPL()) {
				partitions.setForbiddenCreateElement(true);
			}
		}
	}

	/**
	 * Same scan as the range case, but over the design's hash partition set.
	 */
	private void enableSubPartitionsByHash() {
		Iterator iter = ((StorageDesignOraclev10g)getStorageDesign()).getIndexHashPartitionSet().iterator();
		while (iter.hasNext()) {
			IndexHashPartitionOraclev10g igpo = (IndexHashPartitionOraclev10g)iter.next();
			if (igpo.getIndexGlobalPartList() != null && igpo.getIndexGlobalPartList() == getIndexGlobalPL()) {
				partitions.setForbiddenCreateElement(true);
			}
		}
	}

	public String getUsingIndex() {
		return usingIndex;
	}

	/**
	 * Opens at most one dialog: nothing happens while one is already visible.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new PKPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this)
				.show();
		}
	}

	/**
	 * Runs when a watched partition changes; if its list is now this proxy's list it is reparented
	 * and added, otherwise it is removed. Unlike the set listener, no contains check guards the
	 * add here.
	 */
	public void changed(StorageObject dm, ObjectChangeEvent evt) {
		if (evt.getAffected() instanceof IndexGlobalPartitionOracle) {
			IndexGlobalPartitionOracle p = (IndexGlobalPartitionOracle)evt.getAffected();
			if (p.getIndexGlobalPartList() != null && p.getIndexGlobalPartList() == getIndexGlobalPL()) {
				p.setParent(partitions);
				partitions.add(p);
			} else {
				partitions.remove(p);
			}
		} else if (evt.getAffected() instanceof IndexHashPartitionOraclev10g) {
			IndexHashPartitionOraclev10g p = (IndexHashPartitionOraclev10g)evt.getAffected();
			if (p.getIndexGlobalPartList() != null && p.getIndexGlobalPartList() == getIndexGlobalPL()) {
				p.setParent(partitions);
				partitions.add(p);
			} else {
				partitions.remove(p);
			}
		}
	}
	
	/**
	 * Set-level listener: an added partition is subscribed to object events so its later edits
	 * reach the method above, and a removed one is dropped and unsubscribed.
	 */
	public void changed(ModelObjectSet set, ModelObjectSetEvent evt) {
		// element added
		if (evt.isType(1)) {
			if (evt.getAffected() instanceof IndexGlobalPartitionOracle) {
				IndexGlobalPartitionOracle p = (IndexGlobalPartitionOracle)evt.getAffected();
				p.addObjectListener(this);
				if (p.getIndexGlobalPartList() != null && p.getIndexGlobalPartList() == getIndexGlobalPL()) {
					// Guards against adding the same partition twice when it already sits in the
					// collection.
					if (!partitions.contains(p)) {
						p.setParent(partitions);
						partitions.add(p);
					}
				} else {
					partitions.remove(p);
				}
			} else if (evt.getAffected() instanceof IndexHashPartitionOraclev10g) {
				IndexHashPartitionOraclev10g p = (IndexHashPartitionOraclev10g)evt.getAffected();
				p.addObjectListener(this);
				if (p.getIndexGlobalPartList() != null && p.getIndexGlobalPartList() == getIndexGlobalPL()) {
					if (!partitions.contains(p)) {
						p.setParent(partitions);
						partitions.add(p);
					}
				} else {
					partitions.remove(p);
				}
			}
		// element removed
		} else if (evt.isType(0)) {
			if (evt.getAffected() instanceof IndexGlobalPartitionOracle) {
				IndexGlobalPartitionOracle p = (IndexGlobalPartitionOracle)evt.getAffected();
				partitions.remove(p);
				p.removeObjectListener(this);
			} else if (evt.getAffected() instanceof IndexHashPartitionOraclev10g) {
				IndexHashPartitionOraclev10g p = (IndexHashPartitionOraclev10g)evt.getAffected();
				partitions.remove(p);
				p.removeObjectListener(this);
			}
		}
		
	}

	/**
	 * Switching from one non-null list to a different one, or to null, empties the collection and
	 * forbids creation; passing the same list again keeps its contents.
	 */
	public void setIndexGlobalPL(IndexGlobalPartitionsListOracle indexGlobalPartitionsListOracle) {
		// reset partition list
		if (this.indexGlobalPartitionList != null && this.indexGlobalPartitionList != indexGlobalPartitionsListOracle) {
			partitions.removeAll();
			partitions.setForbiddenCreateElement(true);
		}
		this.indexGlobalPartitionList = indexGlobalPartitionsListOracle;
		if (this.indexGlobalPartitionList != null) {
			this.indexGlobalPartitionList.setIndex(this);
			partitions.setForbiddenCreateElement(false);
			partitions.setLogicalParent(indexGlobalPartitionsListOracle);
			// The mode is read from the list's own index proxy, just assigned through setIndex, to
			// pick which design set backs the collection; any other mode empties it again.
			if (((PKProxyOracle)indexGlobalPartitionsListOracle.getIndex()).getUsingIndex().equalsIgnoreCase(GLOBAL_BY_RANGE)) {
				partitions.setStorageObjectSet(((StorageDesignOraclev10g)getStorageDesign()).getIndexGlobalPartitionSet());
				addIGPFromDesign(((StorageDesignOraclev10g)getStorageDesign()).getIndexGlobalPartitionSet());
			} else if (((PKProxyOracle)indexGlobalPartitionsListOracle.getIndex()).getUsingIndex().equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_LIST)) {
				partitions.setStorageObjectSet(((StorageDesignOraclev10g)getStorageDesign()).getIndexHashPartitionSet());
				addIndexHashPartitionFromDesign(((StorageDesignOraclev10g)getStorageDesign()).getIndexHashPartitionSet());
			} else {
				partitions.removeAll();
				partitions.setForbiddenCreateElement(true);
			}
		}
		// Fires in every case, including when null is passed.
		fireDataFieldChange();
	}
	
	/**
	 * Every element gets this proxy as a listener whether or not it matches, so later list changes
	 * can move it in; the cast assumes the set holds only hash partitions.
	 */
	protected void addIndexHashPartitionFromDesign(StorageObjectSet igpSet) {
		Iterator iter = igpSet.iterator();
		while (iter.hasNext()) {
			IndexHashPartitionOraclev10g igpo = (IndexHashPartitionOraclev10g)iter.next();
			igpo.addObjectListener(this);
			if (igpo.getIndexGlobalPartList() != null && igpo.getIndexGlobalPartList() == getIndexGlobalPL()) {
				igpo.setParent(partitions);
				partitions.add(igpo);
			} else {
				partitions.remove(igpo);
			}
		}
	}

	public static String[] getIndexSortChoices() {
		return INDEX_SORT;
	}

	/**
	 * Same lazy, static, case-sensitive lookup as for the using-index choices.
	 */
	private boolean checkIndexSort(String value) {
		if (indexSortSet == null) {
			indexSortSet = new HashSet();
			indexSortSet.addAll(Arrays.asList(getIndexSortChoices()));
		}
		return indexSortSet.contains(value);
	}

	/**
	 * Unknown sort values are ignored without an event; the default is SORTED.
	 */
	public void setIndexSort(String indexSort) {
		if (checkIndexSort(indexSort)) {
			this.indexSort = indexSort;
			fireDataFieldChange();		
		}
	}

	public String getIndexSort() {
		return indexSort;
	}

	public String getCreateIndexStatement() {
		return createIndexStatement;
	}
	
	/**
	 * Accepts any string, null included, with no check, and always fires a change.
	 */
	public void setCreateIndexStatement(String createIndexStatement) {
		this.createIndexStatement = createIndexStatement;
		fireDataFieldChange();
	}

	public String getComputeStatistics() {
		return computeStatistics;
	}
	
	/**
	 * Only values passing ConstantsOracle.checkYesNo are stored; others leave "NO" in place.
	 */
	public void setComputeStatistics(String value) {
		if (ConstantsOracle.checkYesNo(value)) {
			computeStatistics = value;
			fireDataFieldChange();
		}
	}
	
	/**
	 * Finds the index with this proxy's object name in the target design, then that design's proxy
	 * by object ID. That index must exist, since its ID is read at once, and nothing is copied
	 * when the target has no proxy or this proxy is raw.
	 */
	public void copy(StorageDesign sd) {
		StorageDesignOraclev10g targetStorageDesignOracle = (StorageDesignOraclev10g)sd;
		Index idx = (Index)sd.getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(getObject().getName());
		PKProxyOraclev10g idxProxy = null;
		RelationalObjectProxy rop = targetStorageDesignOracle.getPKProxySet().getProxy(idx.getObjectID());
		if (rop != null && !this.isRawObject()) {  // copy info to existing proxy if not raw object
			idxProxy = (PKProxyOraclev10g)rop;
		}
		if (idxProxy != null) {
			idxProxy.setName(this.getName());
			idxProxy.setDeferrable(this.getDeferrable());
			idxProxy.setInitially(this.getInitially());
			idxProxy.setEnable(this.getEnable());
			idxProxy.setValidate(this.getValidate());
			// Set before the partition list below, because setIndexGlobalPL reads the using-index
			// mode to choose the backing partition set.
			idxProxy.setUsingIndex(this.getUsingIndex());
			if (this.getExceptionsTable() != null) {
				// Exceptions table is matched by object ID; if absent, a raw proxy is created for
				// it.
				TableProxyOraclev10g t = (TableProxyOraclev10g)((StorageDesignOraclev10g)sd).getTableProxySet().getProxy(this.getExceptionsTable().getObjectID());
				if (t == null) {
					t = (TableProxyOraclev10g)((TableProxySetOraclev10g)((StorageDesignOraclev10g)sd).getTableProxySet()).createProxy(this.getExceptionsTable().getObject());
					t.setName(this.getName());
					t.setRawObject(true);
					idxProxy.setExceptionsTable(t);
				} else {
					idxProxy.setExceptionsTable(t);
				}
			}
			if (this.getIndexGlobalPL() != null) {
				// Partition list, segment and tablespace are matched by name in the target, and
				// each missing one is created as a raw object carrying the source's name.
				IndexGlobalPartitionsListOraclev10g p = (IndexGlobalPartitionsListOraclev10g)(((StorageDesignOraclev10g)sd).getIndexGlobalPartitionsListSet().getByName(this.getIndexGlobalPL().getName()));
				if (p == null) {
					// A missing partition list is created as a raw object named after the source list.
					p = (IndexGlobalPartitionsListOraclev10g)((StorageDesignOraclev10g)sd).getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
					p.setName(this.getIndexGlobalPL().getName());
					p.setRawObject(true);
					p.setIndex(idxProxy);
					idxProxy.setIndexGlobalPL(p);
				} else {
					p.setIndex(idxProxy);
					idxProxy.setIndexGlobalPL(p);
				}
			}
			if (this.getIndexSegment() != null) {
				SegmentOraclev10g s = (SegmentOraclev10g)(((StorageDesignOraclev10g)sd).getSegmentSet().getByName(this.getIndexSegment().getName()));
				if (s == null) { 
					s = (SegmentOraclev10g)((StorageDesignOraclev10g)sd).getSegmentSet().createSegment();
					s.setName(this.getIndexSegment().getName());
					s.setRawObject(true);
					idxProxy.setIndexSegment(s);
				} else {
					idxProxy.setIndexSegment(s);
				}
			}
			idxProxy.setIndexSort(this.getIndexSort());
			if (this.getTableSpace() != null) {
				TableSpaceOraclev10g s = (TableSpaceOraclev10g)(((StorageDesignOraclev10g)sd).getTableSpaceSet().getByName(this.getTableSpace().getName()));
				if (s == null) {
					s = (TableSpaceOraclev10g)((StorageDesignOraclev10g)sd).getTableSpaceSet().createTableSpace();
					s.setName(this.getTableSpace().getName());
					s.setRawObject(true);
					idxProxy.setTableSpace(s);
				} else {
					idxProxy.setTableSpace(s);
				}
			}
			idxProxy.setLogging(this.getLogging());
			idxProxy.setComment(this.getComment());
			idxProxy.setCommentInRDBMS(this.getCommentInRDBMS());
			// Cleared last, marking the target proxy as holding copied settings.
			idxProxy.setRawObject(false);
		}
	}
}
