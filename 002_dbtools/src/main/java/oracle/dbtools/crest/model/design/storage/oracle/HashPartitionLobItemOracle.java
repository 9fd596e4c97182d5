/*
 * Models the storage settings of one LOB column inside a partition of an Oracle storage design. It
 * holds a link to the owning hash, list-template or range partition, plus the LOB column proxy and
 * a tablespace. Each setter stores its value and calls fireDataFieldChange, which
 * HashPartitionOracle's object listener reacts to when it moves the item into or out of its lob
 * collection. The partition setters also copy the partition's PAC element onto the item. copy
 * replays the item into another StorageDesign, looking up or creating its referenced objects there
 * by name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.LobItemPartitionDialogOraclev9i;

public abstract class HashPartitionLobItemOracle extends AbstractStorageObjectOracle {
 
	
	/**
	 * Owning hash partition; HashPartitionOracle compares this reference with itself to decide
	 * whether the item belongs in its lob collection.
	 */
	private HashPartitionOracle hashPartition = null;
	
	private ListStorageTemplatePartitionOracle listTemplatePartition = null;
	
	private PartitionOracle rangePartition = null;
	
	private ColumnProxy lobColumn = null;
	
	private TableSpaceOracle tableSpace = null;
	
	public static final String TYPE_NAME = "HashPartitionLobItem";
	
	

	
	public String getIDPrefix() {
		return "LobStorage";
	}
     
	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	// property get/set methods
			
    /**
     * set method
     * @param newHashPartition
     */
	public void setHashPartition(HashPartitionOracle newHashPartition) {
		// Only a real change stores the value, updates the PAC element and fires; setting null
		// clears the link but leaves the previous PAC element in place.
		if (hashPartition != newHashPartition) {
			hashPartition = newHashPartition;
			if ( newHashPartition != null){
				setPAC_Element(((HashPartitionOracle)hashPartition).getPAC_Element());
			}
			fireDataFieldChange();
		}
	}	
	/**
	 * get method
	 */
	public HashPartitionOracle getHashPartition() {
		return hashPartition;
	}	
	
    /**
     * set method
     * @param newListTemplatePartition
     */
	public void setListTemplatePartition(ListStorageTemplatePartitionOracle newListTemplatePartition) {
		if (listTemplatePartition != newListTemplatePartition) {
			listTemplatePartition = newListTemplatePartition;
			if ( newListTemplatePartition != null){
				setPAC_Element(((ListStorageTemplatePartitionOracle)listTemplatePartition).getPAC_Element());
			}
			fireDataFieldChange();
		}
	}	
	/**
	 * get method
	 */
	public ListStorageTemplatePartitionOracle getListTemplatePartition() {
		return listTemplatePartition;
	}	
	
    /**
     * set method
     * @param newRangePartition
     */
	public void setRangePartition(PartitionOracle newRangePartition) {
		if (rangePartition != newRangePartition) {
			rangePartition = newRangePartition;
			if ( newRangePartition != null){
				setPAC_Element(((PartitionOracle)rangePartition).getPAC_Element());
			}
			fireDataFieldChange();
		}
	}	
	/**
	 * get method
	 */
	public PartitionOracle getRangePartition() {
		return rangePartition;
	}	
	
	
	
    /**
     * set method
     * @param newLobColumn
     */
	public void setLobColumn(ColumnProxy newLobColumn) {
		// Unlike the partition setters, this fires a change even when the same column is set
		// again.
		lobColumn = newLobColumn;
		fireDataFieldChange();
	}	
	/**
	 * get method
	 */
	public ColumnProxy getLobColumn() {
		return lobColumn;
	}	
	
	
	
    /**
     * set method
     * @param newTableSpace
     */
	public void setTableSpace(TableSpaceOracle newTableSpace) {
		tableSpace = newTableSpace;
		fireDataFieldChange();
	}	
	/**
	 * get method
	 */
	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}	
	
    
	public void showPropertyDialog() {
		// Opens the dialog only when isDialogVisible reports none already open for this object.
		if (!isDialogVisible()) {
			LobItemPartitionDialogOraclev9i dialog = new LobItemPartitionDialogOraclev9i(
					getDesign().getAppView(), getStorageDesign(), this);
			dialog.show();
		}
	}
	
	
	public boolean isTopLevelObject() {
		return false;
	}
	
	
	public void copy(StorageDesign design) {
		HashPartitionLobItemOracle copy = null;
		// An existing item of the same name in the target design is reused only when this item is
		// not raw; a raw source with a name match leaves copy null, and nothing is transferred.
		StorageObject object = 
			(StorageObject)((StorageDesignOracle)design).getHashPartitionLobItemSet().getByName(getName());
		if (object != null) {
			if (!isRawObject()) {
				copy = (HashPartitionLobItemOracle)object;
			}
		} else {
			copy = ((StorageDesignOracle)design).getHashPartitionLobItemSet().createHashPartitionLobItem();
		}
		if (copy != null) {
			copy.setName(getName());
			if (getLobColumn() != null) {
				// The column is matched by name in the target physical design, then its proxy by
				// the column's object ID; a missing proxy is created and marked raw as a
				// placeholder carrying just the name.
				Column column = (Column)design.getPhysicalDesign().getColumnSet().getByName(getLobColumn().getName());
				ColumnProxyOracle prox = (ColumnProxyOracle)((StorageDesignOracle)design).getColumnProxySet().getProxy(column.getObjectID());
				if (prox == null) {
					prox = (ColumnProxyOracle)((ColumnProxySetOracle)((StorageDesignOracle)design).getColumnProxySet()).createProxy(column);
					prox.setName(getLobColumn().getName());
					prox.setRawObject(true);
					copy.setLobColumn(prox);
				} else {
					copy.setLobColumn(prox);
				}
			}
			if (getTableSpace() != null) {
				// Same find-or-create-raw-placeholder rule for the tablespace, matched by name.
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
			// Only name, LOB column, tablespace and comment are transferred here, not the
			// partition links, and the copy ends non-raw.
			copy.setComment(getComment());
			copy.setRawObject(false);
		}
	}

}
