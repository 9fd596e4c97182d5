/*
 * UDB table space model object. It holds physical options such as management type, data type,
 * page, extent and prefetch sizes, buffer pool and node group. It keeps a containers collection in
 * step with the design's container set through set events and per-container object events. Its
 * tables, nodes and database usage are worked out on demand by scanning the design's sets. User
 * and group access lists live in UserSet vectors, and each is mirrored into a comma-separated
 * string that is rebuilt on every set call.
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

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.TableSpacePropertyDialogUDB;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class TableSpaceUDB extends AbstractStorageObjectDB2 
    implements StorageObjectListener, ModelObjectSetListener, PropertiesPropagator {

    public static final String SYSTEM = "SYSTEM";
    public static final String DATABASE = "DATABASE";
    public static final String DATATYPE_REGULAR = "REGULAR";
    public static final String DATATYPE_LONG = "LONG";
    public static final String DATATYPE_SYSTEM_TEMP = "SYSTEM TEMPORARY";
    public static final String DATATYPE_USER_TEMP = "USER TEMPORARY";

    /**
     * Choice arrays for editors; the setters below do not check against them.
     */
    private static String[] availableManagedByTypes = {SYSTEM, DATABASE};
    protected static String[] availableDataTypes = {
            DATATYPE_REGULAR, DATATYPE_LONG, DATATYPE_SYSTEM_TEMP, DATATYPE_USER_TEMP};
    private static Object[] availablePageSizes = {new Integer(4), new Integer(8), new Integer(16),
            new Integer(32)};

    private boolean dbDefOnly = false;
    private String managedBy = SYSTEM;
    private String dataType = DATATYPE_REGULAR;
    private NodeGroupUDB nodegroup = null;
    /**
     * Default 4 matches the first entry of availablePageSizes.
     */
    private int pageSize = 4;
    private String extentSize = "";
    /**
     * An empty string means no prefetch size; other values must pass checkPrefetchSize.
     */
    protected String prefetchSize = "";
    private BufferPoolUDB bufferPool = null;
    private float overhead = 0;
    private float tranferRate = 0;
    private boolean droppedTableRecovery = false;
    /**
     * Mirror of userSet.toString(); it is written only by setUsers and clear.
     */
    private String users="";
    private UserSet userSet=null;
    private String userGroups="";
    private UserSet userGroupSet=null;
    /**
     * Starts as "NO" and can only become a member of YES_NO_STATES through setGrantOption.
     */
    private String grantOption="NO";
    public static final String YES="YES";
    public static final String NO="NO";
    public static final String[] YES_NO_STATES = {YES, NO};
    private static Set yesNoSet=null;
    
    /**
     * Tree child that shows this table space's containers; getChild(0) returns it.
     */
    private StorageObjectCollection containers;
    private List propertyWrapperList = null;
    public static final String TYPE_NAME = "TableSpace";

    /**
     * The design must be a StorageDesignUDB, otherwise the casts throw ClassCastException. The
     * collection is bound to the design's container set and shows this table space as parent. The
     * constructor registers for set events before scanning the existing containers, so containers
     * already present and those added later both reach the collection.
     */
    public TableSpaceUDB(StorageDesign design) {

        setStorageDesign(design);

        this.containers = new StorageObjectCollection(((StorageDesignUDB) design).getContainerSet());
        this.containers.setParent(this);
        this.containers.setName(Messages.getString("TableSpaceUDB.Containers")); //$NON-NLS-1$
        this.containers.setSetMethod("setTableSpace"); //$NON-NLS-1$
        this.containers.setClassForParent(TableSpaceUDB.class);
        this.containers.setIcon(GUIConfiguration.getInstance().getIcon(
                "CONTAINER_ICON", 16));

        ((StorageDesignUDB) design).getContainerSet().addSetListener(this);

        addContainersFromDesign(((StorageDesignUDB) design).getContainerSet());
    }

    /**
     * For each container in the set, one pointing at this table space is reparented under the
     * collection and added once. Any other container is removed, which also drops containers that
     * moved to another table space.
     */
    public void addContainersFromDesign(StorageObjectSet set) {
        for (Iterator it = set.iterator(); it.hasNext();) {

            ContainerUDB container = (ContainerUDB) it.next();

            if (container.getTableSpace() != null && container.getTableSpace() == this) {

                container.setParent(this.containers);

                if (!containers.contains(container)) {
                    containers.add(container);
                }

            } else {
                containers.remove(container);
            }
        }
    }
    
    public String getIDPrefix() {
        return "TS";
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public void setDBDefOnly(boolean dbDefOnly) {
        this.dbDefOnly = dbDefOnly;
    }

    public boolean getDBDefOnly() {
        return dbDefOnly;
    }

    public static String[] getAvailableDataTypes() {
        return availableDataTypes;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setNodeGroup(NodeGroupUDB nodegroup) {
        this.nodegroup = nodegroup;
        fireDataFieldChange();
    }

    public NodeGroupUDB getNodeGroup() {
        return nodegroup;
    }

    public static Object[] getAvailablePageSizes() {
        return availablePageSizes;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageSize(Integer pageSize) {
        setPageSize(pageSize.intValue());
    }

    public Integer getPageSize() {
        // A new Integer is boxed on each call. The Integer overload of setPageSize matches the
        // Integer.class property entry, and a null argument there throws NullPointerException.
        return new Integer(pageSize);
    }

    public void setExtentSize(String extentSize) {
        this.extentSize = extentSize;
    }

    public String getExtentSize() {
        return extentSize;
    }

    /**
     * Rejected values are dropped silently, and this setter fires no change event in either case.
     */
    public void setPrefetchSize(String prefetchSize) {
        if (checkPrefetchSize(prefetchSize)) {
            this.prefetchSize = prefetchSize;
        }
    }

    public String getPrefetchSize() {
        return prefetchSize;
    }
    
    /**
     * Empty is accepted; otherwise the value must parse as an int greater than 1. Examples: "8"
     * passes, "1", "0", "-4", "abc" and " 8" fail (parseInt does not trim). null fails because
     * parseInt throws NumberFormatException for it.
     */
    protected boolean checkPrefetchSize(String prefetchSize) {
        if("".equalsIgnoreCase(prefetchSize)) {
            return true;
        }
        try {
            int pSize= Integer.parseInt(prefetchSize);
            if (pSize> 1) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void setBufferPool(BufferPoolUDB bufferPool) {
        this.bufferPool = bufferPool;
        fireDataFieldChange();
    }

    public BufferPoolUDB getBufferPool() {
        return bufferPool;
    }

    public void setOverhead(float overhead) {
        this.overhead = overhead;
    }

    public float getOverhead() {
        return overhead;
    }

    public void setTransferRate(float tranferRate) {
        this.tranferRate = tranferRate;
    }

    public float getTransferRate() {
        return tranferRate;
    }

    public void setDroppedTableRecovery(boolean droppedTableRecovery) {
        this.droppedTableRecovery = droppedTableRecovery;
    }

    public boolean getDroppedTableRecovery() {
        return droppedTableRecovery;
    }

    /**
     * Asks the design's container set on every call instead of reading the cached containers
     * collection.
     */
    public ContainerUDB[] getContainers() {
        return ((StorageDesignUDB) getStorageDesign()).getContainerSet().getContainersFor(this);
    }

    public ContainerUDB[] getContainersForNode(String node) {
        ContainerUDB[] containers = getContainers();
        List containerList = new ArrayList();
        for (int i = 0; i < containers.length; i++) {
            // Node names compare case-insensitively, so "node1" selects containers on "NODE1".
            if (containers[i].getOnNodes().equalsIgnoreCase(node)) {
                containerList.add(containers[i]);
            }
        }
        return (ContainerUDB[]) containerList.toArray(new ContainerUDB[] {});
    }

    /**
     * Distinct getOnNodes values in container order. List.contains uses equals, so this
     * de-duplication is case-sensitive, unlike getContainersForNode.
     */
    public List getAllNodes() {
        List result = new ArrayList();
        ContainerUDB[] containers = getContainers();

        for (int i = 0; i < containers.length; i++) {
            if (!result.contains(containers[i].getOnNodes())) {
                result.add(containers[i].getOnNodes());
            }
        }
        return result;
    }

    public TableProxyUDB[] getTableProxies() {
        List result = new ArrayList();

        // Scans every table proxy in the design and keeps those whose table space equals this one.
        RelationalObjectProxy[] tables = (RelationalObjectProxy[]) ((StorageDesignUDB) getStorageDesign())
                .getTableProxySet().toArray();
        for (int i = 0; i < tables.length; i++) {
            TableProxyUDB table = (TableProxyUDB) tables[i];
            if (table.getTableSpace() != null && table.getTableSpace().equals(this)) {
                result.add(table);
            }
        }

        return (TableProxyUDB[]) result.toArray(new TableProxyUDB[0]);
    }

    /**
     * True as soon as any database uses this table space as its catalog, temporary or user table
     * space. Otherwise false, including when there are no databases.
     */
    public boolean usedForDataBaseCreation() {

        DataBaseUDB[] dataBases = (DataBaseUDB[]) ((StorageDesignUDB) getStorageDesign())
                .getDataBaseSet().toArray();
        for (int i = 0; i < dataBases.length; i++) {
            if (dataBases[i].getCatalogTableSpace() != null
                    && dataBases[i].getCatalogTableSpace().equals(this)) {
                return true;
            }
            if (dataBases[i].getTemporaryTableSpace() != null
                    && dataBases[i].getTemporaryTableSpace().equals(this)) {
                return true;
            }
            if (dataBases[i].getUserTableSpace() != null
                    && dataBases[i].getUserTableSpace().equals(this)) {
                return true;
            }
        }

        return false;
    }

    public void setManagedBy(String managedBy) {
        this.managedBy = managedBy;
    }

    public String getManagedBy() {
        return managedBy;
    }

    public static Object[] getAvailableManagedByTypes() {
        return availableManagedByTypes;
    }

    public void showPropertyDialog() {
        // Opens a new dialog only when none is showing.
        if (!isDialogVisible()) {
            (new TableSpacePropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this))
            .show();
        }
    }

    /**
     * Exactly one child, the containers collection at index 0. Other indexes give null, and other
     * objects give -1 by identity comparison.
     */
    public int getNumberOfChildren() {
        return 1;
    }

    public ModelObject getChild(int index) {
        switch (index) {
        case 0:
            return containers;
        }
        return null;
    }
    
    public Object getChildPlain(int index) {
        return getChild(index);
    }

    public int getIndexForChild(ModelObject object) {
        if (object == containers) {
            return 0;
        }
        return -1;
    }
    
    public int getIndexForChild(Object object) {
        if (object == containers) {
            return 0;
        }
        return -1;
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * Object listener for containers. When a container changes, for example when its table space
     * is reassigned, membership is decided again: it is added here if it points at this table
     * space and removed otherwise.
     */
    public void changed(StorageObject object, ObjectChangeEvent event) {

        if (event.getAffected() instanceof ContainerUDB) {
            ContainerUDB container = (ContainerUDB) event.getAffected();
            if (container.getTableSpace() != null && container.getTableSpace() == this) {
                container.setParent(containers);
                containers.add(container);
            } else {
                containers.remove(container);
            }
        }
    }

    public void changed(ModelObjectSet owner, ModelObjectSetEvent event) {
        // For event type 1 this table space starts listening to the container and places it by its
        // table space. For type 0 the container is dropped from the collection and the listener is
        // detached.
        if (event.isType(1)) {
            if (event.getAffected() instanceof ContainerUDB) {
                ContainerUDB container = (ContainerUDB) event.getAffected();
                container.addObjectListener(this);
                if (container.getTableSpace() != null && container.getTableSpace() == this) {
                    container.setParent(containers);
                    containers.add(container);
                } else {
                    containers.remove(container);
                }
            }
        } else if (event.isType(0)) {
            if (event.getAffected() instanceof ContainerUDB) {
                ContainerUDB container = (ContainerUDB) event.getAffected();
                containers.remove(container);
                container.removeObjectListener(this);
            }
        }
    }
    
////////////////
// start Users
///////////////  

    private void addUser(String in){
        if (!getUserSet().contains(in)) {
            getUserSet().add(in);
        }
    }
    
    /**
     * Clears the list and refills it from comma-separated tokens, each trimmed. Example: "a, b,c"
     * gives [a, b, c]. Empty runs between commas are skipped, duplicates are kept, and a blank
     * token such as " " adds "".
     */
    public void recreateUserSet(String str){
        getUserSet().clear();

        StringTokenizer st=null;
        st = new StringTokenizer(str,",");
        while (st.hasMoreTokens()) {
            getUserSet().add(st.nextToken().trim());
        }
    }
    
	/**
	 * Set the users that have access to the table space.
	 **/
	public void setUsers(String users) {
		// While the design is loading, the string replaces the whole list. Otherwise it is added
		// as one more user. Example: with [a, b] and not loading, setUsers("c") gives "a, b, c",
		// but setUsers("c, d") adds the single entry "c, d".
		if (getStorageDesign().isLoading()) {
			recreateUserSet(users); // when loading we clear the set and refill it
		} else {
			addUser(users);
		}

		// The mirror uses ", " as separator, so on load recreateUserSet splits and trims it back
		// into the same entries.
		this.users = getUserSet().toString();
		fireDataFieldChange();
	}

	/**
	 * Get the users that have access to the table space.
	 * 
	 * @return String user - a list of the users with access
	 */
	public String getUsers() {
		return users;
	}
	
	public UserSet getUserSet() {
	    if(userSet==null) {
	        userSet=new UserSet();
	    }
	    return userSet;
	}
	
	/**
	 * Vector of strings whose toString joins entries with ", ", giving "" for an empty list. A
	 * non-String element throws ClassCastException there.
	 */
	public class UserSet extends Vector {
	    public UserSet() {
	        super();
	    }

	    public String toString() {
	        StringBuffer result=new StringBuffer();
	        Iterator it=iterator();
	        boolean isFirst=true;
	        while (it.hasNext()) {
	            if(!isFirst) {
	                result.append(", ");
	            }
	            else {
	                isFirst=false;
	            }
	            result.append((String)it.next());
	        }
	        return result.toString();
	    }
	}
////////////////
// end of Users
////////////////
    
    
    
    
////////////////
// start User Groups
///////////////     

    private void addUserGroup(String in){
        if (!getUserGroupSet().contains(in)) {
            getUserGroupSet().add(in);
        }
}

    public void recreateUserGroupSet(String str){
        getUserGroupSet().clear();

        StringTokenizer st=null;
        st = new StringTokenizer(str,",");
        while (st.hasMoreTokens()) {
            getUserGroupSet().add(st.nextToken().trim());
        }
    }
	/**
	 * Set the User Groups that have access to the table space.
	 **/
	public void setGroups(String groups) {
		// Same load and append rules as setUsers, applied to the group list and its mirror.
		if (getStorageDesign().isLoading()) {
			recreateUserGroupSet(groups); // when loading we clear the set and refill it
		} else {
			addUserGroup(groups);
		}

		this.userGroups = getUserGroupSet().toString();
		fireDataFieldChange();
	}

	/**
	 * Get the User Groups that have access to the table space.
	 * 
	 * @return String user - a list of the user groups with access
	 */
	public String getGroups() {
		return userGroups;
	}
	
	/**
	 * Groups reuse the UserSet type, so they join and split the same way as users.
	 */
	public UserSet getUserGroupSet() {
	    if(userGroupSet==null) {
	        userGroupSet=new UserSet();
	    }
	    return userGroupSet;
	}    
    
////////////////
// end of User Groups
//////////////// 

	/**
	 * Clear all the user and group settings for the table space.
	 **/
	public void clear() {
		// Empties both lists and their string mirrors without firing a change event.
		getUserSet().removeAllElements();
		this.users = "";
		getUserGroupSet().removeAllElements();
		this.userGroups = "";
	}


    public static String[] getYesNoChoices() {
        return YES_NO_STATES;
    }
    
    /**
     * Case-sensitive lookup in a static set built lazily from YES_NO_STATES: "yes" is rejected.
     */
    protected boolean checkYesNo(String str) {
        if(yesNoSet==null) {
              yesNoSet=new HashSet();
              yesNoSet.addAll(Arrays.asList(getYesNoChoices()));
        }
        return yesNoSet.contains(str);
    }      

    public String getGrantOption() {
        return grantOption;
    }

    public void setGrantOption(String str) {
        // Setting the current value returns early without an event. null, or any value outside
        // YES/NO, is ignored by checkYesNo.
        if(str!=null
                && str.equals(grantOption)) {
            return;
        }
        if(checkYesNo(str)) {
            grantOption = str;
            fireDataFieldChange();
        }
    }
    
    /**
     * Built once, on first call, and then reused. Each entry names a getter and setter of this
     * class by string, together with a value type, so renaming those methods requires changing
     * these strings. Users, groups and grant option are not included.
     */
    public List getPropertyWrapperList() {
        
        if (propertyWrapperList == null) {
            propertyWrapperList = new ArrayList();

            propertyWrapperList.add(new PropertyWrapper("DB Definition Only", this, "getDBDefOnly",
                    "setDBDefOnly", boolean.class));
            propertyWrapperList.add(new PropertyWrapper("Managed by", this, "getManagedBy",
                    "setManagedBy", String.class));
            propertyWrapperList.add(new PropertyWrapper("DataType", this, "getDataType",
                    "setDataType", String.class));
            propertyWrapperList.add(new PropertyWrapper("Nodegroup", this, "getNodeGroup",
                    "setNodeGroup", NodeGroupUDB.class));
            propertyWrapperList.add(new PropertyWrapper("Page Size", this, "getPageSize",
                    "setPageSize", Integer.class));
            propertyWrapperList.add(new PropertyWrapper("Extent Size", this, "getExtentSize",
                    "setExtentSize", String.class));
            propertyWrapperList.add(new PropertyWrapper("Prefetch Size", this, "getPrefetchSize",
                    "setPrefetchSize", String.class));
            propertyWrapperList.add(new PropertyWrapper("BufferPool", this, "getBufferPool",
                    "setBufferPool", BufferPoolUDB.class));
            propertyWrapperList.add(new PropertyWrapper("Overhead", this, "getOverhead",
                    "setOverhead", float.class));
            propertyWrapperList.add(new PropertyWrapper("Transfer Rate", this, "getTransferRate",
                    "setTransferRate", float.class));
            propertyWrapperList.add(new PropertyWrapper("Dropped Table Rec", this,
                    "getDroppedTableRecovery", "setDroppedTableRecovery", boolean.class));
        }
        return propertyWrapperList;
    }

    
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON", 16);
    }
    
}
