/*
 * Copies a user into another storage design and opens the user's property dialog. copy reuses a
 * user with the same name in the target or creates one there. It then finds the user's database
 * and login by name in the target, creating raw placeholders when they are missing. Privileges and
 * the comment are carried over last.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.UserPropertyDialogSqlServer;

/**
 * Description: User.
 */
public class UserSqlServerv2k extends UserSqlServer {

    public void copy(StorageDesign storageDesign) {
        UserSqlServerv2k newUser = null;
        // Lookup is by name in the target's user set. The casts require the target to be a
        // StorageDesignSqlServerv2k.
        StorageObject existingUser = (StorageObject) ((StorageDesignSqlServerv2k) storageDesign).getUserSet().getByName(getName());
        if (existingUser != null) {
            // An existing target user is overwritten only when this user is not raw. A raw source
            // leaves newUser null, so nothing is copied. A missing target user is always created.
            if (!this.isRawObject())
                newUser = (UserSqlServerv2k) existingUser;
        } else
            newUser = (UserSqlServerv2k) ((StorageDesignSqlServerv2k) storageDesign).getUserSet().createUser();
        if (newUser != null) {
            newUser.setName(getName());            
            if (this.getDatabase() != null) {
                DataBaseSqlServerv2k newDb = (DataBaseSqlServerv2k)((StorageDesignSqlServerv2k) storageDesign).getDataBaseSet().getByName(this.getDatabase().getName());
                if (newDb == null) {
                    // When the database is missing, one is created with the same name and marked
                    // raw. It serves only as a name placeholder that the user can point to.
                    newDb = (DataBaseSqlServerv2k)((StorageDesignSqlServerv2k)storageDesign).getDataBaseSet().createDataBase();
                    newDb.setName(this.getDatabase().getName());
                    newDb.setRawObject(true);
                    newUser.setDatabase(newDb);
                } else
                    newUser.setDatabase(newDb);
            }
            // The login is handled the same way as the database: it is found by name, or created
            // as a raw placeholder when absent.
            if (this.getLogin() != null) {
                LoginSqlServerv2k newLogin = (LoginSqlServerv2k)((StorageDesignSqlServerv2k) storageDesign).getLoginSet().getByName(this.getLogin().getName());
                if (newLogin == null) {
                    newLogin = (LoginSqlServerv2k)((StorageDesignSqlServerv2k)storageDesign).getLoginSet().createLogin();
                    newLogin.setName(this.getLogin().getName());
                    newLogin.setRawObject(true);
                    newUser.setLogin(newLogin);
                } else
                    newUser.setLogin(newLogin);
            }
            // Privileges move through their string form and are rebuilt on the target user.
            newUser.recreateSystemPrivilegesSet(this.getPrivilegesSet().toString());
            newUser.setComment(getComment());
            // Clearing the raw flag last marks the copied user as a full object rather than a
            // placeholder.
            newUser.setRawObject(false);
        }
    }
    
    public void showPropertyDialog() {
        // A second dialog is not opened while one is already visible for this user.
        if (!isDialogVisible()) {
            UserPropertyDialogSqlServer dlg = new UserPropertyDialogSqlServer(getDesign().getAppView(), this.getStorageDesign(), 
                                                                                        this);
            dlg.show();
        }
    }

}
