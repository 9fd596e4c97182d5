/*
 * Models the Oracle 10g storage settings of one relational table: supplemental log group, IOT
 * mapping table and partitioning. It also keeps the table's child collections (LOB storages,
 * partitions, subpartition templates, bitmap join indexes and check constraints) in step with the
 * design-wide storage sets. Children report to it through the object-change and set-change
 * handlers, and each handler re-tests ownership to add or drop the child. setPartitionList decides
 * which design-wide set backs the partitions and templates, then pulls in the entries that belong
 * to this table. copy maps this table's settings onto the same-named table proxy in another
 * storage design, reusing same-named objects there or creating raw placeholders.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableCheckConstraintListener;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraintEvent;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.TablePropertyDialogOraclev10g;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * Listens for table check constraint events from the relational table as well as for storage
 * object and set events from its children.
 */
public class TableProxyOraclev10g extends TableProxyOracle implements TableCheckConstraintListener {

	protected String suplementalLogGroupName = "";
	
	/**
	 * Starts as the first entry of suplementalLogConditionChoices, "ON UPDATE"; the setter accepts
	 * only values from that array.
	 */
	protected String suplementalLogConditions = suplementalLogConditionChoices[0];
	
	/**
	 * Set without validation; "NO" is only the starting value.
	 */
	protected String IOTMappingTable = "NO";
	
	/**
	 * The lookup set used by checkSuplementalLogConditions is built from this array once, on the
	 * first check by any instance.
	 */
	public static String[] suplementalLogConditionChoices = {"ON UPDATE", "ALWAYS"};
	
	/**
	 * Static, so all table proxies share it; it stays null until the first conditions check.
	 */
	private static Set suplementalLogConditionsSet = null;
	
	/**
	 * Comma-separated column names, always regenerated from suplementalLogColumnSet by
	 * setSuplementalLogColumns and cleared by clearSuplementalLogColumns.
	 */
	protected String suplementalLogColumns = "";

	/**
	 * Created lazily; read it through getSuplementalLogColumnSet rather than the field, which can
	 * still be null.
	 */
	protected InlineList suplementalLogColumnSet = null;

	/**
	 * Holds "YES" or "NO"; setPartitionList sets "YES" when given a non-null list but never sets
	 * it back to "NO".
	 */
	private String partitioned = "NO";
	
	/**
	 * Normalized partition type last applied by setPartitionList, with composite types stored as
	 * "RANGE"; compared against the next list to decide whether partitions are cleared.
	 */
	private String partType = "";
	
	/**
	 * Subpartition type last applied; a change clears listStorageTemplates when a new list
	 * replaces an existing one.
	 */
	private String subpartType = "";
	
	/**
	 * Built on the first call to getPropertyWrapperList and returned on every later call.
	 */
	private List propertyWrapperList = null;
	
	public TableProxyOraclev10g(Table table, StorageDesign storage) {
		super(table, storage);
	}
	
	public TableProxyOraclev10g(Design design, String logicalName, String physicalName, StorageDesign storage) {
		super(design, logicalName, physicalName, storage);
	}

	public InlineList getSuplementalLogColumnSet() {
		if (suplementalLogColumnSet == null) {
			suplementalLogColumnSet = new InlineList();
		}
		
		return suplementalLogColumnSet;
	}
	
	/**
	 * Resets both the list and its string form, so the two stay consistent.
	 */
	public void clearSuplementalLogColumns() {
		getSuplementalLogColumnSet().removeAllElements();
		suplementalLogColumns = "";
	}


	public String getSuplementalLogColumns() {
		return suplementalLogColumns;
	}

	
	/**
	 * Splits the stored string on commas, trims each name, resolves it to a column proxy and joins
	 * the long names with ", ". Names that resolve to no column are dropped, so "A,B,X" with no
	 * column X gives the long names of A and B only. An empty string gives "".
	 */
	public String getAllSuplementalLogColumns() {
		StringBuffer buffer = new StringBuffer();
		StringTokenizer st = new StringTokenizer(suplementalLogColumns, ",");
		while (st.hasMoreTokens()) {
			ColumnProxy column = getColumnProxy(st.nextToken().trim());
			if (column != null) {
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append(column.getLongName());
			}
		}
			
		return buffer.toString();
		
	}


	/**
	 * The argument means different things by state: while the storage design is loading it is a
	 * whole comma list that replaces the set, otherwise it is a single name appended to the set.
	 * For example, loading "A, B" yields the set [A, B], while a later call with "C" yields [A, B,
	 * C].
	 */
	public void setSuplementalLogColumns(String suplementalLogColumns) {
		if (getStorageDesign().isLoading()) {
			recreateSuplementalLogColumnSet(suplementalLogColumns);
		}else {
			addSuplementalLogColumn(suplementalLogColumns);
		}
		
		// The stored string is always derived from the list, so its format follows the list's
		// toString rather than the caller's input.
		this.suplementalLogColumns = getSuplementalLogColumnSet().toString();
		fireDataFieldChange();
	}
	
