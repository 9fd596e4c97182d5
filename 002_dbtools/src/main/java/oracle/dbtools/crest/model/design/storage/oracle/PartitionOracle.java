/*
 * Models one partition of an Oracle storage design: it holds per-partition physical settings and
 * three child collections (LOB storages, hash subpartitions and list subpartition templates) that
 * it shows as tree children. The collections are filled by listening both to the design's sets and
 * to each member of them. A member belongs here only while its back-reference (getSubPartitionOf
 * or getPartition) is this exact object. Each setter fires a data-field change only when the value
 * really changes. Subpartition tablespaces are kept twice, as a list of IDs and as that list
 * joined into one string.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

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

/**
 * Subclasses must supply setPartitionList; the rest of the partition behaviour, including the
 * listener callbacks, lives here.
 */
public abstract class PartitionOracle extends AbstractStorageObjectOracle implements ModelObjectSetListener,StorageObjectListener{
	
	/**
	 * Assigned only through the abstract setPartitionList, so its value depends on the subclass.
	 */
	protected PartitionListOracle partitionList = null;
	
	/**
	 * Child collections, exposed by getChild as index 0 (lobs), 1 (partitions, the hash
	 * subpartitions) and 2 (listPartitions).
	 */
	protected StorageObjectCollection lobs;
	protected StorageObjectCollection partitions;
	protected StorageObjectCollection listPartitions;
		
	private String valueList = "";
	private int position = 0;
	private TableSpaceOracle tableSpace = null;	
	private String logging = "";
	private String dataSegmentCompression = "";
	private SegmentOracle segment = null;
	private int iotCompress = 0;
	private SegmentOracle iotOverflowSegment = null;
	protected int subPartitionsQuantity = 0;
	private String subPartitionsTableSpaces = "";
	/**
	 * Created lazily by getSubPartTSSet; subPartitionsTableSpaces above holds its toString form.
	 */
	private InlineList subPartitionsTableSpacesSet = null;

	/**
	 * Type name of partition objects.
	 */
	public static final String TYPE_NAME = "Partition";

	/**
	 * Constructs a PartitionOracle object.
	 * @param design - the design.
	 */
	public PartitionOracle(StorageDesign design) {
		// The design must be a StorageDesignOracle, otherwise this cast throws ClassCastException.
		StorageDesignOracle storageDesign = (StorageDesignOracle)design;
		
		setStorageDesign(storageDesign);
		
		// Hash subpartition creation starts forbidden and is only opened by
		// enableSubPartitionsByHash.
		partitions  = new StorageObjectCollection(storageDesign.getHashPartitionSet());
		partitions.setParent(this);
		partitions.setName(Messages.getString("PartitionOracle.HashSubpartitions"));
		partitions.setForbiddenCreateElement(true);
		partitions.setClassForParent(AbstractStorageObjectOracle.class);
		partitions.setSetMethod("setSubPartitionOf");
		partitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
		// From here on, additions to and removals from the hash set reach changed(ModelObjectSet,
		// ModelObjectSetEvent).
		storageDesign.getHashPartitionSet().addSetListener(this);
		
		lobs  = new StorageObjectCollection(storageDesign.getLobStorageSet());
		lobs.setParent(this);
		lobs.setName(Messages.getString("PartitionOracle.LobStorages"));
		lobs.setClassForParent(PartitionOracle.class);
		lobs.setSetMethod("setPartition");
		storageDesign.getLobStorageSet().addSetListener(this);
		
		listPartitions  = new StorageObjectCollection(storageDesign.getListStorageTemplatePartitionSet());
		listPartitions.setParent(this);
		listPartitions.setName(Messages.getString("PartitionOracle.ListSubpartitions"));
		listPartitions.setClassForParent(AbstractStorageObjectOracle.class);
		listPartitions.setSetMethod("setSubPartitionOf");
		listPartitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
		storageDesign.getListStorageTemplatePartitionSet().addSetListener(this);
		
		// Members already in the list template set raised no event to the listener just
		// registered, so they are sorted in here; the hash and LOB sets get no such scan.
		addListSubpartitionsFromDesign(storageDesign.getListStorageTemplatePartitionSet());
		
	}
	
