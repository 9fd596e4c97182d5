/*
 * Keeps the v9i storage settings of one relational table and keeps its dependent storage objects
 * in step with the storage design. The proxy listens both to design-wide sets and to individual
 * LOB storages, partitions, subpartition templates and bitmap join indexes. On each event it uses
 * the object's own table or partition-list link to decide whether the object belongs in this
 * proxy's lobs, partitions, listStorageTemplates or bjIndexes collection. setPartitionList records
 * the partition types and picks the design sets that back the partitions and templates, so it
 * shapes all later event handling. copy pushes these settings onto the same-named table's proxy in
 * another storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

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
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.TablePropertyDialogOraclev9i;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * Also serves as a TableCheckConstraintListener, so check constraints added to or removed from the
 * relational table are mirrored into the design's check constraint set. Several methods here cast
 * the storage design to StorageDesignOraclev9i, so this proxy must live in such a design.
 */
public class TableProxyOraclev9i extends TableProxyOracle implements TableCheckConstraintListener {


	/**
	 * Empty until a group name is set; setSuplementalLogGroupName stores any string without
	 * checking it.
	 */
	protected String suplementalLogGroupName = "";
	/**
	 * Starts as the first allowed choice, "ON UPDATE"; setSuplementalLogConditions keeps it within
	 * suplementalLogConditionChoices.
	 */
	protected String suplementalLogConditions = suplementalLogConditionChoices[0];
	/**
	 * Holds "NO" by default; setIOTMappingTable stores any string without validation.
	 */
	protected String IOTMappingTable = "NO";
	/**
	 * The allowed values for suplementalLogConditions, matched exactly and case-sensitively by
	 * checkSuplementalLogConditions.
	 */
	public static String[] suplementalLogConditionChoices = {
	"ON UPDATE", "ALWAYS" };
	/**
	 * Shared by all instances and built lazily from suplementalLogConditionChoices on the first
	 * validation call.
	 */
	private static Set suplementalLogConditionsSet = null;
	
	/**
	 * String form of suplementalLogColumnSet, regenerated from the list's toString after each
	 * change; getAllSuplementalLogColumns splits it on commas.
	 */
	protected String suplementalLogColumns = "";
	/**
	 * Created on first use by getSuplementalLogColumnSet, so code should read it through that
	 * getter rather than the field, which may still be null.
	 */
	protected TableProxyOracle.InlineList suplementalLogColumnSet = null;

	// partitioning
	private String partitioned = "NO";
	
	/**
	 * Partition type recorded by the last setPartitionList call, with both composite types
	 * normalised to "RANGE"; the next call compares against it to decide whether existing
	 * partitions are dropped.
	 */
	private String partType = "";
	/**
	 * Subpartition type recorded by the last setPartitionList call; when the next list has a
	 * different one, listStorageTemplates is cleared.
	 */
	private String subpartType = "";
	/**
	 * Cache for getPropertyWrapperList, filled on the first call and returned unchanged
	 * afterwards.
	 */
	private List propertyWrapperList = null;

	public TableProxyOraclev9i(Table table, StorageDesign storageDesign) {
		super(table, storageDesign);
	}
	public TableProxyOraclev9i(Design designName, String title, String title2, StorageDesign storageDesign) {
		super(designName, title, title2, storageDesign);
	}

	@Override
	public void showPropertyDialog() {
		// A new dialog is opened only when none is shown for this proxy, so repeated requests do
		// not stack dialogs.
		if (!isDialogVisible()) {	
			try {
				new TablePropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
			} catch (RuntimeException re) {
				// If building or showing the dialog throws, the visibility flag is reset so that a
				// later call can open it again; the exception is swallowed, not rethrown.
				setDialogVisible(false, null);
			}
		}
	}
	/**
	 * @return Returns the supplementalLogColumnSet.
	 */
	public InlineList getSuplementalLogColumnSet() {
		// Lazy creation means callers never see null from this getter, even before any log column
		// was set.
		if (suplementalLogColumnSet == null) {
			suplementalLogColumnSet = new InlineList();
		}
		return suplementalLogColumnSet;
	}

	public void clearSuplementalLogColumns() {
		// Empties the list and its string form together so they stay consistent; unlike the
		// setters, this fires no data field change.
		getSuplementalLogColumnSet().removeAllElements();
		suplementalLogColumns = "";
	}

	/**
	 * @return Returns the supplementalLogColumns.
	 */
	public String getSuplementalLogColumns() {
		return suplementalLogColumns;
	}

	/**
	 * Resolves each comma-separated name in suplementalLogColumns through getColumnProxy and joins
	 * the long names of the columns it finds. Names that no longer match a column are skipped
	 * silently. For example, "A, B ,X" with no column X yields the long names of A and B only, as
	 * "longA, longB".
	 */
	public String getAllSuplementalLogColumns() {
		StringBuffer allSuplLogColumns = new StringBuffer();
		ColumnProxy colProxy = null;
		String colName = null;

		StringTokenizer stk = new StringTokenizer(suplementalLogColumns, ",");

		while (stk.hasMoreTokens()) {
			colName = stk.nextToken().trim();
			colProxy = getColumnProxy(colName);
			if (colProxy != null) {
				// The separator goes only before the second and later names, so the result has no
				// leading or trailing comma; empty input gives an empty string.
				if (allSuplLogColumns.length() > 0) {
					allSuplLogColumns.append(", ");
				}
				allSuplLogColumns.append(colProxy.getLongName());
			}
		}
		return allSuplLogColumns.toString();
	}

	/**
	 * @param suplementalLogColumns The supplementalLogColumns to set.
	 */
	public void setSuplementalLogColumns(String suplementalLogColumns) {
		// While the design is loading, the value is treated as a whole stored comma list that
		// replaces the set. At other times the argument is appended to the existing list as one
		// entry.
		if (getStorageDesign().isLoading()) {
			recreateSuplementalLogColumnSet(suplementalLogColumns);
		} else {
			addSuplementalLogColumn(suplementalLogColumns);
		}
		// The stored string is always regenerated from the list, so the field reflects the list's
		// own formatting rather than the raw argument.
		this.suplementalLogColumns = getSuplementalLogColumnSet().toString();
		fireDataFieldChange();
	}

