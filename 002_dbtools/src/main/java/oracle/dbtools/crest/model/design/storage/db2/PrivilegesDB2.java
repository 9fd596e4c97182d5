/*
 * Models a DB2 database-privilege grant: a set of privilege keywords drawn from a fixed list, a
 * YES/NO grant option, the target database and the owner receiving the grant. The privileges are
 * held twice, as a PrivilegesSet and as the cached comma-separated string systemPrivileges, and
 * every path that changes the set rebuilds that string from it. Setters validate their input and
 * fire a change event; copy rebuilds an equivalent object inside another storage design, resolving
 * the database and owner by name there.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * DB2
 * Implements handling of a PRIVILEGES object.
 * 
 */
public class PrivilegesDB2 extends StorageObject {

    /**************************************************************************************
     * Instance members
     ***************************************************************************************/

    protected DataBaseDB2 db = null;
    protected Owner user = null;
    private String systemPrivileges = "";
    private PrivilegesSet systemPrivilegesSet = null;
    /**
     * Only these keywords pass checkPrivileges; any other token is silently dropped when parsed or
     * added.
     */
    private static final String PRIVILEGES[] = new String[] { "DBADM", "DBCTRL", "DBMAINT", "CREATETAB", "CREATETS",
            "DISPLAYDB", "DROP", "IMAGCOMPY", "LOAD",
            "RECOVERDB", "REORG", "REPAIR", "STARTDB", "STATS", "STOPDB" };

    /**
     * Backed by PRIVILEGES itself, so sorting this list in getPrivilegesValues also reorders that
     * array.
     */
    public static final List<String> PRIVILEGESLIST = Arrays.asList(PRIVILEGES);

    private String grantOption = NO;

    public static final String YES = "YES";
    public static final String NO = "NO";

    public static final String[] YES_NO_STATES = new String[] { YES, NO };

    /**
     * Built on first use by checkYesNo and shared by all instances.
     */
    private static Set<String> yesNoSet = null;

    public static final String TYPE_NAME = "Privileges";

    public PrivilegesDB2() {

        super();
    }

