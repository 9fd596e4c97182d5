/*
 * Oracle 9i hash partition whose only addition is opening its 9i property dialog, bound to the
 * application view, the storage design and this partition.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.HashPartitionDialogOraclev9i;

/**
 * 
 * This is the implementation of a hash partition for Oracle 9i.
 *
 */
public class HashPartitionOraclev9i extends HashPartitionOracle {

	public HashPartitionOraclev9i(StorageDesign parent) {
		super(parent);
	}

	@Override
	public void showPropertyDialog() {
		// Nothing opens while the dialog is already visible.
		if (!this.isDialogVisible()) {
			new HashPartitionDialogOraclev9i(this.getDesign().getAppView(),
					this.getStorageDesign(),
					(HashPartitionOraclev9i) this).show();
		}
	}
}