	/**
	 * @param string
	 */
	private void addSuplementalLogColumn(String string) {
		// Adds the whole argument as a single element; no splitting on commas happens here.
		getSuplementalLogColumnSet().add(string);
	}

	/**
	 * @param suplementalLogColumns The supplementalLogColumns to set.
	 */
	private void recreateSuplementalLogColumnSet(String suplementalLogColumns) {
		// Rebuilds the list from scratch. Each comma-separated token is trimmed and added in
		// order, so " A , B" becomes the entries A and B.
		getSuplementalLogColumnSet().clear();
		StringTokenizer stk = new StringTokenizer(suplementalLogColumns, ",");
		suplementalLogColumnSet = new InlineList();
		while (stk.hasMoreTokens()) {
			String attr = stk.nextToken().trim();
			getSuplementalLogColumnSet().add(attr);
		}
		// Refreshes the string form but fires no data field change; the public setter is the one
		// that notifies.
		this.suplementalLogColumns = getSuplementalLogColumnSet().toString();
	}	
	
	
    /**
     * Handles a change to one dependent object. Each branch re-checks whether the object still
     * points at this table, or at this proxy's partition list, then either adopts it into the
     * matching collection with that collection as parent or removes it. The instanceof tests run
     * in order, so an object matching an earlier type never reaches a later branch.
     */
    @Override
    public void changed(StorageObject source, ObjectChangeEvent event) {

        if (event.getAffected() instanceof LobStorageOracle) {
            LobStorageOracle lobStorage = (LobStorageOracle) event
                    .getAffected();
            // A LOB storage re-pointed at another table leaves this proxy's lobs, and one pointed
            // here is adopted.
            if (lobStorage.getTable() == this) {
                lobStorage.setParent(this.lobs);
                this.lobs.add(lobStorage);
            } else {
                this.lobs.remove(lobStorage);
            }

        } else if (event.getAffected() instanceof PartitionOracle) {
            PartitionOracle partitionOracle = (PartitionOracle) event
                    .getAffected();

            // A partition belongs here only when it points at this proxy's current, non-null
            // partition list; two null lists do not count as a match.
            if ((partitionOracle.getPartitionList() == partitionList && partitionList != null)) {
                partitionOracle.setParent(this.partitions);
                this.partitions.add(partitionOracle);
                // A partition still at position 0 is numbered to the collection size after the
                // add, so with three partitions already held it gets 4.
                if (partitionOracle.getPosition() == 0) {
                    // The listener is detached around setPosition so that any change notification
                    // raised by that call does not re-enter this handler.
                    partitionOracle.removeObjectListener(this);
                    partitionOracle.setPosition(this.partitions.size());
                    partitionOracle.addObjectListener(this);
                }
            } else {
                this.partitions.remove(partitionOracle);
            }
        } else if (event.getAffected() instanceof ListStorageTemplatePartitionOraclev9i) {
            ListStorageTemplatePartitionOraclev9i listPartitionOracle = (ListStorageTemplatePartitionOraclev9i) event.getAffected();
            
            // Subpartition templates are matched through their storage-table link, not through the
            // partition list.
            if (listPartitionOracle.getPartOfStorageTable() == this) {
                listPartitionOracle.setParent(this.listStorageTemplates);
                this.listStorageTemplates.add(listPartitionOracle);
            } else {
                this.listStorageTemplates.remove(listPartitionOracle);
            } 
        } else if (event.getAffected() instanceof HashPartitionOraclev9i) {
            HashPartitionOraclev9i hashPartitionOracle = (HashPartitionOraclev9i) event.getAffected();
            // A hash partition can sit in both partitions and the subpartition templates;
            // placeHashPartition decides each membership separately.
            placeHashPartition(hashPartitionOracle);
            
        } else if (event.getAffected() instanceof ListPartitionOraclev9i) {
            ListPartitionOraclev9i listPartitionOracle = (ListPartitionOraclev9i) event.getAffected();
            // List partitions are matched by partition list like other partitions, but they are
            // never renumbered.
            if (listPartitionOracle.getPartitionList()!=null && listPartitionOracle.getPartitionList() == this.getPartitionList()) {
                listPartitionOracle.setParent(this.partitions);
                this.partitions.add(listPartitionOracle);
            } else {
                this.partitions.remove(listPartitionOracle);
            } 
        } else if (event.getAffected() instanceof BitmapJoinIndexOraclev9i) {
            BitmapJoinIndexOraclev9i bitmapJoinIndexOracle = (BitmapJoinIndexOraclev9i) event.getAffected();
            // Bitmap join indexes follow their table link: adopted when it is this proxy, removed
            // otherwise.
            if (bitmapJoinIndexOracle.getTable() == this) {
                bitmapJoinIndexOracle.setParent(this.bjIndexes);
                this.bjIndexes.add(bitmapJoinIndexOracle);
            } else {
                this.bjIndexes.remove(bitmapJoinIndexOracle);
            } 
        }

    }

    /**
     * Places a hash partition in this table's partitions and subpartition templates. Called from
     * both change handlers.
     */
    private void placeHashPartition(HashPartitionOraclev9i hashPartitionOracle) {
        // A hash partition joins partitions only when it points at this proxy's non-null partition
        // list and that list's type is "HASH BY LIST OF PARTITIONS", ignoring case; in every other
        // case it is removed from partitions.
        if (hashPartitionOracle.getPartitionList()!=null && hashPartitionOracle.getPartitionList() == this.getPartitionList()
                && hashPartitionOracle.getPartitionList().getPartitionType().equalsIgnoreCase("HASH BY LIST OF PARTITIONS") ) {
            hashPartitionOracle.setParent(this.partitions);
            this.partitions.add(hashPartitionOracle);
        } else {
            this.partitions.remove(hashPartitionOracle);
        }
        // Template membership is decided independently from the table link, so one hash partition
        // can end up in both collections, in one, or in neither.
        if (hashPartitionOracle.getPartOfStorageTable() == this) {
            hashPartitionOracle.setParent(this.listStorageTemplates);
            this.listStorageTemplates.add(hashPartitionOracle);
        } else {
            this.listStorageTemplates.remove(hashPartitionOracle);
        }
    }

