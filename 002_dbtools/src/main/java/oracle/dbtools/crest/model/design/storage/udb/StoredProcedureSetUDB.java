package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class StoredProcedureSetUDB extends StorageObjectSet {

    /**
     * Zero-length typed array used as the element-type prototype for this set.
     */
    private static final Object[] PROTO_ARRAY = new StoredProcedureUDB[0];

    /**
     * Gets pool of prototype objects that may be contained into this set.
     *
     * @return pool for this collection
     */
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    /**
     * Creates a procedure.
     *
     * @return the newly created procedure.
     */
    public StoredProcedureUDB createStoredProcedure() {
        // A null name is passed on to createElement, which may assign a name from the "Proc"
        // prefix.
        return createStoredProcedure(null);
    }

    /**
     * Creates a procedure with the given name.
     *
     * @param name the name of the procedure.
     * @return the newly created procedure.
     */
    public StoredProcedureUDB createStoredProcedure(String name) {
        // The cast assumes the subclass's createElement returns a StoredProcedureUDB.
        return (StoredProcedureUDB) createElement(name);
    }

    /**
     * Get the default name prefix.
     * <p>
     * Each collection may have defined prefix that is used for the default name
     * of the element when such element is created without user defined name.
     * The default name is unique in the scope of the collection and so of the
     * design.
     */
    public String getDefaultNamePrefix() {
        return "Proc";
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon(
                "PROCEDURE_FOLDER_ICON", 16);
    }

}
