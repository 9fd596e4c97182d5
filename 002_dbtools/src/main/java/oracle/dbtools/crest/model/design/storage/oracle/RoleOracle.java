package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.string.Crypt;

/**
 * Role object.
 */

public abstract class RoleOracle extends AbstractStorageObjectOracle {

    /**
     * One shared Crypt instance is used to encode and decode all role passwords.
     */
    private static Crypt crypt = new Crypt();
	private String
    identified = "NO";
    private String password = "";

    /**
     * Each list is created lazily by its getter and mirrored as a comma-joined string in the
     * matching field below.
     */
    protected RoleOracle.InlineList roleSet = null;
    protected RoleOracle.InlineList rolesWithAdminOptionSet = null;
    protected RoleOracle.InlineList systemPrivilegesSet = null;
    protected RoleOracle.InlineList privilegesWithAdminOptionSet = null;

    protected String roles = "";
    protected String rolesWithAdminOption = "";
    protected String systemPrivileges = "";

    protected String privilegesWithAdminOption = "";
	
	protected String isPublic = "NO";

	protected String adminOption = "NO";

	public static final String TYPE_NAME = "Role";

    /*
     * (non-Javadoc)
     * 
     * @see oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
     * #getIDPrefix()
     */
    public String getIDPrefix() {
        return TYPE_NAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
     * #getObjectTypeName()
     */
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

	/** states if the role has been identified. */
	public void setIdentified(String identified) {
        if (ConstantsOracle.checkYesNo(identified)) {
			this.identified = identified;
			fireDataFieldChange();
		}
	}

	/** retrieves whether the role has been identified (YES/NO). */
    public String getIdentified() {
		return identified;
	}

    /** sets the authorization type of the role. */
    public abstract void setAuthType(String authType);
    
    public abstract String getAuthType();
 

    /** retrieves the stored password. */
    public String getPassword() {
        return password;
    }

    /** retrieves the decrypted password; designs older than version 3.3 store it unencrypted. */
    public String decodePassword() {
        String l_password = "";
        if (getDesign().getLoadedVersion() < 3.3f) {
            l_password = password;
        } else {
            l_password = crypt.decrypt(password);
        }
        if (l_password == null)
            return "";
        return l_password;
    }

    /** sets the stored password. */
    public void setPassword(String password) {
        this.password = password;
    }

    /** encrypts the given password and stores it. */
    public void encodePassword(String password) {
        this.password = crypt.encrypt(password);
    }
    /** set the optional admin option clause (YES/NO). */
    public void setAdminOption(String adminOption) {
        if (ConstantsOracle.checkYesNo(adminOption)) {
			this.adminOption = adminOption;
			fireDataFieldChange();
		}
	}

	/** get the optional admin option clause (YES/NO). */
	public String getAdminOption() {
		return adminOption;
	}

	/** Sets roles granted to the current role. */
    public void setRoles(String roleSet) {
		if (getStorageDesign().isLoading()) {
			recreateRoleSet(roleSet);
		} else {
			addRole(roleSet);
		}

		// The string field is rebuilt from the set after each call, as a list joined with ", ".
		roles = getRolesSet().toString();

		fireDataFieldChange();
	}

	/** Gets roles granted to the current role. */
	public String getRoles() {
		return roles;
	}

	/**
	 * Adds a role if it is not already in the set.
	 */
    private void addRole(String role) {
		if (!getRolesSet().contains(role)) {
			getRolesSet().add(role);
		}
	}

	/**
	 * Loads a role set.
	 */

    public void recreateRoleSet(String roleSet) {
		getRolesSet().clear();
        StringTokenizer st = new StringTokenizer(roleSet, ",");
		while (st.hasMoreTokens()) {
			getRolesSet().add(st.nextToken().trim());
		}
	}

	/**
	 * Gets roles granted to the current role.
	 */
    public RoleOracle.InlineList getRolesSet() {
		if (roleSet == null) {
            roleSet = new RoleOracle.InlineList();
		}
		return roleSet;
	}

    
    public void setRolesWithAdminOption(String l_rolesWithAdminOption) {
        if (getStorageDesign().isLoading()) {
            recreateRolesWithAdminOptionSet(l_rolesWithAdminOption);
        } else {
            addRoleWithAdminOption(l_rolesWithAdminOption);
        }
        rolesWithAdminOption = getRolesWithAdminOptionSet().toString();
        // The roles string is also refreshed here even though this setter never changes the roles
        // set.
        roles = getRolesSet().toString();
        fireDataFieldChange();
    }

    public RoleOracle.InlineList getRolesWithAdminOptionSet() {
        if (rolesWithAdminOptionSet == null) {
            rolesWithAdminOptionSet = new RoleOracle.InlineList();
        }
        return rolesWithAdminOptionSet;
    }


    /*
     * Load a roles-with-admin-option set
     */
    protected void recreateRolesWithAdminOptionSet(String rolesWithAdminOptionSet) {
        getRolesWithAdminOptionSet().clear();
        StringTokenizer st = new StringTokenizer(rolesWithAdminOptionSet, ",");
        while (st.hasMoreTokens()) {
            getRolesWithAdminOptionSet().add(st.nextToken().trim());
        }
    }


    protected void addRoleWithAdminOption(String l_rolesWithAdminOption) {
        if (!getRolesWithAdminOptionSet().contains(l_rolesWithAdminOption)) {
            getRolesWithAdminOptionSet().add(l_rolesWithAdminOption);
        }
    }

    public String getRolesWithAdminOption() {
        return rolesWithAdminOption;
    }
	
	/*
	 * system privileges Methods
	 */
	public void setPrivileges(String systemPrivileges) {
		if (getStorageDesign().isLoading()) {
			recreateSystemPrivilegesSet(systemPrivileges);
		} else {
			addPrivilege(systemPrivileges);
		}

		this.systemPrivileges = getPrivilegesSet().toString();
		fireDataFieldChange();

	}

	/**
	 * Gets system privileges granted to the current role.
	 */
    public RoleOracle.InlineList getPrivilegesSet() {
		if (systemPrivilegesSet == null) {
            systemPrivilegesSet = new RoleOracle.InlineList();
		}
		return systemPrivilegesSet;
	}

	public String getPrivileges() {
		return systemPrivileges;
	}

    public void recreateSystemPrivilegesSet(String systemPrivilegesSet) {
		getPrivilegesSet().clear();
        StringTokenizer st = new StringTokenizer(systemPrivilegesSet, ",");
		while (st.hasMoreTokens()) {
			getPrivilegesSet().add(st.nextToken().trim());
		}
	}

	protected void addPrivilege(String privileges) {

		if (!getPrivilegesSet().contains(privileges)) {
			getPrivilegesSet().add(privileges);
		}

	}

	/**
	 * Sets system privileges granted to the current role with the ADMIN OPTION.
	 */
	public void setPrivilegesWithAdminOption(String privilegesWithAdminOption) {
		if (getStorageDesign().isLoading()) {
			recreatePrivilegesWithAdminOptionSet(privilegesWithAdminOption);
		} else {
			addPrivilegeWithAdminOption(privilegesWithAdminOption);
		}
		this.privilegesWithAdminOption = getPrivilegesWithAdminOptionSet()
				.toString();
		// The plain privileges string is also refreshed even though this setter never changes that
		// set.
		systemPrivileges = getPrivilegesSet().toString();
		fireDataFieldChange();
	}

	/** Gets system privileges granted to the current role with the ADMIN OPTION. */
	public RoleOracle.InlineList getPrivilegesWithAdminOptionSet() {
		if (privilegesWithAdminOptionSet == null) {
            privilegesWithAdminOptionSet = new RoleOracle.InlineList();
		}
		return privilegesWithAdminOptionSet;
	}

	/** Gets system privileges granted to the current role with the ADMIN OPTION. */
	public String getPrivilegesWithAdminOption() {
		return privilegesWithAdminOption;
	}

	/*
	 * load a privileges-with-admin-option set
	 */
    protected void recreatePrivilegesWithAdminOptionSet(String l_privilegesWithAdminOptionSet) {
		getPrivilegesWithAdminOptionSet().clear();
        StringTokenizer st = new StringTokenizer(l_privilegesWithAdminOptionSet, ",");
		while (st.hasMoreTokens()) {
			getPrivilegesWithAdminOptionSet().add(st.nextToken().trim());
		}
	}

	protected void addPrivilegeWithAdminOption(
			String privilegesWithAdminOption) {
		if (!getPrivilegesWithAdminOptionSet().contains(
				privilegesWithAdminOption)) {
			getPrivilegesWithAdminOptionSet().add(privilegesWithAdminOption);
		}
	}

	/**
	 * set the public.
	 * 
	 * @param isPublic
	 *            public YES|NO
	 */

	public void setPublic(String isPublic) {
		if (ConstantsOracle.checkYesNo(isPublic)) {
			this.isPublic = isPublic;
			fireDataFieldChange();
		}
	}

	/**
	 * get setting for public.
	 * 
	 * @return Public YES|NO
	 */

	public String getPublic() {
		return this.isPublic;
	}

	/*
	 * Clear the sets and set their string forms to empty strings
	 */
	public void clear() {

		/*
		 * Remove all contents of any Sets
		 */

		RoleOracle.InlineList obs = null;

		// The getters create the lists on demand, so none is null and each is emptied.
		obs = getPrivilegesSet();
		if (obs != null) {
			obs.removeAllElements();
			obs = null;
		}

		obs = getPrivilegesWithAdminOptionSet();
		if (obs != null) {
			obs.removeAllElements();
			obs = null;
		}

		obs = getRolesSet();
		if (obs != null) {
			obs.removeAllElements();
			obs = null;
		}

		obs = getRolesWithAdminOptionSet();
		if (obs != null) {
			obs.removeAllElements();
			obs = null;
		}

		roles = "";
		rolesWithAdminOption = "";
		systemPrivileges = "";
		privilegesWithAdminOption = "";

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #getIcon()
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("ROLE_ICON",
				16);
	}

	/**
	 * Get Roles With Admin Option Names
	 * 
	 * @return string containing role names
	 */
	public String getRolesWithAdminOptionNames() {

		RoleSetOracle rs = ((StorageDesignOracle) getStorageDesign())
				.getRoleSet();
		String names = "";
		boolean first = true;

		Object o[] = getRolesWithAdminOptionSet().toArray();
		for (int i = 0; i < o.length; ++i) {

			// Entries are role IDs; IDs with no role in the set are skipped, and names are joined
			// with "," and no space.
			RoleOracle r = (RoleOracle) rs.getById((String) o[i]);
			if (r != null) {
				if (!first) {
					names += "," + r.getName();
				} else {
					names = r.getName();
					first = false;
				}
			}
		}

		return names;

	}

	/**
	 * get role names
	 * 
	 * @return string containing role names
	 */
	public String getRolesNames() {

		RoleSetOracle rs = ((StorageDesignOracle) getStorageDesign())
				.getRoleSet();
		String names = "";
		boolean first = true;

		Object o[] = getRolesSet().toArray();
		for (int i = 0; i < o.length; ++i) {

			RoleOracle r = (RoleOracle) rs.getById((String) o[i]);
			if (r != null) {
				if (!first) {
					names += "," + r.getName();
				} else {
					names = r.getName();
					first = false;
				}
			}
		}

		return names;

	}

	/** A list of permissions that use this role. */
	public List getPermissions() {
		List<PermissionsOracle> permList = new ArrayList<PermissionsOracle>();

		for (Iterator iter = ((StorageDesignOracle) getStorageDesign())
				.getPermissionsSet().iterator(); iter.hasNext();) {
			PermissionsOracle perm = (PermissionsOracle) iter.next();
			// Matches by identity, so only permissions pointing to this exact role are returned.
			if (perm.getRole() == this) {
				permList.add(perm);
			}
		}

		return permList;
	}

	public PermissionsOracle createPermission() {
		PermissionsOracle permission = ((StorageDesignOracle) getStorageDesign())
				.getPermissionsSet().createPermissions();
		permission.setRole(this);
		return permission;
	}

	public void remove() {
		// The role's permissions are cleared and removed before the role itself.
		removePermissions();
		super.remove();
	}

	public void remove(boolean silent) {
		removePermissions();
		super.remove(silent);
	}

	private void removePermissions() {

		// Remove the Permissions references
		List<PermissionsOracle> permissionsList = (List<PermissionsOracle>) getPermissions();
		for (PermissionsOracle p : permissionsList) {
			p.clear();
			p.remove();
		}
	}

    
	/**
	 * Vector whose toString joins elements with ", ", for example [A, B] gives "A, B"; elements
	 * must be strings.
	 */
	public class InlineList extends Vector {
		public String toString() {
			StringBuffer sb = new StringBuffer();
			Iterator i = iterator();
			// The flag is false before the first element, so no separator is written ahead of it.
			boolean first = false;
			while (i.hasNext()) {
				if (first) {
					sb.append(", ");
				} else {
					first = true;
				}
				sb.append((String) (i.next()));

			}
			return sb.toString();
		}
	}

    /**
     * Orders values by their String.valueOf text, so a null compares as "null".
     */
    public static class StringComparator implements Comparator {
        public int compare(Object string1, Object string2) {
            String s1 = String.valueOf(string1);
            String s2 = String.valueOf(string2);
            return s1.compareTo(s2);
        }

    }

}
