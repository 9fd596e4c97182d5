/*
 * Reuses the UDB structured type property dialog as it is for v8.1, except that getDatatypeSize
 * returns 32672; the constructor only forwards its arguments.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.StructuredTypePropertyDialogUDB;

/**
 * Structured Type Property dialog for UDB v8.1
 */
public class StructuredTypePropertyDialogUDBv81 extends StructuredTypePropertyDialogUDB {

    public StructuredTypePropertyDialogUDBv81(ApplicationView appView, StorageDesign design,
            StorageObject storageObject) {
        super(appView, design, storageObject);
    }

    protected int getDatatypeSize() {
        return 32672;
    }
}
