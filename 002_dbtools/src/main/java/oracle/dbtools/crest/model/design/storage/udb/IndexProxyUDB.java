/*
 * Keeps the DB2 storage settings of one logical index: its schema, owner, included columns,
 * clustering, free-space percentages, reverse scan and lists of users and groups. The column, user
 * and group lists each live in a Vector subclass whose toString joins entries with ", ", and that
 * joined text is cached in a String field after every set call. While the storage design is
 * loading, a setter parses the whole comma list and replaces the set; otherwise it adds one entry
 * and skips duplicates. Change events from the logical index toggle the null-instance flag, and
 * the name and long name are worked out from the logical index, its schema and any FK association.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.editor.storage.udb.IndexPropertyDialogUDB;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 *
 * This class represents an Index in the storage Design Document.
 */
public class IndexProxyUDB extends IndexProxy implements Constants, PropertiesPropagator{
	
    private SchemaUDB					    schema = null;
    private OwnerUDB                        owner = null;
    /**
     * Cached text form of the column set, rebuilt by setColumnList; for columns A and B it holds
     * "A, B".
     */
    private String						    includeColumns = "";
    private ColumnSet 						columnListSet = null;
    private boolean						    cluster = false;
    /**
     * Defaults to 10, and the setter takes any int without a range check.
     */
    private int							    percentageFree = 10;
    private int							    minimumPercentageUsed  = 0;
    private boolean						    reverseScan = false;
    private String 							users = "";
    private UserSet 						userSet  = null;
    private String 							userGroups = "";
    private UserSet 						userGroupSet  = null;

    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String[] YES_NO_STATES = {YES, NO};
    /**
     * Shared by every instance and built on the first checkYesNo call.
     */
    private static Set yesNoSet = null;

    /**
     * Built once on first request and then reused for the life of this proxy.
     */
    private List							propertyWrapperList = null;

    /**
     * Constructor for IndexProxyUDB.
     * 
     * @param object
     * @param storageDesign
     */
    public IndexProxyUDB(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    /**
     * Constructor for IndexProxyUDB.
     * 
     * @param design
     * @param id
     * @param name
     * @param storageDesign
     */
    public IndexProxyUDB(Design design, String id, String name, StorageDesign storageDesign) {
        super(design, id, name, storageDesign);
    }

	/**
	 * The logical index becoming a primary key or unique key marks this proxy as a null instance;
	 * losing either status clears the flag.
	 */
	public void changed(DesignObject object, ObjectChangeEvent event) {
        super.changed(object, event);
        if (event.isType(ObjectChangeEvent.KEY_CHANGED_TO_PK)) {
        	setIsNullInstance(true);
        }
        else if (event.isType(ObjectChangeEvent.KEY_CHANGED_NO_PK)) {
        	// Only clear the flag when the index is not a unique constraint, because a unique
        	// constraint still keeps the proxy a null instance.
        	if (!isUniqueConstraint()) {
        		setIsNullInstance(false);
        	}
        }
        else if (event.isType(ObjectChangeEvent.ADD_FK)) {
        	// move this index proxy to the FKSet
        	getStorageDesign().getIndexProxySet().remove(this);
        	((StorageDesignUDB)getStorageDesign()).getFKProxySet().add(object);
        }
        else if (event.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE)) {
        	setIsNullInstance(true);
        }
        else if (event.isType(ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE)) {
        	if (!isUniqueConstraint()) {
        		setIsNullInstance(false);
        	}
        }
        // Listeners are told of the change without marking the design as modified, since only
        // derived state moved.
        fireChangeNoDirty(event);
	}

	private void addColumn(String name) {
		// Keeps only the text after the last dot, so "HR.EMP.SALARY" becomes "SALARY"; with no
		// dot, lastIndexOf gives -1 and the whole name is kept.
		String colName = name.substring(name.lastIndexOf('.')+1, name.length());
		if(!getColumnSet().contains(colName))
			getColumnSet().add(colName);
	}

	/**
	 * Replaces the set from a comma list; "A, B" splits into "A" and " B", and trim makes that "A"
	 * and "B", so the text written by ColumnSet.toString reads back into the same entries.
	 */
	protected void recreateColumnListSet(String pkcolumnList){
		getColumnSet().clear();
		StringTokenizer strTokenizer = new StringTokenizer (pkcolumnList, ",");
		while (strTokenizer.hasMoreTokens()) {
			String colName = (strTokenizer.nextToken()).trim();
			getColumnSet().add(colName);
		}
	}
	
    public String getColumnList() {
        return includeColumns;
    }
    
