/*
 * A v9i list partition of the storage design; the only behaviour added here opens the v9i
 * list-partition property dialog, and only when none is already visible for this partition.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ListPartitionPropertyDialogOraclev9i;

public class ListPartitionOraclev9i extends ListPartitionOracle implements ModelObjectSetListener, StorageObjectListener {

    public ListPartitionOraclev9i(StorageDesign sd) {
        super(sd);
    }


    public void showPropertyDialog() {
        if (!isDialogVisible())
        	new ListPartitionPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
    }

}