    /**
     * Handles events from the design-wide sets. For type 1 events the affected object first gets
     * this proxy as its own listener, so later edits arrive through the single-object handler, and
     * is then placed or removed as there. For type 0 events it is removed from each collection
     * that could hold it and the listener is detached.
     */
    @Override
    public void changed(ModelObjectSet modelObjectSet,
            ModelObjectSetEvent modelObjectSetEvent) {
        if (modelObjectSetEvent.isType(1)) {
            if (modelObjectSetEvent.getAffected() instanceof LobStorageOracle) {
                LobStorageOracle lobStorage = (LobStorageOracle) modelObjectSetEvent
                        .getAffected();
                lobStorage.addObjectListener(this);
                if (lobStorage.getTable() == this) {
                    lobStorage.setParent(this.lobs);
                    this.lobs.add(lobStorage);
                } else {
                    this.lobs.remove(lobStorage);
                }

            } else if (modelObjectSetEvent.getAffected() instanceof PartitionOracle) {
                PartitionOracle partitionOracle = (PartitionOracle) modelObjectSetEvent
                        .getAffected();
                // The listener is attached before placement, so it stays attached even when the
                // partition belongs to another table.
                partitionOracle.addObjectListener(this);
                // Unlike the single-object handler, a matching partition here is always numbered
                // to the collection size, whatever its current position.
                if (partitionOracle.getPartitionList()!=null && partitionOracle.getPartitionList()==this.getPartitionList()) {

                    partitionOracle.setParent(this.partitions);
                    this.partitions.add(partitionOracle);

                    partitionOracle.removeObjectListener(this);
                    partitionOracle.setPosition(this.partitions.size());
                    partitionOracle.addObjectListener(this);
                } else {
                        // Renumbering runs only if the partition was actually held. The remaining
                        // elements are numbered 1 to n in collection order, so removing the middle
                        // of p1, p2, p3 leaves p1 at 1 and p3 at 2.
                        if (this.partitions.remove(partitionOracle)) {
                            for (int i = 0; i < this.partitions.size(); i++) {
                                ModelObject partition = this.partitions
                                .getElement(i);
                                // Only PartitionOracle elements get a position, but every element
                                // still takes up an index, so positions follow collection order.
                                if (partition instanceof PartitionOracle) {
                                	((PartitionOracle) partition).setPosition(i + 1);
                                }
                            }
                        }
                }
            } else if (modelObjectSetEvent.getAffected() instanceof ListStorageTemplatePartitionOraclev9i) {
            	ListStorageTemplatePartitionOraclev9i listPartitionOracle = (ListStorageTemplatePartitionOraclev9i) modelObjectSetEvent.getAffected();
                listPartitionOracle.addObjectListener(this);
                if (listPartitionOracle.getPartOfStorageTable() == this) {
                    listPartitionOracle.setParent(this.listStorageTemplates);
                    this.listStorageTemplates.add(listPartitionOracle);
                } else {
                    this.listStorageTemplates.remove(listPartitionOracle);
                }
                
            } else if (modelObjectSetEvent.getAffected() instanceof HashPartitionOraclev9i) {
                HashPartitionOraclev9i hashpartitionOracle = (HashPartitionOraclev9i) modelObjectSetEvent
                .getAffected();
                hashpartitionOracle.addObjectListener(this);
                placeHashPartition(hashpartitionOracle);
            } else if (modelObjectSetEvent.getAffected() instanceof ListPartitionOraclev9i) {
                ListPartitionOraclev9i listPartitionOracle = (ListPartitionOraclev9i) modelObjectSetEvent
                .getAffected();
                listPartitionOracle.addObjectListener(this);

                if (listPartitionOracle.getPartitionList()!=null && listPartitionOracle.getPartitionList()==this.getPartitionList()) {
                    listPartitionOracle.setParent(this.partitions);
                    this.partitions.add(listPartitionOracle);
                } else {
                    this.partitions.remove(listPartitionOracle);
                }

            } else if (modelObjectSetEvent.getAffected() instanceof BitmapJoinIndexOraclev9i) {
                BitmapJoinIndexOraclev9i bitmapJoinIndexOracle = (BitmapJoinIndexOraclev9i) modelObjectSetEvent
                .getAffected();
                bitmapJoinIndexOracle.addObjectListener(this);
                if (bitmapJoinIndexOracle.getTable() == this) {
                    bitmapJoinIndexOracle.setParent(this.bjIndexes);
                    this.bjIndexes.add(bitmapJoinIndexOracle);
                } else {
                    this.bjIndexes.remove(bitmapJoinIndexOracle);
                }

            }

        } else if (modelObjectSetEvent.isType(0)) {
            if (modelObjectSetEvent.getAffected() instanceof LobStorageOracle) {
                LobStorageOracle lobStorage = (LobStorageOracle) modelObjectSetEvent
                .getAffected();
                // The LOB storage is dropped even if it still points at this table, because it has
                // left the design set.
                this.lobs.remove(lobStorage);
                lobStorage.removeObjectListener(this);
            } else if (modelObjectSetEvent.getAffected() instanceof PartitionOracle) {
                PartitionOracle partitionOracle = (PartitionOracle) modelObjectSetEvent
                .getAffected();
                // Same renumbering as for a foreign partition above, keeping positions contiguous
                // from 1.
                if (this.partitions.remove(partitionOracle)) {
                    for (int i = 0; i < this.partitions.size(); i++) {
                        ModelObject partition = this.partitions.getElement(i);
                        if (partition instanceof PartitionOracle) {
                            ((PartitionOracle) partition).setPosition(i + 1);
                        }
                    }
                }
                // Detached only after the collection no longer holds the partition.
                partitionOracle.removeObjectListener(this);
            } else if (modelObjectSetEvent.getAffected() instanceof ListStorageTemplatePartitionOraclev9i) {
            	ListStorageTemplatePartitionOraclev9i listPartitionOracle = (ListStorageTemplatePartitionOraclev9i) modelObjectSetEvent
                .getAffected();
                this.listStorageTemplates.remove(listPartitionOracle);
                listPartitionOracle.removeObjectListener(this);
            } else if (modelObjectSetEvent.getAffected() instanceof HashPartitionOracle) {
                HashPartitionOracle hashPartitionOracle = (HashPartitionOracle) modelObjectSetEvent
                .getAffected();
                this.partitions.remove(hashPartitionOracle);
                this.listStorageTemplates.remove(hashPartitionOracle);
                hashPartitionOracle.removeObjectListener(this);
            }  else if (modelObjectSetEvent.getAffected() instanceof ListPartitionOraclev9i) {
                ListPartitionOraclev9i listPartitionOracle = (ListPartitionOraclev9i) modelObjectSetEvent
                .getAffected();
                this.partitions.remove(listPartitionOracle);
                listPartitionOracle.removeObjectListener(this);
            }  else if (modelObjectSetEvent.getAffected() instanceof BitmapJoinIndexOraclev9i) {
                BitmapJoinIndexOraclev9i bitmapJoinIndexOracle = (BitmapJoinIndexOraclev9i) modelObjectSetEvent.getAffected();
                this.bjIndexes.remove(bitmapJoinIndexOracle);
                bitmapJoinIndexOracle.removeObjectListener(this);
            } 
        }

    }
    
