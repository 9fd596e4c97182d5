/*
 * Models one DB2 table space partition: its table space, part number, optional storage template
 * and compress flag, each setter firing a data field change. copy recreates it by name in another
 * design, resolving the storage template there by name.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.editor.storage.db2.TSPartitionPropertyDialogDB2;

public class PartitionDB2 extends AbstractPartitionDB2 {


	protected TableSpaceDB2 tableSpace = null;
	/**
	 * Order key used by PartitionSetDB2.getPartitionsFor; starts at 1.
	 */
	private int partNumber = 1;
	private StorageTemplateDB2 storageTemplate = null;
	private boolean compress = false;

	public static final String TYPE_NAME = "Partition";

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getIDPrefix() {
		return "TSP";
	}

	public TableSpaceDB2 getTableSpace() {
		return tableSpace;
	}

	public void setTableSpace(TableSpaceDB2 tableSpace) {
		// A null table space is ignored, so once set it cannot be cleared here; a non-null one is
		// also passed to setPAC_Element.
		if (tableSpace != null) {
			this.tableSpace = tableSpace;
			setPAC_Element(tableSpace);
			fireDataFieldChange();
		}
	}	


	public int getPartNumber() {
		return partNumber;
	}

	/**
	 * Stored without any range check, so zero or negative numbers are accepted.
	 */
	public void setPartNumber(int partNumber) {
		this.partNumber = partNumber;
		fireDataFieldChange();
	}	

	public StorageTemplateDB2 getStorageTemplate() {
		return storageTemplate;
	}

	public void setStorageTemplate(StorageTemplateDB2 storageTemplate) {
		this.storageTemplate = storageTemplate;
		fireDataFieldChange();
	}

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
		fireDataFieldChange();
	}


	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new TSPartitionPropertyDialogDB2(
					getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}
	
	/**
	 * Like Owner.copy, an existing partition of the same name is overwritten only when this
	 * object is not raw. The table space is not copied.
	 */
	public void copy(StorageDesign destination) {

		PartitionDB2 partition = null;
		StorageObject target = (StorageObject) ((AbstractStorageDesignDB2) destination)
				.getPartitionSet().getByName(getName());
		
		if (target != null) {
			if (! isRawObject())
				partition = (PartitionDB2) target;
		} else {
			partition = ((AbstractStorageDesignDB2) destination).getPartitionSet().createPartition();
		}
		
		

		if (partition != null) {			
			partition.setName(getName());
			partition.setCompress(isCompress());
			partition.setPartNumber(getPartNumber());
		    // A source without a template leaves the target's template as it was.
		    if (getStorageTemplate() != null) {
		    	StorageTemplateDB2 template = (StorageTemplateDB2)((AbstractStorageDesignDB2) destination).getStorageTemplateSet().getByName(getStorageTemplate().getName());
		    	// When the destination has no template of that name, a placeholder holding only
		    	// the name is created there and marked raw.
		    	if (template == null) {
		    		template = ((AbstractStorageDesignDB2) destination).getStorageTemplateSet().createStorageTemplate();
		    		template.setName(getStorageTemplate().getName());
		    		template.setRawObject(true);
		    		partition.setStorageTemplate(template);
		    	} else
		    		partition.setStorageTemplate(template);
		    }
			partition.setComment(getComment());
			// The copy is marked as not raw whatever the source's state.
			partition.setRawObject(false);
		}
	}

	public boolean isTopLevelObject() {
		return false;
	}	
}