	private void addSuplementalLogColumn(String name) {
		getSuplementalLogColumnSet().add(name);
		
	}	
	
	
	/**
	 * StringTokenizer skips empty tokens between adjacent commas, so "A,,B" adds only A and B; a
	 * token of blanks trims to "" and is still added.
	 */
	private void recreateSuplementalLogColumnSet(String suplementalLogColumns) {
		getSuplementalLogColumnSet().clear();
		StringTokenizer st = new StringTokenizer(suplementalLogColumns, ",");
		suplementalLogColumnSet = new InlineList();

		while (st.hasMoreTokens()) {
			getSuplementalLogColumnSet().add(st.nextToken().trim());
		}
	}
	
	/**
	 * Handles change events from children this proxy already listens to. It re-tests whether the
	 * child still belongs to this table and adds it to or removes it from the matching collection.
	 * Only the first branch whose type test matches runs.
	 */
	public void changed(StorageObject storageObj, ObjectChangeEvent event) {
		if (event.getAffected() instanceof LobStorageOracle) {
			LobStorageOracle lob = (LobStorageOracle)event.getAffected();
			if (lob.getTable() == this) {
				// The parent is set to the collection before the add, so the child is attached to
				// the collection that holds it.
				lob.setParent(lobs);
				lobs.add(lob);
			}else {
				lobs.remove(lob);
			}
		}else if (event.getAffected() instanceof PartitionOraclev10g) {
			PartitionOraclev10g part = (PartitionOraclev10g)event.getAffected();
			// The null check keeps a partition with no list from matching a table that has no
			// partition list.
			if ((part.getPartitionList() == partitionList) && (partitionList != null)) {
				part.setParent(partitions);
				partitions.add(part);
				// A position of 0 counts as unassigned and is replaced by the collection size
				// after the add, so a new partition joining three others gets position 4. The
				// listener is detached around setPosition so any change event it raises does not
				// re-enter this handler.
				if (part.getPosition() == 0) {
					part.removeObjectListener(this);
					part.setPosition(partitions.size());
					part.addObjectListener(this);
				}
			}else {
				partitions.remove(part);
			}
		}else if (event.getAffected() instanceof ListStorageTemplatePartitionOraclev10g) {
			ListStorageTemplatePartitionOraclev10g part = (ListStorageTemplatePartitionOraclev10g)event.getAffected();
			if (part.getPartOfStorageTable() == this) {
				part.setParent(listStorageTemplates);
				listStorageTemplates.add(part);
			}else {
				listStorageTemplates.remove(part);
			}				
		}else if (event.getAffected() instanceof HashPartitionOraclev10g) {
			placeHashPartition((HashPartitionOraclev10g)event.getAffected());
		}else if (event.getAffected() instanceof ListPartitionOraclev10g) {
			ListPartitionOraclev10g part = (ListPartitionOraclev10g)event.getAffected();
			if ((part.getPartitionList() != null) && (part.getPartitionList() == getPartitionList())) {
				part.setParent(partitions);	
				partitions.add(part);	
			}else {
				partitions.remove(part);				
			}
		}else if (event.getAffected() instanceof BitmapJoinIndexOraclev10g) {
			BitmapJoinIndexOraclev10g index = (BitmapJoinIndexOraclev10g)event.getAffected();
			if (index.getTable() == this) {
				index.setParent(bjIndexes);	
				bjIndexes.add(index);
			}else {
				bjIndexes.remove(index);				
			}				
		}
	}
	