	// check constraints
	@Override
	public void changed(TableLevelConstraint constraint,TableLevelConstraintEvent tableLevelConstraintEvent) {
		// Forwards the added or removed constraint to the design's check constraint set together
		// with this proxy, then marks the proxy dirty. Event types other than these two are
		// ignored.
		if (tableLevelConstraintEvent
				.isType(TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_ADDED)) {

			((TableCheckConstraintSetOraclev9i) ((StorageDesignOraclev9i) getStorageDesign()).getTableCheckConstraintSet()).addTableCheckConstraint(this, constraint);
			setDirty(true);
			
		} else if (tableLevelConstraintEvent
				.isType(TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_REMOVED)) {

			((TableCheckConstraintSetOraclev9i) ((StorageDesignOraclev9i) getStorageDesign()).getTableCheckConstraintSet()).removeTableCheckConstraint(this, constraint);				
			setDirty(true);

		}
	}
	
    /**
     * Adopts from the given set each constraint whose table is this proxy and whose object ID is
     * not already held, then registers each check constraint of the relational table with the set.
     * The ID check keeps repeated calls from adding duplicates; copy calls this once per copied
     * constraint.
     */
    @Override
    protected void addTableCheckConstraintFromDesign(TableCheckConstraintSetOracle tableCheckConstraintSet) {
        TableCheckConstraintOracle checkConst;

        for (Iterator i = tableCheckConstraintSet.iterator(); i.hasNext();) {
            checkConst = (TableCheckConstraintOracle) i.next();

            if (checkConst.getTable() != null && 
            	checkConst.getTable()== this && 
            	!containsTCCWithID(tableCheckConstraints, checkConst.getObjectID())){
                checkConst.setParent(this.tableCheckConstraints);
                this.tableCheckConstraints.add(checkConst);
            }
        }
        
        // The set must be a TableCheckConstraintSetOraclev9i. A data field change fires after each
        // registration and once more at the end, so listeners are notified even when the table has
        // no check constraints.
        for (TableLevelConstraint tlc : (List<TableLevelConstraint>) ((Table) getObject()).getCheckConstraints()) {
			((TableCheckConstraintSetOraclev9i) tableCheckConstraintSet).addTableCheckConstraint(this, tlc);
			fireDataFieldChange();
		}

        fireDataFieldChange();
    }
    
    /**
     * @return Returns the IOTMappingTable.
     */
    public String getIOTMappingTable() {
    	return IOTMappingTable;
    }
    /**
     * @param table The IOTMappingTable to set.
     */
    public void setIOTMappingTable(String table) {
    	// Stored as given, with no check against a fixed set of values, unlike the supplemental
    	// log conditions.
    	IOTMappingTable = table;
    	fireDataFieldChange();
    }
    
    /**
     * @return Returns the suplementalLogConditions.
     */
    public String getSuplementalLogConditions() {
        return suplementalLogConditions;
    }
    /**
     * @param suplementalLogConditions The suplementalLogConditions to set.
     */
    public void setSuplementalLogConditions(String suplementalLogConditions) {
        // Values outside the allowed choices are ignored silently, keeping the old value and
        // firing no change. "ON UPDATE" is accepted, but "on update" is not.
        if (checkSuplementalLogConditions(suplementalLogConditions)){
            this.suplementalLogConditions = suplementalLogConditions;
            fireDataFieldChange();
        }
    }
    /**
     * @param suplementalLogConditions The suplementalLogConditions to check.
     * @return true if the value is one of the allowed choices
     */
    protected boolean checkSuplementalLogConditions(String suplementalLogConditions) {
        // Built on first use and then shared by all instances; HashSet.contains makes the check
        // exact and case-sensitive.
        if (suplementalLogConditionsSet==null){
            suplementalLogConditionsSet = new HashSet();
            suplementalLogConditionsSet.addAll (Arrays.asList(suplementalLogConditionChoices));
        }
        return suplementalLogConditionsSet.contains(suplementalLogConditions);
    }

    /**
     * Method getSuplementalLogGroupName.
     * @return String
     */
    public String getSuplementalLogGroupName() {
        return this.suplementalLogGroupName;
    }

	/**
	 * Method setSuplementalLogGroupName.
	 * @param suplementalLogGroupName The suplementalLogGroupName to set.
	 */
	public void setSuplementalLogGroupName(String suplementalLogGroupName) {
		// Stored without validation; an empty string is allowed.
		this.suplementalLogGroupName = suplementalLogGroupName;
        fireDataFieldChange();
	}

