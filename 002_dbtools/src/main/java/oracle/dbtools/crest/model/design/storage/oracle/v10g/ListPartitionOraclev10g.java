/*
 * A v10g list partition whose only behaviour of its own is opening the v10g list partition
 * property dialog.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ListPartitionPropertyDialogOraclev10g;

public class ListPartitionOraclev10g extends ListPartitionOracle implements ModelObjectSetListener, StorageObjectListener
{
	public ListPartitionOraclev10g(StorageDesign storageDesign)
	{
		super(storageDesign);
	}	
	
	public void showPropertyDialog()
    {
		// Skipped while a dialog for this partition is already visible.
		if (!isDialogVisible())
		{
			new ListPartitionPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), 
					this).show();
		}
    }	
	
}
