/*
 * Gives the v9i list-partition storage template its own property dialog. showPropertyDialog builds
 * a ListStorageTemplatePartitionPropertyDialogOraclev9i on the design's application view and
 * storage design, passes this template as the object to edit, and shows it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ListStorageTemplatePartitionPropertyDialogOraclev9i;

public class ListStorageTemplatePartitionOraclev9i
  extends ListStorageTemplatePartitionOracle
  implements ModelObjectSetListener, StorageObjectListener
{

    public ListStorageTemplatePartitionOraclev9i(StorageDesign sd) {
	super(sd);
    }

    public void showPropertyDialog() {
	// A call made while isDialogVisible returns true does nothing, so no second dialog is built.
	if (!isDialogVisible()) {
	    ListStorageTemplatePartitionPropertyDialogOraclev9i pDialog =
		new ListStorageTemplatePartitionPropertyDialogOraclev9i(getDesign().getAppView(),
									getStorageDesign(),
									this);
	    pDialog.show();
	}
    }

}