	/**
	 * Set partition list of table proxy object.
	 * @param partitionList
	 */
	@Override
	public void setPartitionList(PartitionListOracle partitionList) {
		// The argument must be a PartitionListOraclev9i or null, otherwise this cast throws.
		PartitionListOraclev9i partListOraclev9i = (PartitionListOraclev9i) partitionList;
		String newPartType = "";
		String newSubpartType = "";
		if (partListOraclev9i != null) {
			newPartType = partListOraclev9i.getPartitionType();
			// Both composite types are recorded as "RANGE". Switching between "COMPOSITE BY HASH"
			// and "COMPOSITE BY LIST" therefore counts as no change of partition type and keeps
			// existing partitions; only a different subpartition type clears the templates.
			if (newPartType.equalsIgnoreCase("COMPOSITE BY HASH") || newPartType.equalsIgnoreCase("COMPOSITE BY LIST")) {
				newPartType = "RANGE";
			}
			newSubpartType = partListOraclev9i.getSubpartitionType();
		}
		
		// Partitions and templates are cleared only when a list was set before and the matching
		// type differs; a first assignment keeps whatever the collections already hold.
		if (this.partitionList != null) { //old partitionList was defined
            if (!this.partType.equalsIgnoreCase(newPartType)) { //partition type changed
                this.partitions.removeAll(); // removed all partitions
            }
            
            if (!this.subpartType.equalsIgnoreCase(newSubpartType)) { //subpartition type changed
                this.listStorageTemplates.removeAll(); //removed all templates
            }
		}
        // The types must be recorded before the branches below, which read them to choose the
        // backing sets.
        this.partType = newPartType;
        this.subpartType = newSubpartType;
        this.partitionList = partListOraclev9i;	
        // With no list, creating partitions or templates is forbidden, and partitioned keeps its
        // previous value.
        if (this.partitionList==null){
            this.partitions.setForbiddenCreateElement(true);
            this.listStorageTemplates.setForbiddenCreateElement(true); // no subpartitions because there are no partitions
        } else {
            // The list is pointed back at this table and partitioned is forced to "YES"; copy
            // relies on calling setPartitioned afterwards to restore the source's own value.
            partitionList.setTable(this);
            this.partitioned="YES";
            
            // "HASH BY QUANTITY" forbids creating partitions by hand; every other type allows it,
            // with the list as logical parent.
            if (this.partType.equalsIgnoreCase("HASH BY QUANTITY")){
                this.partitions.setForbiddenCreateElement(true);
            } else {
                this.partitions.setForbiddenCreateElement(false);
                this.partitions.setLogicalParent (partListOraclev9i);
            }
            
            // update partition list
            if (this.partType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")){
                    this.partitions.setStorageObjectSet(((StorageDesignOraclev9i)getStorageDesign()).getHashPartitionSet());
                    addHashPartFromDesign(((StorageDesignOraclev9i)getStorageDesign()).getHashPartitionSet());
            }else if (this.partType.equalsIgnoreCase("LIST")){
                this.partitions.setStorageObjectSet(((StorageDesignOraclev9i)getStorageDesign()).getListPartitionSet());
                addListPartFromDesign(((StorageDesignOraclev9i)getStorageDesign()).getListPartitionSet());
            }else {
                this.partitions.setStorageObjectSet(((StorageDesignOraclev9i)getStorageDesign()).getPartitionSet());
                addPartFromDesign(((StorageDesignOraclev9i)getStorageDesign()).getPartitionSet());
            }
    
                        
            // Templates are forbidden when the list does not use a subpartition storage template,
            // compared ignoring case. Otherwise a HASH or LIST subpartition type selects the
            // backing set, and any other subpartition type forbids templates.
            if ("NO".equalsIgnoreCase(partListOraclev9i.getUseSubpartStorageTemplate())){
                this.listStorageTemplates.setForbiddenCreateElement(true);
            } else if (this.subpartType.equalsIgnoreCase("HASH")){
                this.listStorageTemplates.setForbiddenCreateElement(false);
                this.listStorageTemplates.setStorageObjectSet(((StorageDesignOraclev9i)getStorageDesign()).getHashPartitionSet());
                addHashPartFromDesignToTemplates(((StorageDesignOraclev9i)getStorageDesign()).getHashPartitionSet());
            } else if (this.subpartType.equalsIgnoreCase("LIST")){
                this.listStorageTemplates.setForbiddenCreateElement(false);
                this.listStorageTemplates.setStorageObjectSet(((StorageDesignOraclev9i)getStorageDesign()).getListStorageTemplatePartitionSet());
                addStorageTemplatePartitionsFromDesign(((StorageDesignOraclev9i)getStorageDesign()).getListStorageTemplatePartitionSet());
            } else {
                this.listStorageTemplates.setForbiddenCreateElement(true);
            }

        }
	
    	// Fired once, after both collections are configured, whichever branch ran.
    	fireDataFieldChange(); 		
	}

	/**
	 * Return partition list of table proxy object.
	 * @return PartitionListOracle
	 */
	@Override
	public PartitionListOracle getPartitionList() {
		return partitionList;
	}
	
	/**
	 * Set partitioned parameter of table proxy object.
	 * @param partitioned
	 */
	@Override
	public void setPartitioned(String partitioned) {
		// Only values accepted by ConstantsOracle.checkYesNo are stored; others are ignored
		// without a change event.
		if (ConstantsOracle.checkYesNo(partitioned)){
			this.partitioned=partitioned;
			fireDataFieldChange();		
		}
	}	

	/**
	 * Return partitioned parameter of table proxy object.
	 * @return String
	 */
	@Override
	public String getPartitioned() {
		return partitioned;
	}

