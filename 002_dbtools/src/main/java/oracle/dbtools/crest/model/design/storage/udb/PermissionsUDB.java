/*
 * A grant of privileges to either one user or one group on either one table or one view; each
 * setter clears the other member of its pair. Plain and grant-option privileges are held in
 * InlineList vectors and mirrored as ", "-joined strings. While the storage design is loading, a
 * setter replaces a whole list from its argument; otherwise it adds one value. Column privileges
 * live in one string of "|"-separated "column,privs" entries.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;

public class PermissionsUDB extends AbstractStorageObjectDB2 {
	public static final String UPDATE = "UPDATE";
	public static final String REFERENCES = "REFERENCES";
	public static final String ALL_PRIVILEGES = "ALL PRIVILEGES";
	public static final String ALTER = "ALTER";
	public static final String DELETE = "DELETE";
	public static final String INDEX = "INDEX";
	public static final String INSERT = "INSERT";
	public static final String SELECT = "SELECT";
	public static final String CONTROL = "CONTROL";
	public static final String EMPTY_STRING = "";

	private static final String[] COLUMNS_PRIVILEGES = { UPDATE, REFERENCES };
	private static final String[] TABLE_PRIVILEGES = { ALL_PRIVILEGES, ALTER,
			CONTROL, DELETE, INDEX, INSERT, REFERENCES, SELECT, UPDATE };
	private static final String[] VIEW_PRIVILEGES = { ALL_PRIVILEGES, DELETE,
			INSERT, SELECT, UPDATE, CONTROL };

	private TableProxyUDB table = null;
	private TableViewProxyUDB view = null;

	private InlineList privilegesSet = null;
	private InlineList privilegesWithGrantOptionSet = null;
	
	private OwnerUDB user = null;
	private UserGroupUDB group = null;
	private String privileges = "";
	private String privilegesWithGrantOption = "";
	private String columnList = "";
	public static final String TYPE_NAME = "Permissions";
	/**
	 * Arrays.asList is backed by the array, so sorting reorders COLUMNS_PRIVILEGES itself: UPDATE,
	 * REFERENCES becomes REFERENCES, UPDATE, and getColumnPrivilegesValues returns that order
	 * afterwards.
	 */
	public static List getColumnPermissionsValues() {
		List ls = Arrays.asList(COLUMNS_PRIVILEGES);
		Collections.sort(ls, new StringComparator());
		return ls;
	}

	public static List getTablePermissionsValues() {
		List ls = Arrays.asList(TABLE_PRIVILEGES);
		Collections.sort(ls, new StringComparator());
		return ls;
	}
	
	/**
	 * Natural case-sensitive String order; String.valueOf turns a null into the text "null".
	 */
	static class StringComparator implements Comparator
	{
	    public int compare(Object s1, Object s2) {
	        return (String.valueOf(s1)).compareTo(
	                        String.valueOf(s2));
	    }
	}

	/**
	 * Sorting reorders VIEW_PRIVILEGES in place, moving CONTROL from last to second (ALL
	 * PRIVILEGES, CONTROL, DELETE, ...).
	 */
	public static List getViewPermissionsValues() {
		List ls = Arrays.asList(VIEW_PRIVILEGES);
		Collections.sort(ls, new StringComparator());
		return ls;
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
	 * Clears the old list, then replaces the field with a new one filled from the comma-separated
	 * argument, trimming each token; "SELECT, INSERT" gives [SELECT, INSERT]. An empty argument
	 * leaves the list empty.
	 */
	private void recreatePrivilegesSet(String pPrivilegesSet) {
		this.getPrivilegesSet().clear();

		StringTokenizer st = new StringTokenizer(pPrivilegesSet, ",");

		privilegesSet = new InlineList();

		while (st.hasMoreTokens()) {
			this.getPrivilegesSet().add(st.nextToken().trim());
		}
	}

	/**
	 * Adds the privilege only if it is absent and removes it from the grant-option list, so along
	 * this path a privilege sits in at most one of the two lists.
	 */
	private void addPrivileges(String pPrivilege) {
		if (!this.getPrivilegesSet().contains(pPrivilege)) {
			this.getPrivilegesSet().add(pPrivilege);
			this.getPrivilegesWithGrantOptionSet().remove(pPrivilege);
		}
	}

	private void recreatePrivilegesWithGrantOptionSet(
			String pPrivilegesWithGrantOptionSet) {
		this.getPrivilegesWithGrantOptionSet().clear();

		StringTokenizer st = new StringTokenizer(
				pPrivilegesWithGrantOptionSet, ",");

		privilegesWithGrantOptionSet = new InlineList();

		while (st.hasMoreTokens()) {
			this.getPrivilegesWithGrantOptionSet().add(st.nextToken().trim());
		}
	}

	/**
	 * Mirror of addPrivileges: the privilege moves into the grant-option list and out of the plain
	 * list.
	 */
	private void addPrivilegesWithGrantOption(String pPrivilegeWithGrantOption) {
		if (!this.getPrivilegesWithGrantOptionSet().contains(
				pPrivilegeWithGrantOption)) {
			this.getPrivilegesWithGrantOptionSet().add(
					pPrivilegeWithGrantOption);
			this.getPrivilegesSet().remove(pPrivilegeWithGrantOption);
		}
	}

	/**
	 * Puts "|" before every entry but the first: "" plus "C1,SELECT" gives "C1,SELECT", then
	 * adding "C2,UPDATE" gives "C1,SELECT|C2,UPDATE".
	 */
	private void addColumn(String pColumn) {
		if (!columnList.trim().equalsIgnoreCase(EMPTY_STRING)) {
			columnList = columnList + "|";
		}
		columnList = columnList + pColumn;
	}

	// Metadata Section
	public String getIDPrefix() {
		return "Prm";
	}

	// Type Section
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getPrivileges() {
		return privileges;
	}

	public InlineList getPrivilegesSet() {
		if (privilegesSet == null) {
			privilegesSet = new InlineList();
		}
		return privilegesSet;
	}

	public String getPrivilegesWithGrantOption() {
		return privilegesWithGrantOption;
	}

	public InlineList getPrivilegesWithGrantOptionSet() {
		if (privilegesWithGrantOptionSet == null) {
			privilegesWithGrantOptionSet = new InlineList();
		}
		return privilegesWithGrantOptionSet;
	}

	public TableProxyUDB getTable() {
		return table;
	}

	public OwnerUDB getUser() {
		return user;
	}

	/**
	 * Assigns the owner of this permission and clears any group, then
	 * notifies listeners that the name changed.
	 */
	public void setUser(OwnerUDB user) {
		// Compares references, so setting the same owner again fires no event. A user change fires
		// NAME_CHANGED, while setGroup fires a data-field change.
		if (this.user != user) {
			this.user = user;
			this.group = null; // can't assign both!
			setPAC_Element(user);
			fireChange(ObjectChangeEvent.NAME_CHANGED);
		}
	}

	public UserGroupUDB getGroup() {
		return group;
	}

	public void setGroup(UserGroupUDB group) {
		if (this.group != group) {
			this.group = group;
			this.user = null; // can't assign both!
			fireDataFieldChange();
		}
	}

	public TableViewProxyUDB getView() {
		return view;
	}

	/**
	 * While loading, pPrivileges is a whole comma-separated list; otherwise it is one privilege.
	 * The string is then rebuilt from the set: adding SELECT to [INSERT] gives "INSERT, SELECT".
	 */
	public void setPrivileges(String pPrivileges) {
		if (getStorageDesign().isLoading()) {
			recreatePrivilegesSet(pPrivileges);
		} else {
			addPrivileges(pPrivileges);
		}

		privileges = getPrivilegesSet().toString();
		fireDataFieldChange();
	}

	public void setPrivilegesWithGrantOption(String pPrivilegesWithGrantOption) {
		if (getStorageDesign().isLoading()) {
			recreatePrivilegesWithGrantOptionSet(pPrivilegesWithGrantOption);
		} else {
			addPrivilegesWithGrantOption(pPrivilegesWithGrantOption);
		}

		privilegesWithGrantOption = getPrivilegesWithGrantOptionSet()
				.toString();
		fireDataFieldChange();
	}

	/**
	 * setView(null) does not call back into setTable because its argument is null, so the two
	 * setters cannot recurse.
	 */
	public void setTable(TableProxyUDB table) {
		this.table = table;
		if (table != null)
			setView(null); // Can't have both View & Table set!
		fireDataFieldChange();
	}

	public void setView(TableViewProxyUDB view) {
		this.view = view;
		if (view != null)
			setTable(null); // Can't have both View & Table set!
		fireDataFieldChange();
	}

	public void showPropertyDialog() {
		// do nothing
	}

	public String getColumnList() {
		return columnList;
	}

	/**
	 * While loading, the argument replaces the whole column string; otherwise it is appended as
	 * one entry.
	 */
	public void setColumnList(String pColumn) {
		if (getStorageDesign().isLoading()) {
			recreateColumnList(pColumn);
		} else {
			addColumn(pColumn);
		}
		fireDataFieldChange();
	}

	/**
	 * Only the column string is reset, and no change event is fired.
	 */
	public void clearColPermissions() {
		columnList = "";
	}

	private void recreateColumnList(String pColumn) {
		columnList = pColumn;
	}

	/**
	 * Returns the untrimmed text before the first comma of each entry, or the whole entry if it
	 * has no comma: "C1,SELECT|C2" gives [C1, C2].
	 */
	public ArrayList getColumns() {
		ArrayList colList = new ArrayList();
		StringTokenizer st = new StringTokenizer(getColumnList(), "|");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			if (s.indexOf(',') > -1) {
				s = s.substring(0, s.indexOf(','));
			}

			colList.add(s);
		}
		return colList;
	}

	/**
	 * Returns the text after the first comma for the matching column (names compared ignoring
	 * case). With no match it returns "".
	 */
	public String getPrivs(ColumnProxyUDB col) {
		// Entries without a comma never match, and the first matching entry wins:
		// "C1,SELECT|C2,INSERT,UPDATE" with C2 gives "INSERT,UPDATE".
		StringTokenizer st = new StringTokenizer(getColumnList(), "|");
		String s = "";
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.indexOf(',') > -1) {
				s = token.substring(0, token.indexOf(',')).trim();
				if (s.equalsIgnoreCase(col.getName())) {
					return token.substring(token.indexOf(',') + 1);
				}
			}
		}
		return "";
	}

	/**
	 * Same search as getPrivs(ColumnProxyUDB), matched against the given name.
	 */
	public String getPrivs(String colName) {
		StringTokenizer st = new StringTokenizer(getColumnList(), "|");
		String s = "";
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.indexOf(',') > -1) {
				s = token.substring(0, token.indexOf(',')).trim();
				if (s.equalsIgnoreCase(colName)) {
					return token.substring(token.indexOf(',') + 1);
				}
			}
		}
		return "";
	}

	/**
	 * Uses a substring test on each column's privilege text, so "UPDATE" is found in
	 * "SELECT,UPDATE".
	 */
	public boolean hasColPrivilege(String pPrivilege) {
		ArrayList colList = getColumns();
		for (int i = 0; i < colList.size(); i++) {
			if (this.getPrivs((String) colList.get(i)).indexOf(pPrivilege) > -1)
				return true;
		}
		return false;
	}

	/**
	 * Resets both privilege lists and their strings; the column list, grantee, table or view are
	 * kept, and no change event is fired.
	 */
	public void clear() {
		this.getPrivilegesSet().removeAllElements();
		this.getPrivilegesWithGrantOptionSet().removeAllElements();

		privileges = "";
		privilegesWithGrantOption = "";
	}

	/**
	 * Non-static inner Vector whose toString joins its elements with ", " in insertion order; an
	 * empty list gives "".
	 */
	public class InlineList extends Vector {
		public String toString() {
			StringBuffer listOfEle = new StringBuffer();
			boolean first = true;
			Iterator iter = this.iterator();

			while (iter.hasNext()) {
				if (first) {
					first = false;
				} else {
					listOfEle.append(", ");
				}
				listOfEle.append((String) (iter.next()));
			}
			return (listOfEle.toString());
		}
	}
}
