/*
 * Oracle 10g partition model object that opens its own property dialog, keeps its link to a
 * partition list in step with listener registration and subpartition mode, and copies itself into
 * another storage design. copy finds the target partition by name in that design's partition set.
 * It copies plain properties directly and resolves each referenced object by name in the matching
 * target set: partition list, hash subpartitions, LOB storages, list template partitions,
 * tablespace and both segments. A reference the target lacks is created there as a raw placeholder
 * that carries only its name, and the target partition ends up non-raw.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.TBPartitionPropertyDialogOraclev10g;

public class PartitionOraclev10g extends PartitionOracle {

	public PartitionOraclev10g(StorageDesign storageDesign) {
		super(storageDesign);
	}
	
	/**
	 * Opens the 10g partition dialog only when none is already showing for this object, so
	 * repeated calls do not stack dialogs.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new TBPartitionPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * Moves this object's listener registration from the old list to the new one and fires a
	 * data-field change only when the reference really changes. Passing the same list again skips
	 * the swap but still re-applies the subpartition mode.
	 */
	public void setPartitionList(PartitionListOracle pl) {
		if (partitionList != pl) {
			if (partitionList != null) {
				// Unregisters from the old list first, so it stops notifying this partition once
				// the field points elsewhere.
				partitionList.removeObjectListener(this);	
			}
			
			partitionList = pl;
			
			// Fired after the field is assigned, so listeners see the new list, and before this
			// object subscribes to it.
			fireDataFieldChange();
			
			if (pl != null) {
				pl.addObjectListener(this);
			}
		}
		
		// With a null list the current subpartition mode is left as it was.
		if (pl != null) {
			String subtype = pl.getSubpartitionType();
			// The subtype is matched case-insensitively: "hash" enables hash subpartitions and
			// "List" enables list subpartitions. Any other value, including null, disables
			// subpartitions.
			if ("HASH".equalsIgnoreCase(subtype)) {
				enableSubPartitionsByHash();
			} else if ("LIST".equalsIgnoreCase(subtype)) {
    	        enableSubPartitionsByList();
    	    } else {
    	        disableSubPartitions();
    	    }
		}
	}

	/**
	 * design must be a StorageDesignOraclev10g, or the casts throw ClassCastException. If a
	 * same-named partition exists, it is overwritten only when this source is not raw; a raw
	 * source leaves it untouched. With no match, a new partition is created in the target set.
	 */
	public void copy(StorageDesign design) {

		
		PartitionOraclev10g partition = null;
		StorageObject otherStorageObject = (StorageObject) ((StorageDesignOraclev10g)design).getPartitionSet().getByName(getName());
		if (otherStorageObject != null) {
			if (!isRawObject()) {
				partition = (PartitionOraclev10g) otherStorageObject;
			}
		} else {
			partition = (PartitionOraclev10g) ((StorageDesignOraclev10g)design).getPartitionSet().createPartition();
		}
		// partition is null only when the target already has this name and the source is raw.
		if (partition != null) {
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				partition.setName(getName());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// The list is reused by name in the target, or created there as a raw placeholder.
				// It is set through setPartitionList, so listeners and subpartition mode update. A
				// null source list leaves the target's list as it was.
				StorageObject otherObj=null;
				if (getPartitionList() != null) {
					 otherObj = (StorageObject) ((StorageDesignOraclev10g)design).getPartitionListSet().getByName(getPartitionList().getName());
				}else{
					otherObj=null;
				}
				if (otherObj == null) {
					if (getPartitionList() != null) {
						PartitionListOraclev10g l = (PartitionListOraclev10g) ((StorageDesignOraclev10g)design).getPartitionListSet().createPartitionList();
						l.setName(getPartitionList().getName());
						l.setRawObject(true);
						partition.setPartitionList(l);
					}
				} else {
					partition.setPartitionList((PartitionListOraclev10g) otherObj);
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// Each hash subpartition is found or created by name in the target's hash
				// partition set, reparented with setSubPartitionOf and appended. Source elements
				// must be HashPartitionOraclev10g. The target collection is not cleared
				// beforehand.
				for (Iterator iter = getPartitions()
						.iterator(); iter.hasNext();) {
					HashPartitionOraclev10g partitionOracle = (HashPartitionOraclev10g) iter.next();
					StorageObject otherObj = (StorageObject) ((StorageDesignOraclev10g)design).getHashPartitionSet().getByName(partitionOracle.getName());
					if (otherObj == null) {
						HashPartitionOraclev10g pa = (HashPartitionOraclev10g) ((StorageDesignOraclev10g)design).getHashPartitionSet().createHashPartition();
						pa.setName(partitionOracle.getName());
						pa.setRawObject(true);
						pa.setSubPartitionOf(partition);
						partition.getPartitions().add(pa);
					} else {
						((HashPartitionOraclev10g) otherObj).setSubPartitionOf(partition);
						partition.getPartitions().add((HashPartitionOraclev10g) otherObj);
					}
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// LOB storages use the same find-or-create-by-name step, with setPartition linking
				// each one to the target partition.
				for (Iterator iter = getLobs().iterator(); iter
						.hasNext();) {
					LobStorageOraclev10g lobStorageOracle = (LobStorageOraclev10g) iter.next();
					StorageObject otherObj = (StorageObject) ((StorageDesignOraclev10g)design).getLobStorageSet().getByName(lobStorageOracle.getName());
					if (otherObj == null) {
						LobStorageOraclev10g lob = (LobStorageOraclev10g) ((StorageDesignOraclev10g)design).getLobStorageSet().createLobStorage();
						lob.setName(lobStorageOracle.getName());
						lob.setRawObject(true);
						lob.setPartition(partition);
						partition.getLobs().add(lob);
					} else {
						((LobStorageOraclev10g) otherObj).setPartition(partition);
						partition.getLobs().add((LobStorageOraclev10g) otherObj);
					}
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// List template subpartitions are resolved in the target's list storage template
				// partition set and reparented with setSubPartitionOf.
				for (Iterator iterator = getListPartitions()
						.iterator(); iterator.hasNext();) {
					ListStorageTemplatePartitionOraclev10g listPart = (ListStorageTemplatePartitionOraclev10g) iterator.next();
					StorageObject otherObj = (StorageObject) ((StorageDesignOraclev10g)design).getListStorageTemplatePartitionSet().getByName(listPart.getName());
					if (otherObj == null) {
						ListStorageTemplatePartitionOraclev10g lItem = (ListStorageTemplatePartitionOraclev10g) ((StorageDesignOraclev10g)design).getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
						lItem.setName(listPart.getName());
						lItem.setRawObject(true);
						lItem.setSubPartitionOf(partition);
						partition.getListPartitions().add(lItem);
					} else {
						((ListStorageTemplatePartitionOraclev10g) otherObj)
								.setSubPartitionOf(partition);
						partition.getListPartitions().add(
								(ListStorageTemplatePartitionOraclev10g) otherObj);
					}
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// Value list and position are copied as plain values, with no lookup in the target
				// design.
				partition.setValueList(getValueList());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				partition.setPosition(getPosition());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// A null source tablespace skips the assignment, so the target keeps its previous
				// tablespace. Otherwise the tablespace is reused by name or created as a raw
				// placeholder.
				StorageObject otherObj = null;
				if (getTableSpace() == null) {
					otherObj = null;
				} else {
					otherObj = (StorageObject) ((StorageDesignOraclev10g)design).getTableSpaceSet().getByName(getTableSpace().getName());
				}
				if (otherObj == null) {
					if (getTableSpace() != null) {
						TableSpaceOraclev10g t = (TableSpaceOraclev10g) ((StorageDesignOraclev10g)design).getTableSpaceSet().createTableSpace();
						t.setName(getTableSpace().getName());
						t.setRawObject(true);
						partition.setTableSpace(t);
					}
				} else {
					partition.setTableSpace((TableSpaceOraclev10g) otherObj);
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				partition.setLogging(getLogging());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// The segment follows the same find-or-create-by-name rule against the target
				// segment set.
				StorageObject otherObj = null;
				if (getSegment() == null) {
					otherObj = null;
				} else {
					otherObj = (StorageObject) ((StorageDesignOraclev10g)design).getSegmentSet().getByName(getSegment().getName());
				}
				if (otherObj == null) {
					if (getSegment() != null) {
						SegmentOraclev10g s = (SegmentOraclev10g) ((StorageDesignOraclev10g)design).getSegmentSet().createSegment();
						s.setName(getSegment().getName());
						s.setRawObject(true);
						partition.setSegment(s);
					}
				} else {
					partition.setSegment((SegmentOraclev10g) otherObj);
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				partition.setDataSegmentCompression(getDataSegmentCompression());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				partition.setIOTCompress(getIOTCompress());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// The IOT overflow segment is also looked up in the segment set, so it resolves to
				// the same target segment as the main one when the names match.
				StorageObject otherObj = null;
				if (getIOTOverflowSegment() == null) {
					otherObj = null;
				} else {
					otherObj = (StorageObject) ((StorageDesignOraclev10g)design).getSegmentSet().getByName(getIOTOverflowSegment().getName());
				}
				if (otherObj == null) {
					if (getIOTOverflowSegment() != null) {
						SegmentOraclev10g s = (SegmentOraclev10g) ((StorageDesignOraclev10g)design).getSegmentSet().createSegment();
						s.setName(getIOTOverflowSegment().getName());
						s.setRawObject(true);
						partition.setIOTOverflowSegment(s);
					}
				} else {
					partition.setIOTOverflowSegment((SegmentOraclev10g) otherObj);
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				partition.setSubPartitionsQuantity(getSubPartitionsQuantity());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				// The subpartition tablespace set is passed as a string and rebuilt by
				// recreateSubPartitionsTSSet. The target never receives this object's set
				// reference.
				partition.recreateSubPartitionsTSSet(this.getSubPartTSSet().toString());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				partition.setComment(getComment());
			}
			// Cleared last, so a partition created here, or one that was a placeholder, now counts
			// as fully defined.
			partition.setRawObject(false);
		}

	}

}