	/**
	 * Walks every hash partition in the design set. Those pointing at the current partition list
	 * are adopted, with this proxy as listener, and the others are removed; with a null partition
	 * list every entry is removed. Unlike placeHashPartition, this does not check the list's type,
	 * because setPartitionList calls it only for "HASH BY LIST OF PARTITIONS".
	 */
	private void addHashPartFromDesign(StorageObjectSet hashPartitions) {
		HashPartitionOraclev9i hashCon;
		
		for (Iterator i = hashPartitions.iterator(); i.hasNext();) {
			// Every element of the set must be a HashPartitionOraclev9i, otherwise this cast
			// throws ClassCastException.
			hashCon = (HashPartitionOraclev9i) i.next();

			if (hashCon.getPartitionList() == partitionList && partitionList!=null) {
				hashCon.addObjectListener(this);
				hashCon.setParent(this.partitions); //hash partitions are set under storage table
				this.partitions.add(hashCon);
			} 
			else {
				this.partitions.remove(hashCon);
			}
		}
	}

	/**
	 * @param listPartitions
	 */
	private void addListPartFromDesign(StorageObjectSet listPartitions) {
		// Same adopt-or-remove pass as for hash partitions, run when the partition type is "LIST";
		// no positions are assigned.
		ListPartitionOraclev9i listCon;
        
		for (Iterator i = listPartitions.iterator(); i.hasNext();) {
			listCon = (ListPartitionOraclev9i) i.next();
			if (listCon.getPartitionList() == partitionList && partitionList!=null) { 
				listCon.addObjectListener(this);
                // list partitions are set under storage table and not under partitionList
                listCon.setParent(this.partitions); 
                this.partitions.add(listCon);
            } else {
            	this.partitions.remove(listCon);
            }
		}
	}

	/**
	 * @param listStorageTemplates
	 */
	private void addStorageTemplatePartitionsFromDesign(StorageObjectSet listStorageTemplates) {
		// Templates are adopted by their storage-table link alone; the partition list plays no
		// part.
		ListStorageTemplatePartitionOraclev9i listCon;
        
		for (Iterator i = listStorageTemplates.iterator(); i.hasNext();) {
			listCon = (ListStorageTemplatePartitionOraclev9i) i.next();
			if (listCon.getPartOfStorageTable() == this) {
				listCon.addObjectListener(this);
				listCon.setParent(this.listStorageTemplates);
				this.listStorageTemplates.add(listCon);
			} else {
            	this.listStorageTemplates.remove(listCon);
            }
		}
	}	
	
