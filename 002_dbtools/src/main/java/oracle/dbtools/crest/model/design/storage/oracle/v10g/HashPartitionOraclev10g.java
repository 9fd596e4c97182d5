/*
 * A hash partition for Oracle 10g whose property dialog is the 10g hash partition editor.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.HashPartitionDialogOraclev10g;

public class HashPartitionOraclev10g extends HashPartitionOracle
{

	public HashPartitionOraclev10g(StorageDesign design)
	{
		super(design);
	}

	/**
	 * Opens the dialog only when none is already visible for this partition.
	 */
	public void showPropertyDialog()
	{
		if (!isDialogVisible())
			new HashPartitionDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
	}
}
