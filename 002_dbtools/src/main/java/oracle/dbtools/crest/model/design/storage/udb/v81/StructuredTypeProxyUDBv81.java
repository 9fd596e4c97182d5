/*
 * Acts as a proxy for a structured type in a version-specific storage design, with a property
 * dialog and a copy into another design. copy only updates a proxy that already exists in the
 * target under the same name; it never creates one.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.StructuredTypePropertyDialogUDBv81;

public class StructuredTypeProxyUDBv81 extends StructuredTypeProxyUDB {
    public StructuredTypeProxyUDBv81(StructuredType type, StorageDesign design) {
        super(type, design);
    }

    /**
     * Builds a proxy from a design, an object ID and a name instead of from a loaded type; the
     * set's second factory uses this constructor.
     */
    public StructuredTypeProxyUDBv81(Design design, String objectID, String sttName, StorageDesign sttDESIGN) {
        super(design, objectID, sttName, sttDESIGN);
    }

    public void showPropertyDialog() {
        if (isDialogVisible() == false) {
            new StructuredTypePropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    public void copy(StorageDesign design) {
        StructuredTypeProxyUDBv81 stp = null;
        final StorageDesignUDBv81 storageDesign = (StorageDesignUDBv81)design;
        StructuredTypeProxy existingStructTypeProxy = (StructuredTypeProxy)storageDesign.getStructuredTypeProxySet().getByName(
                        getName());
        // With no match, or when this proxy is raw, stp stays null and the method returns with
        // nothing changed.
        if (existingStructTypeProxy != null) {
            if (isRawObject() == false) {
                stp = (StructuredTypeProxyUDBv81)existingStructTypeProxy;
            }
        }
        if (stp != null) {
            stp.setName(getName());
            // A missing schema is created as raw in the target under the source schema's name. In
            // both branches the proxy's owner comes from that schema.
            if (getSchema() != null) {
                SchemaUDBv81 sch = (SchemaUDBv81)storageDesign.getSchemaSet().getByName(getSchema().getName());
                if (sch == null) {
                    sch = (SchemaUDBv81)storageDesign.getSchemaSet().createSchema();
                    sch.setName(getSchema().getName());
                    sch.setRawObject(true);
                    stp.setSchema(sch);
                    stp.setOwner(sch.getOwner());
                } else {
                    stp.setSchema(sch);
                    stp.setOwner(sch.getOwner());
                }
            }
            // Type ID usage, both cast functions, inline length, function access and the comment
            // are copied, and the target is then marked not raw.
            stp.setUsingTypeID(getUsingTypeID());
            stp.setRef2RefTypeCastFunction(getRef2RefTypeCastFunction());
            stp.setRefType2RefCastFunction(getRefType2RefCastFunction());
            stp.setInlineLength(getInlineLength());
            stp.setWithFunctionAccess(getWithFunctionAccess());
            stp.setComment(getComment());
            stp.setRawObject(false);
        }
    }

}
