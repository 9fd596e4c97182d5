/*
 * Models a SQL Server grant of privileges on one table or view to a user or role, with optional
 * per-column privileges. Table-level privileges live in two InlineList sets, plain and with grant
 * option, and each setter rebuilds a matching ", "-joined string from its set. While the design is
 * loading, a setter replaces its set from a comma list; otherwise it adds one name. Column grants
 * sit in one string of "|"-separated "column,privileges" entries, which getColumns, getPrivs and
 * hasColPrivilege parse on each call. Setting a table clears the view, and setting a view clears
 * the table.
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

import oracle.dbtools.crest.model.ObjectChangeEvent;

public class PermissionsSqlServer extends AbstractStorageObjectSqlServer {

  /**
   * Fixed privilege choices per target kind. The get*PermissionsValues methods sort these arrays
   * in place through Arrays.asList, so after such a call the matching get*PrivilegesValues method
   * returns the sorted order.
   */
  private static final String COLUMNS_PRIVILEGES[] = { "ALL PRIVILEGES", "UPDATE", "SELECT" };
  private static final String TABLE_PRIVILEGES[] = { "ALL PRIVILEGES", "DELETE", "INSERT", "REFERENCES", "SELECT", "UPDATE" };
  private static final String VIEW_PRIVILEGES[] = { "ALL PRIVILEGES", "DELETE", "INSERT", "REFERENCES", "SELECT", "UPDATE" };

  private TableProxySqlServer table = null;
  private TableViewProxySqlServer view = null;
  private InlineList privilegesSet = null;
  private InlineList privilegesWithGrantOptionSet = null;
  private UserSqlServer user = null;
  private RoleSqlServer role = null;
  /**
   * String form of privilegesSet, rebuilt by setPrivileges and reset by clear.
   */
  private String privileges = "";
  private String privilegesWithGrantOption = "";
  /**
   * Entries are joined with "|", and each entry is "column,privileges", for example "ID,SELECT,
   * UPDATE|NAME,SELECT".
   */
  private String columnList = "";
  private RoleSqlServer asRole = null;

  public static final String TYPE_NAME = "Permissions";


  public static List getColumnPermissionsValues() {
    // The list is backed by the static array, so sorting it reorders COLUMNS_PRIVILEGES for every
    // caller.
    List l = Arrays.asList(COLUMNS_PRIVILEGES);
    Collections.sort(l, new StringComparator());

    return l;
  }


  public static List getTablePermissionsValues() {
    List l = Arrays.asList(TABLE_PRIVILEGES);
    Collections.sort(l, new StringComparator());

    return l;
  }


  public static List getViewPermissionsValues() {
    List l = Arrays.asList(VIEW_PRIVILEGES);
    Collections.sort(l, new StringComparator());

    return l;
  }


  public static String[] getColumnPrivilegesValues() {
    return COLUMNS_PRIVILEGES;
  }


  public static String[] getTablePrivilegesValues() {
    return TABLE_PRIVILEGES;
  }


  public static String[] getViewPrivilegesValues() {
    return VIEW_PRIVILEGES;
  }


  /**
   * Used only while loading: the comma-separated text becomes a fresh list of trimmed names, so
   * "SELECT, UPDATE" yields [SELECT, UPDATE].
   */
  private void recreatePrivilegesSet(String privileges) {
    getPrivilegesSet().clear();

    StringTokenizer st = new StringTokenizer(privileges, ",");

    privilegesSet = new InlineList();

    while (st.hasMoreTokens()) {
      getPrivilegesSet().add(st.nextToken().trim());
    }
  }


  /**
   * Adding a plain privilege takes it out of the grant-option set, so a name added here is held in
   * only one of the two sets. A name already present is ignored.
   */
  private void addPrivileges(String name) {
    if (!getPrivilegesSet().contains(name)) {
      getPrivilegesSet().add(name);
      getPrivilegesWithGrantOptionSet().remove(name);
    }
  }


  private void recreatePrivilegesWithGrantOptionSet(String privileges) {
    getPrivilegesWithGrantOptionSet().clear();

    StringTokenizer st = new StringTokenizer(privileges, ",");

    privilegesWithGrantOptionSet = new InlineList();

    while (st.hasMoreTokens()) {
      getPrivilegesWithGrantOptionSet().add(st.nextToken().trim());
    }
  }


  /**
   * Mirror of addPrivileges: a privilege granted with grant option is removed from the plain set.
   */
  private void addPrivilegesWithGrantOption(String name) {
    if (!getPrivilegesWithGrantOptionSet().contains(name)) {
      getPrivilegesWithGrantOptionSet().add(name);
      getPrivilegesSet().remove(name);
    }
  }


  /**
   * Appends one entry to columnList, putting a "|" before it unless the list is blank or only
   * spaces.
   */
  private void addColumn(String column) {
    if (!columnList.trim().equalsIgnoreCase(""))
      columnList = columnList + "|";
    columnList = columnList + column;
  }


  public RoleSqlServer getAsRole() {
    return asRole;
  }


  public String getIDPrefix() {
    return "Prm";
  }


  public String getObjectTypeName() {
    return TYPE_NAME;
  }


  public String getPrivileges() {
    return privileges;
  }


  /**
   * Get a set of priviledges.
   * 
   * @return InlineList set of priviledges.
   */
  public InlineList getPrivilegesSet() {
    if (privilegesSet == null) {
      privilegesSet = new InlineList();
    }

    return privilegesSet;
  }


  public String getPrivilegesWithGrantOption() {
    return privilegesWithGrantOption;
  }


  /**
   * Get a set of priviledges with grant options.
   * 
   * @return InlineList set of priviledges with grant options set.
   */
  public InlineList getPrivilegesWithGrantOptionSet() {
    if (privilegesWithGrantOptionSet == null) {
      privilegesWithGrantOptionSet = new InlineList();
    }

    return privilegesWithGrantOptionSet;
  }


  public TableProxySqlServer getTable() {
    return table;
  }


  public RoleSqlServer getRole() {
    return role;
  }


  public void setRole(RoleSqlServer role) {
    // Compares by identity, so passing the same role again fires no change. A non-null role is
    // also passed to setPAC_Element.
    if (this.role != role) {
      this.role = role;

      if (role != null)
        setPAC_Element(role);

      fireDataFieldChange();
    }
  }


  public UserSqlServer getUser() {
    return user;
  }


  public void setUser(UserSqlServer user) {
    // Same identity check as setRole, but a change fires NAME_CHANGED instead of a data field
    // change.
    if (this.user != user) {
      this.user = user;

      if (user != null)
        setPAC_Element(user);

      fireChange(ObjectChangeEvent.NAME_CHANGED);
    }
  }


  public TableViewProxySqlServer getView() {
    return view;
  }


  public void setAsRole(RoleSqlServer as) {
    asRole = as;
    fireDataFieldChange();
  }


  public void setPrivileges(String privileges) {
    // Loading replaces the whole set from a comma list; interactive edits add one name. Either way
    // the string field is rebuilt, so adding "UPDATE" to [SELECT] gives "SELECT, UPDATE".
    if (getStorageDesign().isLoading()) {
      recreatePrivilegesSet(privileges);
    }
    else {
      addPrivileges(privileges);
    }

    this.privileges = getPrivilegesSet().toString();

    fireDataFieldChange();
  }


  public void setPrivilegesWithGrantOption(String privileges) {
    if (getStorageDesign().isLoading()) {
      recreatePrivilegesWithGrantOptionSet(privileges);
    }
    else {
      addPrivilegesWithGrantOption(privileges);
    }

    this.privilegesWithGrantOption = getPrivilegesWithGrantOptionSet().toString();

    fireDataFieldChange();
  }


  public void setTable(TableProxySqlServer table) {
    // A table and a view are exclusive: setting a non-null table calls setView(null). Passing null
    // there does not call back into setTable, so the two setters cannot loop.
    this.table = table;

    if (table != null)
      setView(null);

    fireDataFieldChange();
  }


  public void setView(TableViewProxySqlServer view) {
    this.view = view;

    if (view != null)
      setTable(null);

    fireDataFieldChange();
  }


  public void showPropertyDialog() {
  }


  static class StringComparator implements Comparator {

    public int compare(Object o1, Object o2) {
      return String.valueOf(o1).compareTo(String.valueOf(o2));
    }
  }


  public String getColumnList() {
    return columnList;
  }

  public void setColumnList(String columnList) {
    // While loading, the argument is taken as the complete "|"-separated list; otherwise it is
    // appended as one more "column,privileges" entry.
    if (getStorageDesign().isLoading()) {
      recreateColumnList(columnList);
    }
    else {
      addColumn(columnList);
    }


    fireDataFieldChange();
  }

  public void clearColPermissions() {
    columnList = "";
  }

  private void recreateColumnList(String columns) {
    this.columnList = columns;
  }

  /**
   * Returns the text before the first comma of each entry without trimming it, so "ID,SELECT|NAME"
   * gives [ID, NAME].
   */
  public ArrayList getColumns() {
    ArrayList al = new ArrayList();
    StringTokenizer st = new StringTokenizer(getColumnList(), "|");
    String colName;
    while (st.hasMoreTokens())
    {
      colName = st.nextToken();
      if (colName.indexOf(',') > -1)
      {
        colName = colName.substring(0, colName.indexOf(','));
      }
      al.add(colName);
    }
    return al;
  }

  /**
   * Finds the first entry whose trimmed column name equals the column's name ignoring case, and
   * returns everything after its first comma. For "ID,SELECT, UPDATE" and column "id" it returns
   * "SELECT, UPDATE". Entries with no comma are skipped, and no match returns "".
   */
  public String getPrivs(ColumnProxySqlServer cpc) {
    StringTokenizer st = new StringTokenizer(getColumnList(), "|");
    String colName = "";

    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      if (token.indexOf(',') > -1)
      {
        colName = token.substring(0, token.indexOf(',')).trim();

        if (colName.equalsIgnoreCase(cpc.getName()))
        {
          return token.substring(token.indexOf(',') + 1);
        }
      }
    }
    return "";
  }

  /**
   * Same lookup as the overload above, using a plain column name.
   */
  public String getPrivs(String col) {
    StringTokenizer st = new StringTokenizer(getColumnList(), "|");
    String colName = "";

    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      if (token.indexOf(',') > -1)
      {
        colName = token.substring(0, token.indexOf(',')).trim();

        if (colName.equalsIgnoreCase(col))
        {
          return token.substring(token.indexOf(',') + 1);
        }
      }
    }
    return "";
  }

  /**
   * Matches by substring in each column's privilege text, so any column whose text contains
   * "UPDATE" makes this true.
   */
  public boolean hasColPrivilege(String priv) {
    ArrayList al = getColumns();
    for (int i = 0; i < al.size(); i++)
    {
      if (getPrivs((String)al.get(i)).indexOf(priv) > -1)
        return true;
    }
    return false;
  }

  /**
   * Resets only the table-level privileges; columnList is kept, and clearColPermissions resets it
   * separately.
   */
  public void clear() {
    getPrivilegesSet().removeAllElements();
    getPrivilegesWithGrantOptionSet().removeAllElements();
    this.privileges = "";
    this.privilegesWithGrantOption = "";
  }




  /**
   * Class extending vector adding a toString which returns all elements
   * separated by ", ".
   * 
   */
  public class InlineList extends Vector {

    /**
     * Joins the elements with ", " and casts each to String, so a non-String element raises
     * ClassCastException. An empty list gives "".
     */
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

        sb.append((String)i.next());
      }

      return sb.toString();
    }
  }
}
