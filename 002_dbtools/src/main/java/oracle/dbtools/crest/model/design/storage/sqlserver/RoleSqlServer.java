/*
 * Models a SQL Server database role: its database, owner, optional application-role password,
 * member user names and database-level system privileges. Users and privileges are each held in a
 * Vector subclass whose toString produces the ", "-joined text stored in a matching string field.
 * While the design is loading, a setter rebuilds its set from a comma list; otherwise it adds one
 * entry. Privileges outside the fixed PRIVILEGES list are dropped. Object permissions that name
 * this role are found by scanning the storage design's permission set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.RolePropertyDialogSqlServer;
import oracle.dbtools.crest.util.string.Crypt;

public class RoleSqlServer extends AbstractStorageObjectSqlServer {

  private DataBaseSqlServer database;
  private boolean isApplicationRole = false;
  private String password;
  private String users = "";
  private UserSet userSet = null;  
  private UserSqlServer owner;
  private static final String PRIVILEGES[] = { "ALL", "CREATE DEFAULT", "CREATE FUNCTION",
                                                         "CREATE PROCEDURE", "CREATE RULE",
                                                         "CREATE TABLE", "CREATE VIEW",
                                                         "BACKUP DATABASE", "BACKUP LOG" };
  /**
   * The list is backed by PRIVILEGES, so sorting it in getPrivilegesValues reorders the array, and
   * every holder of this public list sees that order.
   */
  public static final List PRIVILEGESLIST = Arrays.asList(PRIVILEGES);
  private String systemPrivileges = "";
  private InlineList systemPrivilegesSet = null;
  private static Crypt crypt = new Crypt();
    
  public static final String TYPE_NAME = "Role";


  public String getObjectTypeName() {
    return TYPE_NAME;
  }


  public String getIDPrefix() {
    return "Role";
  }


  public void showPropertyDialog() {
    if (!isDialogVisible()) {
      new RolePropertyDialogSqlServer(getDesign().getAppView(),
                                      getStorageDesign(), this).show();
    }
  }


  public boolean getIsApplicationRole() {
    return isApplicationRole;
  }


  public void setIsApplicationRole(boolean isApplicationRole) {
    this.isApplicationRole = isApplicationRole;
  }


  public DataBaseSqlServer getDatabase() {
    return database;
  }


  public void setDatabase(DataBaseSqlServer database) {
    this.database = database;
    fireDataFieldChange();
  }


  public String getPassword() {
    return password;
  }


  /**
   * Designs whose loaded version is below 3.3 keep the text as stored; newer ones are decrypted
   * with the shared Crypt. A null result becomes "".
   */
  public String decodePassword() {
    String pw;
    // designs saved before version 3.3 hold the password unencrypted
    if (getDesign().getLoadedVersion() < 3.3f) {
      pw = this.password;
    }
    else {
      pw = crypt.decrypt(this.password);
    }
    return pw == null ? "" : pw;
  }

  /**
   * Stores the value as given, with no encryption; encodePassword is the path that encrypts.
   */
  public void setPassword(String password) {
    this.password = password;
    fireDataFieldChange();
  }


  public void encodePassword(String password) {
    // Encrypts before storing and fires no change event, unlike setPassword.
    this.password = crypt.encrypt(password);
  }


  public UserSqlServer getOwner() {
    return owner;
  }


  public void setOwner(UserSqlServer owner) {
    this.owner = owner;
    fireChange(ObjectChangeEvent.NAME_CHANGED);
  }


  private void addUser(String user) {
    // Keeps only the text after the last '.', so "sch.u1" is stored as "u1". A name with no '.' is
    // kept whole, and a name already present is ignored.
    String uName = user.substring(user.lastIndexOf('.') + 1, user.length());
    if (!getUserSet().contains(uName)) {
      getUserSet().add(uName);
    }
  }


  /**
   * Replaces the members from a comma list of trimmed names without stripping any "." prefix and
   * without checking for duplicates.
   */
  public void recreateUserSet(String users) {
    getUserSet().clear();
    StringTokenizer st = new StringTokenizer(users, ",");

    while (st.hasMoreTokens()) {
      getUserSet().add(st.nextToken().trim());
    }
    this.users = getUserSet().toString();
  }


  /**
   * Add a users name.
   * 
   * @param users
   */
  public void setUsers(String users) {
    // While loading, the argument is a complete comma list; otherwise it is one user name to add.
    if (getStorageDesign().isLoading()) {
      recreateUserSet(users);
    }
    else {
      addUser(users);
    }

    /*
     * Ensure the users string is in sync with the users within the user set.
     */
    this.users = getUserSet().toString();

    fireDataFieldChange();
  }


  public String getUsers() {
    return users;
  }


  /**
   * Get a set of users.
   * 
   * @return UserSet set of user names.
   */
  public UserSet getUserSet() {
    if (userSet == null) {
      userSet = new UserSet();
    }

    return userSet;
  }


  /**
   * Class extending vector adding a toString which returns all elements
   * separated by ", ".
   * 
   */
  public class UserSet extends Vector {

    public String toString() {
      StringBuffer sb = new StringBuffer();
      Iterator i = this.iterator();

      for (boolean m = false; i.hasNext();) {
        if (m) {
          sb.append(", ");
        }
        else {
          m = true;
        }

        sb.append((String) i.next());
      }

      return sb.toString();
    }
  }


  /**
   * Clear the role's users and system privileges.
   */
  public void clear() {
    // Leaves database, owner and password untouched.
    getUserSet().removeAllElements();
    users = "";
    getPrivilegesSet().removeAllElements();
    systemPrivileges = "";
  }


  public static List getPrivilegesValues() {
    // Sorts the shared list in place with a String.valueOf comparison before returning it.
    Collections.sort(PRIVILEGESLIST, new StringComparator());

    return PRIVILEGESLIST;
  }


  private void addPrivilege(String privilege) {
    if (!getPrivilegesSet().contains(privilege)) {
      getPrivilegesSet().add(privilege);
    }
  }


  /**
   * Get a set of priviledges.
   * 
   * @return InlineList set of priviledges.
   */
  public InlineList getPrivilegesSet() {
    if (systemPrivilegesSet == null) {
      systemPrivilegesSet = new InlineList();
    }

    return systemPrivilegesSet;
  }


  public String getSystemPrivileges() {
    return systemPrivileges;
  }


  public void recreateSystemPrivilegesSet(String privileges) {
    getPrivilegesSet().clear();
    StringTokenizer st = new StringTokenizer(privileges, ",");
    systemPrivilegesSet = new InlineList();

    while (st.hasMoreTokens()) {
      String s = st.nextToken().trim();
      // Only exact, case-sensitive members of PRIVILEGESLIST are kept, so "CREATE TABLE, create
      // view" yields just "CREATE TABLE".
      if (checkPrivileges(s)) {
        getPrivilegesSet().add(s);
      }
    }
    this.systemPrivileges = getPrivilegesSet().toString();
  }


  protected boolean checkPrivileges(String privs) {
    return PRIVILEGESLIST.contains(privs);
  }


  public void setSystemPrivileges(String privileges) {
    if (getStorageDesign().isLoading()) {
      recreateSystemPrivilegesSet(privileges);
    }
    else {
      // An unknown privilege is ignored, but the string is still rebuilt and a change is still
      // fired.
      if (checkPrivileges(privileges)) {
        addPrivilege(privileges);
      }
    }
    this.systemPrivileges = getPrivilegesSet().toString();

    fireDataFieldChange();
  }


  public class InlineList extends Vector {

    public String toString() {
      StringBuffer sb = new StringBuffer();
      Iterator i = this.iterator();

      for (boolean m = false; i.hasNext();) {
        if (m) {
          sb.append(", ");
        }
        else {
          m = true;
        }

        sb.append((String) i.next());
      }

      return sb.toString();
    }
  }


  /**
   * Keeps permissions whose role is this exact object and that target a table or a view; entries
   * with neither are skipped.
   */
  public List getPermissions() {
    List l = new ArrayList();
    StorageDesignSqlServer design = (StorageDesignSqlServer) getStorageDesign();
    Iterator i = design.getPermissionsSet().iterator();
    while (i.hasNext()) {
      PermissionsSqlServer p = (PermissionsSqlServer) i.next();

      if (p.getRole() == this) {
        if ((p.getTable() != null) || (p.getView() != null)) {
          l.add(p);
        }
      }
    }
    return l;
  }


  public PermissionsSqlServer createPermission() {
    // The permission is created in the design's shared permission set first, and then bound to
    // this role.
    PermissionsSqlServer p = ((StorageDesignSqlServer) getStorageDesign()).getPermissionsSet()
                                                                         .createPermissions();
    p.setRole(this);
    return p;
  }


  public Icon getIcon() {
    return GUIConfiguration.getInstance().getIcon("ROLE_ICON", 16);
  }


  static class StringComparator implements Comparator {

    public int compare(Object o1, Object o2) {
      return String.valueOf(o1).compareTo(String.valueOf(o2));
    }
  }

}
