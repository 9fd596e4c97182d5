/*
 * Models a SQL Server database user in the storage design, tied to one database and one login, and
 * keeps its system privileges both as a list and as a comma-separated string. A privilege name is
 * accepted only if it appears in the fixed PRIVILEGES table. During loading, a whole
 * comma-separated string replaces the list; otherwise single names are appended without
 * duplicates. Permissions are not held here: they live in the storage design's shared permissions
 * set and are found by matching their user against this object.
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

import oracle.dbtools.crest.swingui.GUIConfiguration;

public class UserSqlServer
        extends AbstractStorageObjectSqlServer
{
    private DataBaseSqlServer database;
    private LoginSqlServer login;
    /**
     * Only these names pass checkPrivileges, and matching is exact and case-sensitive, so "create
     * table" is rejected.
     */
    private final static String[] PRIVILEGES = {"ALL", "CREATE DEFAULT", "CREATE FUNCTION", "CREATE PROCEDURE", "CREATE RULE", "CREATE TABLE", "CREATE VIEW", "BACKUP DATABASE", "BACKUP LOG"};
    /**
     * Fixed-size view over PRIVILEGES: sorting it reorders the array itself, while add or remove
     * would throw.
     */
    public static final List PRIVILEGESLIST = Arrays.asList(PRIVILEGES);
    private String systemPrivileges = "";
    /**
     * Created lazily by getPrivilegesSet, and systemPrivileges is re-rendered from it after each
     * change.
     */
    private InlineList systemPrivilegesSet = null;


    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }


    public String getIDPrefix()
    {
        return "U";
    }


    public void showPropertyDialog()
    {
    }


    public DataBaseSqlServer getDatabase() {
        return this.database;
    }


    public void setDatabase(DataBaseSqlServer database) {
        this.database = database;
        fireDataFieldChange();
    }


    public LoginSqlServer getLogin() {
        return this.login;
    }


    public void setLogin(LoginSqlServer login) {
        this.login = login;
        fireDataFieldChange();
    }


    public boolean canDeleteInGUI() {
        return false;
    }

    public static List getPrivilegesValues()
    {
        // Sorts the shared list in place on every call, so every later reader sees it
        // alphabetical, with "ALL" before "BACKUP DATABASE".
        Collections.sort(PRIVILEGESLIST, new StringComparator());
        return PRIVILEGESLIST;
    }


    private void addPrivilege(String privilege) {
        if (!getPrivilegesSet().contains(privilege)) {
            getPrivilegesSet().add(privilege);
        }
    }


    /**
     * Empties both the list and the string, but unlike the setters it fires no change event.
     */
    public void clear() {
        getPrivilegesSet().removeAllElements();
        this.systemPrivileges = "";
    }


    public InlineList getPrivilegesSet() {
        if (this.systemPrivilegesSet == null) {
            this.systemPrivilegesSet = new InlineList();
        }
        return this.systemPrivilegesSet;
    }


    public String getSystemPrivileges() {
        return this.systemPrivileges;
    }


    /**
     * Rebuilds the list from a comma-separated string, trimming each token and dropping unknown
     * names, so "ALL, CREATE VIEW,foo" yields "ALL, CREATE VIEW".
     */
    public void recreateSystemPrivilegesSet(String columns) {
        getPrivilegesSet().clear();

        StringTokenizer st = new StringTokenizer(columns, ",");
        this.systemPrivilegesSet = new InlineList();

        while (st.hasMoreTokens()) {
            String currentColumnName = st.nextToken().trim();
            if (checkPrivileges(currentColumnName)) {
                getPrivilegesSet().add(currentColumnName);
            }
        }
        this.systemPrivileges = getPrivilegesSet().toString();
    }


    protected boolean checkPrivileges(String colName) {
        return PRIVILEGESLIST.contains(colName);
    }


    public void setSystemPrivileges(String value) {
        // While loading, the value is a full stored list; in normal editing it is one privilege
        // name to add.
        if (getStorageDesign().isLoading()) {
            recreateSystemPrivilegesSet(value);
        } else if (checkPrivileges(value)) {
            addPrivilege(value);
        }

        // The string is re-derived and the change is fired even when nothing was added.
        this.systemPrivileges = getPrivilegesSet().toString();
        fireDataFieldChange();
    }


    public List getPermissions() {
        List permissions = new ArrayList();
        Iterator perms = ((StorageDesignSqlServer)getStorageDesign()).getPermissionsSet().iterator();

        while (perms.hasNext()) {
            PermissionsSqlServer p = (PermissionsSqlServer)perms.next();
            // Counts only this user's permissions that target a table or a view, matched by
            // identity rather than equality.
            if ((p.getUser() == this) &&
                    ((p.getTable() != null) || (p.getView() != null))) {
                permissions.add(p);
            }
        }

        return permissions;
    }


    public PermissionsSqlServer createPermission() {
        // The permission is created in the design-wide set and then linked to this user, so
        // getPermissions returns it once a table or view is set.
        PermissionsSqlServer perm = ((StorageDesignSqlServer)getStorageDesign()).getPermissionsSet().createPermissions();
        perm.setUser(this);
        return perm;
    }


    public static final String TYPE_NAME = "User";

    static class StringComparator
            implements Comparator {
        public int compare(Object o1, Object o2) {
            return String.valueOf(o1).compareTo(String.valueOf(o2));
        }
    }

    public class InlineList
            extends Vector {
        /**
         * Joins the elements with ", " and no trailing separator, using the flag to mark that one
         * element is already written; an empty list gives an empty string, and each element must
         * be a String or the cast throws.
         */
        public String toString() {
            StringBuffer result = new StringBuffer();
            boolean first = false;

            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                if (first) {
                    result.append(", ");
                } else {
                    first = true;
                }

                String column = (String)iterator.next();

                result.append(column);
            }

            return result.toString();
        }
    }


    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("USER_ICON", 16);
    }
}
