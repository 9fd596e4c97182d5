/*
 * Base set of SchemaUDB objects. createSchema, with or without an object ID, returns
 * createElement's result cast to SchemaUDB. The set also supplies the "SCHEMA" name prefix, a
 * typed zero-length prototype array and a 16-pixel folder icon.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class SchemaSetUDB extends StorageObjectSet implements StorageObjectSetUDB {
    private static final Object[] PROTO_ARRAY = new SchemaUDB[0];

    public SchemaUDB createSchema() {
        return createSchema(null);
    }
    
    public SchemaUDB createSchema(String oid) {
        return (SchemaUDB) createElement(oid);
    }

    // implementation of abstract methods
    public String getDefaultNamePrefix() {
        return "SCHEMA";
    }

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
	
    public Icon getIcon() {
    	return GUIConfiguration.getInstance().getIcon("SCHEMA_FOLDER_ICON", 16);
    }

}
