/*
 * Models one UDB privilege grant that ties a schema, a user and a group to system privileges taken
 * from ALTERIN, CREATEIN and DROPIN, plus a YES/NO grant option. The privileges are held twice: as
 * a PrivilegesSet vector and as its comma-joined text in systemPrivileges. Each method here that
 * changes the set rewrites that text afterwards. The schema, user, group and grant-option setters
 * fire a change only when the value really changes. copy pushes this grant, with its user and
 * group matched by name, into another storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb;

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

public class PrivilegesUDB extends StorageObject {
    protected SchemaUDB schema = null;
    protected OwnerUDB user = null;
    protected UserGroupUDB group = null;
    private String systemPrivileges = "";
    /**
     * Created lazily by getSystemPrivilegesSet, so read it through that getter, because the field
     * may still be null.
     */
    private PrivilegesSet systemPrivilegesSet = null;
    
    private final static String[] PRIVILEGES = new String[] { "ALTERIN", "CREATEIN", "DROPIN"};
    /**
     * Fixed-size list view over PRIVILEGES. checkPrivileges tests membership against it, so a name
     * must match exactly, letter case included.
     */
    public static final List PRIVILEGESLIST = Arrays.asList(PRIVILEGES);

    private String grantOption = "NO";
    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String[] YES_NO_STATES = {YES, NO};
    /**
     * Built on the first checkYesNo call from YES_NO_STATES and then shared by all instances.
     */
    private static Set yesNoSet = null;

    public final static String TYPE_NAME = "Privileges";

    public void showPropertyDialog() {}

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Priv";
    }

    /**
     * Skips a name that is already present, so repeated calls leave one entry.
     */
    private void addSystemPrivileges(String sPrivileges) {
        if (!getSystemPrivilegesSet().contains(sPrivileges)) {
            getSystemPrivilegesSet().add(sPrivileges);
        }
    }
    
    /**
     * Rebuilds from a comma-separated list, trimming each token and dropping names not in
     * PRIVILEGES. For example, "DROPIN, FOO, ALTERIN" yields [DROPIN, ALTERIN] and the text
     * "DROPIN, ALTERIN".
     */
    private void recreateSystemPrivilegesSet(String sPrivileges) {
        getSystemPrivilegesSet().clear();
        StringTokenizer tokens = new StringTokenizer(sPrivileges, ",");
        this.systemPrivilegesSet = new PrivilegesSet();
        while (tokens.hasMoreTokens()) {
            String sPrivilege = tokens.nextToken().trim();
            if(this.checkPrivileges(sPrivilege))
                getSystemPrivilegesSet().add(sPrivilege);
        }
        this.systemPrivileges = getSystemPrivilegesSet().toString();
    }
    
    /**
     * While the design is loading, the argument is a whole saved list and replaces the set.
     * Otherwise it is one privilege name, appended only if valid. Either way the cached text is
     * refreshed and a data-field change fires, even when nothing was added.
     */
    public void setSystemPrivileges(String sPrivileges) {
        if (getStorageDesign().isLoading()) 
            recreateSystemPrivilegesSet(sPrivileges);
        else
            if(this.checkPrivileges(sPrivileges))
                addSystemPrivileges(sPrivileges);
        this.systemPrivileges = getSystemPrivilegesSet().toString();
        fireDataFieldChange();
    }

    public String getSystemPrivileges() {
        return this.systemPrivileges;
    }

    public PrivilegesSet getSystemPrivilegesSet() {
        if (this.systemPrivilegesSet == null)
            this.systemPrivilegesSet = new PrivilegesSet();
        return this.systemPrivilegesSet;
    }

    public static List getPrivilegesValues() {
        // Sorts the shared list in place before returning it, so callers get it in alphabetical
        // order.
        Collections.sort(PRIVILEGESLIST, new StringComparator());
        return PRIVILEGESLIST;
    }

    static class StringComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return String.valueOf(o1).compareTo(String.valueOf(o2));
        }
    }
    
    protected boolean checkPrivileges(String priv) {
        return PRIVILEGESLIST.contains(priv);
    }

    /**
     * Empties both the set and its text without firing a change event.
     */
    public void clear() {
        getSystemPrivilegesSet().removeAllElements();
        this.systemPrivileges = "";
    }

    // yesNo
    public static String[] getYesNoChoices() {
        return YES_NO_STATES;
    }

    protected boolean checkYesNo(String yesNoState) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(getYesNoChoices()));
        }
        return yesNoSet.contains(yesNoState);
    }

    public String getGrantOption() {
        return this.grantOption;
    }

    /**
     * A null argument skips the equality test but then fails the YES/NO check, so nothing changes
     * and nothing fires. The same holds for any string other than YES or NO.
     */
    public void setGrantOption(String s) {
        if (s != null)
            if (s.equals(this.grantOption))
                return;
        if (this.checkYesNo(s)) 
        {
            this.grantOption = s;
            fireDataFieldChange();
        }
    }

    public SchemaUDB getSchema() {
        return this.schema;
    }

    public void setSchema(SchemaUDB obj) {
        if (schema != obj) {
            schema = obj;
            fireDataFieldChange();
        }
    }
    
    public OwnerUDB getUser() {
    	return this.user;
    }
    
    public void setUser(OwnerUDB obj) {
    	if( this.user != obj) {
    		this.user = obj;
    		// Unlike the schema and group setters, this fires NAME_CHANGED rather than a
    		// data-field change.
    		setPAC_Element(obj);
    		fireChange(ObjectChangeEvent.NAME_CHANGED);
    	}
    }

    public UserGroupUDB getGroup() {
    	return this.group;
    }
    
    public void setGroup(UserGroupUDB obj) {
    	if( this.group != obj) {
    		this.group = obj;
    		fireDataFieldChange();
    	}
    }
    
    /**
     * Copies this privilege into fromDesign. An existing entry with the same name is overwritten
     * only when this object is not raw; otherwise nothing is copied. A missing entry is created.
     */
    public void copy(StorageDesign fromDesign) {
        PrivilegesUDB privileges = null;
        // Looks up the entry in the given design whose name equals this one's; the parameter is
        // the destination of the copy.
        StorageObject privilegesCopy = (StorageObject) ((StorageDesignUDB) fromDesign).getPrivilegesSet().getByName(getName());
        if (privilegesCopy != null) {
            if (!isRawObject()) 
                privileges = (PrivilegesUDB) privilegesCopy;
        }
        else {
            privileges = ((StorageDesignUDB) fromDesign).getPrivilegesSet().createPriv();
        }

        if (privileges != null) {
            privileges.setName(getName());
            privileges.setSchema(getSchema());
            if(getUser() != null) {
	            // Users are matched by name. A missing user is created in the target design as a
	            // raw object, so the copied grant has an owner to point at.
	            OwnerUDB userCopy = (OwnerUDB)  ((StorageDesignUDB) fromDesign).getOwnerSet().getByName(getUser().getName());
	            if( userCopy == null) {
	            	OwnerUDB newOwner = (OwnerUDB)  ((StorageDesignUDB) fromDesign).getOwnerSet().createElement(null);
		            newOwner.setName(getUser().getName());
		            newOwner.setRawObject(true);
		            privileges.setUser(newOwner);
	            } else
			    	privileges.setUser(userCopy);
            }
            
            if(getGroup() != null) {
	            // Groups use the same by-name match, and a raw placeholder group is created when
	            // none exists.
	            UserGroupUDB groupCopy = (UserGroupUDB)  ((StorageDesignUDB) fromDesign).getUserGroupSet().getByName(getGroup().getName());
	            if( groupCopy == null) {
		            groupCopy = (UserGroupUDB)  ((StorageDesignUDB) fromDesign).getUserGroupSet().createUserGroup();
		            groupCopy.setName(getGroup().getName());
		            groupCopy.setRawObject(true);
		            privileges.setGroup(groupCopy);
	            } else
		            privileges.setGroup(groupCopy);
            }
            
            privileges.setGrantOption(getGrantOption());
            // Passes the set through its comma-joined text, so the copy gets its own PrivilegesSet
            // with the same valid entries instead of sharing this one.
            privileges.recreateSystemPrivilegesSet(this.getSystemPrivilegesSet().toString());            
            // Clears the raw flag on the copy, whether it was newly created or reused from the
            // target design.
            privileges.setRawObject(false);
        }
    }

    public class PrivilegesSet extends Vector {
        /**
         * Joins the entries in order with ", ", so [ALTERIN, DROPIN] gives "ALTERIN, DROPIN".
         * recreateSystemPrivilegesSet splits on the comma and trims the space, so the text
         * round-trips.
         */
        public String toString() {
            StringBuffer str = new StringBuffer();
            boolean addComma = false;
            for (Iterator i = iterator(); i.hasNext();) {
                if (addComma)
                    str.append(", ");
                else
                    addComma = true;
                str.append((String) i.next());
            }
            return str.toString();
        }
    }
}