    public void  setColumnList(String columnList) {
    	// On load the argument is the full saved list; during editing it is one column name that
    	// is added to what is already there.
    	if(getStorageDesign().isLoading()){
    		recreateColumnListSet(columnList);
    	}
    	else
    		addColumn(columnList);
    	// Recomputed from the set instead of copied from the argument, so the cached text always
    	// matches the set.
    	includeColumns = getColumnSet().toString();
        fireDataFieldChange();

    }
    
    public void setPercentageFree(int pfree) {
        percentageFree = pfree;
    }
    
    public int getPercentageFree() {
        return percentageFree;
    }
    
    public void setMinimumPercentageUsed(int mused) {
        minimumPercentageUsed  = mused;
    }
    
    public int getMinimumPercentageUsed() {
        return minimumPercentageUsed;
    }

    public void setReverseScanSupport(boolean support) {
        reverseScan = support;
    }
    
    public boolean getReverseScanSupport() {
        return reverseScan;
    }

    public void setUnique(boolean isUnique){
    	// Nothing is stored here; uniqueness lives on the logical Index, which isUnique reads back
    	// through its index state.
    	Index logicalIndex = (Index)getIndex();
    	logicalIndex.setUnique(isUnique);
    }
	public SchemaUDB getSchema() {
        return schema;
    }

    public void setSchema(SchemaUDB schema) {
        this.schema = schema;
        fireDataFieldChange();
    }

	public OwnerUDB getOwner() {
		return owner;
	}

	public void setOwner(OwnerUDB owner) {
		// A null owner is ignored, so the previous owner stays in place.
		if(owner != null){
			this.owner = owner;
            fireChange(ObjectChangeEvent.NAME_CHANGED);
		}
	}
	
