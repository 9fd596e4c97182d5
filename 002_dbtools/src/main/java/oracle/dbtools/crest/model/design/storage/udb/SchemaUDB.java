/*
 * UDB schema in the storage model that records an owning user and opens its property dialog on
 * request.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.SchemaPropertyDialogUDB;

public class SchemaUDB extends AbstractStorageObjectDB2 {
	private OwnerUDB owner = null;
	
	public final static String TYPE_NAME = "Schema";

    public String getIDPrefix() {
        return "SCHEMA";
    }

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	   
    /**
     * Fires NAME_CHANGED on every call, even when the same owner is set again.
     */
    public void setOwner(OwnerUDB lOwner) {
    	this.owner = lOwner;
    	this.fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public OwnerUDB getOwner() {
        return owner;
    }
	
    // implementation of abstract methods
    public void showPropertyDialog() {
        // Returns at once while a dialog for this object is already showing. Otherwise it builds a
        // SchemaPropertyDialogUDB over the application view, the storage design and this schema.
        if (isDialogVisible()) 
            return;
        else {
            SchemaPropertyDialogUDB dlg = new SchemaPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this);
            dlg.show();
        }
    }
	
    public Icon getIcon() {
    	return GUIConfiguration.getInstance().getIcon("SCHEMA_ICON", 16);
    }
}
