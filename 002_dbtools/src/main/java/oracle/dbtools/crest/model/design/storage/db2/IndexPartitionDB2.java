/*
 * Holds one DB2 index partition: its part number, which starts at 1, its partition constants,
 * which start empty, the index proxy it belongs to, and an optional storage template. Each setter
 * stores its value and then fires a data-field change. Attaching an index also switches that
 * index's cluster type. copy carries the partition into another storage design and matches
 * partitions and templates by name.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.editor.storage.db2.IndexPartitionPropertyDialogDB2;

public class IndexPartitionDB2 extends AbstractPartitionDB2 {
	@Override
	public String getIDPrefix() {
		return "IP";
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public static final String TYPE_NAME = "IndexPartition";

	private IndexProxyDB2 index = null;

	public IndexProxyDB2 getIndex() {
		return index;
	}

	public void setIndex(IndexProxyDB2 index) {
		this.index = index;
		// The index is dereferenced here, so a null index throws a NullPointerException after the
		// field has already been assigned.
		index.setClusterType(IndexProxyDB2.CLUSTER_TYPES[2]);
		fireDataFieldChange();
	}

	private int partNumber = 1;

	public int getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(int partNumber) {
		this.partNumber = partNumber;
		fireDataFieldChange();
	}

	private String partConstants = "";

	public String getPartConstants() {
		return partConstants;
	}

	public void setPartConstants(String partConstants) {
		this.partConstants = partConstants;
		fireDataFieldChange();
	}

	private StorageTemplateDB2 storageTemplate = null;

	public StorageTemplateDB2 getStorageTemplate() {
		return storageTemplate;
	}

	public void setStorageTemplate(StorageTemplateDB2 storageTemplate) {
		this.storageTemplate = storageTemplate;
		fireDataFieldChange();
	}

	/**
	 * This method will cause the properties dialog to be shown for this object.
	 * If the dialog is already showing, this method does nothing.
	 */
	@Override
	public void showPropertyDialog() {
		// A new property dialog opens only when none is visible, so repeated calls don't stack
		// dialogs.
		if (!isDialogVisible()) {
			new IndexPartitionPropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	@Override
	public void copy(StorageDesign toStorageDesign) {
		IndexPartitionDB2 toPartition = null;
		// The target must be an AbstractStorageDesignDB2, because the cast fails otherwise.
		StorageObject byName = (StorageObject) ((AbstractStorageDesignDB2) toStorageDesign)
				.getIndexPartitionSet().getByName(getName());
		// A same-named partition in the target is reused only when this partition is not raw; a
		// raw source leaves toPartition null, and nothing is copied.
		if (byName != null) {
			if (!isRawObject()) { // 1. get raw
				toPartition = (IndexPartitionDB2) byName;
			}
		} else { // 2. copy - create 
			toPartition = ((AbstractStorageDesignDB2) toStorageDesign).getIndexPartitionSet().createIndexPartition();
		}

		if (toPartition != null) {
			toPartition.setName(getName()); // 3. set name from reference to create automapping
			toPartition.setPartConstants(getPartConstants());
			toPartition.setPartNumber(getPartNumber());
			
			// The template is matched by name in the target design. When it is absent, a
			// same-named placeholder is created and marked raw.
			if (getStorageTemplate() != null) {
				StorageTemplateDB2 byName2 = (StorageTemplateDB2) ((AbstractStorageDesignDB2)toStorageDesign)
						.getStorageTemplateSet().getByName(getStorageTemplate().getName());
				if (byName2 == null) {
					byName2 = ((AbstractStorageDesignDB2)toStorageDesign).getStorageTemplateSet().createStorageTemplate();
					byName2.setName(getStorageTemplate().getName());

					// this object does not exist return back
					byName2.setRawObject(true);
					toPartition.setStorageTemplate(byName2);
				} else {
					toPartition.setStorageTemplate(byName2);
				}
			}
			toPartition.setComment(getComment());
			// The copy is marked non-raw once all its fields are set, so it counts as a real
			// object in the target.
			toPartition.setRawObject(false);

		}

	}

}