    public boolean getCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster_) {
        cluster = cluster_;
    }

    public boolean isUnique() {
	    // Case-insensitive match on the logical index's state text, so "UNIQUE PLAIN INDEX" also
	    // counts.
	    return getIndex().getIndexState().equalsIgnoreCase("Unique Plain Index");
    }

    public boolean isUniqueConstraint(){
    	return getIndex().getIndexState().equalsIgnoreCase("Unique Constraint");
    }
    
    /**
     * Prefix order: this proxy's own schema, then the schema proxy that matches the logical
     * index's schema object, then, only while the storage design is not open, that schema object's
     * own long name, and otherwise the inherited long name.
     */
    public String getLongName() {
        SchemaObject object;
        if (getSchema() != null) {
            return new StringBuffer(getSchema().getLongName()).append('.').append(getName()).toString();
        } else {
            object = ((Index)getObject()).getSchemaObject();
            if (object != null) {
                StorageObject schema = ((StorageDesignUDB)getStorageDesign()).getSchemaSet().getBySchemaObject(object);
                if (schema != null) {
                    return new StringBuffer(schema.getLongName()).append('.').append(getName()).toString();
                }
                if (!getStorageDesign().isOpen()) {
                    return new StringBuffer(object.getLongName()).append('.').append(getName()).toString();
                }
            }
        }
        return super.getLongName();
    }

	 /**
	  * Kept as a Vector so entries stay in insertion order; toString gives "" when empty and "A,
	  * B" for two entries.
	  */
	 public class ColumnSet extends  Vector  {
	        public String toString() {
	            StringBuffer buffer = new StringBuffer();
	            boolean bFirst = false;
	            Iterator iterator = iterator();
	            while (iterator.hasNext()){
	                if (bFirst) {
	                    buffer.append(", ");
	                } else {
	                    bFirst = true;
	                }
	                buffer.append((String)iterator.next());
	            }
	            return buffer.toString();
	        }
	    }
	 
	 /**
	  * Created lazily, so callers never see null, even before any column is set.
	  */
	 public ColumnSet getColumnSet(){
		 if(columnListSet == null)
			 columnListSet = new ColumnSet();
		 return columnListSet;
	 }
	 
	 /**
	  * Empties the set and the cached text together but fires no change event.
	  */
	 public void clear(){
		 getColumnSet().removeAllElements();
		 includeColumns = "";
	 }
	 
	 
	 /**
	  * Unlike addColumn, the name is stored as given with no prefix stripped.
	  */
	 private void addUser(String name) {
			if(!getUserSet().contains(name))
				getUserSet().add(name);
		}

		protected void recreateUserSet(String userList){
			getUserSet().clear();
			StringTokenizer strTokenizer = new StringTokenizer (userList, ",");
			while (strTokenizer.hasMoreTokens()) {
				String userName = (strTokenizer.nextToken()).trim();
				getUserSet().add(userName);
			}
		}
		
	    /**
	     * Follows the same load-or-append rule as setColumnList, then rebuilds the cached users
	     * text from the set.
	     */
	    public void  setUsers(String userList) {
	    	if(getStorageDesign().isLoading()){
	    		recreateUserSet(userList);
	    	}
	    	else
	    		addUser(userList);
	    	users = getUserSet().toString();
	        fireDataFieldChange();

	    }
	    
	    public String getUsers() {
	        return users;
	    }

	    public UserSet getUserSet(){
			 if(userSet == null)
				 userSet = new UserSet();
			 return userSet;
		 }
		 
		 
		 private void addUserGroup(String name) {
				if(!getUserGroupSet().contains(name))
					getUserGroupSet().add(name);
			}

			protected void recreateUserGroupSet(String userList){
				getUserGroupSet().clear();
				StringTokenizer strTokenizer = new StringTokenizer (userList, ",");
				while (strTokenizer.hasMoreTokens()) {
					String userName = (strTokenizer.nextToken()).trim();
					getUserGroupSet().add(userName);
				}
			}
			
		    /**
		     * Same pattern as setUsers, but it works on the separate group set and the userGroups
		     * text.
		     */
		    public void  setGroups(String userList) {
		    	if(getStorageDesign().isLoading()){
		    		recreateUserGroupSet(userList);
		    	}
		    	else
		    		addUserGroup(userList);
		    	userGroups = getUserGroupSet().toString();
		        fireDataFieldChange();

		    }
		    
		    public String getGroups() {
		        return userGroups;
		    }

		    public UserSet getUserGroupSet(){
				 if(userGroupSet == null)
					 userGroupSet = new UserSet();
				 return userGroupSet;
			 }
			 
	 
	 /**
	  * Formats entries exactly like ColumnSet, so the recreate methods can parse the saved text
	  * back.
	  */
	 public class UserSet extends  Vector  {
	        public String toString() {
	            StringBuffer buffer = new StringBuffer();
	            boolean bFirst = false;
	            Iterator iterator = iterator();
	            while (iterator.hasNext()){
	                if (bFirst) {
	                    buffer.append(", ");
	                } else {
	                    bFirst = true;
	                }
	                buffer.append((String)iterator.next());
	            }
	            return buffer.toString();
	        }
	    }
	 
	 /**
	  * Clears users and groups at once, each set together with its cached text, without firing an
	  * event.
	  */
	 public void clearUsers(){
	    getUserSet().removeAllElements();
	    users = "";
	    getUserGroupSet().removeAllElements();
	    userGroups = "";
	 }
	 
		public static String[] getYesNoChoices() {
	        return YES_NO_STATES;
	     }

	     /**
	      * Exact, case-sensitive membership test, so only "YES" and "NO" pass and "yes" or null
	      * return false.
	      */
	     protected boolean checkYesNo( final String s) {
	        if(yesNoSet == null) {
	            yesNoSet = new HashSet();
	            yesNoSet.addAll(Arrays.asList(getYesNoChoices()));
	        }
	        return yesNoSet.contains(s);
	     }

	     public void showPropertyDialog() {
	        // Opens a new dialog only when none is already showing for this proxy.
	        if (!isDialogVisible()) {
	            final IndexPropertyDialogUDB indexPropertyDialog = new IndexPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this);
	            indexPropertyDialog.show();
	        }
	     }

	     /**
	      * Each label is tied to getter and setter names as strings that match this class's
	      * methods, so renaming one of them means updating its string here.
	      */
	     public List getPropertyWrapperList() {
	        if (propertyWrapperList == null) {
	            propertyWrapperList = new ArrayList();
	            propertyWrapperList.add(new PropertyWrapper("Schema", this, "getSchema", "setSchema", SchemaUDB.class));
	            propertyWrapperList.add(new PropertyWrapper("Cluster", this, "getCluster", "setCluster", boolean.class));
	            propertyWrapperList.add(new PropertyWrapper("PCTFREE", this, "getPercentageFree", "setPercentageFree", int.class));
	            propertyWrapperList.add(new PropertyWrapper("Min % Used", this, "getMinimumPercentageUsed", "setMinimumPercentageUsed", int.class));
	            propertyWrapperList.add(new PropertyWrapper("Reverse Scan", this, "getReverseScanSupport", "setReverseScanSupport", boolean.class));
	        }
	        return propertyWrapperList;
	     }

	     @Override
	     public String getName() {
	        // Once the name has been edited, the stored name wins; otherwise the name comes from
	        // the logical index, or from its FK association when the index is an FK index with
	        // one, and then goes through name substitution.
	        if (isNameChanged())
	            return super.getName();
	        Index index = (Index)getObject();
	        String name = index.getName();
	        if (index.isFK() && index.getFKAssociation() != null) {
	            name = index.getFKAssociation().getName();
	        }
	        return applyNameSubstitution(name);
	     }
}
