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
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * A listSubpartition definition
 *
 */
public abstract class ListStorageTemplatePartitionOracle extends AbstractStorageObjectOracle
implements ModelObjectSetListener,StorageObjectListener{
	
	/** The tablespace where the partition will be created */
	private TableSpaceOracle tablespace = null;
	/** A list of values mapped to this partition */
	private String valueList = "Default";
	/** Compression for the data segment */
	private String dataSegmentCompression = "";
	
	/** The list sub partition belongs to this 'parent' partition.  */
	private AbstractStorageObjectOracle subPartitionOf;
	
	private TableProxyOracle partOfStorageTable;
	
	
	private StorageObjectCollection lobs;
	
	/** The name of this class in model */
	public static final String TYPE_NAME="ListStorageTemplatePartition";

	/**
	 * The design passed in must be a StorageDesignOracle; the lob collection is backed by its hash
	 * partition lob item set, and this object listens on that set so lob items added or removed
	 * anywhere are sorted into or out of this partition's collection.
	 */
	public ListStorageTemplatePartitionOracle(StorageDesign design){
		setStorageDesign(design);
		// The lob collection is built before this object registers as a listener, so set events
		// arriving later always find it in place.
		lobs = new StorageObjectCollection(((StorageDesignOracle)design).getHashPartitionLobItemSet());
		/** lob sub-objects will be in its own collection, has to be a parent. */
		lobs.setParent(this);
		lobs.setName(Messages.getString("ListStorageTemplatePartitionOracle.LobStorages")); //$NON-NLS-1$
		lobs.setClassForParent(ListStorageTemplatePartitionOracle.class);
		lobs.setSetMethod("setListTemplatePartition"); //$NON-NLS-1$
		((StorageDesignOracle)design).getHashPartitionLobItemSet().addSetListener(this);
	}
	
	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getIDPrefix() {
		return "ListTemplatePart"; //$NON-NLS-1$
	}

	public TableSpaceOracle getTablespace() {
		return tablespace;
	}

	public void setTablespace(TableSpaceOracle tablespace) {
		if(this.tablespace!=tablespace){
			this.tablespace = tablespace;
			fireDataFieldChange();
		}
	}

	public String getValueList() {
		return valueList;
	}

	/**
	 * A null value is always stored and always fires a change, since the equality check only
	 * short-circuits for non-null input.
	 */
	public void setValueList(String valueList) {
		if(null != valueList && valueList.equals(this.valueList)){
			return;
		}
		this.valueList = valueList;
		fireDataFieldChange();
	}

	public String getDataSegmentCompression() {
		return dataSegmentCompression;
	}

	/**
	 * Only yes/no values accepted by ConstantsOracle.checkYesNo or the empty string are stored;
	 * any other value, and a value equal to the current one, is dropped without a change event.
	 */
	public void setDataSegmentCompression(String dataSegmentCompression) {
		if(!this.dataSegmentCompression.equals(dataSegmentCompression)){
			if(ConstantsOracle.checkYesNo(dataSegmentCompression) || "".equals(dataSegmentCompression)){ //$NON-NLS-1$
				this.dataSegmentCompression = dataSegmentCompression;
				fireDataFieldChange();
			}
		}
	}
	
	/**
	 * Set the partition which the ListSubPartition is a sub partition of.
	 * @param subPartitionOf
	 */
	public void setSubPartitionOf(AbstractStorageObjectOracle subPartitionOf) {
		// A non-null parent also moves this object into the parent's model through its PAC
		// element; clearing to null keeps the previous PAC element.
		if(this.subPartitionOf!=subPartitionOf){
			this.subPartitionOf = subPartitionOf;
			if(subPartitionOf!=null){
				/** set proxy information to add the object to the same model as its parent */
				setPAC_Element(subPartitionOf.getPAC_Element());
			}
			fireDataFieldChange();
		}		
	}

	/**
	 * Get the partition which the ListSubPartition is a sub partition of.
	 * 
	 * @return the parent partition, or null
	 */
	public AbstractStorageObjectOracle getSubPartitionOf() {
		return subPartitionOf;
	}
	
	
	/**
	 * Unlike setSubPartitionOf, the table proxy itself becomes the PAC element rather than the
	 * proxy's own PAC element.
	 */
	public void setPartOfStorageTable(TableProxyOracle partOfStorageTable) {
		if(this.partOfStorageTable!=partOfStorageTable){
			this.partOfStorageTable = partOfStorageTable;
			if(partOfStorageTable!=null){
				/** set proxy information to add the object to the same model as its parent */
				setPAC_Element(partOfStorageTable);
			}
			fireDataFieldChange();
		}		
	}
	
	public TableProxyOracle getPartOfStorageTable() {
		return partOfStorageTable;
	}
	
	public StorageObjectCollection getLobs() {
		return lobs;
	}
	
	@Override
	public void changed(StorageObject object, ObjectChangeEvent event) {
		// A lob item that now points at this partition is adopted into the lob collection; one
		// pointing elsewhere is removed, so moving a lob between partitions leaves it in exactly
		// one collection among the listeners.
		if(event.getAffected() instanceof HashPartitionLobItemOracle){
			HashPartitionLobItemOracle lob = (HashPartitionLobItemOracle)event.getAffected();
			if(lob.getListTemplatePartition()==this){
				lob.setParent(lobs);
				lobs.add(lob);
			}else{
				lobs.remove(lob);
			}
		}
	}

	@Override
	public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
		// type 1: object added, type 0: object removed
		if(event.isType(1)){
			if(event.getAffected() instanceof HashPartitionLobItemOracle){
				HashPartitionLobItemOracle lob = (HashPartitionLobItemOracle)event.getAffected();
				lob.addObjectListener(this);
				if(lob.getListTemplatePartition()==this){
					lob.setParent(lobs);
					lobs.add(lob);
				}else{
					lobs.remove(lob);
				}
			}			
		}else  if(event.isType(0)){
			if(event.getAffected() instanceof HashPartitionLobItemOracle){
				HashPartitionLobItemOracle lob = (HashPartitionLobItemOracle)event.getAffected();
				// On removal the listener is detached too, so a removed lob no longer sends
				// changes to this partition.
				lobs.remove(lob);				
				lob.removeObjectListener(this);
			}						
		}
	}

	/**
	 * The lob collection is the single tree child, at index 0; any other index gives null and any
	 * other child gives -1.
	 */
	@Override
	public int getNumberOfChildren() {
		return 1;
	}

	@Override
	public ModelObject getChild(int i) {
		switch(i){
		case 0:
			return lobs;
		}
		return null;
	}

	@Override
	public Object getChildPlain(int i) {
		return getChild(i);
	}

	@Override
	public int getIndexForChild(ModelObject child) {
		if(child == lobs){
			return 0;
		}
		return -1;
	}

	@Override
	public int getIndexForChild(Object child) {
		if(child == lobs){
			return 0;
		}
		return -1;
	}

	@Override
	public void clearChildren() {
		lobs.removeAll();
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean isTopLevelObject() {
		return false;
	}

	@Override
	public void copy(StorageDesign design) {
		ListStorageTemplatePartitionOracle partition = null;
		StorageObject fromDesign = (StorageObject)((StorageDesignOracle)design).getListStorageTemplatePartitionSet().getByName(getName());
		if(fromDesign!=null){
			// an existing partition is only updated when this one is not a raw object
			if(!isRawObject()){
				partition = (ListStorageTemplatePartitionOracle)fromDesign;
			}
		}else{
			partition = (ListStorageTemplatePartitionOracle)((StorageDesignOracle)design).getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
		}
		if(partition!=null){
			partition.setName(getName());

			if(getPartOfStorageTable()!=null){
				/** table needs to be accessed from physical design */
				Table table = (Table)design.getPhysicalDesign().getTableSet().getByName(getPartOfStorageTable().getObject().getName());
				TableProxyOracle proxy = (TableProxyOracle)design.getTableProxySet().getProxy(table.getObjectID());				
				/** no proxy found */
				if(proxy==null){
					// A missing proxy is created and marked raw, so it acts as a placeholder until
					// a real copy replaces it.
					proxy = (TableProxyOracle)((TableProxySetOracle)design.getTableProxySet()).createProxy(table);
					proxy.setName(getPartOfStorageTable().getName());
					proxy.setRawObject(true);
					partition.setPartOfStorageTable(proxy);
				}else{
					partition.setPartOfStorageTable(proxy);	
				}
			}
			
			// set subpartition of an partition, if any
			if(getSubPartitionOf()!=null){
				// A missing parent partition is created by name as a raw placeholder, the same way
				// as the table proxy and tablespace.
				PartitionOracle foundPartition = (PartitionOracle)((StorageDesignOracle)design).getPartitionSet().getByName(getSubPartitionOf().getName());				
				if(foundPartition==null){
					foundPartition = ((StorageDesignOracle)design).getPartitionSet().createPartition();
					foundPartition.setName(getSubPartitionOf().getName());
					foundPartition.setRawObject(true);
					partition.setSubPartitionOf(foundPartition);
				}else{
					partition.setSubPartitionOf(foundPartition);
				}
			}
			
			// Each lob is matched by name in the target design; missing ones become raw
			// placeholders, and all are relinked to the target partition and added to its
			// collection.
			for (Iterator iterator = getLobs().iterator(); iterator.hasNext();) {
				HashPartitionLobItemOracle hashPartitionLobItemOracle = (HashPartitionLobItemOracle) iterator.next();
				HashPartitionLobItemOracle schemaSyncLobItem = (HashPartitionLobItemOracle)((StorageDesignOracle)design).getHashPartitionLobItemSet().getByName(hashPartitionLobItemOracle.getName());
				if(schemaSyncLobItem==null){
					schemaSyncLobItem = ((StorageDesignOracle)design).getHashPartitionLobItemSet().createHashPartitionLobItem();
					schemaSyncLobItem.setName(hashPartitionLobItemOracle.getName());
					schemaSyncLobItem.setRawObject(true);
					schemaSyncLobItem.setListTemplatePartition(partition);
					partition.getLobs().add(schemaSyncLobItem);
				}else{
					/** link lob to the new parent */
					schemaSyncLobItem.setListTemplatePartition(partition);
					partition.getLobs().add(schemaSyncLobItem);
				}
			}
			
			partition.setValueList(getValueList());
			
			/** connect the current table space to the design */
			if(getTablespace()!=null){
				TableSpaceOracle schemaSyncTableSpace = (TableSpaceOracle)((StorageDesignOracle)design).getTableSpaceSet().getByName(getTablespace().getName());				
				if(schemaSyncTableSpace==null){
					schemaSyncTableSpace = ((StorageDesignOracle)design).getTableSpaceSet().createTableSpace();
					schemaSyncTableSpace.setName(getTablespace().getName());
					schemaSyncTableSpace.setRawObject(true);
					partition.setTablespace(schemaSyncTableSpace);
				}else{
					partition.setTablespace(schemaSyncTableSpace);
				}
			}
			partition.setDataSegmentCompression(getDataSegmentCompression());
			partition.setComment(getComment());
			// Cleared last so the copied partition counts as fully defined even when it started as
			// a placeholder.
			partition.setRawObject(false);
		}
	}
	
	/**
	 * Create a new lob item in the lob collection of this partition.
	 * @return the new lob item, or null if the collection has no set
	 */
	public HashPartitionLobItemOracle createLob(){
		// Without a backing set no element can be created, so null is returned instead.
		if(lobs.getStorageObjectSet()!=null){
			return (HashPartitionLobItemOracle)lobs.createElement(null);
		}
		return null;
	}

	public List getLocalIndexProperties(){
		ArrayList values = new ArrayList();
		for (Iterator iterator = ((StorageDesignOracle)getStorageDesign()).getLocalIndexPropertiesSet().iterator(); iterator.hasNext();) {
			LocalIndexProperties prop = (LocalIndexProperties) iterator.next();
			// Properties whose index is null are left out even when they point at this partition.
			if(prop.getPartition()==this && prop.getIndex()!=null){
				values.add(prop);
			}
		}
		return values;
	}
	
	/**
	 * Create local index properties linked to this partition
	 */
	public LocalIndexProperties createLocalIndexProperties(){
		LocalIndexProperties prop = ((StorageDesignOracle)getStorageDesign()).getLocalIndexPropertiesSet().createLocalIndexProperties();
		// The new properties are linked to this partition, so getLocalIndexProperties returns them
		// once an index is set.
		prop.setPartition(this);
		
		return prop;
	}
	
	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16);
	}

}
