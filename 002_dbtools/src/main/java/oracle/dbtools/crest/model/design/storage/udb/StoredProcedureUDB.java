/*
 * UDB stored procedure that adds an owner, a parent schema and a specific name to the base
 * procedure. The schema makes names qualified: getLongName prefixes it, and allowName checks
 * uniqueness against that qualified form. Owner changes fire a name-changed event, while schema
 * changes fire a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StoredProcedure;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.StoredProcedurePropertyDialogUDB;

public class StoredProcedureUDB extends StoredProcedure {

    /**
     * the specific name of the procedure
     */
    protected String specificName = "";
    /**
     * Setting it through setOwner fires NAME_CHANGED, unlike setSpecificName, which fires nothing.
     */
    protected OwnerUDB owner;

    protected SchemaUDB schema;

    public StoredProcedureUDB(StorageDesign design) {
        super(design);
    }

    public void showPropertyDialog() {
        if (!this.isDialogVisible()) {
            StoredProcedurePropertyDialogUDB dialog = new StoredProcedurePropertyDialogUDB(this.getDesign().getAppView(), this.getStorageDesign(), this);
            dialog.show();
        }
    }

    public OwnerUDB getOwner() {
        return owner;
    }

    public void setOwner(OwnerUDB owner) {
        this.owner = owner;
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    /**
     * Sets the parent schema for this procedure.
     *
     * @param schema
     */
    public void setSchema(SchemaUDB schema) {
        this.schema = schema;
        fireDataFieldChange();
    }

    /**
     * Gets the parent Schema for this procedure.
     */
    public SchemaUDB getSchema() {
        return schema;
    }

    @Override
    public String getLongName() {
        // With schema "S1" and name "P" this gives "S1.P". Without a schema the base long name is
        // used.
        if (this.getSchema() != null) {
            return new StringBuffer(this.getSchema().getName()).append('.').append(this.getName()).toString();
        }
        return super.getLongName();
    }

    @Override
    public boolean allowName(String name, boolean qualified) {
        // Every name is accepted while the design is loading or when the procedure has no object
        // set.
        if (this.getStorageDesign() != null && this.getStorageDesign().isLoading()) {
            return true;
        }
        ModelObjectSet objectSet = this.getObjectSet();
        if (objectSet == null) {
            return true;
        }

        // An unqualified name is qualified with the schema before the check: "P" under schema "S1"
        // is checked as "S1.P". Qualified names are checked as given.
        if (!qualified && this.getSchema() != null) {
            name = this.getSchema().getName() + '.' + name;
        }
        return !objectSet.containsLongName(this, name);
    }

    public String getSpecificName() {
        return specificName;
    }

    public void setSpecificName(String specificName) {
        this.specificName = specificName;
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon(
                "PROCEDURE_ICON", 16);
    }

}