	/**
	 * Hash partitions are adopted as templates by table link. The same object may also be in
	 * partitions if addHashPartFromDesign adopted it there.
	 */
	private void addHashPartFromDesignToTemplates(StorageObjectSet listStorageTemplates) {
		HashPartitionOraclev9i listCon;
        
		for (Iterator i = listStorageTemplates.iterator(); i.hasNext();) {
			listCon = (HashPartitionOraclev9i) i.next();
			if (listCon.getPartOfStorageTable() == this) {
				listCon.addObjectListener(this);
				listCon.setParent(this.listStorageTemplates);
				this.listStorageTemplates.add(listCon);
			} else {
            	this.listStorageTemplates.remove(listCon);
            }
		}
	}	
	/**
	 * Return the list of properties.
	 * 
	 * @return List
	 */
	@Override
	public List getPropertyWrapperList() {
		// Built once and cached, so later calls return the same list instance.
		if (propertyWrapperList==null){
			propertyWrapperList = new ArrayList();
	        // Each wrapper gives a display label, this proxy, the getter and setter as name
	        // strings, and the value type. The names must match the methods exactly, including
	        // spellings such as getParttitionedRowMovement, and the compiler does not check them.
	        propertyWrapperList.add(new PropertyWrapper("User", this, "getUser", "setUser", UserOracle.class)); 
	        propertyWrapperList.add(new PropertyWrapper("Temporary", this, "getTemporary", "setTemporary", String.class)); 
	        propertyWrapperList.add(new PropertyWrapper("Preserve Rows", this, "getTempPreserveRows", "setTempPreserveRows", String.class)); 
	        propertyWrapperList.add(new PropertyWrapper("TableSpace", this, "getTableSpace", "setTableSpace", TableSpaceOracle.class));        
	        propertyWrapperList.add(new PropertyWrapper("Organization", this, "getOrganization", "setOrganization", String.class));
	        propertyWrapperList.add(new PropertyWrapper("Cluster", this, "getCluster", "setCluster", ClusterOracle.class));   
	        propertyWrapperList.add(new PropertyWrapper("Logging", this, "getLogging", "setLogging", String.class));        
	        propertyWrapperList.add(new PropertyWrapper("Storage", this, "getSegment", "setSegment", SegmentOracle.class));
	        propertyWrapperList.add(new PropertyWrapper("Cache", this, "getCache", "setCache", String.class));
	        propertyWrapperList.add(new PropertyWrapper("Monitoring", this, "getMonitoring", "setMonitoring", String.class));        
	        propertyWrapperList.add(new PropertyWrapper("Parallel", this, "getParallel", "setParallel", String.class));
	        propertyWrapperList.add(new PropertyWrapper("Degree", this, "getDegree", "setDegree", String.class)); 
	        propertyWrapperList.add(new PropertyWrapper("Row Dependency", this, "getRowDependency", "setRowDependency", String.class));
	        propertyWrapperList.add(new PropertyWrapper("Partitioned", this, "getPartitioned", "setPartitioned", String.class));        
	    	propertyWrapperList.add(new PropertyWrapper("Row Movement", this, "getParttitionedRowMovement", "setParttitionedRowMovement", String.class));
	    	propertyWrapperList.add(new PropertyWrapper("Data Compression", this, "getDataSegmentCompression", "setDataSegmentCompression", String.class));
	    }

        
		return propertyWrapperList;
	}
    /**
     * Copies this proxy's settings onto the proxy of the same-named table in destinationDesign.
     * The target proxy is found through that table's object ID and is used only when this proxy is
     * not a raw object; otherwise nothing happens. Each named dependency reuses the destination
     * object of the same name, or gets a raw placeholder carrying only that name.
     */
    @Override
    public void copy(StorageDesign destinationDesign) {

		// The table is matched by name in the destination's physical design, so a table renamed in
		// only one design is not found.
		Table objectOfTableProxy = (Table) destinationDesign.getPhysicalDesign().getTableSet()
		    .getByName(getObject().getName());
		
		TableProxyOraclev9i tableToSet = null;
		
		// A destination with no table of the same name leaves nothing to copy.
		RelationalObjectProxy actualProxy = (objectOfTableProxy != null) ? destinationDesign.getTableProxySet().getProxy(objectOfTableProxy.getObjectID()) : null;
		
		// A raw source proxy leaves tableToSet null, and the whole copy is skipped.
		if(actualProxy!=null && ! isRawObject()){
			tableToSet = (TableProxyOraclev9i)actualProxy;
		}
		
		if(tableToSet!=null){
		    //first step set same name
		    tableToSet.setName(this.getName());
		    
		    // same check constraints
		    for (Iterator i = getTableCheckConstraints().iterator(); i.hasNext();){
		    	TableCheckConstraintOraclev9i checkConstr = (TableCheckConstraintOraclev9i) i.next(); 
		    	// Constraints are matched by name across the whole destination set. A missing one
		    	// is created raw and tied to the target, and in both cases the target then
		    	// re-adopts from the set; the ID check in addTableCheckConstraintFromDesign stops
		    	// this repeated adoption from duplicating entries.
		    	TableCheckConstraintOraclev9i oldCheckConstr = (TableCheckConstraintOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getTableCheckConstraintSet().getByName(checkConstr.getName());
		    	
		    	if(oldCheckConstr==null){
		    		TableCheckConstraintOraclev9i tccToAdd = (TableCheckConstraintOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getTableCheckConstraintSet().createTableCheckConstraint();
		    		tccToAdd.setName(checkConstr.getName());
		    		tccToAdd.setRawObject(true);
		    		tccToAdd.setTable(tableToSet);
		    		tableToSet.addTableCheckConstraintFromDesign(((StorageDesignOraclev9i)destinationDesign).getTableCheckConstraintSet());
		    	}
		    	else{
		    		oldCheckConstr.setTable(tableToSet);
		    		tableToSet.addTableCheckConstraintFromDesign(((StorageDesignOraclev9i)destinationDesign).getTableCheckConstraintSet());
		    	}
		    }
			
		    // same bitmap join indexes
		    for (Iterator i = getBjIndexes().iterator(); i.hasNext();){
		    	BitmapJoinIndexOraclev9i bjIndex = (BitmapJoinIndexOraclev9i) i.next(); 
		    	// Bitmap join indexes follow the same pattern: matched by name, created raw when
		    	// missing, tied to the target, then re-adopted from the set.
		    	BitmapJoinIndexOraclev9i oldbjIndex = (BitmapJoinIndexOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getBitmapJoinIndexSet().getByName(bjIndex.getName());
		    	
		    	if(oldbjIndex==null){
		    		BitmapJoinIndexOraclev9i bjToAdd = (BitmapJoinIndexOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getBitmapJoinIndexSet().createBitmapJoinIndex();
		    		bjToAdd.setName(bjIndex.getName());
		    		bjToAdd.setRawObject(true);
		    		bjToAdd.setTable(tableToSet);
		    		tableToSet.addBJIFromDesign(((StorageDesignOraclev9i)destinationDesign).getBitmapJoinIndexSet());	
		    	}
		    	else{
		    		oldbjIndex.setTable(tableToSet);
		    		tableToSet.addBJIFromDesign(((StorageDesignOraclev9i)destinationDesign).getBitmapJoinIndexSet());	
		    	}
		    }

		    // same LOB storages
		    for (Iterator i = getLobStorages().iterator(); i.hasNext();){
		    	LobStorageOraclev9i lobStorage = (LobStorageOraclev9i) i.next(); 
		    	LobStorageOraclev9i oldlobStorage = (LobStorageOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getLobStorageSet().getByName(lobStorage.getName());
		    	
		    	// LOB storages are only tied to the target; no explicit re-adoption call follows,
		    	// unlike the other dependents.
		    	if(oldlobStorage==null){
		    		LobStorageOraclev9i lobToAdd = (LobStorageOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getLobStorageSet().createLobStorage();
		    		lobToAdd.setName(lobStorage.getName());
		    		lobToAdd.setRawObject(true);
		    		lobToAdd.setTable(tableToSet);
		    	}
		    	else{
		    		oldlobStorage.setTable(tableToSet);
		    	}
		    }
		    
		    // same triggers
		    for (Iterator i = triggers.iterator(); i.hasNext();){
		    	TriggerOraclev9i trigStorage = (TriggerOraclev9i) i.next(); 
		    	TriggerOraclev9i oldTrigger = (TriggerOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getTriggerSet().getByName(trigStorage.getName());
		    	
		    	if(oldTrigger==null){
		    		TriggerOraclev9i trigToAdd = (TriggerOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getTriggerSet().createTrigger();
		    		trigToAdd.setName(trigStorage.getName());
		    		trigToAdd.setRawObject(true);
		    		trigToAdd.setTable(tableToSet);
		    		tableToSet.addTriggersFromDesign(((StorageDesignOraclev9i)destinationDesign).getTriggerSet());
		    	}
		    	else{
		    		oldTrigger.setTable(tableToSet);
		    		tableToSet.addTriggersFromDesign(((StorageDesignOraclev9i)destinationDesign).getTriggerSet());
		    	}
		    }

		    // same unique keys
		    for (Iterator i = getUniqueKeys().iterator(); i.hasNext();){
		    	UniqueOraclev9i index = (UniqueOraclev9i) i.next(); 
		    	UniqueOraclev9i oldindex = (UniqueOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getUniqueSet().getByName(index.getName());
		    	
		    	if(oldindex==null){
		    		// A missing unique key is created as a proxy of the source index's relational
		    		// object and given its name. The target then reloads its index proxies from
		    		// the set whether or not one was created.
		    		UniqueOraclev9i indyxToAdd = (UniqueOraclev9i)((UniqueSetOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getUniqueSet()).createProxy(index.getObject());
		    		indyxToAdd.setName(index.getName());
		    		indyxToAdd.setRawObject(true);
		    		tableToSet.addIndProxiesFromDesign(((StorageDesignOraclev9i)destinationDesign).getUniqueSet());
		    	}
		    	else{
		    		tableToSet.addIndProxiesFromDesign(((StorageDesignOraclev9i)destinationDesign).getUniqueSet());
		    	}
		    }

	        // The partition list is set before setPartitioned below, because setPartitionList
	        // forces partitioned to "YES".
	        if ( getPartitionList() != null ) {
	        	PartitionListOraclev9i list = (PartitionListOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getPartitionListSet().getByName(getPartitionList().getName());
	        	if (list == null){
	        		PartitionListOraclev9i partToAdd = (PartitionListOraclev9i)((StorageDesignOraclev9i)destinationDesign).getPartitionListSet().createPartitionList();
	        		partToAdd.setName( getPartitionList().getName());
		    		partToAdd.setRawObject(true);	        		
		    		tableToSet.setPartitionList(partToAdd);
	        	} else
	        		tableToSet.setPartitionList(list);
	        }	        
	        // The user, tablespace, cluster, segment and snapshot all follow one pattern: reuse
	        // the destination object of the same name, or create a raw placeholder with that name.
	        if ( getUser() != null ) {
	        	UserOraclev9i user = (UserOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getUserSet().getByName(getUser().getName());
	        	if (user == null){
	        		UserOraclev9i userToAdd = (UserOraclev9i)((StorageDesignOraclev9i)destinationDesign).getUserSet().createUser();
	        		userToAdd.setName(getUser().getName());
	        		userToAdd.setRawObject(true);	        		
		    		tableToSet.setUser(userToAdd);
	        	} else
	        		tableToSet.setUser(user);
	        }   	        
	        
	        tableToSet.setTemporary(getTemporary());
	        tableToSet.setTempPreserveRows(getTempPreserveRows());
	        
	        if ( getTableSpace() != null ) {
	        	TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getTableSpaceSet().getByName(getTableSpace().getName());
	        	if (tableSpace == null){
	        		TableSpaceOraclev9i tabToAdd = (TableSpaceOraclev9i)((StorageDesignOraclev9i)destinationDesign).getTableSpaceSet().createTableSpace();
	        		tabToAdd.setName(getTableSpace().getName());
	        		tabToAdd.setRawObject(true);
		    		tableToSet.setTableSpace(tabToAdd);
	        	} else
	        		tableToSet.setTableSpace(tableSpace);
	        }         
	        
	        tableToSet.setOrganization(getOrganization());
	        
	        if ( getCluster() != null ) {
	        	ClusterOraclev9i clust = (ClusterOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getClusterSet().getByName(getCluster().getName());
	        	if (clust == null){
	        		ClusterOraclev9i clastToAdd = (ClusterOraclev9i)((StorageDesignOraclev9i)destinationDesign).getClusterSet().createCluster();
	        		clastToAdd.setName(getCluster().getName());
	        		clastToAdd.setRawObject(true);
		    		tableToSet.setCluster(clastToAdd);
	        	} else
	        		tableToSet.setCluster(clust);
	        }
	        tableToSet.setLogging(getLogging());
	        if ( getSegment() != null ) {
	        	SegmentOraclev9i seg = (SegmentOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getSegmentSet().getByName(getSegment().getName());
	        	if (seg == null){
	        		SegmentOraclev9i segToAdd = (SegmentOraclev9i)((StorageDesignOraclev9i)destinationDesign).getSegmentSet().createSegment();
	        		segToAdd.setName(getSegment().getName());
	        		segToAdd.setRawObject(true);
		    		tableToSet.setSegment(segToAdd);
	        	} else
	        		tableToSet.setSegment(seg);
	        }	        
	        tableToSet.setCache(getCache());
	        tableToSet.setMonitoring(getMonitoring());
	        tableToSet.setParallel(getParallel());
	        tableToSet.setDegree(getDegree());
	        tableToSet.setRowDependency(getRowDependency());
		    // Runs after setPartitionList, so the source's own partitioned value is the one the
		    // target keeps.
		    tableToSet.setPartitioned(getPartitioned());
		    tableToSet.setParttitionedRowMovement(getParttitionedRowMovement());
	        tableToSet.setDataSegmentCompression(getDataSegmentCompression());
	        
	        if ( getSnapshot() != null ) {
	        	SnapshotOraclev9i snap = (SnapshotOraclev9i) ((StorageDesignOraclev9i)destinationDesign).getSnapshotSet().getByName(getSnapshot().getName());
	        	if (snap == null){
	        		SnapshotOraclev9i shapToAdd = (SnapshotOraclev9i)((StorageDesignOraclev9i)destinationDesign).getSnapshotSet().createSnapshot();
	        		shapToAdd.setName(getSnapshot().getName());
	        		shapToAdd.setRawObject(true);
		    		tableToSet.setSnapshot(shapToAdd);	        		
	        	} else
	        		tableToSet.setSnapshot(snap);
	        }
	    	
	        // Cluster columns are passed as the string form of the source set and rebuilt on the
	        // target.
	        tableToSet.recreateColumnsSet(getClusterColumnsSet().toString());
	    	tableToSet.setSuplementalLogGroupName(getSuplementalLogGroupName());
	    	// Only a value among suplementalLogConditionChoices changes the target; anything else
	    	// is ignored by that setter.
	    	tableToSet.setSuplementalLogConditions(getSuplementalLogConditions());
	    	// The log columns go through the loading-style rebuild, which replaces the target's
	    	// set, rather than through the setter, which would append; the stored string is then
	    	// rebuilt from the set.
	    	tableToSet.recreateSuplementalLogColumnSet(getSuplementalLogColumnSet().toString());
			tableToSet.setComment(getComment());
	   		tableToSet.setCommentInRDBMS(getCommentInRDBMS());
    		// The target is marked non-raw last, after all its properties are in place.
    		tableToSet.setRawObject(false);
		}
    }
}
