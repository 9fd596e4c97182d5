/*
 * Serves as the shared base for the UDB property dialogs, passing construction straight to
 * AbstractPropertyDialog and adding a typed accessor for the storage design.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;

public abstract class AbstractUDBPropertyDialog extends AbstractPropertyDialog {

    public AbstractUDBPropertyDialog(ApplicationView av, StorageDesign sd, StorageObject so) {
        super(av, sd, so);
    }

    /**
     * Casts the inherited storageDesign field; a null design comes back as null, and a design of
     * any other type throws ClassCastException.
     */
    public StorageDesignUDB getStorageDesign() {
        return (StorageDesignUDB) storageDesign;
    }
    
}
