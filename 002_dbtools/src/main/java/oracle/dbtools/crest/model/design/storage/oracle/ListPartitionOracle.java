/*
 * Models a list partition with its value list (kept through setColumns), compression and logging
 * flags, tablespace, segment, position and owning partition list. The child collection lobs is
 * kept in step with the design's LOB storage set. This object listens to that set and to each LOB
 * storage in it, and each time one is added or changes, it goes into lobs if its list partition is
 * this object and is removed otherwise. Tree views see lobs as the only child, at index 0. Each
 * setter fires a data field change only when the value actually changes.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class ListPartitionOracle extends AbstractStorageObjectOracle
		implements ModelObjectSetListener, StorageObjectListener {

	protected PartitionListOracle partitionList;
	/**
	 * This collection draws on the design's LOB storage set but holds only the storages whose list
	 * partition is this object.
	 */
	protected StorageObjectCollection lobs;
	private String valueList;
	private String dataSegmentCompression;
	private TableSpaceOracle tablespace;
	private String logging;
	private SegmentOracle segment;
	private int position;

	public static final String TYPE_NAME = "ListPartition";

	public ListPartitionOracle(StorageDesign storagedesign) {
		valueList = "";
		dataSegmentCompression = "";
		logging = "";
		position = 0;
		setStorageDesign(storagedesign);
		// The constructor casts the design to StorageDesignOracle, so it needs that kind of design
		// to reach the LOB storage set.
		lobs = new StorageObjectCollection(((StorageDesignOracle) storagedesign).getLobStorageSet());
		lobs.setParent(this);
		lobs.setName(Messages.getString("ListPartitionOracle.LobStorages"));
		lobs.setClassForParent(oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle.class);
		// "setListPartition" is the setter that copy calls on each LOB storage to point it at a
		// partition. The next statement subscribes to the LOB storage set, so its events reach
		// changed and keep lobs current.
		lobs.setSetMethod("setListPartition");
		((StorageDesignOracle) storagedesign).getLobStorageSet().addSetListener(this);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getIDPrefix() {
		return "LP";
	}

	public void setColumns(String s) {
		if (!valueList.equals(s)) {
			valueList = s;
			fireDataFieldChange();
		}
	}

	public String getColumns() {
		return valueList;
	}

	public String getDataSegmentCompression() {
		return dataSegmentCompression;
	}

	/**
	 * The value is accepted only if ConstantsOracle.checkYesNo allows it or it is the empty
	 * string. Anything else is ignored without an event, and setLogging follows the same rule.
	 */
	public void setDataSegmentCompression(String s) {
		if (!dataSegmentCompression.equals(s)
				&& (ConstantsOracle.checkYesNo(s) || "".equals(s))) {
			dataSegmentCompression = s;
			fireDataFieldChange();
		}
	}

	public String getLogging() {
		return logging;
	}

	public void setLogging(String s) {
		if (!logging.equals(s) && (ConstantsOracle.checkYesNo(s) || "".equals(s))) {
			logging = s;
			fireDataFieldChange();
		}
	}

	public SegmentOracle getSegment() {
		return segment;
	}

	public void setSegment(SegmentOracle segmentoracle) {
		if (segment != segmentoracle) {
			segment = segmentoracle;
			fireDataFieldChange();
		}
	}

	public TableSpaceOracle getTablespace() {
		return tablespace;
	}

	public void setTablespace(TableSpaceOracle tablespaceoracle) {
		if (tablespace != tablespaceoracle) {
			tablespace = tablespaceoracle;
			fireDataFieldChange();
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int i) {
		if (position != i) {
			position = i;
			fireDataFieldChange();
		}
	}

	/**
	 * Reacts when a LOB storage changes, for example when its list partition is reassigned, by
	 * moving it into or out of lobs.
	 */
	public void changed(StorageObject storageobject, ObjectChangeEvent objectchangeevent) {
		if (objectchangeevent.getAffected() instanceof LobStorageOracle) {
			LobStorageOracle lobstorageoracle = (LobStorageOracle) objectchangeevent.getAffected();
			if (lobstorageoracle.getListPartition() == this) {
				// The parent is set to lobs before the storage is added, so the storage is already
				// parented when the collection receives it.
				lobstorageoracle.setParent(lobs);
				lobs.add(lobstorageoracle);
			} else {
				lobs.remove(lobstorageoracle);
			}
		}
	}

	/**
	 * For event type 1 it subscribes to the affected LOB storage, so later changes reach the other
	 * changed method, and then files the storage by its list partition. For type 0 it drops the
	 * storage from lobs and unsubscribes. Other types and non-LOB objects are ignored.
	 */
	public void changed(ModelObjectSet modelobjectset, ModelObjectSetEvent modelobjectsetevent) {
		if (modelobjectsetevent.isType(1)) {
			if (modelobjectsetevent.getAffected() instanceof LobStorageOracle) {
				LobStorageOracle lobstorageoracle = (LobStorageOracle) modelobjectsetevent.getAffected();
				lobstorageoracle.addObjectListener(this);
				if (lobstorageoracle.getListPartition() == this) {
					lobstorageoracle.setParent(lobs);
					lobs.add(lobstorageoracle);
				} else {
					lobs.remove(lobstorageoracle);
				}
			}
		} else if (modelobjectsetevent.isType(0) && (modelobjectsetevent.getAffected() instanceof LobStorageOracle)) {
			LobStorageOracle lobstorageoracle1 = (LobStorageOracle) modelobjectsetevent.getAffected();
			lobs.remove(lobstorageoracle1);
			lobstorageoracle1.removeObjectListener(this);
		}
	}

	public int getNumberOfChildren() {
		return 1;
	}

	/**
	 * Index 0 gives lobs, and any other index falls through to null.
	 */
	public ModelObject getChild(int i) {
		switch (i) {
		default:
			break;

		case 0:
			return lobs;
		}
		return null;
	}

	public Object getChildPlain(int i) {
		return getChild(i);
	}

	public int getIndexForChild(ModelObject modelobject) {
		if (modelobject == lobs) {
			return 0;
		}
		return -1;
	}

	/**
	 * Both overloads compare by identity, so only the lobs instance itself maps to 0 and anything
	 * else maps to -1.
	 */
	public int getIndexForChild(Object obj) {
		if (obj == lobs) {
			return 0;
		}
		return -1;
	}

	/**
	 * Only the lobs collection is emptied; the partition's own fields stay as they are.
	 */
	public void clearChildren() {
		lobs.removeAll();
	}

	public boolean isLeaf() {
		return false;
	}

	public boolean isTopLevelObject() {
		return false;
	}

	public PartitionListOracle getPartitionList() {
		return partitionList;
	}

	public void setPartitionList(PartitionListOracle partitionlistoracle) {
		if (partitionList != partitionlistoracle) {
			partitionList = partitionlistoracle;
			fireDataFieldChange();
		}
	}

	/**
	 * Copies this partition by name into another design. An existing target is overwritten only
	 * when this object is not raw; otherwise nothing is copied. Referenced partition list, LOB
	 * storages, tablespace and segment are matched by name, and missing ones are created as raw
	 * placeholders.
	 */
	public void copy(StorageDesign storagedesign) {
		ListPartitionOracle listpartitionoracle = null;
		StorageObject storageobject = (StorageObject) ((StorageDesignOracle) storagedesign)
				.getListPartitionSet().getByName(getName());
		// If a target with this name exists and this object is raw, listpartitionoracle stays null
		// and the whole copy below is skipped.
		if (storageobject != null) {
			if (!isRawObject()) {
				listpartitionoracle = (ListPartitionOracle) storageobject;
			}
		} else {
			listpartitionoracle = ((StorageDesignOracle) storagedesign).getListPartitionSet().createListPartition();
		}
		if (listpartitionoracle != null) {
			listpartitionoracle.setName(getName());
			if (getPartitionList() != null) {
				PartitionListOracle partitionlistoracle = (PartitionListOracle) ((StorageDesignOracle) storagedesign)
						.getPartitionListSet().getByName(getPartitionList().getName());
				if (partitionlistoracle == null) {
					PartitionListOracle partitionlistoracle1 = ((StorageDesignOracle) storagedesign)
							.getPartitionListSet().createPartitionList();
					partitionlistoracle1.setName(getPartitionList().getName());
					partitionlistoracle1.setRawObject(true);
					listpartitionoracle.setPartitionList(partitionlistoracle1);
				} else {
					listpartitionoracle.setPartitionList(partitionlistoracle);
				}
			}
			// Each LOB storage is found in the target by name or created there as a raw
			// placeholder. It is then linked by calling setListPartition with the target instead
			// of being added to the target's collection directly.
			for (Iterator iterator = lobs.iterator(); iterator.hasNext();) {
				LobStorageOracle lobstorageoracle = (LobStorageOracle) iterator.next();
				LobStorageOracle lobstorageoracle1 = (LobStorageOracle) ((StorageDesignOracle) storagedesign)
						.getLobStorageSet().getByName(lobstorageoracle.getName());
				if (lobstorageoracle1 == null) {
					lobstorageoracle1 = ((StorageDesignOracle) storagedesign).getLobStorageSet().createLobStorage();
					lobstorageoracle1.setName(lobstorageoracle.getName());
					lobstorageoracle1.setRawObject(true);
				}
				lobstorageoracle1.setListPartition(listpartitionoracle);
			}

			// The values go through the target's setters, so they fire events only when they
			// differ, and compression and logging pass the same yes/no check.
			listpartitionoracle.setColumns(getColumns());
			listpartitionoracle.setDataSegmentCompression(getDataSegmentCompression());
			if (getTablespace() != null) {
				TableSpaceOracle tablespaceoracle = (TableSpaceOracle) ((StorageDesignOracle) storagedesign)
						.getTableSpaceSet().getByName(getTablespace().getName());
				if (tablespaceoracle == null) {
					TableSpaceOracle tablespaceoracle1 = ((StorageDesignOracle) storagedesign).getTableSpaceSet()
							.createTableSpace();
					tablespaceoracle1.setName(getTablespace().getName());
					tablespaceoracle1.setRawObject(true);
					listpartitionoracle.setTablespace(tablespaceoracle1);
				} else {
					listpartitionoracle.setTablespace(tablespaceoracle);
				}
			}
			listpartitionoracle.setLogging(getLogging());
			if (getSegment() != null) {
				SegmentOracle segmentoracle1 = (SegmentOracle) ((StorageDesignOracle) storagedesign).getSegmentSet()
						.getByName(getSegment().getName());
				if (segmentoracle1 == null) {
					SegmentOracle segmentoracle = ((StorageDesignOracle) storagedesign).getSegmentSet()
							.createSegment();
					segmentoracle.setName(getSegment().getName());
					segmentoracle.setRawObject(true);
					listpartitionoracle.setSegment(segmentoracle);
				} else {
					listpartitionoracle.setSegment(segmentoracle1);
				}
			}
			listpartitionoracle.setComment(getComment());
			// This runs last, so the target ends up not raw even when it was newly created.
			listpartitionoracle.setRawObject(false);
		}
	}

	public StorageObjectCollection getLobStorages() {
		return lobs;
	}

	/**
	 * Returns null when lobs has no backing storage set; otherwise the collection creates the new
	 * element.
	 */
	public LobStorageOracle createLobStorage() {
		if (lobs.getStorageObjectSet() != null) {
			return (LobStorageOracle) lobs.createElement(null);
		} else {
			return null;
		}
	}

	/**
	 * Scans every entry in the design's local index properties set and keeps those whose partition
	 * is this object. Entries without an index are left out.
	 */
	public List getLocalIndexProperties() {
		ArrayList arraylist = new ArrayList();
		for (Iterator iterator = ((StorageDesignOracle) getStorageDesign()).getLocalIndexPropertiesSet()
				.iterator(); iterator.hasNext();) {
			LocalIndexProperties localindexproperties = (LocalIndexProperties) iterator.next();
			if (localindexproperties.getPartition() == this && localindexproperties.getIndex() != null) {
				arraylist.add(localindexproperties);
			}
		}

		return arraylist;
	}

	/**
	 * Only the partition is set, so the new entry shows up in getLocalIndexProperties only after
	 * an index is assigned.
	 */
	public LocalIndexProperties createLocalIndexProperties() {
		LocalIndexProperties localindexproperties = ((StorageDesignOracle) getStorageDesign())
				.getLocalIndexPropertiesSet().createLocalIndexProperties();
		localindexproperties.setPartition(this);
		return localindexproperties;
	}

	/**
	 * When the parent is a StorageObjectCollection, the PAC element becomes that collection
	 * owner's PAC element, or the owner itself if it has none. Any other parent sets it to null.
	 */
	@Override
	public void setParent(Object obj) {
		super.setParent(obj);
		RepositoryObject element = null;
		if (obj instanceof StorageObjectCollection) {
			RepositoryObject parent = (RepositoryObject) ((StorageObjectCollection) obj).getParent();
			element = parent.getPAC_Element();
			if (element == null) {
				element = parent;
			}

		}
		setPAC_Element(element);
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16);
	}

}
