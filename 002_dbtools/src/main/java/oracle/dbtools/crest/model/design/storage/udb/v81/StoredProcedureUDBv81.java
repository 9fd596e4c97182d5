/*
 * Models a stored procedure in a version-specific storage design and copies it into the procedure
 * of the same name in another design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;

public class StoredProcedureUDBv81 extends StoredProcedureUDB {
    /**
     * The storage design is passed to the parent at construction, not through a setter afterward.
     */
    public StoredProcedureUDBv81(StorageDesign aDesign) {
        super(aDesign);
    }
    /**
     * An existing procedure is overwritten only when this one is not raw. A missing one is created.
     * The result is always marked as not raw.
     */
    public void copy(StorageDesign design) {
        StoredProcedureUDBv81 storPro = null;
        StorageObject existingStoredProcedure = (StorageObject) ((StorageDesignUDBv81)design).getStoredProcedureSet().getByName(getName());
        // The name lookup and every cast expect the target to be a StorageDesignUDBv81. When the
        // source is raw and a target exists, storPro stays null and nothing below runs.
        if (existingStoredProcedure != null) {
            if (!isRawObject()) {
                storPro = (StoredProcedureUDBv81)existingStoredProcedure;
            }
        } else {
            storPro = (StoredProcedureUDBv81)((StorageDesignUDBv81)design).getStoredProcedureSet().createStoredProcedure();
        }
        if (storPro != null) {
            storPro.setName(getName());
            // A schema of the same name is found in the target or created there as raw, and the
            // copy's owner comes from that schema. With no source schema, the target keeps its own
            // schema and owner.
            if (getSchema() != null) {
                SchemaUDBv81 sch = (SchemaUDBv81)((StorageDesignUDBv81)design).getSchemaSet().getByName(getSchema().getName());
                if (sch == null) {
                    sch = (SchemaUDBv81)((StorageDesignUDBv81)design).getSchemaSet().createSchema();
                    sch.setName(getSchema().getName());
                    sch.setRawObject(true);
                    storPro.setSchema(sch);
                    storPro.setOwner(sch.getOwner());
                } else {
                    storPro.setSchema(sch);
                    storPro.setOwner(sch.getOwner());
                }
            }
            // Body and both comments are copied as they are.
            storPro.setBody(getBody());
            storPro.setComment(getComment());
            storPro.setCommentInRDBMS(getCommentInRDBMS());
            storPro.setRawObject(false);
        }
    }
}
