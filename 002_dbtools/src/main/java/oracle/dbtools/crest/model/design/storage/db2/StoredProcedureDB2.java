/*
 * Models a DB2 stored procedure with an owner, a list of granted users and a YES/NO grant option.
 * The owner lives in an OwnedObjectImpl created on first use and bound to the design's owner set,
 * and changing it fires NAME_CHANGED. Users are kept twice, as the UserSet vector and as a
 * comma-and-space string that is rebuilt from the vector after each change through setUsers or
 * recreateUserSet. allowName checks a proposed name against the object set, optionally qualified
 * by the owner.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StoredProcedure;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.StoredProcedurePropertyDialogDB2;

public class StoredProcedureDB2 extends StoredProcedure implements OwnedObject{
    protected OwnedObjectImpl owner;
    private String users = ""; //comma separated string of users
    private UserSet userSet = null; //vector of users
    /**
     * Defaults to NO; setGrantOption accepts only YES or NO.
     */
    private String grantOption = NO;
    public static final String YES = "YES";
    public static final String NO = "NO";
    private static final String[] YES_NO_STATES = { YES, NO };
    /**
     * Shared by every instance and built on the first checkYesNo call.
     */
    private static Set yesNoSet = null;

    public StoredProcedureDB2(StorageDesign storageDesign){
        super(storageDesign);
    }
    
    public void showPropertyDialog() {
        if (!isDialogVisible()){
            StoredProcedurePropertyDialogDB2 dialog =
                new StoredProcedurePropertyDialogDB2(
                        getDesign().getAppView(), getStorageDesign(), this);
            dialog.show();
        }
    }
 
    @Override
    public void setOwner(Owner owner) {
        getOwnedObjectImpl().setOwner(owner);
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    @Override
    public Owner getOwner() {
        return getOwnedObjectImpl().getOwner();
    }
    
    /**
     * Created lazily on first owner access; this cast requires the storage design to be an
     * AbstractStorageDesignDB2.
     */
    private OwnedObjectImpl getOwnedObjectImpl() {
        if (owner == null) {
            owner = new OwnedObjectImpl();
            owner.setOwnerSet(((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet());
        }
        return owner;
    }

    /**
     * While the design is loading, or with no object set, any name is allowed. When checkWithOwner
     * is false and a real owner is set, the name is prefixed with the owner's schema object name,
     * or else the owner name, before the long-name lookup. For example, owner ADM and name P1
     * check "ADM.P1". A name is allowed when no other object holds it.
     */
    public boolean allowName(String name, boolean checkWithOwner) {
        if ( getStorageDesign() != null &&  getStorageDesign().isLoading() == true )
            return true;

        ModelObjectSet objectSet = getObjectSet();
        if (objectSet == null) return true;

        if (checkWithOwner == false && getOwner() != null && !getOwner().isNullInstance()){   //check name with owner
            Owner owner = getOwner();
            if (!owner.isNullInstance())
            {
                if (owner.getSchemaObject() != null)
                    name = owner.getSchemaObject().getName() + '.' + name;
                else
                    name = owner.getName() + '.' + name;
            }
        }
        
        return objectSet.containsLongName(this, name) ? false : true;
    }
    
    /**
     * Keeps only the text after the last dot: "SCH.BOB" becomes "BOB", and a name without a dot is
     * kept whole because lastIndexOf gives -1. An existing entry is not added twice, and no
     * trimming is done.
     */
    private void addUser(String user){
        String shortName = user.substring(user.lastIndexOf('.') + 1, user.length());
        if (!getUserSet().contains(shortName)){
            getUserSet().add(shortName);
        }
    }

    /**
     * Replaces the whole set from a comma list, trimming each token. For example, "A, B" becomes
     * [A, B] and the string becomes "A, B". Duplicates are not filtered on this path.
     */
    protected void recreateUserSet(String users){
        getUserSet().clear();
        StringTokenizer st = new StringTokenizer(users, ",");
        
        while (st.hasMoreTokens()){
            String token = st.nextToken();
            getUserSet().add(token.trim());
        }
        this.users = getUserSet().toString();
    }
    
    /**
     * Meaning of the argument depends on state: during loading it is a full comma list that
     * replaces the set, otherwise it is one user appended to the set. In both cases the string
     * form is regenerated and a change is fired.
     */
    public void setUsers(String users) {
        if (getStorageDesign().isLoading()){
           recreateUserSet(users); 
        }else{
            addUser(users);
        }
        
        this.users = getUserSet().toString();
        fireDataFieldChange();
    }

    public String getUsers() {
        return this.users;
    }
    
    public UserSet getUserSet(){
        if (userSet == null)
            userSet = new UserSet();
        return userSet;
    }

    /**
     * Empties both forms without firing a change event.
     */
    public void clear(){
        getUserSet().removeAllElements();
        users = "";
    }
    
    /**
     * Exact, case-sensitive match, so "yes" and null both fail.
     */
    protected boolean checkYesNo(String val) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
        }
        return yesNoSet.contains(val);
    }

    public String getGrantOption() {
        return this.grantOption;
    }

    /**
     * An unchanged value returns early without an event; any value other than YES or NO, including
     * null, is ignored without error.
     */
    public void setGrantOption(String grantOption) {
        if (grantOption != null && grantOption.equals(this.grantOption)) {
            return;
        }
        if (checkYesNo(grantOption)) {
            this.grantOption = grantOption;
            fireDataFieldChange();
        }
    }
    
    public Icon getIcon(){
        return GUIConfiguration.getInstance().getIcon("PROCEDURE_ICON", 16);
    }
    
    
    //inner classes**********************************
    public class UserSet extends Vector{
        public UserSet(){
            super();
        }
        
        /**
         * Joins entries with ", " and no trailing separator; an empty set gives "". Each entry is
         * cast to String.
         */
        public String toString(){
            StringBuffer result = new StringBuffer();
            boolean appended = false;
            for (Iterator iter = this.iterator(); iter.hasNext();) {
                if (appended)
                    result.append(", ");
                else
                    appended = true;
                
                String user = (String)iter.next();
                result.append(user);
            }
            
            return result.toString();
        }
        
    }//class UserSet
}//class StoredProcedureDB2
