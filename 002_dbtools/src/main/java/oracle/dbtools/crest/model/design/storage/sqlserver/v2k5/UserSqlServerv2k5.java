/*
 * SQL Server v2k5 user that can copy itself into another storage design and open its property
 * dialog. copy matches the target user by name and links the database and login by name, creating
 * raw objects for any that are missing. It then rebuilds system privileges from their string form
 * and marks the result not raw.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.UserPropertyDialogSqlServerv2k5;

public class UserSqlServerv2k5 extends UserSqlServer {

    public UserSqlServerv2k5() {
        super();
    }

    public void copy(StorageDesign aDesign) {
        StorageObject tmpObj = null;
        UserSqlServerv2k5 iUser = null;

        tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getUserSet().getByName(getName());
        if (tmpObj != null) {
            // A same-named target is updated only when this user is not raw; otherwise iUser stays
            // null and nothing is copied.
            if (!isRawObject()) {
                iUser = (UserSqlServerv2k5) tmpObj;
            }
        } else {
            iUser =  (UserSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getUserSet().createUser();
        }
        if (iUser != null) {
            iUser.setName(getName());

            if (getDatabase() != null) {
                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getDataBaseSet().getByName(getDatabase().getName());
                if (tmpObj == null) {
                    DataBaseSqlServerv2k5 iDB = (DataBaseSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getDataBaseSet().createDataBase();
                    tmpObj = iDB;
                    iDB.setName(getDatabase().getName());
                    iDB.setRawObject(true);
                    iUser.setDatabase(iDB);
                } else {
                    iUser.setDatabase((DataBaseSqlServerv2k5) tmpObj);
                }
            }
            // Example: if login L1 is missing in the target, a new login named L1 is created with
            // raw set to true and linked to the copy.
            if (getLogin() != null) {
                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getLoginSet().getByName(getLogin().getName());
                if (tmpObj == null) {
                    LoginSqlServerv2k5 iL = (LoginSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getLoginSet().createLogin();
                    tmpObj = iL;
                    iL.setName(getLogin().getName());
                    iL.setRawObject(true);
                    iUser.setLogin(iL);
                } else {
                    iUser.setLogin((LoginSqlServerv2k5) tmpObj);
                }
            }
            
            // Privileges pass as text and are recreated in the target user's set.
            iUser.recreateSystemPrivilegesSet(getPrivilegesSet().toString());
            iUser.setComment(getComment());

            iUser.setRawObject(false);
        }
    }

    @Override
    public void showPropertyDialog() {
        // No second dialog opens while one is reported visible; the dialog receives the app view,
        // the storage design and this user.
        if (!isDialogVisible()) {
            UserPropertyDialogSqlServerv2k5 pd = new UserPropertyDialogSqlServerv2k5(this.getDesign().getAppView(), getStorageDesign(), this);
            pd.show();
        }
    }
}