	/**
	 * Adopts each template whose getSubPartitionOf is this object and subscribes to its changes;
	 * every other template is removed from listPartitions.
	 */
	protected void addListSubpartitionsFromDesign(ListStorageTemplatePartitionSetOracle s) {
		for (Iterator i = s.iterator(); i.hasNext(); ) {
			ListStorageTemplatePartitionOracle p = (ListStorageTemplatePartitionOracle)i.next();
			// Identity comparison, so an equal but different partition object does not count as
			// the owner.
			if (p.getSubPartitionOf() == this) {
				p.addObjectListener(this);
				p.setParent(listPartitions);
				listPartitions.add(p);
			} else {
				listPartitions.remove(p);
			}
		}		
	}
	
	public String getIDPrefix() {
		return TYPE_NAME;
	}
	
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public abstract void setPartitionList(PartitionListOracle partitionList);

	public PartitionListOracle getPartitionList() {		
		return partitionList;
	}

	public String getValueList() {
		return valueList;
	}
	
	public void setValueList(String valueList) {
		if (!this.valueList.equals(valueList)) {
			this.valueList = valueList;
			fireDataFieldChange();
		}
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		if (this.position != position) {
			this.position = position;
			fireDataFieldChange();
		}
	}
	
	public void setTableSpace(TableSpaceOracle tableSpace) {
		if (this.tableSpace != tableSpace) {
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}
	
	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}

	public void setLogging(String logging) {
		// Only values accepted by ConstantsOracle.checkYesNo, or the empty string, are stored;
		// anything else is ignored without an event.
		if (!this.logging.equals(logging) && (ConstantsOracle.checkYesNo(logging) || "".equals(logging))) {
			this.logging = logging;
			fireDataFieldChange();				
		}
	}
	
	public String getLogging() {
		return logging;
	}

	public void setDataSegmentCompression(String dataSegmentCompression) {
		// Same acceptance rule as setLogging.
		if (!this.dataSegmentCompression.equals(dataSegmentCompression) && (ConstantsOracle.checkYesNo(dataSegmentCompression) || "".equals(dataSegmentCompression))) {
			this.dataSegmentCompression = dataSegmentCompression;
			fireDataFieldChange();				
		}
	}
	
	public String getDataSegmentCompression() {
		return dataSegmentCompression;
	}

	public void setSegment(SegmentOracle segment) {
		if (this.segment != segment) {
			this.segment = segment;
			fireDataFieldChange();
		}
	}
	
	public SegmentOracle getSegment() {
		return segment;
	}

	public int getIOTCompress() {
		return iotCompress;
	}
	
	public void setIOTCompress(int iotCompress) {
		if (this.iotCompress != iotCompress) {
			this.iotCompress = iotCompress;
			fireDataFieldChange();
		}
	}
	
	public void setIOTOverflowSegment(SegmentOracle iotOverflowSegment) {
		if (this.iotOverflowSegment != iotOverflowSegment) {
			this.iotOverflowSegment = iotOverflowSegment;
			fireDataFieldChange();
		}
	}
	
	public SegmentOracle getIOTOverflowSegment() {
		return iotOverflowSegment;
	}

	public int getSubPartitionsQuantity() {
		return subPartitionsQuantity;
	}
	
	public void setSubPartitionsQuantity(int subPartitionsQuantity) {
		if (this.subPartitionsQuantity != subPartitionsQuantity) {
			this.subPartitionsQuantity = subPartitionsQuantity;
			fireDataFieldChange();
		}		
	}
	
