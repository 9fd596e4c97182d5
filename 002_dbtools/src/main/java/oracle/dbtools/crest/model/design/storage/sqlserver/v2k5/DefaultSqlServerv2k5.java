/*
 * A default object for v2k5 storage with a property dialog and a copy into another storage design.
 * copy reuses a default with the same name in the target unless this one is raw, or creates one
 * there. It then resolves the schema by name in the target, creating a raw placeholder schema when
 * it is missing. Finally it transfers the constant and both comments.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.DefaultPropertyDialogSqlServerv2k5;

/**
 * Description: Default.
 */
public class DefaultSqlServerv2k5 extends DefaultSqlServer {

    public void showPropertyDialog() {
        // A new dialog opens only when none is already visible for this default.
        if (!isDialogVisible())   {
            DefaultPropertyDialogSqlServerv2k5 dlg = new DefaultPropertyDialogSqlServerv2k5(getDesign().getAppView(), this.getStorageDesign(), 
                                                                                        this);
            dlg.show();
        }
    }

    public void copy(StorageDesign storageDesign) {
        DefaultSqlServerv2k5 newDefault = null;
        StorageObject existingDefault = (StorageObject) ((StorageDesignSqlServerv2k5) storageDesign).getDefaultSet().getByName(getName());
        if (existingDefault != null) {
            // A raw source leaves newDefault null when a match already exists, so that match is
            // left unchanged.
            if (!this.isRawObject())
                newDefault = (DefaultSqlServerv2k5) existingDefault;
        } else
            newDefault = (DefaultSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign).getDefaultSet().createDefault();
        if (newDefault != null) {
            newDefault.setName(getName());            
            if (this.getSchema() != null) {
                // The schema is matched by name. A missing schema becomes a raw placeholder that
                // holds only the name.
                SchemaSqlServerv2k5 newSchema = (SchemaSqlServerv2k5)((StorageDesignSqlServerv2k5) storageDesign).getSchemaSet().getByName(this.getSchema().getName());
                if (newSchema == null) {
                    newSchema = (SchemaSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getSchemaSet().createSchema();
                    newSchema.setName(this.getSchema().getName());
                    newSchema.setRawObject(true);
                    newDefault.setSchema(newSchema);
                } else
                    newDefault.setSchema(newSchema);
            }
            newDefault.setConstant(getConstant());
            newDefault.setComment(getComment());
            newDefault.setCommentInRDBMS(getCommentInRDBMS());
            // The raw flag is cleared last so the copied default counts as a full object.
            newDefault.setRawObject(false);
        }
    }
    
}
