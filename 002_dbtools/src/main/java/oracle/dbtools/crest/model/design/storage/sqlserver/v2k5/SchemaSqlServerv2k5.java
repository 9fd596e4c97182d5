/*
 * Schema of the SQL Server 2005 storage design: it shows its own property dialog, uses the
 * 16-pixel schema icon, and copies itself into another design. The copy finds the target schema by
 * name and resolves the owner among the target's users by name, so the target must be a SQL Server
 * 2005 storage design.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.SchemaPropertyDialogSqlServerv2k5;

/**
 * The SQLServer schema implementation
 *
 */
public class SchemaSqlServerv2k5 extends SchemaSqlServer {
    @Override
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            SchemaPropertyDialogSqlServerv2k5 dialog = new SchemaPropertyDialogSqlServerv2k5(this.getDesign().getAppView(), getStorageDesign(), this);
            dialog.show();
        }
    }

    @Override
    public void copy(StorageDesign design) {
        SchemaSqlServerv2k5 s = null;
        StorageObject so = (StorageObject)((StorageDesignSqlServerv2k5)design).getSchemaSet().getByName(getName());
        if(so != null){
            // A same-named target schema is overwritten only when this schema is not raw; for a
            // raw one s stays null and nothing is copied.
            if(!isRawObject()){
                s = (SchemaSqlServerv2k5)so;
            }
        }else{  
            s = (SchemaSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getSchemaSet().createSchema();
        }
        if(s != null){
            s.setName(getName());
            if(getOwner() != null) {
                UserSqlServerv2k5 u = (UserSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getUserSet().getByName(getOwner().getName());
                if (u == null) {
                    // An owner not found in the target is created under the same name and marked
                    // raw, unlike the copied schema, which ends up not raw.
                    u = (UserSqlServerv2k5) ((StorageDesignSqlServerv2k5)design).getUserSet().createUser();
                    u.setName(getOwner().getName());
                    u.setRawObject(true);
                    s.setOwner(u);
                } else {
                    s.setOwner(u);
                }
            }
            s.setComment(getComment());
            s.setCommentInRDBMS(getCommentInRDBMS());
            s.setRawObject(false);
        }           
    }
    
    @Override
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("SCHEMA_ICON", 16);
    }

}
