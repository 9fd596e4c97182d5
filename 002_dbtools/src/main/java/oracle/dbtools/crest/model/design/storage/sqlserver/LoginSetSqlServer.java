/*
 * Abstract base for the set of SQL Server logins; it creates LoginSqlServer elements through
 * createElement and names them with the "Login" prefix.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class LoginSetSqlServer extends StorageObjectSet {
    private final static Object[] PROTO_ARRAY = new LoginSqlServer[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public LoginSqlServer createLogin() {
        return createLogin(null);
    }

    public LoginSqlServer createLogin(String anObjectID) {
        return (LoginSqlServer) createElement(anObjectID);
    }

    public String getDefaultNamePrefix() {
        return "Login";
    }
    
    /**
     * Uses the shared user folder icon at 16 pixels.
     */
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon( "USER_FOLDER_ICON", 16 );
    }
}
