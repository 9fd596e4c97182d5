/*
 * Models a SQL Server login: authentication mode, password, default database, language and a list
 * of user names, with a property dialog for editing them. The password is stored encrypted through
 * a shared Crypt instance. decodePassword returns the stored text as it is for designs loaded from
 * version 3.3 or earlier. The user names are kept both as a Vector and as comma-joined text, and
 * clearing or removing a login also deletes the storage-design user objects that point to it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.LoginPropertyDialogSqlServer;
import oracle.dbtools.crest.util.string.Crypt;

public class LoginSqlServer extends AbstractStorageObjectSqlServer {
    /**
     * The default authentication is the second entry; setAuthentication accepts only these exact
     * strings.
     */
    public final static String[] AUTH_CHOICES = { "WINDOWS", "SQL Server" };
    private static List authList = Arrays.asList(AUTH_CHOICES);
    private static Set authSet = null;
    
    private static Crypt crypt = new oracle.dbtools.crest.util.string.Crypt();
    
    // login properties
    private String authentication = AUTH_CHOICES[1];
    private String password = "";
    private DataBaseSqlServer defaultDatabase;
    private String language = "English";
    
    //users   
    private String users = "";
    private UserSet userSet = null;

    public static final String TYPE_NAME = "Login";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Login";
    }

    public void showPropertyDialog() {
        if (isDialogVisible() == false) {
            LoginPropertyDialogSqlServer lpd = new LoginPropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this);
            lpd.show();
        }
    }
    
    // Getters and seters
    public static List getAuthenticationValues() {
        return authList;
    }
    
    protected boolean checkAuth(String s) {
        // The static set is filled on first use from AUTH_CHOICES and is shared by every login.
        if(authSet == null) {
            authSet = new HashSet();
            authSet.addAll(Arrays.asList(getAuthChoices()));
        }
        return authSet.contains(s);
    }
    
    public static String[] getAuthChoices() {
        return AUTH_CHOICES;
    }
    
    public String getAuthentication() {
        return authentication;
    }
    
    public void setAuthentication(String s) {
        if(checkAuth(s)) {
            authentication = s;
            fireDataFieldChange();
        }
    }

    public DataBaseSqlServer getDefaultDatabase() {
         return defaultDatabase;
     }
    
    public void setDefaultDatabase(DataBaseSqlServer df) {
        defaultDatabase = df;
        fireDataFieldChange();
    }
    
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String s) {
        language = s;
        fireDataFieldChange();
    }
    
    public String getPassword() {
        return password;
    }

    public String decodePassword() {
        String s;
        // Designs loaded from a version earlier than 3.3 hold the password as plain text, so no
        // decryption is done for them.
        if (getDesign().getLoadedVersion() < 3.3f) {
            s = password;
        } else {
            s = crypt.decrypt(password);
        }
        // A null result, for example from decryption, becomes an empty string.
        if (s == null) {
            s = "";
        }
        return s;
    }

    public void setPassword(String s) {
        // Stores s exactly as given, with no encryption, unlike encodePassword.
        password = s;
        fireDataFieldChange();
    }

    public void encodePassword(String s) {
        //Encrypt standard password
        password = crypt.encrypt(s);
        fireDataFieldChange();
    }
    
    // Users set
    private void addUser(String s) {
        //Keep only the simple name after the last dot
        s = s.substring(s.lastIndexOf('.') + 1, s.length());
        if (!getUserSet().contains(s)) {
            getUserSet().add(s);
        }
    }
    
    public void recreateUserSet(String aTableString) {
        getUserSet().clear();
        StringTokenizer st = new StringTokenizer(aTableString, ",");
        while (st.hasMoreTokens()) {
            // Unlike addUser, the loading path keeps tokens as they are apart from trimming and
            // does not remove duplicates.
            getUserSet().add(st.nextToken().trim());
        }
        users = getUserSet().toString();
    }
    
    public void setUsers(String s) {
        // While loading, s is a whole saved list; otherwise it is one user name to append.
        if (getStorageDesign().isLoading()) {
            recreateUserSet(s);
        } else {
            addUser(s);
        }
        users = getUserSet().toString();
        fireDataFieldChange();
    }

    public String getUsers() {
       return users;
    }
    
    public UserSet getUserSet() {
        if (userSet == null) {
            userSet = new UserSet();
        }
        return userSet;
    }
    
    /**
     * Its toString gives the comma-joined text stored in users; the elements must be Strings.
     */
    public class UserSet extends Vector {
         public String toString() {
               StringBuffer sb =  new StringBuffer();
                boolean therIsInList = false;
               for (Iterator i = this.iterator(); i.hasNext();) {
                   if (therIsInList) {
                       sb.append(", ");
                   } else {
                       therIsInList = true;
                   }
                   sb.append((String)i.next());
               }
               return sb.toString();
           }
       }
    
    public void clear() {
        getUserSet().removeAllElements();
        users = "";
        
        //Search for user objects that refer to this login and delete them
        UserSqlServer[] users = (UserSqlServer[]) ((StorageDesignSqlServer) getStorageDesign()).getUserSet().toArray();  
        for (int i = 0; i < users.length; i++) {
            UserSqlServer object = users[i];
            if(object.getLogin() == this) {
                ((StorageDesignSqlServer) getStorageDesign()).getUserSet().remove(object);
            }
        }
    }
    
    public void remove() {
        // Dependent users are removed before super.remove takes the login itself out.
        UserSqlServer[] users = (UserSqlServer[]) ((StorageDesignSqlServer) getStorageDesign()).getUserSet().toArray();  
        for (int i = 0; i < users.length; i++) {
            UserSqlServer object = users[i];
            if(object.getLogin() == this) {
                ((StorageDesignSqlServer) getStorageDesign()).getUserSet().remove(object);
            }
        }
        super.remove();
    }
    
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon( "USER_ICON", 16 );
    }
}
