/*
 * Gives the Oracle sequence of a 9i design its own property dialog; all other behaviour comes from
 * SequenceOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SequencePropertyDialogOraclev9i;

/**
 * <p>Title: SequenceOraclev9i</p>
 * <p>Description: a storage sequence</p>
 */
public class SequenceOraclev9i extends SequenceOracle {
    /**
     * Creation method
     * @param storageDesign StorageDesign
     */
    public SequenceOraclev9i(final StorageDesign storageDesign) {
        // The storage design is passed up at construction rather than set afterwards as the
        // segment sets do.
        super(storageDesign);
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            // Opens only when no dialog for this sequence is visible.
            new SequencePropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
}
