/*
 * Models a DB2 grant of object privileges to an Owner, on one of a table, a view or an auxiliary
 * table. Privileges with and without grant option are kept in two InlineLists with ", "-joined
 * text copies, while column privileges are kept as one "|"-separated string of "name,privileges"
 * entries. As in Owner, setters replace whole lists during design loading and add one item at a
 * time otherwise. The static lists offer the privilege names valid for each target kind.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ObjectChangeEvent;

public class PermissionsDB2 extends AbstractStorageObjectDB2 {

	public static final String UPDATE = "UPDATE";
	public static final String REFERENCES = "REFERENCES";
	public static final String ALL_PRIVILEGES = "ALL PRIVILEGES";
	public static final String ALTER = "ALTER";
	public static final String DELETE = "DELETE";
	public static final String INDEX = "INDEX";
	public static final String INSERT = "INSERT";
	public static final String SELECT = "SELECT";
	public static final String TRIGGER = "TRIGGER";
	public static final String EMPTY_STRING = "";

	private static final String[] COLUMNS_PRIVILEGES = { UPDATE, REFERENCES };

	private static final String[] TABLE_PRIVILEGES = { ALL_PRIVILEGES, ALTER,
			DELETE, INDEX, INSERT, REFERENCES, SELECT, UPDATE, TRIGGER, };

	private static final String[] VIEW_PRIVILEGES = { ALL_PRIVILEGES, DELETE,
			INSERT, SELECT, UPDATE, };

	private static final String[] AUX_TABLE_PRIVILEGES = { INDEX };

	private TableProxyDB2 table = null;

	private TableViewProxyDB2 view = null;

	private AUXTableDB2 auxTable = null;

	private InlineList privilegesSet = null;

	private InlineList privilegesWithGrantOptionSet = null;

	private Owner user = null;

	private String privileges = "";

	private String privilegesWithGrantOption = "";

	private String columnList = "";

	public static final String TYPE_NAME = "Permissions";

	/**
	 * Arrays.asList is backed by the private array, so sorting reorders COLUMNS_PRIVILEGES itself
	 * and getColumnPrivilegesValues then returns the sorted order too. The other three list
	 * getters work the same way on their arrays.
	 */
	public static List getColumnPermissionsValues() {
		List result = Arrays.asList(COLUMNS_PRIVILEGES);
		Collections.sort(result, new StringComparator());
		return result;
	}

	public static List getTablePermissionsValues() {
		List result = Arrays.asList(TABLE_PRIVILEGES);
		Collections.sort(result, new StringComparator());
		return result;
	}

	public static List getViewPermissionsValues() {
		List result = Arrays.asList(VIEW_PRIVILEGES);
		Collections.sort(result, new StringComparator());
		return result;
	}

	public static List getAuxTablePermissionsValues() {
		List result = Arrays.asList(AUX_TABLE_PRIVILEGES);
		Collections.sort(result, new StringComparator());
		return result;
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

	public static String[] getAuxTablePrivilegesValues() {
		return AUX_TABLE_PRIVILEGES;
	}

	/**
	 * Tokens are trimmed but not checked against any privilege list, unlike in Owner.
	 */
	private void recreatePrivilegesSet(String privileges) {

		getPrivilegesSet().clear();
		StringTokenizer st = new StringTokenizer(privileges, ",");
		privilegesSet = new InlineList();
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			getPrivilegesSet().add(token);
		}
	}

	/**
	 * A newly added plain privilege is also removed from the grant-option set.
	 */
	private void addPrivileges(String priv) {
		if (!getPrivilegesSet().contains(priv)) {
			getPrivilegesSet().add(priv);
			getPrivilegesWithGrantOptionSet().remove(priv);
		}
	}

	private void recreatePrivilegesWithGrantOptionSet(String privileges) {

		getPrivilegesWithGrantOptionSet().clear();
		StringTokenizer st = new StringTokenizer(privileges, ",");
		privilegesWithGrantOptionSet = new InlineList();
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			getPrivilegesWithGrantOptionSet().add(token);
		}
	}

	/**
	 * Mirror of addPrivileges: a newly added privilege is removed from the plain set.
	 */
	private void addPrivilegesWithGrantOption(String priv) {
		if (!getPrivilegesWithGrantOptionSet().contains(priv)) {
			getPrivilegesWithGrantOptionSet().add(priv);
			getPrivilegesSet().remove(priv);
		}

	}

	/**
	 * Appends with "|" between entries; starting from "", adding "C1,UPDATE" then "C2,REFERENCES"
	 * gives "C1,UPDATE|C2,REFERENCES". An empty or whitespace-only list gets no separator.
	 */
	private void addColumn(String column) {
		if (!columnList.trim().equalsIgnoreCase(EMPTY_STRING))
			columnList = columnList + "|";
		columnList = columnList + column;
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

	public InlineList getPrivilegesSet() {
		if (privilegesSet == null)
			privilegesSet = new InlineList();
		return privilegesSet;
	}

	public String getPrivilegesWithGrantOption() {
		return privilegesWithGrantOption;
	}

	public InlineList getPrivilegesWithGrantOptionSet() {
		if (privilegesWithGrantOptionSet == null)
			privilegesWithGrantOptionSet = new InlineList();
		return privilegesWithGrantOptionSet;
	}

	public TableProxyDB2 getTable() {
		return table;
	}

	public Owner getUser() {
		return user;
	}

	/**
	 * Only a different owner, compared by identity, updates the link and fires NAME_CHANGED.
	 */
	public void setUser(Owner user) {
		if (this.user != user) {
			this.user = user;
			setPAC_Element(user);
			fireChange(ObjectChangeEvent.NAME_CHANGED);
		}
	}

	public TableViewProxyDB2 getView() {
		return view;
	}

	public void setPrivileges(String priv) {
		if (getStorageDesign().isLoading() == true) {
			recreatePrivilegesSet(priv);
		} else {
			addPrivileges(priv);
		}
		// Only the plain text is rebuilt here, so privilegesWithGrantOption keeps its old text
		// until its own setter runs, even if addPrivileges removed an entry from that set.
		privileges = getPrivilegesSet().toString();

		fireDataFieldChange();
	}

	public void setPrivilegesWithGrantOption(String priv) {

		if (getStorageDesign().isLoading() == true) {
			recreatePrivilegesWithGrantOptionSet(priv);
		} else {
			addPrivilegesWithGrantOption(priv);
		}
		privilegesWithGrantOption = getPrivilegesWithGrantOptionSet()
				.toString();

		fireDataFieldChange();
	}

	/**
	 * Setting a non-null table clears the view and aux table; the nested calls pass null, so they
	 * skip this branch and the recursion stops. Each call fires its own change event.
	 */
	public void setTable(TableProxyDB2 table) {
		this.table = table;
		if (table != null) {
			setView(null);
			setAuxTable(null);
		}

		fireDataFieldChange();
	}

	public void setView(TableViewProxyDB2 view) {
		this.view = view;
		if (view != null) {
			setTable(null);
			setAuxTable(null);
		}
		fireDataFieldChange();
	}

	public AUXTableDB2 getAuxTable() {
		return auxTable;
	}

	public void setAuxTable(AUXTableDB2 auxTable) {
		this.auxTable = auxTable;
		if (auxTable != null) {
			setTable(null);
			setView(null);
		}
		fireDataFieldChange();
	}

	public void showPropertyDialog() {
	}

	public String getColumnList() {
		return columnList;
	}

	/**
	 * While loading, col replaces the whole list; otherwise it is appended as one more entry.
	 */
	public void setColumnList(String col) {
		if (getStorageDesign().isLoading() == true) {
			recreateColumnList(col);
		} else {
			addColumn(col);
		}
		fireDataFieldChange();
	}

	/**
	 * Fires no change event, unlike the setters; clear in turn leaves the column list alone.
	 */
	public void clearColPermissions() {
		columnList = "";
	}	

	private void recreateColumnList(String collist) {
		columnList = collist;
	}

	/**
	 * Keeps the part of each entry before its first comma, untrimmed; an entry with no comma is
	 * kept whole. For "C1,UPDATE|C2,REFERENCES" this gives [C1, C2].
	 */
	public ArrayList getColumns() {
		ArrayList cols = new ArrayList();
		StringTokenizer st = new StringTokenizer(getColumnList(), "|");
		while (st.hasMoreTokens()) {
			String c = st.nextToken();
			if (c.indexOf(',') > -1)
				c = c.substring(0, c.indexOf(','));
			cols.add(c);
		}
		return cols;
	}

	/**
	 * Returns the text after the first comma of the entry whose column name matches ignoring case.
	 * With no match it returns "".
	 */
	public String getPrivs(ColumnProxyDB2 col) {
		StringTokenizer st = new StringTokenizer(getColumnList(), "|");
		String cl = EMPTY_STRING;
		while (st.hasMoreTokens()) {
			String c = st.nextToken();
			if (c.indexOf(',') > -1) {
				cl = c.substring(0, c.indexOf(',')).trim();
				if (cl.equalsIgnoreCase(col.getName())) {
					c = c.substring(c.indexOf(',') + 1);
					return c;
				}
			}
		}
		return EMPTY_STRING;
	}

	/**
	 * Same lookup as the column overload, by name text; entries without a comma never match. For
	 * "C1,UPDATE|C2,REFERENCES", getPrivs("c2") returns "REFERENCES".
	 */
	public String getPrivs(String col) {

		StringTokenizer st = new StringTokenizer(getColumnList(), "|");
		String cl = EMPTY_STRING;
		while (st.hasMoreTokens()) {
			String c = st.nextToken();
			if (c.indexOf(',') > -1) {
				cl = c.substring(0, c.indexOf(',')).trim();
				if (cl.equalsIgnoreCase(col)) {
					c = c.substring(c.indexOf(',') + 1);
					return c;
				}
			}
		}
		return EMPTY_STRING;
	}

	/**
	 * Matches by substring of each column's privilege text, so "UPDATE" is found in "REFERENCES,
	 * UPDATE". Names come untrimmed from getColumns, but getPrivs trims and ignores case when
	 * matching them.
	 */
	public boolean hasColPrivilege(String priv) {
		ArrayList cols = getColumns();
		for (int i = 0; i < cols.size(); i++) {
				String col = getPrivs((String) cols.get(i));
				if (col.indexOf(priv) > -1)
					return true;
			}
		
		return false;
	}

	/**
	 * Empties both privilege sets and their text but leaves the target object and the column list
	 * as they are.
	 */
	public void clear() {
		getPrivilegesSet().removeAllElements();
		getPrivilegesWithGrantOptionSet().removeAllElements();
		privileges = EMPTY_STRING;
		privilegesWithGrantOption = EMPTY_STRING;

	}

	static class StringComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return String.valueOf(o1).compareTo(String.valueOf(o2));
		}
	}

	public class InlineList extends Vector {

		/**
		 * Joins with ", " and no trailing separator; an empty list gives "".
		 */
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			Iterator it = this.iterator();
			boolean done = false;
			while (it.hasNext()) {
				if (done)
					buffer.append(", ");
				else
					done = true;
				buffer.append((String) it.next());
			}
			return buffer.toString();
		}
	}

}