	public String getSubPartitionsTableSpaces() {
		return subPartitionsTableSpaces;
	}

	
	/**
	 * Maps each "|"-separated ID to its tablespace name and joins the names with ", "; for example
	 * the stored "T1| T2" gives tokens "T1" and " T2", trimmed and looked up, yielding "USERS,
	 * DATA" if both IDs exist.
	 */
	public String getAllSubPartitionsTableSpaces() {
		StringBuffer stringBuffer = new StringBuffer();
		TableSpaceOracle tableSpaceOracle = null;
		String tableSpaceID = null;
		
		StringTokenizer stringTokenizer = new StringTokenizer(subPartitionsTableSpaces,"|");
		
		while (stringTokenizer.hasMoreTokens()) {
			tableSpaceID = stringTokenizer.nextToken();
			tableSpaceOracle = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getById(tableSpaceID.trim());
			// IDs with no matching tablespace are skipped, so the result can list fewer names than
			// stored IDs.
			if (tableSpaceOracle != null) {
				if (stringBuffer.length() > 0) {
					stringBuffer.append(", ");
				}
				stringBuffer.append(tableSpaceOracle.getName());
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Reverse of getAllSubPartitionsTableSpaces: names split on "," and trimmed are looked up by
	 * name, and the IDs of the ones found are joined with ", "; for "USERS, X" where X is unknown,
	 * only the ID of USERS is returned.
	 */
	public String convertTSNamesToIDs(String tsnames) {
		StringBuffer stringBuffer = new StringBuffer();
		TableSpaceOracle tableSpaceOracle = null;
		String tableSpace = null;
		
		StringTokenizer stringTokenizer = new StringTokenizer(tsnames,",");		
		while (stringTokenizer.hasMoreTokens()) {
			tableSpace = stringTokenizer.nextToken().trim();
			tableSpaceOracle = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getByName(tableSpace);
			if (tableSpaceOracle != null) {
				if (stringBuffer.length() > 0) {
					stringBuffer.append(", ");
				}
				stringBuffer.append(tableSpaceOracle.getObjectID());
			}
		}
		return stringBuffer.toString();
	}
	
	/**
	 * While the design is loading, the argument is taken as a whole "|"-separated list and
	 * replaces the set; otherwise it is added as one entry. Either way the string field is rebuilt
	 * from the set, and an event fires only if that string changed.
	 */
	public void setSubPartitionsTableSpaces(String subPartitionsTableSpaces) {
		if (getStorageDesign().isLoading()) {
			recreateSubPartitionsTSSet(subPartitionsTableSpaces);
		} else {
			addSubPartitionsTS(subPartitionsTableSpaces);
		}
		String strInline = getSubPartTSSet().toString();
		if (!this.subPartitionsTableSpaces.equals(strInline)) {
			this.subPartitionsTableSpaces = strInline;				
			fireDataFieldChange();
		}
	}
	
	/**
	 * Add the table space id to the set.
	 * @param subPartitionsTS - table space id.
	 */
	private void addSubPartitionsTS(String subPartitionsTS) {
		// Duplicates are ignored, and the argument is stored as a single element without being
		// split.
		boolean isSubPartitionsTS = getSubPartTSSet().contains(subPartitionsTS);
		if (!isSubPartitionsTS) {
			getSubPartTSSet().add(subPartitionsTS);
		}
	}
	
	/**
	 * Recreate the sub partition table space set from the inlined set.
	 * @param inlinedTSSet - "|" separated table space ids.
	 */
	public void recreateSubPartitionsTSSet(String inlinedTSSet) {
		// Clears first so the set mirrors the given string exactly; an empty string leaves the set
		// empty.
		getSubPartTSSet().clear();
		StringTokenizer stringTokenizer = new StringTokenizer(inlinedTSSet,"|");
		String subPartTS = null;
		while (stringTokenizer.hasMoreTokens()) {
			subPartTS = stringTokenizer.nextToken().trim();
			getSubPartTSSet().add(subPartTS);
		}
	}
	
	public InlineList getSubPartTSSet() {
		if (subPartitionsTableSpacesSet == null) {
			subPartitionsTableSpacesSet = new InlineList();
		}
		return subPartitionsTableSpacesSet;
	}

	
	/**
	 * Vector of tablespace ID strings whose toString produces the inlined form stored in
	 * subPartitionsTableSpaces.
	 */
	public class InlineList extends Vector {
		/**
		 * To string Inline delimetered.
		 */
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			boolean other = false;
			String tableSpace = null;
			for (Iterator i = iterator(); i.hasNext();) {
				tableSpace = (String)i.next();
				// The separator "| " goes before every element but the first, so ["A","B","C"]
				// becomes "A| B| C".
				if (other) {
					buffer.append("| ");
				} else {
					other = true;
				}
				buffer.append(tableSpace);
			}
			return buffer.toString();
		}
	}

	/**
	 * Resets the tablespace set and string without firing a data-field change, then empties all
	 * three child collections.
	 */
	public void clear() {
		getSubPartTSSet().clear();
		subPartitionsTableSpaces = "";
		clearChildren();
	}

	/**
	 * Called when a member this partition subscribed to changes; it reapplies the ownership test
	 * so a member moved to or away from this partition is added to or removed from the matching
	 * collection.
	 */
	public void changed(StorageObject object, ObjectChangeEvent e) {
		if (e.getAffected() instanceof HashPartitionOracle) {
			HashPartitionOracle subPartition = (HashPartitionOracle) e.getAffected();
			if (subPartition.getSubPartitionOf() == this) {
				subPartition.setParent(partitions);
				partitions.add(subPartition);
			} else {
				partitions.remove(subPartition);
			}
		} else if (e.getAffected() instanceof LobStorageOracle){
			LobStorageOracle lob = (LobStorageOracle) e.getAffected();
			if (lob.getPartition() == this) {
				lob.setParent(lobs);
				lobs.add(lob);
			} else {
				lobs.remove(lob);
			}
		} else if (e.getAffected() instanceof ListStorageTemplatePartitionOracle){
			ListStorageTemplatePartitionOracle p = (ListStorageTemplatePartitionOracle) e.getAffected();
			if (p.getSubPartitionOf() == this) {
				p.setParent(listPartitions);
				listPartitions.add(p);
			} else {
				listPartitions.remove(p);
			}
		}
	}
	
	/**
	 * Listener for the design's three sets; the event's type number selects between subscribing to
	 * and sorting a member, or dropping it.
	 */
	public void changed(ModelObjectSet set, ModelObjectSetEvent e) {
		if (e.isType(1)) {
			if (e.getAffected() instanceof HashPartitionOracle) {
				HashPartitionOracle subPartition = (HashPartitionOracle) e.getAffected();
				// Subscription happens before the ownership test, so even a member owned elsewhere
				// is watched and can join later through changed(StorageObject, ObjectChangeEvent).
				subPartition.addObjectListener(this);
				// Hash subpartitions are matched by getSubPartitionOf, as in
				// changed(StorageObject, ObjectChangeEvent).
				if (subPartition.getSubPartitionOf() == this) {
					subPartition.setParent(partitions);
					partitions.add(subPartition);
				} else {
					partitions.remove(subPartition);
				}
			} else if (e.getAffected() instanceof LobStorageOracle){
				LobStorageOracle lob = (LobStorageOracle) e.getAffected();
				lob.addObjectListener(this);
				if (lob.getPartition() == this) {
					lob.setParent(lobs);
					lobs.add(lob);
				} else {
					lobs.remove(lob);
				}
			} else if (e.getAffected() instanceof ListStorageTemplatePartitionOracle){
				ListStorageTemplatePartitionOracle p = (ListStorageTemplatePartitionOracle) e.getAffected();
				p.addObjectListener(this);
				if (p.getSubPartitionOf() == this) {
					p.setParent(listPartitions);
					listPartitions.add(p);
				} else {
					listPartitions.remove(p);
				}
			}
		} else if (e.isType(0)) {
			if (e.getAffected() instanceof HashPartitionOracle) {
				HashPartitionOracle subPartition = (HashPartitionOracle) e.getAffected();
				partitions.remove(subPartition);
				subPartition.removeObjectListener(this);
			} else if (e.getAffected() instanceof LobStorageOracle){
				LobStorageOracle lob = (LobStorageOracle) e.getAffected();
				lobs.remove(lob);
				lob.removeObjectListener(this);
			}else if (e.getAffected() instanceof ListStorageTemplatePartitionOracle){
				ListStorageTemplatePartitionOracle p = (ListStorageTemplatePartitionOracle) e.getAffected();
				listPartitions.remove(p);
				p.removeObjectListener(this);
			}
		}
	}

	/**
	 * New hash subpartitions may be created only while the subpartition quantity is 0 or less;
	 * list subpartitions are locked and emptied.
	 */
	public void enableSubPartitionsByHash() {
		if (getSubPartitionsQuantity() > 0) {
			partitions.setForbiddenCreateElement(true);
		} else {
			partitions.setForbiddenCreateElement(false);
		}
		listPartitions.setForbiddenCreateElement(true);
		listPartitions.removeAll();
	}
	
	/**
	 * Switches to list subpartitioning: hash subpartitions are locked and emptied, list creation
	 * is opened.
	 */
	public void enableSubPartitionsByList() {
		partitions.setForbiddenCreateElement(true);
		partitions.removeAll();
		listPartitions.setForbiddenCreateElement(false);
	}
	
	/**
	 * Locks and empties both subpartition collections; LOB storages are left as they are.
	 */
	public void disableSubPartitions() {
		partitions.setForbiddenCreateElement(true);
		partitions.removeAll();
		listPartitions.setForbiddenCreateElement(true);
		listPartitions.removeAll();
	}
	
	public boolean isLeaf() {
		return false;
	}

	/**
	 * Fixed at three to match the indices handled by getChild.
	 */
	public int getNumberOfChildren() {
		return 3;
	}

	public ModelObject getChild(int index) {
		switch (index) {
		case 0:
			return lobs;
		case 1:
			return partitions;
		case 2:
			return listPartitions;
		default:
			// Any index outside 0 to 2 yields null.
			return null;
		}
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	public int getIndexForChild(ModelObject child) {
		if (child == lobs) return 0;
		if (child == partitions) return 1;
		if (child == listPartitions) return 2;
		// Returns -1 for anything that is not one of the three collections.
		return -1;
	}

	public int getIndexForChild(Object child) {
		if (child == lobs) return 0;
		if (child == partitions) return 1;
		if (child == listPartitions) return 2;
		return -1;
	}

	public void clearChildren() {
		lobs.removeAll();
		partitions.removeAll();
		listPartitions.removeAll();
	}
	
	public StorageObjectCollection getLobs() {
		return lobs;
	}
	
	public StorageObjectCollection getPartitions() {
		return partitions;
	}
	
	public StorageObjectCollection getListPartitions() {
		return listPartitions;
	}
	
	/**
	 * LOB storages do not count as subpartitions here.
	 */
	public boolean hasSubPartitions() {
		return partitions.size()> 0 || listPartitions.size() > 0;
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon(
				"PARTITION_ICON", 16);
	}

	public boolean isTopLevelObject() {
		return false;
	}
	
	/**
	 * Returns null when the collection has no backing set; otherwise the collection creates the
	 * element.
	 */
	public HashPartitionOracle createHashSubpartition() {
		if (partitions.getStorageObjectSet() != null) {
			return (HashPartitionOracle) partitions.createElement(null);
		} else {
			return null;
		}
	}
	
	public ListStorageTemplatePartitionOracle createListSubpartition() {
		if (listPartitions.getStorageObjectSet() != null) {
			return (ListStorageTemplatePartitionOracle) listPartitions.createElement(null);
		} else {
			return null;
		}
	}
	
	public StorageObject createLob() {
		if (lobs.getStorageObjectSet() != null) {
			return (StorageObject) lobs.createElement(null);
		} else {
			return null;
		}
	}
	
	/**
	 * Scans every local index property in the design and keeps those that point to this partition
	 * and have an index set.
	 */
	public List getLocalIndexProperties() {
		List retVal = new ArrayList();
		
		for (Iterator it = ((StorageDesignOracle)getStorageDesign()).getLocalIndexPropertiesSet().iterator(); it.hasNext(); ) {
			LocalIndexProperties p = (LocalIndexProperties) it.next();
			if (p.getPartition() == this && p.getIndex() != null) {
				retVal.add(p);
			}
		}
		
		return retVal;
	}
	
	/**
	 * The property is created in the design's set first, then linked to this partition.
	 */
	public LocalIndexProperties createLocalIndexProperties() {		
		LocalIndexProperties prop = ((StorageDesignOracle)getStorageDesign()).getLocalIndexPropertiesSet().createLocalIndexProperties();
		prop.setPartition(this);
		return prop;
	}
	
	/**
	 * When the parent is a collection, the PAC element is taken from the collection's own parent,
	 * or that parent itself if it has none; for any other parent the PAC element is set to null.
	 */
	public void setParent(Object object) {	
		super.setParent(object);
		RepositoryObject newPAC_Element = null;
		if (object instanceof StorageObjectCollection) {
			RepositoryObject repositoryObject = (RepositoryObject)((StorageObjectCollection)object).getParent();
			newPAC_Element = repositoryObject.getPAC_Element();
			if (newPAC_Element == null) {
				newPAC_Element = repositoryObject;
			}
		}
		this.setPAC_Element(newPAC_Element);			
	}

	}
