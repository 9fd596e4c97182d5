/*
 * Models a DB2 owner in a storage design: a validated list of system privileges, a YES/NO grant
 * option, and links to the permission and privilege objects that name it. System privileges live
 * in a PrivilegesSet vector, and the systemPrivileges string is rebuilt from it after each change
 * as a ", "-joined list. During design loading the setter takes a whole comma-separated list and
 * replaces the set; otherwise it adds one name at a time. Only names in PRIVILEGESLIST are kept,
 * and copy pushes these values into another design's owner set.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.OwnerPropertyDialogDB2;

/**
 * 
 * Roles are database users
 * 
 */

public class Owner extends StorageObject {

	/**
	 * Cached text form of systemPrivilegesSet, rebuilt after every change; clear resets it to "".
	 */
	private String systemPrivileges = "";
	private PrivilegesSet systemPrivilegesSet = null;

	private static final String[] PRIVILEGES = { "ARCHIVE", "BINDADD",
			"BINDAGENT", "BSDS", "CREATEALIAS", "CREATEDBA", "CREATEDBC",
			"CREATESG", "CREATEMTAB", "DISPLAY", "MONITOR1", "MONITOR2",
			"RECOVER", "STOPALL", "STOSPACE", "SYSADMIN", "SYSCTRL", "SYSOPR",
			"TRACE" };

	public static final List PRIVILEGESLIST = Arrays.asList(PRIVILEGES);

	private String grantOption = NO;
	public static final String YES = "YES";
	public static final String NO = "NO";
	public static final String[] YES_NO_STATES = { YES, NO };
	/**
	 * Built lazily by checkYesNo and shared by all owners.
	 */
	private static Set yesNoSet = null;

	public static final String TYPE_NAME = "Owner";

