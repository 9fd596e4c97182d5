/*
 * Models a v10g index hash partition that keeps its own collection of LOB items in step with the
 * design-wide LOB item set, and shows that collection as its only tree child. The set listener
 * (registered in the constructor) and the per-item object listener both use one membership test:
 * an item belongs here exactly when its partition reference is this object. copy rebuilds the
 * partition in another storage design, matching the LOB items, global partitions list and
 * tablespaces by name and creating any that are missing.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Iterator;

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
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.IndexHashPartitionDialogOraclev10g;

public class IndexHashPartitionOraclev10g extends IndexHashPartitionOracle
									  implements ModelObjectSetListener, StorageObjectListener
{
	/**
	 * Holds the LOB items whose partition is this object; both changed methods add and remove
	 * entries, and it is the single child returned by getChild.
	 */
	private StorageObjectCollection lobitems;
	
	public IndexHashPartitionOraclev10g(StorageDesign design)
	{
		super(design);
		
		// The design must be a StorageDesignOraclev10g; any other StorageDesign makes this cast
		// throw ClassCastException.
		lobitems = new StorageObjectCollection(((StorageDesignOraclev10g) design).getIndexHashPartitionLobItemSet());
		lobitems.setParent(this);
		lobitems.setName(Messages.getString("IndexHashPartitionOracle.LobStorages"));
		lobitems.setClassForParent(IndexHashPartitionOracle.class);
		lobitems.setSetMethod("setIndexHashPartition");
		
		((StorageDesignOraclev10g) design).getIndexHashPartitionLobItemSet().addSetListener(this);	
	}

	public void changed(ModelObjectSet set, ModelObjectSetEvent event)
	{
		// On type 1 set events, the item gets this as an object listener so its later
		// reassignments reach the other changed method. On type 0 events, the item is removed and
		// no longer watched.
		if (event.isType(1))
		{
			if (event.getAffected() instanceof IndexHashPartitionLobItemOracle)
			{
				IndexHashPartitionLobItemOracle item = (IndexHashPartitionLobItemOracle) event.getAffected();
				item.addObjectListener(this);
				
				// Membership is by object identity, not by name, so a same-named partition in
				// another design does not claim the item.
				if (item.getIndexHashPartition() != null && item.getIndexHashPartition() == this)
				{
					item.setParent(lobitems);
					lobitems.add(item);
				}
				else 
				{
					// Items that point to another partition, or to none, are taken out so they
					// appear under one partition only.
					lobitems.remove(item);
				}
			}
		}
		else if (event.isType(0))
		{
			if (event.getAffected() instanceof IndexHashPartitionLobItemOracle)
			{
				IndexHashPartitionLobItemOracle item = (IndexHashPartitionLobItemOracle) event.getAffected();
				lobitems.remove(item);
				item.removeObjectListener(this);
			}	
		}
	}

	/**
	 * Runs when a watched LOB item changes and repeats the membership test, so reassigning an
	 * item's partition moves it from one partition's collection to the other.
	 */
	public void changed(StorageObject object, ObjectChangeEvent event)
	{
		if (event.getAffected() instanceof IndexHashPartitionLobItemOracle)
		{
			IndexHashPartitionLobItemOracle item = (IndexHashPartitionLobItemOracle) event.getAffected();
			if (item.getIndexHashPartition() != null && item.getIndexHashPartition() == this)
			{
				item.setParent(lobitems);
				lobitems.add(item);
			}
			else 
			{
				lobitems.remove(item);
			}
		}	
	}
	
	/**
	 * There is exactly one child, the LOB collection, at index 0; getChild returns null and
	 * getIndexForChild returns -1 for anything else.
	 */
	public int getNumberOfChildren() 
	{
		return 1;
	}

	public ModelObject getChild(int index) 
	{
	    switch (index)
	    {
	    case 0: return lobitems;
	    default: return null;
	    }
	}
	
	public Object getChildPlain(int index) 
	{
	    return getChild(index);
	}

	public int getIndexForChild(ModelObject child) 
	{
	    if (child == lobitems) return 0;
	    else return -1;
	}
	
	public int getIndexForChild(Object child) 
	{
		if (child == lobitems) return 0;
		else return -1;
	}
	
	public boolean isLeaf() 
	{
		return false;
	}

    public StorageObjectCollection getLobItems()
    {
    	return lobitems;
    }
    
    public IndexHashPartitionLobItemOracle createLobItem()
    {
    	// Returns null when the collection has no backing set; otherwise the set creates the
    	// element with a null id.
    	if (lobitems.getStorageObjectSet() != null) return (IndexHashPartitionLobItemOracle) lobitems.createElement(null);
    	else return null;
    }
	
	public void showPropertyDialog()
	{
		// A second dialog is not opened while one is already visible.
		if (!isDialogVisible())
		{
			IndexHashPartitionDialogOraclev10g dialog = new IndexHashPartitionDialogOraclev10g(this.getDesign().getAppView(), this.getStorageDesign(), this);
			dialog.show();
		}		
	}
	
	public void copy(StorageDesign design)
	{
		IndexHashPartitionOraclev10g indexhashpartition = null;
		StorageObject tmp = null;
		
		// The target partition is looked up by name. If it exists and this object is raw, nothing
		// is copied, because indexhashpartition stays null. If it does not exist, a new one is
		// created and filled.
		tmp = (StorageObject) ((StorageDesignOraclev10g) design).getIndexHashPartitionSet().getByName(this.getName());
		if (tmp != null)
		{
			if (!this.isRawObject())
			{
				indexhashpartition = (IndexHashPartitionOraclev10g) tmp;
			}	
		}
		else 
		{
			indexhashpartition = (IndexHashPartitionOraclev10g) ((StorageDesignOraclev10g) design).getIndexHashPartitionSet().createIndexHashPartition();
		}
		
		if (indexhashpartition != null)
		{
			indexhashpartition.setName(this.getName());
			
			IndexHashPartitionLobItemOraclev10g lobitemtmp = null;
			// Each LOB item is reused by name or created as a raw item, then linked to the copy
			// both ways: its partition reference and the copy's collection.
			for (Iterator iter = this.getLobItems().iterator(); iter.hasNext();)
			{
				lobitemtmp = (IndexHashPartitionLobItemOraclev10g) iter.next();
				
				IndexHashPartitionLobItemOraclev10g lobitem = null;			
				lobitem = (IndexHashPartitionLobItemOraclev10g) ((StorageDesignOraclev10g) design).getIndexHashPartitionLobItemSet().getByName(lobitemtmp.getName());
				if (lobitem == null)
				{			
					lobitem = (IndexHashPartitionLobItemOraclev10g) ((StorageDesignOraclev10g) design).getIndexHashPartitionLobItemSet().createIndexHashPartitionLobItem();
					lobitem.setName(lobitemtmp.getName());
					lobitem.setRawObject(true);
					
					lobitem.setIndexHashPartition(indexhashpartition);
					indexhashpartition.getLobItems().add(lobitem);
				}
				else 
				{
					lobitem.setIndexHashPartition(indexhashpartition);
					indexhashpartition.getLobItems().add(lobitem);
				}
			}
			
			if (this.getIndexGlobalPartList() != null)
			{
				// The global partitions list is matched by name and, when missing, created as a
				// raw object.
				IndexGlobalPartitionsListOraclev10g indexglobalpartlist = (IndexGlobalPartitionsListOraclev10g) ((StorageDesignOraclev10g) design).getIndexGlobalPartitionsListSet().getByName(this.getIndexGlobalPartList().getName());
				if (indexglobalpartlist == null)
				{				
					indexglobalpartlist = (IndexGlobalPartitionsListOraclev10g) ((StorageDesignOraclev10g) design).getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
					indexglobalpartlist.setName(this.getIndexGlobalPartList().getName());
					indexglobalpartlist.setRawObject(true);
					
					indexhashpartition.setIndexGlobalPartList(indexglobalpartlist);
				}
				else 
				{
					indexhashpartition.setIndexGlobalPartList(indexglobalpartlist);
				}
			}
			
			if (this.getTableSpace() != null)
			{
				TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design).getTableSpaceSet().getByName(this.getTableSpace().getName());
				if (tablespace == null)
				{
					tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design).getTableSpaceSet().createTableSpace();
					tablespace.setName(this.getTableSpace().getName());
					// New tablespaces are created with raw set to false, unlike the LOB items and
					// the partitions list.
					tablespace.setRawObject(false);
					
					indexhashpartition.setTableSpace(tablespace);
				}
				else 
				{
					indexhashpartition.setTableSpace(tablespace);
				}
			}
			
			if (this.getOverflowTableSpace() != null)
			{
				// This uses the same TableSpaceSet as the main tablespace, so if both share a
				// name, this lookup finds the one just created.
				TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design).getTableSpaceSet().getByName(this.getOverflowTableSpace().getName());
				if (tablespace == null)
				{
					tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design).getTableSpaceSet().createTableSpace();
					tablespace.setName(this.getOverflowTableSpace().getName());
					tablespace.setRawObject(false);
					
					indexhashpartition.setOverflowTableSpace(tablespace);
				}
				else 
				{
					indexhashpartition.setOverflowTableSpace(tablespace);
				}
			}
			
		}		
	}
}