	/**
	 * Called from both change handlers. A hash partition that belongs to a "HASH BY LIST OF
	 * PARTITIONS" list is added to partitions. One that this table owns as a storage template part
	 * is added to the templates.
	 */
	private void placeHashPartition(HashPartitionOraclev10g part) {
		// The partitions test and the template test are independent, so one hash partition can end
		// up in partitions, in listStorageTemplates, in both, or in neither.
		if ((part.getPartitionList() != null) && (part.getPartitionList() == getPartitionList()) && (part.getPartitionList().getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS"))) {
			part.setParent(partitions);
			partitions.add(part);
		}else {
			partitions.remove(part);
		}
		if (part.getPartOfStorageTable() == this) {
			part.setParent(listStorageTemplates);
			listStorageTemplates.add(part);
		}else {
			listStorageTemplates.remove(part);
		}
	}

	/**
	 * Handles membership events on design-wide sets. For type 1 it starts listening to the child
	 * before testing ownership, so a child that is not yet owned can still be moved in by a later
	 * change event. For type 0 it drops the child from every matching collection and stops
	 * listening.
	 */
	public void changed(ModelObjectSet modelObjectSet, ModelObjectSetEvent event) {
		if (event.isType(1)) {
			if (event.getAffected() instanceof LobStorageOracle) {
				LobStorageOracle lob = (LobStorageOracle)event.getAffected();
				lob.addObjectListener(this);
				if (lob.getTable() == this) {
					lob.setParent(lobs);
					lobs.add(lob);
				}else {
					lobs.remove(lob);
				}
			}else if (event.getAffected() instanceof PartitionOracle) {
				PartitionOracle part = (PartitionOracle)event.getAffected();
				part.addObjectListener(this);
				if ((part.getPartitionList() != null) && (part.getPartitionList() == getPartitionList())) {
					part.setParent(partitions);
					partitions.add(part);
					// Unlike the object-change path, every matching partition is renumbered to the
					// end here, whatever position it had, again with the listener detached during
					// setPosition.
					part.removeObjectListener(this);
					part.setPosition(partitions.size());
					part.addObjectListener(this);
				}else {
					// Positions are renumbered only when the partition was actually present.
					// Survivors get consecutive 1-based positions, so removing position 2 of 1,2,3
					// leaves 1,2.
					if (partitions.remove(part)) {
						for (int i = 0; i < partitions.size(); i ++) {
							ModelObject obj = partitions.getElement(i);
							if (obj instanceof PartitionOracle) {
								PartitionOracle part1 = (PartitionOracle) obj;
								part1.setPosition(i + 1);
							}
						}
					}					
				}
			}else if (event.getAffected() instanceof ListStorageTemplatePartitionOraclev10g) {
				ListStorageTemplatePartitionOraclev10g part = (ListStorageTemplatePartitionOraclev10g)event.getAffected();
				part.addObjectListener(this);
				if (part.getPartOfStorageTable() == this) {
					part.setParent(listStorageTemplates);
					listStorageTemplates.add(part);
				}else {
					listStorageTemplates.remove(part);				
				}				
			}else if (event.getAffected() instanceof HashPartitionOraclev10g) {
				HashPartitionOraclev10g part = (HashPartitionOraclev10g)event.getAffected();
				part.addObjectListener(this);
				placeHashPartition(part);
			}else if (event.getAffected() instanceof ListPartitionOraclev10g) {
				ListPartitionOraclev10g part = (ListPartitionOraclev10g)event.getAffected();
				part.addObjectListener(this);
				if ((part.getPartitionList() != null) && (part.getPartitionList() == getPartitionList())) {
					part.setParent(partitions);	
					partitions.add(part);
				}else {
					partitions.remove(part);				
				}				
			}else if (event.getAffected() instanceof BitmapJoinIndexOraclev10g) {
				BitmapJoinIndexOraclev10g index = (BitmapJoinIndexOraclev10g)event.getAffected();
				index.addObjectListener(this);
				if (index.getTable() == this) {
					index.setParent(bjIndexes);	
					bjIndexes.add(index);
				}else {
					bjIndexes.remove(index);				
				}
			}
		}else if (event.isType(0)) {
			if (event.getAffected() instanceof LobStorageOracle) {
				LobStorageOracle lob = (LobStorageOracle)event.getAffected();
				lobs.remove(lob);	
				lob.removeObjectListener(this);
			}else if (event.getAffected() instanceof PartitionOracle) {
				PartitionOracle part = (PartitionOracle)event.getAffected();
				if (partitions.remove(part)) {
					for (int i = 0; i < partitions.size(); i ++) {
						ModelObject obj = partitions.getElement(i);
						if (obj instanceof PartitionOracle) {
							PartitionOracle part1 = (PartitionOracle) obj;
							part1.setPosition(i + 1);
						}
					}
				}
				part.removeObjectListener(this);
			}else if (event.getAffected() instanceof ListStorageTemplatePartitionOraclev10g) {
				ListStorageTemplatePartitionOraclev10g part = (ListStorageTemplatePartitionOraclev10g)event.getAffected();
				listStorageTemplates.remove(part);	
				part.removeObjectListener(this);
			}else if (event.getAffected() instanceof HashPartitionOracle) {
				// Removal tests the base hash partition type and clears it from both partitions
				// and templates, since either collection may hold it.
				HashPartitionOracle part = (HashPartitionOracle)event.getAffected();
				partitions.remove(part);
				listStorageTemplates.remove(part);	
				part.removeObjectListener(this);
			}else if (event.getAffected() instanceof ListPartitionOraclev10g) {
				ListPartitionOraclev10g part = (ListPartitionOraclev10g)event.getAffected();
				partitions.remove(part);	
				part.removeObjectListener(this);
			}else if (event.getAffected() instanceof BitmapJoinIndexOraclev10g) {
				BitmapJoinIndexOraclev10g index = (BitmapJoinIndexOraclev10g)event.getAffected();
				bjIndexes.remove(index);	
				index.removeObjectListener(this);
			}
		}
	}

	/**
	 * Forwards constraint additions and removals from the relational table to the design-wide v10g
	 * check constraint set and marks this proxy dirty. Any other event type is ignored.
	 */
	public void changed(TableLevelConstraint constraint, TableLevelConstraintEvent event) {
		if (event.isType(TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_ADDED)) {
			((TableCheckConstraintSetOraclev10g)((StorageDesignOraclev10g)getStorageDesign()).getTableCheckConstraintSet()).addTableCheckConstraint(this, constraint);
			setDirty(true);
		} else if (event.isType(TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_REMOVED)) {
			((TableCheckConstraintSetOraclev10g)((StorageDesignOraclev10g)getStorageDesign()).getTableCheckConstraintSet()).removeTableCheckConstraint(this, constraint);
			setDirty(true);
		}		
	}


	/**
	 * Works in two passes. First it adopts existing constraint proxies that point at this table,
	 * skipping any whose object ID is already held, so repeated calls add no duplicates. Then it
	 * asks the set to add a proxy for each check constraint of the relational table. The set must
	 * be the v10g subtype, because it is cast.
	 */
	protected void addTableCheckConstraintFromDesign(TableCheckConstraintSetOracle set) {
		for (Iterator it = set.iterator(); it.hasNext();) {
			TableCheckConstraintOracle tcProxy = (TableCheckConstraintOracle)it.next();
			if ((tcProxy.getTable() != null) && (tcProxy.getTable() == this)) {
				if (!containsTCCWithID(tableCheckConstraints, tcProxy.getObjectID())) {
					tcProxy.setParent(tableCheckConstraints);
					tableCheckConstraints.add(tcProxy);
				}
			}
		}
		List constraints = ((Table)getObject()).getCheckConstraints();
		for (Iterator it = constraints.iterator(); it.hasNext();) {
			TableLevelConstraint constraint = (TableLevelConstraint)it.next();
			((TableCheckConstraintSetOraclev10g)set).addTableCheckConstraint(this, constraint);
		}
		
		fireDataFieldChange();
	}

	public String getIOTMappingTable() {
		return IOTMappingTable;
	}

	
	public void setIOTMappingTable(String mappingTable) {
		this.IOTMappingTable = mappingTable;
		fireDataFieldChange();
	}

	
	public String getSuplementalLogConditions() {
		return suplementalLogConditions;
	}

	
	/**
	 * Values outside suplementalLogConditionChoices are ignored without error and fire no change.
	 * The match is exact and case-sensitive, so "always" is rejected while "ALWAYS" is accepted.
	 */
	public void setSuplementalLogConditions(String suplementalLogConditions) {
		if (checkSuplementalLogConditions(suplementalLogConditions)) {
			this.suplementalLogConditions = suplementalLogConditions;
			fireDataFieldChange();
		}
	}

	
	protected boolean checkSuplementalLogConditions(String conditions) {
		if (suplementalLogConditionsSet == null) {
			suplementalLogConditionsSet = new HashSet();
			suplementalLogConditionsSet.addAll(Arrays.asList(suplementalLogConditionChoices));
		}
		return (suplementalLogConditionsSet.contains(conditions));
	}

	
	public String getSuplementalLogGroupName() {
		return suplementalLogGroupName;
	}

	
	public void setSuplementalLogGroupName(String suplementalLogGroupName) {
		this.suplementalLogGroupName = suplementalLogGroupName;
		fireDataFieldChange();
	}

	/**
	 * The argument must be a v10g partition list or null, because it is cast. "COMPOSITE BY HASH"
	 * and "COMPOSITE BY LIST" are normalized to "RANGE" before comparison. So switching from a
	 * "RANGE" list to a "COMPOSITE BY HASH" list keeps the existing partitions, and only a change
	 * of subpartition type clears the templates.
	 */
	public void setPartitionList(PartitionListOracle partitionList) {
		PartitionListOraclev10g pList = (PartitionListOraclev10g)partitionList;
		String type = "";
		String subType = "";
		if (pList != null) {
			type = pList.getPartitionType();
			if (type.equalsIgnoreCase("COMPOSITE BY HASH") || type.equalsIgnoreCase("COMPOSITE BY LIST")) {
				type = "RANGE";
			}
			subType = pList.getSubpartitionType();
		}
		// The test reads the previous list before it is replaced, so the first assignment clears
		// nothing.
		if (this.partitionList != null) {
			if (!partType.equalsIgnoreCase(type)) {
				partitions.removeAll();
			}			
			if (!subpartType.equalsIgnoreCase(subType)) {
				listStorageTemplates.removeAll();
			}			
		}
		partType = type;
		subpartType = subType;
		
		this.partitionList = pList;
		// With no list, neither collection accepts new elements, and both types become "".
		if (this.partitionList == null) {
			partitions.setForbiddenCreateElement(true);
			listStorageTemplates.setForbiddenCreateElement(true);
		}else {
			// Gives the list a back-reference to this table before the partition collections are
			// bound.
			partitionList.setTable(this);
			partitioned = "YES";
			// "HASH BY QUANTITY" blocks the creation of individual partitions, but it still falls
			// through to the general partition set in the chain below.
			if (partType.equalsIgnoreCase("HASH BY QUANTITY")) {
				partitions.setForbiddenCreateElement(true);
			}else {
				partitions.setForbiddenCreateElement(false);
				partitions.setLogicalParent(pList);
			}
			// The normalized type picks the design-wide set that backs partitions: the hash
			// partition set, the list partition set, or the general partition set for every other
			// type. Matching entries are then pulled in.
			if (partType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
				partitions.setStorageObjectSet(((StorageDesignOraclev10g)getStorageDesign()).getHashPartitionSet());
				addHashPartFromDesign(((StorageDesignOraclev10g)getStorageDesign()).getHashPartitionSet());
			}else if (partType.equalsIgnoreCase("LIST")) {
				partitions.setStorageObjectSet(((StorageDesignOraclev10g)getStorageDesign()).getListPartitionSet());
				addListPartFromDesign(((StorageDesignOraclev10g)getStorageDesign()).getListPartitionSet());				
			}else {
				partitions.setStorageObjectSet(((StorageDesignOraclev10g)getStorageDesign()).getPartitionSet());
				addPartFromDesign(((StorageDesignOraclev10g)getStorageDesign()).getPartitionSet());				
			}
			// Templates stay closed when the list does not use a subpartition template ("NO", in
			// any case) or when the subtype is not HASH, LIST or RANGE, including "".
			if ("NO".equalsIgnoreCase(pList.getUseSubpartStorageTemplate())) {
				listStorageTemplates.setForbiddenCreateElement(true);			
			}else if (subpartType.equalsIgnoreCase("HASH")) {
				listStorageTemplates.setForbiddenCreateElement(false);		
				listStorageTemplates.setStorageObjectSet(((StorageDesignOraclev10g)getStorageDesign()).getHashPartitionSet());
				addHashPartFromDesignToTemplates(((StorageDesignOraclev10g)getStorageDesign()).getHashPartitionSet());
			}else if (subpartType.equalsIgnoreCase("LIST")) {
				listStorageTemplates.setForbiddenCreateElement(false);
				listStorageTemplates.setStorageObjectSet(((StorageDesignOraclev10g)getStorageDesign()).getListStorageTemplatePartitionSet());
				addStorageTemplatePartitionsFromDesign(((StorageDesignOraclev10g)getStorageDesign()).getListStorageTemplatePartitionSet());
			}else if (subpartType.equalsIgnoreCase("RANGE")) {
				listStorageTemplates.setForbiddenCreateElement(false);		
				listStorageTemplates.setStorageObjectSet(((StorageDesignOraclev10g)getStorageDesign()).getPartitionSet());
				addRangePartFromDesignToTemplates(((StorageDesignOraclev10g)getStorageDesign()).getPartitionSet());
			}else {
				listStorageTemplates.setForbiddenCreateElement(true);			
			}			
		}
		
		fireDataFieldChange();
	}
	
	public PartitionListOracle getPartitionList() {
		return this.partitionList;
	}
	
	/**
	 * Values rejected by ConstantsOracle.checkYesNo are ignored and fire no change.
	 */
	public void setPartitioned(String partitioned) {
		if (ConstantsOracle.checkYesNo(partitioned)) {
			this.partitioned = partitioned;
			fireDataFieldChange();
		}
	}
	
	public String getPartitioned() {
		return this.partitioned;
	}
	
	/**
	 * Every element of the set is cast to a v10g hash partition. Only partitions whose list is
	 * this table's non-null list are listened to and added; all others are removed from
	 * partitions.
	 */
	private void addHashPartFromDesign(StorageObjectSet set) {
		for (Iterator it = set.iterator(); it.hasNext();) {
			HashPartitionOraclev10g part = (HashPartitionOraclev10g)it.next();
			if ((part.getPartitionList() == this.partitionList) && (this.partitionList != null)) {
				part.addObjectListener(this);
				part.setParent(partitions);
				partitions.add(part);
			}else {
				partitions.remove(part);
			}
		}
	}
	
	/**
	 * Same reconciliation as for hash partitions, applied to the v10g list partition set.
	 */
	private void addListPartFromDesign(StorageObjectSet set) {
		for (Iterator it = set.iterator(); it.hasNext();) {
			ListPartitionOraclev10g part = (ListPartitionOraclev10g)it.next();
			if ((part.getPartitionList() == this.partitionList) && (this.partitionList != null)) {
				part.addObjectListener(this);
				part.setParent(partitions);
				partitions.add(part);
			}else {
				partitions.remove(part);
			}
		}
	}

	/**
	 * Template partitions are matched by the table that owns them, not by partition list.
	 */
	private void addStorageTemplatePartitionsFromDesign(StorageObjectSet set) {
		for (Iterator it = set.iterator(); it.hasNext();) {
			ListStorageTemplatePartitionOraclev10g part = (ListStorageTemplatePartitionOraclev10g)it.next();
			if (part.getPartOfStorageTable() == this) {
				part.addObjectListener(this);
				part.setParent(listStorageTemplates);
				listStorageTemplates.add(part);
			}else {
				listStorageTemplates.remove(part);
			}
		}
	}
	
	/**
	 * Hash partitions used as subpartition templates are matched by owning table, so this scan is
	 * independent of the partitions scan over the same set.
	 */
	private void addHashPartFromDesignToTemplates(StorageObjectSet set) {
		for (Iterator it = set.iterator(); it.hasNext();) {
			HashPartitionOraclev10g part = (HashPartitionOraclev10g)it.next();
			if (part.getPartOfStorageTable() == this) {
				part.addObjectListener(this);
				part.setParent(listStorageTemplates);
				listStorageTemplates.add(part);
			}else {
				listStorageTemplates.remove(part);
			}
		}		
	}
	
	protected void addRangePartFromDesignToTemplates(StorageObjectSet set) {
		
	}	
	
	/**
	 * Opens the v10g property dialog only when no dialog for this proxy is already visible.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new TablePropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}
	
	
	/**
	 * Each entry pairs a display label with the names of this proxy's getter and setter and the
	 * value type. The list is cached, so the same list is returned after the first call.
	 */
	public List getPropertyWrapperList() {
		if (propertyWrapperList == null) {
			propertyWrapperList = new ArrayList();
			propertyWrapperList.add(new PropertyWrapper("User", this, "getUser", "setUser", UserOracle.class));
			propertyWrapperList.add(new PropertyWrapper("Temporary", this, "getTemporary", "setTemporary", String.class));
			propertyWrapperList.add(new PropertyWrapper("Preserve Rows", this, "getTempPreserveRows", "setTempPreserveRows", String.class));
			propertyWrapperList.add(new PropertyWrapper("TableSpace", this, "getTableSpace", "setTableSpace", TableSpaceOracle.class));
			propertyWrapperList.add(new PropertyWrapper("Organization", this, "getOrganization", "setOrganization", String.class));
			propertyWrapperList.add(new PropertyWrapper("Cluster", this, "getCluster", "setCluster", ClusterOracle.class));
			propertyWrapperList.add(new PropertyWrapper("Logging", this, "getLogging", "setLogging", String.class));
			propertyWrapperList.add(new PropertyWrapper("Storage", this, "getSegment", "setSegment", SegmentOracle.class));
			propertyWrapperList.add(new PropertyWrapper("Cache", this, "getCache", "setCache", String.class));
			propertyWrapperList.add(new PropertyWrapper("Parallel", this, "getParallel", "setParallel", String.class));
			propertyWrapperList.add(new PropertyWrapper("Degree", this, "getDegree", "setDegree", String.class));
			propertyWrapperList.add(new PropertyWrapper("Row Dependency", this, "getRowDependency", "setRowDependency", String.class));
			propertyWrapperList.add(new PropertyWrapper("Partitioned", this, "getPartitioned", "setPartitioned", String.class));
			propertyWrapperList.add(new PropertyWrapper("Row Movement", this, "getParttitionedRowMovement", "setParttitionedRowMovement", String.class));
			propertyWrapperList.add(new PropertyWrapper("Data Compression", this, "getDataSegmentCompression", "setDataSegmentCompression", String.class));
		}
		
		return ((List)propertyWrapperList);
	}
	
	/**
	 * Finds the relational table of the same name in the target's physical design and then its
	 * table proxy by object ID. It copies only when that proxy exists and this proxy is not raw.
	 * Each referenced object is looked up by name in the target design. A missing one is created
	 * there as a raw placeholder with the same name, and the object is then linked to the target
	 * table.
	 */
	public void copy(StorageDesign targetStorage) {
		Table object = (Table)targetStorage.getPhysicalDesign().getTableSet().getByName(getObject().getName());
		TableProxyOraclev10g table = null;
		RelationalObjectProxy tmpTable = (object != null) ? targetStorage.getTableProxySet().getProxy(object.getObjectID()) : null;
		// The target proxy is cast to the v10g type, so the target must be a v10g storage design.
		if ((tmpTable != null) && (!isRawObject())) {
			table = (TableProxyOraclev10g)tmpTable;
		}
		if (table != null) {
			table.setName(getName());
			for (Iterator it = getTableCheckConstraints().iterator(); it.hasNext();) {
				TableCheckConstraintOraclev10g constraint = (TableCheckConstraintOraclev10g)it.next();
				TableCheckConstraintOraclev10g destConstraint = (TableCheckConstraintOraclev10g)((StorageDesignOraclev10g)targetStorage).getTableCheckConstraintSet().getByName(constraint.getName());
				if (destConstraint == null) {
					destConstraint = (TableCheckConstraintOraclev10g)((StorageDesignOraclev10g)targetStorage).getTableCheckConstraintSet().createTableCheckConstraint();
					destConstraint.setName(constraint.getName());
					destConstraint.setRawObject(true);
					destConstraint.setTable(table);
					// The whole target constraint set is rescanned after each constraint, so the
					// target table adopts every proxy that now points at it.
					table.addTableCheckConstraintFromDesign(((StorageDesignOraclev10g)targetStorage).getTableCheckConstraintSet());
				}else {
					destConstraint.setTable(table);
					table.addTableCheckConstraintFromDesign(((StorageDesignOraclev10g)targetStorage).getTableCheckConstraintSet());
				}
			}
			
			for (Iterator it = getBjIndexes().iterator(); it.hasNext();) {
				BitmapJoinIndexOraclev10g index = (BitmapJoinIndexOraclev10g)it.next();
				BitmapJoinIndexOraclev10g destIndex = (BitmapJoinIndexOraclev10g)((StorageDesignOraclev10g)targetStorage).getBitmapJoinIndexSet().getByName(index.getName());
				if (destIndex == null) {
					destIndex = (BitmapJoinIndexOraclev10g)((StorageDesignOraclev10g)targetStorage).getBitmapJoinIndexSet().createBitmapJoinIndex();
					destIndex.setName(index.getName());
					destIndex.setRawObject(true);
					destIndex.setTable(table);
					// Bitmap join indexes are added to the target table's collection directly as
					// well as being linked through setTable.
					table.getBjIndexes().add(destIndex);
				}else {
					destIndex.setTable(table);
					table.getBjIndexes().add(destIndex);
				}
			}

			for (Iterator it = getLobStorages().iterator(); it.hasNext();) {
				LobStorageOraclev10g lob = (LobStorageOraclev10g)it.next();
				LobStorageOraclev10g destLob = (LobStorageOraclev10g)((StorageDesignOraclev10g)targetStorage).getLobStorageSet().getByName(lob.getName());
				if (destLob == null) {
					destLob = (LobStorageOraclev10g)((StorageDesignOraclev10g)targetStorage).getLobStorageSet().createLobStorage();
					destLob.setName(lob.getName());
					destLob.setRawObject(true);
					// LOB storages are only linked through setTable; no collection on the target
					// table is updated here.
					destLob.setTable(table);
				}else {
					destLob.setTable(table);
				}
			}

			for (Iterator it = triggers.iterator(); it.hasNext();) {
				TriggerOraclev10g trigger = (TriggerOraclev10g)it.next();
				TriggerOraclev10g destTrigger = (TriggerOraclev10g)((StorageDesignOraclev10g)targetStorage).getTriggerSet().getByName(trigger.getName());
				if (destTrigger == null) {
					destTrigger = (TriggerOraclev10g)((StorageDesignOraclev10g)targetStorage).getTriggerSet().createTrigger();
					destTrigger.setName(trigger.getName());
					destTrigger.setRawObject(true);
					destTrigger.setTable(table);
					table.addTriggersFromDesign(((StorageDesignOraclev10g)targetStorage).getTriggerSet());
				}else {
					destTrigger.setTable(table);
					// The whole target trigger set is rescanned after each trigger is linked.
					table.addTriggersFromDesign(((StorageDesignOraclev10g)targetStorage).getTriggerSet());
				}
			}
			
			for (Iterator it = getUniqueKeys().iterator(); it.hasNext();) {
				UniqueOraclev10g unique = (UniqueOraclev10g)it.next();
				UniqueOraclev10g destUnique = (UniqueOraclev10g)((StorageDesignOraclev10g)targetStorage).getUniqueSet().getByName(unique.getName());
				if (destUnique == null) {
					// A missing unique key is created from the same relational object as the
					// source key, then the target table rescans the unique set for its proxies.
					destUnique = (UniqueOraclev10g)((UniqueSetOraclev10g)((StorageDesignOraclev10g)targetStorage).getUniqueSet()).createProxy(unique.getObject());
					destUnique.setName(unique.getName());
					destUnique.setRawObject(true);
					table.addIndProxiesFromDesign(((StorageDesignOraclev10g)targetStorage).getUniqueSet());
				}else {
					table.addIndProxiesFromDesign(((StorageDesignOraclev10g)targetStorage).getUniqueSet());
				}
			}
			
			if (getUser() != null) {
				UserOraclev10g destUser = (UserOraclev10g)((StorageDesignOraclev10g)targetStorage).getUserSet().getByName(getUser().getName());
				if (destUser == null) {
					destUser = (UserOraclev10g)((StorageDesignOraclev10g)targetStorage).getUserSet().createUser();
					destUser.setName(getUser().getName());
					destUser.setRawObject(true);
					table.setUser(destUser);
				}else {
					table.setUser(destUser);
				}
			}
			// Plain settings are copied value by value; the setters of the target apply their own
			// checks, so an invalid value there is ignored.
			table.setTemporary(getTemporary());
			table.setTempPreserveRows(getTempPreserveRows());
			if (getTableSpace() != null) {
				TableSpaceOraclev10g destTS = (TableSpaceOraclev10g)((StorageDesignOraclev10g)targetStorage).getTableSpaceSet().getByName(getTableSpace().getName());
				if (destTS == null) {
					destTS = (TableSpaceOraclev10g)((StorageDesignOraclev10g)targetStorage).getTableSpaceSet().createTableSpace();
					destTS.setName(getTableSpace().getName());
					destTS.setRawObject(true);
					table.setTableSpace(destTS);
				}else {
					table.setTableSpace(destTS);
				}
			}
			table.setOrganization(getOrganization());
			if (getCluster() != null) {
				ClusterOraclev10g destCluster = (ClusterOraclev10g)((StorageDesignOraclev10g)targetStorage).getClusterSet().getByName(getCluster().getName());
				if (destCluster == null) {
					destCluster = (ClusterOraclev10g)((StorageDesignOraclev10g)targetStorage).getClusterSet().createCluster();
					destCluster.setName(getCluster().getName());
					destCluster.setRawObject(true);
					table.setCluster(destCluster);
				}else {
					table.setCluster(destCluster);
				}
			}
			table.setLogging(getLogging());
			if (getSegment() != null) {
				SegmentOraclev10g destSegment = (SegmentOraclev10g)((StorageDesignOraclev10g)targetStorage).getSegmentSet().getByName(getSegment().getName());
				if (destSegment == null) {
					destSegment = (SegmentOraclev10g)((StorageDesignOraclev10g)targetStorage).getSegmentSet().createSegment();
					destSegment.setName(getSegment().getName());
					destSegment.setRawObject(true);
					table.setSegment(destSegment);
				}else {
					table.setSegment(destSegment);
				}
			}
			table.setCache(getCache());
			table.setMonitoring(getMonitoring());
			table.setParallel(getParallel());
			table.setDegree(getDegree());
			table.setRowDependency(getRowDependency());
			table.setPartitioned(getPartitioned());
			table.setParttitionedRowMovement(getParttitionedRowMovement());
			table.setDataSegmentCompression(getDataSegmentCompression());
			if (getSnapshot() != null) {
				SnapshotOraclev10g destSnapshot = (SnapshotOraclev10g)((StorageDesignOraclev10g)targetStorage).getSnapshotSet().getByName(getSnapshot().getName());
				if (destSnapshot == null) {
					destSnapshot = (SnapshotOraclev10g)((StorageDesignOraclev10g)targetStorage).getSnapshotSet().createSnapshot();
					destSnapshot.setName(getSnapshot().getName());
					destSnapshot.setRawObject(true);
					table.setSnapshot(destSnapshot);
				}else {
					table.setSnapshot(destSnapshot);
				}
			}
			// The cluster columns travel as the source set's string form and are parsed again by
			// the target.
			table.recreateColumnsSet(getClusterColumnsSet().toString());
			// Going through setPartitionList makes the target bind its own partitions and
			// templates to the target design's sets.
			if (getPartitionList() != null) {
				PartitionListOraclev10g destPartitionList = (PartitionListOraclev10g)((StorageDesignOraclev10g)targetStorage).getPartitionListSet().getByName(getPartitionList().getName());
				if (destPartitionList == null) {
					destPartitionList = (PartitionListOraclev10g)((StorageDesignOraclev10g)targetStorage).getPartitionListSet().createPartitionList();
					destPartitionList.setName(getPartitionList().getName());
					destPartitionList.setRawObject(true);
					table.setPartitionList(destPartitionList);
				}else {
					table.setPartitionList(destPartitionList);
				}
			}
			table.setComment(getComment());
			table.setCommentInRDBMS(getCommentInRDBMS());
			// Marked non-raw only after every setting has been copied.
			table.setRawObject(false);
		}		
		

	}

}
