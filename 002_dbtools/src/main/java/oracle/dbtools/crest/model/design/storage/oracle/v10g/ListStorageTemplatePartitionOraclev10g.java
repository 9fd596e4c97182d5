/*
 * Model object for a v10g list storage template partition; its only addition over the parent is
 * opening the v10g property dialog for editing.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ListStorageTemplatePartitionPropertyDialogOraclev10g;

public class ListStorageTemplatePartitionOraclev10g extends ListStorageTemplatePartitionOracle implements
		ModelObjectSetListener, StorageObjectListener {

	public ListStorageTemplatePartitionOraclev10g(StorageDesign storage) {
		super(storage);
	}

	@Override
	public void showPropertyDialog() {
		// The guard stops a second dialog from opening while one for this object is already
		// visible; in that case the call does nothing.
		if (!isDialogVisible()) {
			ListStorageTemplatePartitionPropertyDialogOraclev10g lstpProperty = new ListStorageTemplatePartitionPropertyDialogOraclev10g(
					getDesign().getAppView(), getStorageDesign(), this);
			lstpProperty.show();
		}
	}

}