	public String getIDPrefix() {
		return "Owner";
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Skips names already present, so the set holds no duplicates; callers validate the name
	 * first.
	 */
	private void addSystemPrivileges(String sp) {
		if (!getSystemPrivilegesSet().contains(sp))
			getSystemPrivilegesSet().add(sp);
	}

	/**
	 * Parses a comma-separated list, trimming each token and dropping unknown names; for example
	 * "SYSADMIN, FOO,TRACE" gives the set [SYSADMIN, TRACE] and the text "SYSADMIN, TRACE". The
	 * old set is cleared and then replaced by a fresh one.
	 */
	private void recreateSystemPrivilegesSet(String roles) {

		getSystemPrivilegesSet().clear();
		StringTokenizer st = new StringTokenizer(roles, ",");
		systemPrivilegesSet = new PrivilegesSet();
		String token;
		while (st.hasMoreTokens()) {
			token = st.nextToken().trim();
			if (checkPrivileges(token))
				getSystemPrivilegesSet().add(token);
		}
		systemPrivileges = getSystemPrivilegesSet().toString();
	}

	public void setSystemPrivileges(String sp) {

		// While loading, sp is the whole stored list; in editing, sp is one privilege name, and an
		// unknown name leaves the set unchanged although a change event still fires.
		if (getStorageDesign().isLoading() == true) {
			recreateSystemPrivilegesSet(sp);
		} else {
			if (checkPrivileges(sp)) {
				addSystemPrivileges(sp);
			}
		}
		systemPrivileges = getSystemPrivilegesSet().toString();
		fireDataFieldChange();
	}

	public String getSystemPrivileges() {
		return systemPrivileges;
	}

	public PrivilegesSet getSystemPrivilegesSet() {
		if (systemPrivilegesSet == null)
			systemPrivilegesSet = new PrivilegesSet();
		return systemPrivilegesSet;
	}

	/**
	 * Sorts the shared list in place, which also reorders the backing PRIVILEGES array, so every
	 * later read of PRIVILEGESLIST sees alphabetical order.
	 */
	public static List getPrivilegesValues() {
		Collections.sort(PRIVILEGESLIST, new StringComparator());
		return PRIVILEGESLIST;
	}

	protected boolean checkPrivileges(String priv) {
		return PRIVILEGESLIST.contains(priv);
	}

	public void clear() {
		getSystemPrivilegesSet().removeAllElements();
		systemPrivileges = "";

	}

	public static String[] getYesNoChoices() {
		return YES_NO_STATES;
	}

	protected boolean checkYesNo(String option) {
		if (yesNoSet == null) {
			yesNoSet = new HashSet();
			yesNoSet.addAll(Arrays.asList(getYesNoChoices()));
		}
		return yesNoSet.contains(option);
	}

	public String getGrantOption() {
		return grantOption;
	}

	/**
	 * An equal value returns early without an event; null and anything other than YES or NO are
	 * ignored, since checkYesNo rejects them.
	 */
	public void setGrantOption(String option) {
		if (option != null && option.equals(grantOption))
			return;

		if (checkYesNo(option)) {
			this.grantOption = option;
			fireDataFieldChange();
		}
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new OwnerPropertyDialogDB2(
					getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * An existing owner of the same name is overwritten only when this object is not raw; a missing
	 * one is created in the destination. The copy is then marked as not raw.
	 */
	public void copy(StorageDesign destination) {

		Owner user = null;
		StorageObject target = (StorageObject) ((AbstractStorageDesignDB2) destination)
				.getOwnerSet().getByName(getName());

		if (target != null) {
			if (!isRawObject())
				user = (Owner) target;
		} else
			user = (Owner) ((AbstractStorageDesignDB2) destination)
					.getOwnerSet().createElement(null);
		if (user != null) {
			user.setName(getName());
			// Privileges pass through their text form and are reparsed, so the target gets its own
			// set holding only known names.
			user.recreateSystemPrivilegesSet(getSystemPrivilegesSet()
					.toString());
			user.setGrantOption(getGrantOption());
			user.setRawObject(false);
		}
	}

	public Icon getIcon() {
		return GUIConfiguration
				.getInstance()
				.getIcon("USER_ICON", 16);

	}

	/**
	 * Permissions granted to this owner
	 * 
	 * @return
	 */
	private List getPermissions() {
		// Scans every permission in the design and keeps those whose user is this very object,
		// compared by identity rather than by name.
		List permissions = new ArrayList();
		Iterator iterator = ((AbstractStorageDesignDB2) getStorageDesign())
				.getPermissionsSet().iterator();
		PermissionsDB2 permission;
		while (iterator.hasNext()) {
			permission = (PermissionsDB2) iterator.next();
			if (permission.getUser() == this) {
				permissions.add(permission);
			}
		}
		return permissions;
	}

	public List getSortedByIDPermisions() {
		List permissions = getPermissions();
		// Sorts a freshly built list, so the design's permissions set keeps its own order.
		Collections.sort(permissions, ModelIDObjectSet.OBJECT_ID_COMPARATOR);
		return permissions;
	}

	private List getDBPrivileges() {
		List privileges = new ArrayList();
		Iterator iterator = ((AbstractStorageDesignDB2) getStorageDesign())
				.getPrivilegesSet().iterator();
		PrivilegesDB2 privilege;
		while (iterator.hasNext()) {
			privilege = (PrivilegesDB2) iterator.next();
			if (privilege.getUser() == this) {
				privileges.add(privilege);
			}
		}
		return privileges;
	}

	public List getSortedByID_DBPrivileges() {
		// Same scan-and-sort as getSortedByIDPermisions, over the design's privileges set.
		List privileges = getDBPrivileges();
		Collections.sort(privileges, ModelIDObjectSet.OBJECT_ID_COMPARATOR);
		return privileges;
	}
	public PermissionsDB2 createPermission() {

		PermissionsDB2 p;
		p = ((AbstractStorageDesignDB2) getStorageDesign()).getPermissionsSet()
				.createPermissions();

		// Assigning this owner is what makes the new permission show up in getPermissions.
		p.setUser(this);
		return p;
	}

	public PrivilegesDB2 createDBPrivilege() {

		PrivilegesDB2 p;
		p = ((AbstractStorageDesignDB2) getStorageDesign()).getPrivilegesSet()
				.createPriv();
		// Linking the owner lets getDBPrivileges find the new privilege.
		p.setUser(this);
		return p;
	}

	static class StringComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// Compares by String.valueOf, so a null element sorts as the text "null".
			return String.valueOf(o1).compareTo(String.valueOf(o2));
		}
	}

	public class PrivilegesSet extends Vector {

		/**
		 * Joins elements with ", " and no trailing separator; an empty set gives "". Being an
		 * inner class, each instance belongs to an Owner.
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
