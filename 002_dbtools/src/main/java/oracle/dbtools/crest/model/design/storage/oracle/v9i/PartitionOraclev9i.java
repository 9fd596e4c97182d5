/*
 * Models a partition in a v9i storage design. It opens its property dialog, follows a partition
 * list to decide how sub-partitions work, and copies itself into another storage design. When
 * copying, it finds the target partition by name. It then points each referenced object (partition
 * list, hash sub-partitions, LOBs, list template partitions, tablespace, segments) at the object
 * of the same name in the target design. Where no such object exists, it creates a raw placeholder
 * with that name. A raw source never overwrites a partition that already exists in the target.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.TBPartitionPropertyDialogOraclev9i;

public class PartitionOraclev9i extends PartitionOracle {

	public PartitionOraclev9i(StorageDesign design) {
		super(design);
	}

	/**
	 * The isDialogVisible guard stops a second dialog from opening for the same partition.
	 */
	public void showPropertyDialog() {
		if(!isDialogVisible()){
			new TBPartitionPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * The listener move and the change event happen only when the reference actually changes. The
	 * sub-partition mode is refreshed on every call with a non-null list, so setting the same list
	 * again re-reads its current type. A null list leaves the mode as it was.
	 */
	public void setPartitionList(PartitionListOracle partitionList)
	{
		if(this.partitionList != partitionList){
			// Unregistering from the old list first means that list no longer notifies this
			// partition after the switch.
			if(this.partitionList != null){
				this.partitionList.removeObjectListener(this);
			}
			this.partitionList = partitionList;
			// The change event fires after the field is assigned but before this partition starts
			// listening to the new list.
			fireDataFieldChange();
			if(partitionList != null){
		 		partitionList.addObjectListener(this);
			}
		}
		// The type is compared case-insensitively. For example, "composite by list" turns on list
		// sub-partitions, and any type other than the two composite ones turns sub-partitions off.
		if(partitionList != null){
			if("COMPOSITE BY HASH".equalsIgnoreCase(partitionList.getPartitionType()))//NOI18N
				enableSubPartitionsByHash();
			else if("COMPOSITE BY LIST".equalsIgnoreCase(partitionList.getPartitionType()))//NOI18N
				enableSubPartitionsByList();
			else
				disableSubPartitions();
		}
	}


	/**
	 * The design must be a StorageDesignOraclev9i, or the casts throw ClassCastException. There
	 * are three outcomes: no partition with this name in the target means a new one is created and
	 * filled; an existing one is overwritten if this partition is not raw; if this partition is
	 * raw, nothing is copied.
	 */
	public void copy(StorageDesign design){
		PartitionOraclev9i partitionOracleV9i = null;
		StorageObject tmp = (StorageObject)((StorageDesignOraclev9i)design).getPartitionSet().getByName(getName());
		if(tmp != null){
			// A raw source paired with an existing target leaves the target variable null, so the
			// whole copy block is skipped.
			if(isRawObject())
				partitionOracleV9i = null;
			else
				partitionOracleV9i = (PartitionOraclev9i)tmp;
		}else{
			// The newly created partition gets a generated name, which is replaced with this
			// partition's name just below.
			partitionOracleV9i = (PartitionOraclev9i)((StorageDesignOraclev9i)design).getPartitionSet().createPartition();
		}

		if(partitionOracleV9i != null){
			partitionOracleV9i.setName(getName());
			if(getPartitionList() != null){
				// The partition list is matched by name in the target design. If it is missing, a
				// raw list with the same name is created so the link can still be made.
				PartitionListOraclev9i partListOracleV9i = (PartitionListOraclev9i)((StorageDesignOraclev9i)design).getPartitionListSet().getByName(getPartitionList().getName());
				if(partListOracleV9i == null){
					partListOracleV9i = (PartitionListOraclev9i)((StorageDesignOraclev9i)design).getPartitionListSet().createPartitionList();
					partListOracleV9i.setName(getPartitionList().getName());
					partListOracleV9i.setRawObject(true);
					partitionOracleV9i.setPartitionList(partListOracleV9i);
				}else
					partitionOracleV9i.setPartitionList(partListOracleV9i);
			}
			// Every sub-partition is cast to HashPartitionOraclev9i, so any other element type
			// throws. Each match in the target, whether found or newly created as raw, is
			// re-parented to the target partition and added to its list.
			for(Iterator iter = getPartitions().iterator(); iter.hasNext();){
				HashPartitionOraclev9i tmpPart = (HashPartitionOraclev9i)iter.next();
				HashPartitionOraclev9i hashPartOracleV9i = (HashPartitionOraclev9i)((StorageDesignOraclev9i)design).getHashPartitionSet().getByName(tmpPart.getName());
				if(hashPartOracleV9i == null){
					hashPartOracleV9i = (HashPartitionOraclev9i)((StorageDesignOraclev9i)design).getHashPartitionSet().createHashPartition();
					hashPartOracleV9i.setName(tmpPart.getName());
					hashPartOracleV9i.setRawObject(true);
					hashPartOracleV9i.setSubPartitionOf(partitionOracleV9i);
					partitionOracleV9i.getPartitions().add(hashPartOracleV9i);
				}else{
					hashPartOracleV9i.setSubPartitionOf(partitionOracleV9i);
					partitionOracleV9i.getPartitions().add(hashPartOracleV9i);
				}
			}
			// LOB storages follow the same find-or-create-raw pattern, but they are linked with
			// setPartition instead of setSubPartitionOf.
			for(Iterator iter = getLobs().iterator(); iter.hasNext();){
				LobStorageOraclev9i tmpLob = (LobStorageOraclev9i)iter.next();
				LobStorageOraclev9i lobStorageOracleV9i = (LobStorageOraclev9i)((StorageDesignOraclev9i)design).getLobStorageSet().getByName(tmpLob.getName());
				if(lobStorageOracleV9i == null){
					lobStorageOracleV9i = (LobStorageOraclev9i)((StorageDesignOraclev9i)design).getLobStorageSet().createLobStorage();
					lobStorageOracleV9i.setName(tmpLob.getName());
					lobStorageOracleV9i.setRawObject(true);
					lobStorageOracleV9i.setPartition(partitionOracleV9i);
					partitionOracleV9i.getLobs().add(lobStorageOracleV9i);
				}else{
					lobStorageOracleV9i.setPartition(partitionOracleV9i);
					partitionOracleV9i.getLobs().add(lobStorageOracleV9i);
				}
			}
			// List template partitions are resolved by name in the same way and attached as
			// sub-partitions of the target.
			for(Iterator iter = getListPartitions().iterator(); iter.hasNext();){
				ListStorageTemplatePartitionOraclev9i tmpList = (ListStorageTemplatePartitionOraclev9i)iter.next();
				ListStorageTemplatePartitionOraclev9i listStrPartOracleV9i = (ListStorageTemplatePartitionOraclev9i)((StorageDesignOraclev9i)design).getListStorageTemplatePartitionSet().getByName(tmpList.getName());
				if(listStrPartOracleV9i == null){
					listStrPartOracleV9i = (ListStorageTemplatePartitionOraclev9i)((StorageDesignOraclev9i)design).getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
					listStrPartOracleV9i.setName(tmpList.getName());
					listStrPartOracleV9i.setRawObject(true);
					listStrPartOracleV9i.setSubPartitionOf(partitionOracleV9i);
					partitionOracleV9i.getListPartitions().add(listStrPartOracleV9i);
				}else{
					listStrPartOracleV9i.setSubPartitionOf(partitionOracleV9i);
					partitionOracleV9i.getListPartitions().add(listStrPartOracleV9i);
				}
			}
			// Plain values such as the value list, position, logging and compression settings are
			// copied as they are, with no lookup.
			partitionOracleV9i.setValueList(getValueList());
			partitionOracleV9i.setPosition(getPosition());
			// The tablespace is resolved by name in the target and created as a raw placeholder if
			// it is missing.
			if(getTableSpace() != null){
				TableSpaceOraclev9i tbSpOracleV9i = (TableSpaceOraclev9i)((StorageDesignOraclev9i)design).getTableSpaceSet().getByName(getTableSpace().getName());
				if(tbSpOracleV9i == null){
					tbSpOracleV9i = (TableSpaceOraclev9i)((StorageDesignOraclev9i)design).getTableSpaceSet().createTableSpace();
					tbSpOracleV9i.setName(getTableSpace().getName());
					tbSpOracleV9i.setRawObject(true);
					partitionOracleV9i.setTableSpace(tbSpOracleV9i);
				}else
					partitionOracleV9i.setTableSpace(tbSpOracleV9i);
			}
			partitionOracleV9i.setLogging(getLogging());
			// The segment and the IOT overflow segment both come from the same segment set. If
			// they share a name, both resolve to the same target object.
			if(getSegment() != null){
				SegmentOraclev9i segOracleV9i = (SegmentOraclev9i)((StorageDesignOraclev9i)design).getSegmentSet().getByName(getSegment().getName());
				if(segOracleV9i == null){
					segOracleV9i = (SegmentOraclev9i)((StorageDesignOraclev9i)design).getSegmentSet().createSegment();
					segOracleV9i.setName(getSegment().getName());
					segOracleV9i.setRawObject(true);
					partitionOracleV9i.setSegment(segOracleV9i);
				}else
					partitionOracleV9i.setSegment(segOracleV9i);
			}
			partitionOracleV9i.setDataSegmentCompression(getDataSegmentCompression());
			partitionOracleV9i.setIOTCompress(getIOTCompress());
			if(getIOTOverflowSegment() != null){
				SegmentOraclev9i segOracleV9i = (SegmentOraclev9i)((StorageDesignOraclev9i)design).getSegmentSet().getByName(getIOTOverflowSegment().getName());
				if(segOracleV9i == null){
					segOracleV9i = (SegmentOraclev9i)((StorageDesignOraclev9i)design).getSegmentSet().createSegment();
					segOracleV9i.setName(getIOTOverflowSegment().getName());
					segOracleV9i.setRawObject(true);
					partitionOracleV9i.setIOTOverflowSegment(segOracleV9i);
				}else
					partitionOracleV9i.setIOTOverflowSegment(segOracleV9i);
			}
			partitionOracleV9i.setSubPartitionsQuantity(getSubPartitionsQuantity());
			// The sub-partition tablespace set is passed in its string form, and the target
			// rebuilds its own set from that string.
			partitionOracleV9i.recreateSubPartitionsTSSet(getSubPartTSSet().toString());
			partitionOracleV9i.setComment(getComment());
			// Raw is cleared last, so the target counts as a fully copied partition even if it
			// began as a placeholder.
			partitionOracleV9i.setRawObject(false);
		}
	}

}
