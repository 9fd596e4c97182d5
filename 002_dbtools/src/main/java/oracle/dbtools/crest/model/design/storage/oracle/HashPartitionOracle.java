/*
 * Models a hash partition in an Oracle storage design together with its LOB storage items. At
 * construction the partition builds a StorageObjectCollection over the design's lob item set and
 * registers as a listener on that set. Whenever an item is added to the set, the partition also
 * subscribes to that item's changes, so each partition re-checks the item's getHashPartition link
 * on every change and adds the item to or removes it from its own collection. That collection is
 * the single child exposed through the model-tree methods. copy recreates the partition and its
 * referenced objects in another design by name, and local index properties are found by scanning
 * the design's set for entries pointing back here.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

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
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class HashPartitionOracle extends AbstractStorageObjectOracle
	implements ModelObjectSetListener, StorageObjectListener  {

	private PartitionListOracle partitionList = null;
	
	/**
	 * Parent partition when this hash partition is a subpartition; copy resolves it in the target
	 * design's partition set.
	 */
	private AbstractStorageObjectOracle subPartitionOf = null;
	
	private TableProxyOracle partOfStorageTable;
	
	private TableSpaceOracle tableSpace = null;
	
	private TableSpaceOracle iotOverflowTablespace = null;
	
	/**
	 * LOB items whose getHashPartition is this partition, kept current by the two changed
	 * listeners.
	 */
	private StorageObjectCollection lobitems;
	
	public static final String TYPE_NAME = "HashPartition";

	public HashPartitionOracle(StorageDesign design) {
		setStorageDesign(design);
		
		// populate all children
	    lobitems = new StorageObjectCollection(((StorageDesignOracle)design).getHashPartitionLobItemSet());
		lobitems.setParent(this);
		lobitems.setName(Messages.getString("HashPartitionOracle.LobStorages")); //$NON-NLS-1$
		// Records this class and the setHashPartition setter for the collection, the same link the
		// listeners below test through getHashPartition.
		lobitems.setClassForParent(HashPartitionOracle.class);
		lobitems.setSetMethod("setHashPartition"); //$NON-NLS-1$
		
		((StorageDesignOracle)design).getHashPartitionLobItemSet().addSetListener(this);
		
	}

	public String getIDPrefix() {
		return "HP"; //$NON-NLS-1$
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	// GET/SET methods
	
    /**
     * set method
     * @param newPartitionList
     */
	public void setPartitionList(PartitionListOracle newPartitionList) {
		if (partitionList != newPartitionList) {
			partitionList = newPartitionList;
			fireDataFieldChange();
		}
	}	
	/**
	 * get method
	 */
	public PartitionListOracle getPartitionList() {
		return partitionList;
	}	
	
	
    /**
     * set method
     * @param newSubPartitionOf
     */
	public void setSubPartitionOf(AbstractStorageObjectOracle newSubPartitionOf) {
		if (subPartitionOf != newSubPartitionOf) {
			subPartitionOf = newSubPartitionOf;
			fireDataFieldChange();
		}
	}	
	/**
	 * get method
	 */
	public AbstractStorageObjectOracle getSubPartitionOf() {
		return subPartitionOf;
	}	
	
	
    /**
     * set method
     * @param newPartOfStorageTable
     */
	public void setPartOfStorageTable(TableProxyOracle newPartOfStorageTable) {
		if (partOfStorageTable != newPartOfStorageTable) {
			partOfStorageTable = newPartOfStorageTable;
			fireDataFieldChange();
		}
	}	
	/**
	 * get method
	 */
	public TableProxyOracle getPartOfStorageTable() {
		return partOfStorageTable;
	}	
	
	
    /**
     * set method
     * @param newTableSpace
     */
	public void setTableSpace(TableSpaceOracle newTableSpace) {
		if (tableSpace != newTableSpace) {
			tableSpace = newTableSpace;
			fireDataFieldChange();
		}
	}	
	/**
	 * get method
	 */
	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}	
	
	
    /**
     * set method
     * @param newOverflowTablespace
     */
	public void setIotOverflowTablespace(TableSpaceOracle newOverflowTablespace) {
		if (iotOverflowTablespace != newOverflowTablespace) {
			iotOverflowTablespace = newOverflowTablespace;
			fireDataFieldChange();
		}
	}	
	/**
	 * get method
	 */
	public TableSpaceOracle getIotOverflowTablespace() {
		return iotOverflowTablespace;
	}	
	
    
    // ModelObjectSetListener implementation
    
    /**
     * Keeps the lob storage collection in sync with lob items
     * added to or removed from the lob item set
     */
     public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
     	// Events of type 1 subscribe this partition to the item whatever partition it names, so
     	// later reassignments are heard; the item is then added here only if it points to this
     	// partition, and removed otherwise.
     	if (event.isType(1)){
			if (event.getAffected() instanceof HashPartitionLobItemOracle) {
				HashPartitionLobItemOracle aei = (HashPartitionLobItemOracle)event.getAffected();
				aei.addObjectListener(this);
				if (	(aei.getHashPartition() != null) && 
						(aei.getHashPartition() == this )){
					aei.setParent(lobitems);
					lobitems.add(aei);
				} else {
					lobitems.remove(aei);
				}
			}
     	} else if (event.isType(0)){
			// Events of type 0 drop the item from the collection and end the subscription.
			if (event.getAffected() instanceof HashPartitionLobItemOracle) {
				HashPartitionLobItemOracle aei = (HashPartitionLobItemOracle)event.getAffected();
				lobitems.remove(aei);
				aei.removeObjectListener(this);
			}
     	}
     }
     
   // StorageObjectListener implementation

    public void changed(StorageObject affected, ObjectChangeEvent event) {
    	// Re-evaluated on every change of a subscribed item: if an item's hash partition is
    	// switched from partition A to B, A's handler removes it and B's handler adds it.
    	if (event.getAffected() instanceof HashPartitionLobItemOracle) {
			HashPartitionLobItemOracle aei = (HashPartitionLobItemOracle)event.getAffected();
			if (	(aei.getHashPartition() != null) && 
					(aei.getHashPartition() == this )){
				aei.setParent(lobitems);
				lobitems.add(aei);
			} else {
				lobitems.remove(aei); 
			}
        }
    }
    
    // ModelObject interface implementation
    
    /**
     * Returns number of children. (model hierarchy)
     */
    public int getNumberOfChildren() {
    	// The lob collection is the only child; getChild returns null for any index other than 0,
    	// and getIndexForChild returns -1 for anything but the collection.
    	return 1;
    }
    
    public ModelObject getChild(int index) {
		switch (index) {
			case 0:
			return lobitems;
			default:
			return null;
		}
	}
	/* Plain Navigation API */   
	public Object getChildPlain(int i){ return getChild(i);} 
    	
    /**
     * Implementation of ModelObject interface method. (model hierarchy)
     */
    public int getIndexForChild(ModelObject child) {
        if (child == lobitems)
            return 0;
        else
            return -1;
    }
	/* Plain Navigation API */   
	public int getIndexForChild(Object child){ 
        // Same identity test as the ModelObject overload, for the plain navigation API.
        if (child == lobitems)
            return 0;
        else
            return -1;
	}
    	
    public boolean isLeaf() {
        return false;
    }
    
   
	public StorageObjectCollection getLobItems() {
		return lobitems;
	}
	/* short form */
	public StorageObjectCollection getLobs() {
		return lobitems;
	}

	public boolean isTopLevelObject() {
		return false;
	}

	public void copy(StorageDesign design) {
		HashPartitionOracle copy = null;
		// An existing partition with this name is reused only when this one is not raw; a raw
		// source that matches a name leaves copy null, so nothing happens. With no match, a new
		// partition is created.
		StorageObject object = 
			(StorageObject)((StorageDesignOracle)design).getHashPartitionSet().getByName(getName());
		if (object != null) {
			if (!isRawObject()) {
				copy = (HashPartitionOracle)object;
			}
		} else {
			copy = ((StorageDesignOracle)design).getHashPartitionSet().createHashPartition();
		}
		if (copy != null) {
			copy.setName(getName());
			if (getPartitionList() != null) {
				// Referenced objects are resolved by name in the target; a missing one is created
				// there as a raw placeholder carrying just the name.
				PartitionListOracle partitionList = (PartitionListOracle)((StorageDesignOracle)design).getPartitionListSet().getByName(getPartitionList().getName());
				if (partitionList == null) {
					partitionList = ((StorageDesignOracle)design).getPartitionListSet().createPartitionList();
					partitionList.setName(getPartitionList().getName());
					partitionList.setRawObject(true);
					copy.setPartitionList(partitionList);
				} else {
					copy.setPartitionList(partitionList);
				}
			}
			// Each LOB item is matched by name in the target lob item set, or created raw, then
			// relinked to the copy and added to its collection; only the names travel, not each
			// item's column or tablespace.
			Iterator it = getLobs().iterator();
			while (it.hasNext()) {
				HashPartitionLobItemOracle ptlitem = (HashPartitionLobItemOracle)it.next();
				HashPartitionLobItemOracle ptlitemCopy = (HashPartitionLobItemOracle)((StorageDesignOracle)design).getHashPartitionLobItemSet().getByName(ptlitem.getName());
				if (ptlitemCopy == null) {
					ptlitemCopy = ((StorageDesignOracle)design).getHashPartitionLobItemSet().createHashPartitionLobItem();
					ptlitemCopy.setName(ptlitem.getName());
					ptlitemCopy.setRawObject(true);
					ptlitemCopy.setHashPartition(copy);
					copy.getLobs().add(ptlitemCopy);
				} else {
					ptlitemCopy.setHashPartition(copy);
					copy.getLobs().add(ptlitemCopy);
				}
			}
			if (getTableSpace() != null) {
				TableSpaceOracle tablespace = (TableSpaceOracle)((StorageDesignOracle)design).getTableSpaceSet().getByName(getTableSpace().getName());
				if (tablespace == null) {
					tablespace = ((StorageDesignOracle)design).getTableSpaceSet().createTableSpace();
					tablespace.setName(getTableSpace().getName());
					tablespace.setRawObject(true);
					copy.setTableSpace(tablespace);
				} else {
					copy.setTableSpace(tablespace);
				}
			}
			if (getIotOverflowTablespace() != null) {
				TableSpaceOracle iotOverflowtablespace = (TableSpaceOracle)((StorageDesignOracle)design).getTableSpaceSet().getByName(getIotOverflowTablespace().getName());
				if (iotOverflowtablespace == null) {
					iotOverflowtablespace = ((StorageDesignOracle)design).getTableSpaceSet().createTableSpace();
					iotOverflowtablespace.setName(getIotOverflowTablespace().getName());
					iotOverflowtablespace.setRawObject(true);
					copy.setIotOverflowTablespace(iotOverflowtablespace);
				} else {
					copy.setIotOverflowTablespace(iotOverflowtablespace);
				}
			}
			if (getSubPartitionOf() != null) {
				// The subpartition parent is looked up in the partition set, so a missing one is
				// created there as a PartitionOracle whatever the source parent's type.
				PartitionOracle partition  = (PartitionOracle)((StorageDesignOracle)design).getPartitionSet().getByName(getSubPartitionOf().getName());
				if (partition == null) {
					partition = ((StorageDesignOracle)design).getPartitionSet().createPartition();
					partition.setName(getSubPartitionOf().getName());
					partition.setRawObject(true);
					copy.setSubPartitionOf(partition);
				} else {
					copy.setSubPartitionOf(partition);
				}
			}
			if (getPartOfStorageTable() != null) {
				// The storage table is copied only when the target physical design has a table with
				// the proxied table's name.
				Table table = (Table)design.getPhysicalDesign().getTableSet().getByName(getPartOfStorageTable().getObject().getName());
				if (table != null) {
					TableProxyOracle prox = (TableProxyOracle)design.getTableProxySet().getProxy(table.getObjectID());  
					if (prox == null) {
						prox = (TableProxyOracle)((TableProxySetOracle)((StorageDesignOracle)design).getTableProxySet()).createProxy(table);
						prox.setName(getPartOfStorageTable().getName());
						prox.setRawObject(true);
						copy.setPartOfStorageTable(prox);
					} else {
						copy.setPartOfStorageTable(prox);
					}
				}
			}
			// The comment is transferred last and the copy marked non-raw, unlike the placeholders
			// created above.
			copy.setComment(getComment());
			copy.setRawObject(false);
		}
	}

	
	/**
	 * create new lobStorage
	 */
	public HashPartitionLobItemOracle createLobItem() {
		// Returns null when the collection has no backing set; otherwise the collection's
		// createElement makes the item.
		if (lobitems.getStorageObjectSet() != null) {
			return (HashPartitionLobItemOracle)lobitems.createElement(null);
		}
		return null;
	}
	
	
    
    /**
     * String list whose toString joins entries with "| ", e.g. ["p1", "p2"] gives "p1| p2" and an
     * empty list gives ""; each element is cast to String.
     */
    public class InlineList extends Vector {
    
    	public  String toString() {
    		StringBuffer buffer = new StringBuffer();
    		boolean delimit = false;
    		Iterator it = this.iterator();
    		while(it.hasNext()) {
    			if (delimit) buffer.append("| "); //$NON-NLS-1$
    			else delimit = true;
    			buffer.append((String)it.next());    			
    		}
    		return buffer.toString();
    	}
    	
    }
    
    /**
	 * get localIndexProperties of current partition
	 */
	public List getLocalIndexProperties() {
		// Builds a new list on each call by scanning every local index properties entry of the
		// design, keeping those tied to this partition and to an index; an empty list means none
		// match.
		List ret = new ArrayList();
		Iterator it = ((StorageDesignOracle)getStorageDesign()).getLocalIndexPropertiesSet().iterator();
		while(it.hasNext()) {
			LocalIndexProperties object = (LocalIndexProperties)it.next();
			if (	(object.getPartition() == this) &&
					(object.getIndex() != null)) {
				ret.add(object);
			}
		}
		return ret;
	}
	
	
     /**
	 * create new LocalIndexProperties for this partition
	 */
	public LocalIndexProperties createLocalIndexProperties() {
		// The new entry has no index yet, so getLocalIndexProperties leaves it out until one is
		// set.
		LocalIndexProperties object = ((StorageDesignOracle)getStorageDesign()).getLocalIndexPropertiesSet().createLocalIndexProperties();
		object.setPartition(this);
		return object;
	}
	
	
	    
    /**
	 * set the parent of this storage object
	 */
	public void setParent (Object parent) {
		super.setParent(parent);
		// Derives the PAC element from the parent: inside a StorageObjectCollection it is the
		// collection owner's PAC element, or the owner itself when that is null; any other parent,
		// including null, sets it to null.
		RepositoryObject pctobj = null;
		if ( parent instanceof StorageObjectCollection) {
			StorageObjectCollection roc = ((StorageObjectCollection)parent);
			RepositoryObject ro = (RepositoryObject)roc.getParent();
			pctobj = (RepositoryObject)ro.getPAC_Element();
			if (pctobj == null)
				pctobj = ro;
		}
		setPAC_Element(pctobj);
	}
    
    /**
     * Override icon method to provide proper icon.
     */
    public Icon getIcon() {
    	// Uses the 16-pixel partition icon.
    	return GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16);
    }
 
}
