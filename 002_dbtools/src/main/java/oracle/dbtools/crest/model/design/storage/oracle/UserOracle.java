/*
 * Models a database user in a storage design: authentication settings, tablespaces, yes/no flags,
 * quota items and four grant lists. Each grant list is an InlineList paired with a cached string.
 * The setters rebuild the list from a comma-separated string while the design is loading, and
 * append one entry otherwise. They then refresh the cached string and fire a change. Quota items
 * live in the design's shared quota set; every user listens to that set and to each item, and
 * keeps in its own collection only the items whose user is itself. Permissions are found by
 * scanning the design's permission set, and are removed before the user is.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.string.Crypt;

/**
 * User implementation
 */
public abstract class UserOracle extends AbstractStorageObjectOracle 
        implements ModelObjectSetListener, StorageObjectListener {

    /**
     * Types of authentication
     */
    private static final String[] AUTH_TYPES = {
        "BY_PASSWORD",  
        "EXTERNALLY",
        "GLOBALLY" };
    
    /**
     * Fixed-size list view over AUTH_TYPES, returned as-is by getAuthTypesValues.
     */
    private static List authTypesList = Arrays.asList(UserOracle.AUTH_TYPES);
    /**
     * Built lazily by checkAuthType and shared by all instances, so it is filled from getAuthTypes
     * only once.
     */
    private static Set authTypeSet = null;
    
    /**
     * A new user starts with the first entry, BY_PASSWORD.
     */
    private String authType = UserOracle.AUTH_TYPES[0];
    /**
     * Holds whatever was last stored: the raw value from setIdentifier or the encrypted value from
     * encodeIdentifier.
     */
    private String identifier = "";
    private TableSpaceOracle defTableSpace = null;
    private TemporaryTablespaceOracle tempTableSpace = null;
    private String profile = "";
    private String passwordExpire = "NO";
    private String accountLock = "NO";
    /**
     * Holds this user's quota items, a subset of the design's shared quota item set.
     */
    private StorageObjectCollection quotaitems;
    
    /**
     * External name
     */
    private String externalName = "";
    
    private static Crypt crypt = new Crypt(); 
    
    /**
     * Holds entries that getRolesNames resolves as role ids; it is created on first use by
     * getRolesSet.
     */
    protected InlineList roleSet = null;
    protected InlineList rolesWithAdminOptionSet = null;

    protected InlineList systemPrivilegesSet = null;
    protected InlineList privilegesWithAdminOptionSet = null;
    /**
     * Cached InlineList text of roleSet, rebuilt by setRoles and setRolesWithAdminOption and
     * emptied by clear.
     */
    protected String roles = "";
    protected String rolesWithAdminOption =  "";
    protected String systemPrivileges =  "";
    protected String privilegesWithAdminOption =  ""; 
    protected String adminOption = "NO";
    
    /**
     * Name substitution type, used in name templates 
     */
    public static final String NAME_SUBSTITUTION_TYPE = "User";
    public static final String TYPE_NAME = "User";    

    /**
     * Constructor
     */
    public UserOracle(StorageDesign storageDesign) {
       // The storage design is stored first; the rest of the constructor casts it to
       // StorageDesignOracle, so any other design type fails with ClassCastException.
       setStorageDesign(storageDesign);

        // The collection draws its elements from the design's quota item set; the constructor then
        // registers this user as a listener on that set, so changed decides which items belong
        // here.
        quotaitems = new StorageObjectCollection(((StorageDesignOracle) storageDesign).getQuotaItemSet() );
        quotaitems.setParent(this);
        quotaitems.setName(Messages.getString("UserOracle.Quotas"));
        quotaitems.setClassForParent(UserOracle.class);
        quotaitems.setSetMethod( "setUser" );
        quotaitems.setIcon(GUIConfiguration.getInstance().getIcon("QUOTA_ITEM_ICON", 16));

        ((StorageDesignOracle) storageDesign).getQuotaItemSet().addSetListener(this);
    }
    
    public String getIDPrefix() {
        return "User";
    }
    
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public static String[] getAuthTypes() {
        return AUTH_TYPES;
    }
    
    //-------------------------------------------------------------------------
    /**
     * Checks whether the given authentication type is known
     * @param type authentication type
     */
    protected boolean checkAuthType(String type) {
        // Lazy initialisation of the static lookup set; later calls reuse it.
        if (authTypeSet == null) {
            authTypeSet = new HashSet();
            authTypeSet.addAll(Arrays.asList(getAuthTypes()));
        }
        return authTypeSet.contains(type);
    }
    
    public void setAuthType(String type) {
        // An unknown type is ignored without notice, so authType keeps its old value and no change
        // event fires.
        boolean tstatus = checkAuthType(type);
        if (tstatus) {
            authType = type;
            fireDataFieldChange();
        }
    }

    /**
     * Gets authentication type
     * @return authentication type
     */
    public String getAuthType() {
        return authType;
    }
    
    /**
     * Gets identifier of External or Globally authentication type
     * @return identifier of External or Globally authentication type
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the decrypted value of the identifier property.
     * @return the decrypted value of the identifier property.
     */
    public String decodeIdentifier() {
        // Designs loaded with a version below 3.3 keep the identifier as stored; newer ones are
        // passed through crypt.decrypt.
        double version = getDesign().getLoadedVersion();
        String ret;
        if (version < 3.3f)
            ret = identifier;
        else
            ret = crypt.decrypt(identifier); 
        
        // A null result, from a null identifier or from decryption, is returned as an empty
        // string.
        if ( ret == null) {
            ret = "";
        }
        return ret;
    }
    
    /**
     * Sets identifier of External or Globally authentication type
     * @param name identifier of External or Globally authentication typ
     */
    public void setIdentifier(String name) {
        identifier = name;
    }
    
    /**
     * Encodes the identifier property value.
     * @param name name of the identifier
     */
    public void encodeIdentifier(String name) {
        // Stores the encrypted form, which decodeIdentifier reverses for designs at version 3.3 or
        // later.
        identifier = crypt.encrypt(name);
    }
    
    /**
     * Gets default TableSpace
     * @return default TableSpace
     */
    public TableSpaceOracle getDefTableSpace() {
        return defTableSpace;
    }
    
    /**
     * Sets default TableSpace
     * @param name default TableSpace
     */
    public void setDefTableSpace(TableSpaceOracle name) {
        defTableSpace = name;
        fireDataFieldChange();
    }
    
    /**
     * Gets tamporary TableSpace
     * @return tamporary TableSpace
     */
    public TemporaryTablespaceOracle getTempTableSpace() {
        return tempTableSpace;
    }
    
    /**
     * Sets tamporary TableSpace
     * @param name tamporary TableSpace
     */
    public void setTempTableSpace(TemporaryTablespaceOracle name) {
        tempTableSpace = name;
        fireDataFieldChange();
    }
    
    /**
     * Gets password profile
     * @return password profile
     */
    public String getProfile() {
        return profile;
    }
    
    /**
     * Sets password profile
     * @param name password profile
     */
    public void setProfile(String name) {
        profile = name;
    }

    /**
     * Sets password expire status
     * @param status password expire status
     */
    public void setPasswordExpire(String status) {
        // Only values accepted by ConstantsOracle.checkYesNo are kept; anything else leaves the
        // flag unchanged and fires nothing. The same applies to setAccountLock and setAdminOption.
        boolean tstatus = ConstantsOracle.checkYesNo(status);
        if (tstatus) {
            passwordExpire = status;
            fireDataFieldChange();
        }
    }
    
    /**
     * Gets password expire status
     * @return password expire status
     */
    public String getPasswordExpire() {
        return passwordExpire;
    }
    
    /**
     * Sets account lock status
     * @param status account lock status
     */
    public void setAccountLock(String status) {
        boolean tstatus =  ConstantsOracle.checkYesNo(status);
        if (tstatus) {
            accountLock = status;
            fireDataFieldChange();
        }
    }
    
    /**
     * Gets account lock status
     * @return account lock status
     */
    public String getAccountLock() {
        return accountLock;
    }
    
    /**
     * Gets List of the authentication types
     * @return a list of strings(String)
     */
    public static List getAuthTypesValues() {
        return authTypesList;
    }
    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObjectSetListener#changed(oracle.dbtools.crest.model.ModelObjectSet, oracle.dbtools.crest.model.ModelObjectSetEvent)
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        // Handles events on the shared quota item set. For type 1 the user starts listening to the
        // item, so that later edits to the item's user reach the other changed method. The item is
        // then placed in, or taken out of, this user's collection.
        if (event.isType(1)) {
            if (event.getAffected() instanceof  QuotaItemOracle) {
                QuotaItemOracle oitem = (QuotaItemOracle) event.getAffected();
                oitem.addObjectListener(this);
                
                // Identity test: the item joins this collection only when its user is this user,
                // and is re-parented to the collection. Since every user hears the same event,
                // only the owning user keeps it.
                if (oitem.getUser() != null && oitem.getUser() == this) {
                    oitem.setParent(quotaitems);
                    quotaitems.add(oitem);
                } else {
                    quotaitems.remove(oitem);
                }
            } 
        } else if (event.isType(0)) {
            // For type 0 the item leaves the collection and this user stops listening to it.
            if (event.getAffected() instanceof QuotaItemOracle) {
                QuotaItemOracle oitem = (QuotaItemOracle) event.getAffected();
                quotaitems.remove(oitem);
                oitem.removeObjectListener(this);
            }            
        }        
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.storage.StorageObjectListener#changed(oracle.dbtools.crest.model.design.storage.StorageObject, oracle.dbtools.crest.model.ObjectChangeEvent)
     */
    public void changed(StorageObject source, ObjectChangeEvent event) {
        // Handles changes on a quota item this user listens to. For example, if the item's user
        // switches from user A to user B, A removes it and B adds it.
        if (event.getAffected() instanceof  QuotaItemOracle) {
            QuotaItemOracle oitem = (QuotaItemOracle) event.getAffected();
            
            if (oitem.getUser() != null && oitem.getUser() == this) {
                oitem.setParent(quotaitems);
                quotaitems.add(oitem);
            } else {
                quotaitems.remove(oitem);
            }
        } 
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObject#getNumberOfChildren()
     */
    public int getNumberOfChildren() {
        // The quota collection is the only child in the model tree.
        return 1;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObject#getChild(int)
     */
    public ModelObject getChild(int idx) {
        // Index 0 is the quota collection; every other index gives null.
        switch(idx) {
            case 0 :
                return quotaitems;
            default:
                return null;
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObject#getChildPlain(int)
     */
    public Object getChildPlain(int idx) {
        return getChild(idx);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObject#getIndexForChild(oracle.dbtools.crest.model.ModelObject)
     */
    public int getIndexForChild(ModelObject child) {
        // Uses an identity comparison, so only this user's own collection yields 0.
        if (child == quotaitems) {
            return 0;
        } else {
            return -1;
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObject#getIndexForChild(java.lang.Object)
     */
    public int getIndexForChild(Object child) {
        // Same identity check for untyped callers.
        if (child == quotaitems) {
            return 0;
        } else {
            return -1;
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObject#isLeaf()
     */
    public boolean isLeaf() {        
        return false;
    }
    
    public void setAdminOption(String adminOption) {
        boolean tstatus = ConstantsOracle.checkYesNo(adminOption);
        if (tstatus) {
            this.adminOption = adminOption;
            fireDataFieldChange();
        }
    }
    
    public String getAdminOption() {
        return adminOption;
    }
    
    public void setRoles(String rolestr) {
        // While loading, the argument is a full comma-separated list that replaces the set.
        // Otherwise the whole argument is added as a single entry, even if it contains commas.
        if (getStorageDesign().isLoading()) {
            recreateRoleSet(rolestr);
        } else {
            addRole(rolestr);
        }
        // Example: loading with "R1, R2" gives the set [R1, R2] and roles "R1, R2". A later
        // setRoles("R3") gives "R1, R2, R3".
        roles = getRolesSet().toString();
        fireDataFieldChange();
    }
    
    public String getRoles() {
        return roles;
    }
    
    public void addRole(String role) {
        // Skips duplicates, so repeated adds keep one entry.
        if (!getRolesSet().contains(role)) {
            getRolesSet().add(role);
        }
    }
    
    public void recreateRoleSet(String rolestr) {
        getRolesSet().clear();
        // Splits on commas and trims each piece, so the ", " output of InlineList.toString parses
        // back to the same entries.
        StringTokenizer st = new StringTokenizer(rolestr, ",");
        while (st.hasMoreTokens()) {
            getRolesSet().add(st.nextToken().trim());
        }           
    }
    
    /**
     * Created on first access, so callers never get null.
     */
    public InlineList getRolesSet() {
        if (roleSet == null) {
            roleSet = new InlineList();
        }
        
        return roleSet;
    }
    
    /**
     * Besides updating the admin-option list, this also refreshes the cached roles string from
     * roleSet.
     */
    public void setRolesWithAdminOption(String rolestr) {
        if (getStorageDesign().isLoading()) {
            recreateRolesWithAdminOptionSet(rolestr);
        } else {
            addRoleWithAdminOption(rolestr);
        }
        // The admin-option set itself is not copied into roleSet; only the cached strings are
        // refreshed.
        rolesWithAdminOption = getRolesWithAdminOptionSet().toString();
        roles =  getRolesSet().toString();
        fireDataFieldChange();
    }
    
    public InlineList getRolesWithAdminOptionSet() {
        if (rolesWithAdminOptionSet == null) {
            rolesWithAdminOptionSet = new InlineList();
        }
            
        return rolesWithAdminOptionSet;
    }
    
    public String getRolesWithAdminOptionNames() {
        // get role with admin option
        String rolestr = "";
        boolean first = true;
        // The local variable holds the design's role set and hides the roleSet field.
        RoleSetOracle roleSet = ((StorageDesignOracle) getStorageDesign()).getRoleSet();
        Object[] roleItems = getRolesWithAdminOptionSet().toArray();
        for (int i = 0; i < roleItems.length; ++i) {
            // Each entry is looked up as a role id, and ids with no matching role are skipped. For
            // example, entries [id1, missing, id2] give "NameA,NameB", joined without spaces.
            RoleOracle il = (RoleOracle)roleSet.getById((String) roleItems[i]);
            if (il != null) {
                if (!first) {
                   rolestr = new StringBuffer().append(rolestr).append(",").append(il.getName()).toString();
                } else {
                    first = false;
                    rolestr = il.getName();
                }
            }                
        }
        return rolestr;        
    }
    public String getRolesNames() {

        // get role 
        String rolestr =  "";
        boolean first = true;
        RoleSetOracle roleSet = ((StorageDesignOracle) getStorageDesign()).getRoleSet();
        // Same lookup as getRolesWithAdminOptionNames, but over the plain role list.
        Object[] roleItems = getRolesSet().toArray();
        for (int i = 0; i < roleItems.length; ++i) {
            RoleOracle il = (RoleOracle)roleSet.getById((String) roleItems[i]);
            if (il != null) {
                if (!first) {
                   rolestr =  new StringBuffer().append(rolestr).append(",").append(il.getName()).toString();
                } else {
                    first = false;
                    rolestr = il.getName();
                }
            }                
        }
        return rolestr;        
    }

    /**
     * Replaces the admin-option roles with the trimmed comma-separated pieces of rolestr.
     */
    protected void recreateRolesWithAdminOptionSet(String rolestr) {
        getRolesWithAdminOptionSet().clear();
        StringTokenizer st = new StringTokenizer(rolestr, ",");
        while (st.hasMoreTokens()) {
            getRolesWithAdminOptionSet().add(st.nextToken().trim());
        }           
    }
    
    protected void addRoleWithAdminOption(String role) {
        if (!getRolesWithAdminOptionSet().contains(role)) {
            getRolesWithAdminOptionSet().add(role);
        }
    }
    
    public String getRolesWithAdminOption() {
        return rolesWithAdminOption;
    }
    
    /**
     * Follows the same loading/append rule as setRoles, applied to system privileges.
     */
    public void setPrivileges(String privileges) {
        if (getStorageDesign().isLoading()) {
            recreateSystemPrivilegesSet(privileges);
        } else {
            addPrivilege(privileges);
        }
        // Refreshes the cached string so getPrivileges matches the list.
        systemPrivileges = getPrivilegesSet().toString();
        fireDataFieldChange();
    }
    
    public InlineList getPrivilegesSet() {
        if (systemPrivilegesSet == null) {
            systemPrivilegesSet = new InlineList();
        }
            
        return systemPrivilegesSet;
    }
    
    public String getPrivileges() {
        return systemPrivileges;
    }
    
    public void recreateSystemPrivilegesSet(String privilegesstr) {
        getPrivilegesSet().clear();
        StringTokenizer st = new StringTokenizer(privilegesstr, ",");
        while (st.hasMoreTokens()) {
            getPrivilegesSet().add(st.nextToken().trim());
        }           
    }
    
    protected void addPrivilege(String privilege) {
        if (!getPrivilegesSet().contains(privilege)) {
            getPrivilegesSet().add(privilege);
        }
    }
    
    /**
     * Besides updating the admin-option privileges, this also refreshes the cached
     * systemPrivileges string.
     */
    public void setPrivilegesWithAdminOption(String privileges) {
        if (getStorageDesign().isLoading()) {
            recreatePrivilegesWithAdminOptionSet(privileges);
        } else {
            addPrivilegeWithAdminOption(privileges);
        }
        privilegesWithAdminOption = getPrivilegesWithAdminOptionSet().toString();
        systemPrivileges =  getPrivilegesSet().toString();
        fireDataFieldChange();
    }
    
    public InlineList getPrivilegesWithAdminOptionSet() {
        if (privilegesWithAdminOptionSet == null) {
            privilegesWithAdminOptionSet = new InlineList();
        }
        return privilegesWithAdminOptionSet;
    }
    
    public String getPrivilegesWithAdminOption() {
        return privilegesWithAdminOption;
    }

    /**
     * Replaces the admin-option privileges with the trimmed comma-separated pieces of the
     * argument.
     */
    protected void recreatePrivilegesWithAdminOptionSet(String privileges) {
        getPrivilegesWithAdminOptionSet().clear();
        StringTokenizer st = new StringTokenizer(privileges, ",");
        while (st.hasMoreTokens()) {
            getPrivilegesWithAdminOptionSet().add(st.nextToken().trim());
        }           
    }
    
    protected void addPrivilegeWithAdminOption(String privilege) {
        if (!getPrivilegesWithAdminOptionSet().contains(privilege)) {
            getPrivilegesWithAdminOptionSet().add(privilege);
        }
    }
    
    /**
     * Empties all four lists and their cached strings; no change event is fired here.
     */
    public void clear() {
        getPrivilegesSet().removeAllElements();
        getPrivilegesWithAdminOptionSet().removeAllElements();
        getRolesSet().removeAllElements();
        getRolesWithAdminOptionSet().removeAllElements();
        roles =  "";
        rolesWithAdminOption =  "";
        systemPrivileges =  "";
        privilegesWithAdminOption =  "";            
    }
    
    /**
     * Returns the external name
     * @return external name
     */
    public String getExternalName() {
        return externalName;
    }

    /**
     * Sets the external name 
     * @param externalName external name
     */
    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }
    
    public String getNameSubstitutionType() {
        return NAME_SUBSTITUTION_TYPE;
    }
    
    //-------------------------------------------------------------------------
    /**
     * Gets Quota List
     * @return Quota List
     */
    public List getQuotaItems() {
        // Returns a new list filled from the collection, so adding to or removing from it leaves
        // the collection unchanged.
        ArrayList tlst = new ArrayList();
        quotaitems.addAllElementsTo(tlst);
        return tlst;
    }

    //-------------------------------------------------------------------------
    /**
     * Gets Quota Items container.
     * @return Quota Items container
     */
    public StorageObjectCollection getQuotaItemsCollection() {
        return quotaitems;
    }
    
    //-------------------------------------------------------------------------
    /**
     * Creates and returns QuotaItem.
     * @return QuotaItem
     */
    public QuotaItemOracle createQuotaItem() {
        // Returns null when the collection has no backing object set to create the element in.
        if (quotaitems.getStorageObjectSet() != null) {
            return (QuotaItemOracle) quotaitems.createElement(null);
        } else {
            return null;
        }
    }
    
    /**
     * Gets list of permissions
     * @return list of permissions
     */
     public List getPermissions() {
         List list = new ArrayList();
         
         // Linear scan of all of the design's permissions, matching this user by identity.
         for (Iterator it = ((StorageDesignOracle) getStorageDesign()).getPermissionsSet().iterator(); it.hasNext();) {
             PermissionsOracle permissions = (PermissionsOracle) it.next();
             if (permissions.getUser() == this) {
                 list.add(permissions);
             }
         }
         
         return list;
     }
     
     /**
      * Creates permissions
      * @return permissions
      */
     public PermissionsOracle createPermission() {
         // The permission is created in the design's shared set first and then linked to this
         // user, which is what getPermissions later matches on.
         PermissionsOracle perms = ((StorageDesignOracle) getStorageDesign()).getPermissionsSet().createPermissions();
         perms.setUser(this);
         return perms;
     }
     
     /* (non-Javadoc)
      * @see oracle.dbtools.crest.model.ModelObject#getIcon()
      */
     public Icon getIcon() {
         return GUIConfiguration.getInstance().getIcon("USER_ICON", 16);
     }
     
     /**
      * Empties only this user's quota collection.
      */
     public void clearNoneMergableStructure() {
         quotaitems.removeAll();
     }
     
     public void setSchemaObject( SchemaObject so) {
         // When a different, non-null schema object is assigned, other users in the design holding
         // the same object are cleared. As a result, assignments through this method leave that
         // object on at most one user.
         if( so != null && schemaObject != so ) {
             ((StorageDesignOracle)getStorageDesign()).getUserSet().clearSchemaObjectForOthers( so, this);
         }
         schemaObject = so;
     }
     
     public String getDDLName() {
         // A renamed user, or one without a schema object, uses its own name; otherwise the schema
         // object's name is used for DDL.
         if( isNameChanged() || getSchemaObject() == null ) {
             return getName();
         } else {
             return getSchemaObject().getName();
         }
     }
     
     public boolean setName(String name) {
         return super.setName( name );
     }
     
     public static class StringComparator implements Comparator {
         public int compare(Object o1, Object o2) {
             // String.valueOf turns null into "null", so null elements sort as that text instead
             // of throwing.
             String s1 = String.valueOf(o1); 
             String s2 = String.valueOf(o2); 
             return s1.compareTo(s2);
         }
     }     
     
     /**
      * Permissions for this user are removed before the user itself, so none are left pointing at
      * it.
      */
     public void remove() {
         removePermissions();
         super.remove();         
     }
     
     public void remove(boolean permanent) {
         removePermissions();
         super.remove(permanent);         
     }
     
     /**
      * Iterates the snapshot list from getPermissions, not the live permission set. Each
      * permission is cleared and then removed.
      */
     private void removePermissions() {
         List perms = getPermissions();
         for (Iterator it = perms.iterator(); it.hasNext();) {
             PermissionsOracle p = (PermissionsOracle) it.next();
             p.clear();
             p.remove();
         }       
     }
     
     /**
      * Vector of strings whose text form is the comma-and-space joined list stored in the cached
      * grant fields.
      */
     public class InlineList extends Vector {
         public String toString() {
             StringBuffer retVal = new StringBuffer();
             // The flag becomes true after the first element, so ", " goes before every later
             // element. For example, [A, B, C] gives "A, B, C", and an empty list gives "".
             boolean first = false;
             for (Iterator iter = iterator(); iter.hasNext();) {
                 if (first) {
                     retVal.append(", ");
                 } else {
                      first = true;
                 }
                 retVal.append((String) iter.next());
             }
             return retVal.toString();
        }         
     }
}