    /**
     * Returns the type of model object for this class instance.
     * 
     * @return The full name of the object type.
     */
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Priv";
    }

    /**
     * Compares two objects by their string values.
     */
    static class StringComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            return String.valueOf(o1).compareTo(String.valueOf(o2));
        }

    }

    /**
     * A Vector extension which overrides the toString method. Represents a set
     * of unique privileges flags which can be members of the access privilege
     * control list.
     */
    public class PrivilegesSet extends Vector {
        /**
         * Joins the elements with ", " in iteration order, giving "DBADM, LOAD" for those two
         * entries and "" for none; recreateSystemPrivilegesSet splits on commas and trims, so this
         * output parses back to the same entries.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            boolean seen = false;
            Iterator itr = this.iterator();
            while (itr.hasNext()) {
                if (!seen) {
                    seen = true;
                } else {
                    sb.append(", ");
                }

                String priv = (String) itr.next();
                sb.append(priv);
            }

            return sb.toString();
        }

    }

    /**
     * Insertion order is kept, and a privilege already present is not added twice.
     */
    private void addSystemPrivileges(String priv) {
        if (!this.getSystemPrivilegesSet().contains(priv)) {
            this.getSystemPrivilegesSet().add(priv);
        }

    }

    /**
     * Replaces the whole set from a comma-separated string: "LOAD, foo ,STATS" becomes the entries
     * LOAD and STATS, since foo fails checkPrivileges. A fresh PrivilegesSet is assigned, so a
     * reference obtained earlier from getSystemPrivilegesSet no longer reflects this object.
     */
    private void recreateSystemPrivilegesSet(String system_privs) {
        getSystemPrivilegesSet().clear();
        StringTokenizer tok = new StringTokenizer(system_privs, ",");
        systemPrivilegesSet = new PrivilegesSet();
        while (tok.hasMoreTokens()) {
            String priv = tok.nextToken().trim();
            if (checkPrivileges(priv)) {
                this.getSystemPrivilegesSet().add(priv);
            }
        }
        systemPrivileges = this.getSystemPrivilegesSet().toString();
    }

    /**
     * 
     * @param system_privs
     *            While loading, a comma-separated list of db privileges;
     *            otherwise a single privilege to add.
     */
    public void setSystemPrivileges(String system_privs) {
        // check the string
        if (getStorageDesign().isLoading()) {
            // While the design loads, the argument is a full list and replaces the set; outside
            // loading it is one keyword, added only if valid, so this setter can add privileges
            // but never remove them.
            recreateSystemPrivilegesSet(system_privs);
        } else if (checkPrivileges(system_privs)) {
            addSystemPrivileges(system_privs);
        }
        // The string is refreshed and a data-field change is fired on both paths, even when an
        // invalid or duplicate keyword left the set unchanged.
        systemPrivileges = this.getSystemPrivilegesSet().toString();
        fireDataFieldChange();
    }

    /**
     * Returns a comma-separated list of privileges.
     */
    public String getSystemPrivileges() {
        return systemPrivileges;
    }

    public PrivilegesSet getSystemPrivilegesSet() {
        // Created lazily so callers never get null.
        if (systemPrivilegesSet == null) {
            systemPrivilegesSet = new PrivilegesSet();
        }
        return systemPrivilegesSet;
    }

    public static List<String> getPrivilegesValues() {
        // Sorts the shared static list in place, alphabetically by string value, and returns that
        // same list rather than a copy.
        Collections.sort(PRIVILEGESLIST, new StringComparator());
        return PRIVILEGESLIST;

    }

    protected boolean checkPrivileges(String priv) {
        return PRIVILEGESLIST.contains(priv);
    }

    public void clear() {
        // Empties the set in place and resets the cached string; no change event is fired.
        getSystemPrivilegesSet().removeAllElements();
        systemPrivileges = "";
    }

    public static String[] getYesNoChoices() {
        return YES_NO_STATES;
    }

    protected boolean checkYesNo(String yes_noOption) {
        // Matching is exact and case-sensitive, so "yes" and null are rejected.
        if (yesNoSet == null) {
            yesNoSet = new HashSet<String>();
            yesNoSet.addAll(Arrays.asList(getYesNoChoices()));
        }

        return yesNoSet.contains(yes_noOption);
    }

    public String getGrantOption() {
        return grantOption;
    }

    public void setGrantOption(String grantOption) {
        // An unchanged value returns early without an event; a value other than YES or NO is
        // ignored, keeping the previous option.
        if (grantOption != null && grantOption.equals(this.grantOption)) {
            return;
        }
        if (checkYesNo(grantOption)) {
            this.grantOption = grantOption;
            fireDataFieldChange();
        }
    }

    public DataBaseDB2 getDb() {
        return db;
    }

    public void setDb(DataBaseDB2 db) {
        // Compared by reference, so only a different object instance triggers the change event.
        if (this.db != db) {
            this.db = db;
            fireDataFieldChange();
        }
    }

    public Owner getUser() {
        return user;
    }

    public void setUser(Owner user) {
        if (this.user != user) {
            this.user = user;
            // Besides storing the owner, passes it to setPAC_Element and fires NAME_CHANGED rather
            // than a data-field change.
            setPAC_Element(user);
            fireChange(ObjectChangeEvent.NAME_CHANGED);
        }
    }

    public void showPropertyDialog() {
    }

    /**
     * Copies this object into aDesign, matched by name. A new privilege object is created if none
     * exists. An existing one is overwritten only when this object is not raw; otherwise nothing
     * is copied.
     */
    public void copy(StorageDesign aDesign) {
        PrivilegesDB2 newPriv = null;
        StorageObject existing = (StorageObject) ((AbstractStorageDesignDB2) aDesign).getPrivilegesSet().getByName(
                this.getName());
        if (existing == null) {
            newPriv = ((AbstractStorageDesignDB2) aDesign).getPrivilegesSet().createPriv();
        } else if (!this.isRawObject()) {
            newPriv = (PrivilegesDB2) existing;
        }
        if (newPriv != null) {
            newPriv.setName(this.getName());
            // Databases are matched by name in the target; a missing one is created there as a raw
            // placeholder carrying only the name.
            if (this.getDb() != null) {
                DataBaseDB2 newDB = (DataBaseDB2) ((AbstractStorageDesignDB2) aDesign).getDataBaseSet().getByName(
                        this.getDb().getName());
                if (newDB == null) {
                    newDB = ((AbstractStorageDesignDB2) aDesign).getDataBaseSet().createDataBase();

                    newDB.setName(this.getDb().getName());
                    newDB.setRawObject(true);
                    newPriv.setDb(newDB);

                } else {
                    newPriv.setDb(newDB);
                }
            }

            // Owners follow the same rule: reused by name, or created as a raw placeholder.
            if (this.getUser() != null) {
                Owner user = (Owner) ((AbstractStorageDesignDB2) aDesign).getOwnerSet()
                        .getByName(this.getUser().getName());
                if (user == null) {
                    user = (Owner) ((AbstractStorageDesignDB2) aDesign).getOwnerSet().createElement(null);
                    user.setName(this.getUser().getName());
                    user.setRawObject(true);
                    newPriv.setUser(user);
                } else {
                    newPriv.setUser(user);
                }

            }

            // Goes through recreateSystemPrivilegesSet rather than setSystemPrivileges, so the
            // full joined list is parsed whether or not the target is loading. It also rebuilds
            // the target's cached string from its set.
            newPriv.recreateSystemPrivilegesSet(this.getSystemPrivilegesSet().toString());
            newPriv.setGrantOption(this.getGrantOption());
            // Cleared last, after all fields are set, so even an object first created by this copy
            // ends up not raw.
            newPriv.setRawObject(false);
        }
    }
}
