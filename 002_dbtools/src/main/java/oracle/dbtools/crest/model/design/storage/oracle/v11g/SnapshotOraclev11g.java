/*
 * Snapshot for the v11g storage design that differs from its v10g parent only in its property
 * dialog, which it opens just when none is already visible.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.SnapshotPropertyDialogOraclev11g;

public class SnapshotOraclev11g extends SnapshotOraclev10g {
    public SnapshotOraclev11g(StorageDesign storage) {
        super(storage);
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new SnapshotPropertyDialogOraclev11g(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
}
