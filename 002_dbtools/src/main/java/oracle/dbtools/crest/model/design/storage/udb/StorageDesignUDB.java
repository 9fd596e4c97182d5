/*
 * Abstract UDB storage design whose subclasses supply each storage object set through the abstract
 * getters. This class gathers those sets into ordered lists for container lookup, full
 * enumeration, dropping, DDL selection and sorting. It also maps type-name strings to sets and
 * creates the distinct type set lazily. It builds DDL generators for structured types, methods and
 * foreign keys, each paired with the iterator that feeds it. A flag keeps the distinct types
 * dialog from being opened twice.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.udb.SSBIncompleteStructuredTypeUDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBMethodUDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBNoneTransferableFK_UDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBStructuredTypeUDB;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.db2.OwnerSet;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.swingui.storage.distincttype.DistinctTypesDialogUDB;

/**
 * UDB storage design.
 */
public abstract class StorageDesignUDB extends StorageDesign {

    /** property holder */
    private PropertyHolder propertyholder = null;

    /**
     * Stays null until getDistinctTypeSet first runs and wires it to this design, so read it
     * through that getter rather than directly.
     */
    private DistinctTypeSetUDB distinctTypeSet = null;

    /**
     * Read by showDistinctTypes to skip opening another dialog. In the code here only
     * setDtDialogVisible changes it, and showDistinctTypes does not set it itself.
     */
    private boolean dtDialogVisible = false;

    /**
     * Creates new instance for the given relational design, site and design
     *
     * @param design
     * @param site
     * @param modelDesign
     */
    public StorageDesignUDB(RelationalDesign design, RDBMSSite site,
            Design modelDesign) {
        super(design, site, modelDesign);
    }

    /**
     * Gets name
     *
     * @return the name
     */
    public abstract String getName();

    /**
     * Gets property holder
     *
     * @return the property holder
     */
    public PropertyHolder getPropertyHolder() {
        return propertyholder;
    }

    public abstract NodeGroupSetUDB getNodeGroupSet();

    public abstract BufferPoolSetUDB getBufferPoolSet();

    public abstract DataBaseSetUDB getDataBaseSet();

    public abstract InstanceSetUDB getInstanceSet();

    public abstract AliasSetUDB getAliasSet();

    public abstract ContainerSetUDB getContainerSet();

    public abstract TableSpaceSetUDB getTableSpaceSet();

    public abstract OwnerSet getOwnerSet();

    public abstract UserGroupSetUDB getUserGroupSet();

    public abstract SchemaSetUDB getSchemaSet();

    public abstract TriggerSetUDB getTriggerSet();

    public abstract StoredProcedureSetUDB getStoredProcedureSet();

    public abstract PrivilegesSetUDB getPrivilegesSet();

    public abstract PermissionsSetUDB getPermissionsSet();

    public abstract void updateGeneralRule();

    /**
     * Returns null at this level, and getAllSetsList and getDropableSets add whatever this
     * returns, so the result depends on whether a subclass overrides it.
     */
    public FKProxySetUDB getFKProxySet() {
        return null;
    }

    /**
     * On the first call the set is created and given both the model design and this storage
     * design. Later calls return that same instance, so every list built below shares one distinct
     * type set.
     */
    public DistinctTypeSetUDB getDistinctTypeSet() {
        if (distinctTypeSet == null) {
            distinctTypeSet = new DistinctTypeSetUDB();
            distinctTypeSet.setDesign(getDesign());
            distinctTypeSet.setStorageDesign(this);
        }
        return distinctTypeSet;
    }

    /**
     * Gets all defined storage sets that may serve as containers for other
     * elements.
     */
    public List getStorableSetsList() {
        // Holds only the sets that can contain other elements. Type element, method, index,
        // foreign key and column proxies, privileges and permissions are left out here but added
        // by getAllSetsList.
        List list = new ArrayList();
        list.add(getStructuredTypeProxySet());
        list.add(getInstanceSet());
        list.add(getDataBaseSet());
        list.add(getBufferPoolSet());
        list.add(getContainerSet());
        list.add(getAliasSet());
        list.add(getNodeGroupSet());
        list.add(getTableSpaceSet());
        list.add(getTableProxySet());
        list.add(getTableViewProxySet());
        list.add(getOwnerSet());
        list.add(getUserGroupSet());
        list.add(getSchemaSet());
        list.add(getTriggerSet());
        list.add(getStoredProcedureSet());
        list.add(getDistinctTypeSet());
        return list;
    }

    /**
     * Gets list of all storage objects sets
     */
    public List getAllSetsList() {
        // A superset of getStorableSetsList in a similar order, with the proxy, privilege and
        // permission sets mixed in.
        List list = new ArrayList();
        list.add(getStructuredTypeProxySet());
        list.add(getTypeElementProxySet());
        list.add(getMethodProxySet());
        list.add(getInstanceSet());
        list.add(getDataBaseSet());
        list.add(getBufferPoolSet());
        list.add(getContainerSet());
        list.add(getAliasSet());
        list.add(getNodeGroupSet());
        list.add(getTableSpaceSet());
        list.add(getTableProxySet());
        list.add(getIndexProxySet());
        list.add(getFKProxySet());
        list.add(getTableViewProxySet());
        list.add(getColumnProxySet());
        list.add(getOwnerSet());
        list.add(getUserGroupSet());
        list.add(getSchemaSet());
        list.add(getTriggerSet());
        list.add(getStoredProcedureSet());
        list.add(getDistinctTypeSet());
        list.add(getPrivilegesSet());
        list.add(getPermissionsSet());
        return list;
    }

    /**
     * Gets object set in which is storage defined with given type name
     *
     * @param typeName
     */
    public StorageObjectSet getStorageObjectSetForType(String typeName) {
        // Matching ignores case, so "database" and "DB" both give the data base set. "StProc" and
        // "StoredProcedure" both give the procedure set. Owners match only "UDBOwner". A null name
        // or any name not listed, such as "Table", returns null.
        if (typeName == null) {
            return null;
        } else if (typeName.equalsIgnoreCase("UDBOwner")) {
            return getOwnerSet();
        } else if (typeName.equalsIgnoreCase("UserGroup")) {
            return getUserGroupSet();
        } else if (typeName.equalsIgnoreCase("Instance")) {
            return getInstanceSet();
        } else if (typeName.equalsIgnoreCase("Database")) {
            return getDataBaseSet();
        } else if (typeName.equalsIgnoreCase("DB")) {
            return getDataBaseSet();
        } else if (typeName.equalsIgnoreCase("Bufferpool")) {
            return getBufferPoolSet();
        } else if (typeName.equalsIgnoreCase("Container")) {
            return getContainerSet();
        } else if (typeName.equalsIgnoreCase("Alias")) {
            return getAliasSet();
        } else if (typeName.equalsIgnoreCase("NodeGroup")) {
            return getNodeGroupSet();
        } else if (typeName.equalsIgnoreCase("TableSpace")) {
            return getTableSpaceSet();
        } else if (typeName.equalsIgnoreCase("Schema")) {
            return getSchemaSet();
        } else if (typeName.equalsIgnoreCase("Trigger")) {
            return getTriggerSet();
        } else if (typeName.equalsIgnoreCase("StProc")
                || typeName.equalsIgnoreCase("StoredProcedure")) {
            return getStoredProcedureSet();
        } else if (typeName.equalsIgnoreCase("DistinctType")) {
            return getDistinctTypeSet();
        } else if (typeName.equalsIgnoreCase("Privileges")) {
            return getPrivilegesSet();
        } else if (typeName.equalsIgnoreCase("Permissions")) {
            return getPermissionsSet();
        }
        return null;
    }

    /**
     * Always true for UDB designs.
     */
    public boolean hasDistinctTypes() {
        return true;
    }

    public void showDistinctTypes() {
        // When the flag is already true the call does nothing.
        if (!dtDialogVisible) {
            DistinctTypesDialogUDB dialog = new DistinctTypesDialogUDB(
                    this.getDesign().getAppView(), this);
            // The dialog is initialised from this design before it is made visible.
            dialog.initProperties();
            dialog.setVisible(true);
        }
    }

    public boolean isDtDialogVisible() {
        return dtDialogVisible;
    }

    public void setDtDialogVisible(boolean dtDialogVisible) {
        this.dtDialogVisible = dtDialogVisible;
    }

    /**
     * Gets iterator on incomplete structural types
     */
    public Iterator ddlIncompleteTypeObjects() {
        // Gives the same structured types as ddlTypeObjects but no method proxies. It feeds the
        // incomplete-type generator built by createDDLIncompleteTypeGenerator.
        List list = new ArrayList();
        addDDLStorageObjectsNoSort(list, getStructuredTypesOrderedByParent());
        return list.iterator();
    }

    /**
     * Get DDL objects for Types
     *
     * @return iterator
     */
    public Iterator ddlTypeObjects() {
        // Types are added first through the no-sort variant, keeping the order returned by
        // getStructuredTypesOrderedByParent. Method proxies are added after them through
        // addDDLStorageObjects.
        List list = new ArrayList();
        addDDLStorageObjectsNoSort(list, getStructuredTypesOrderedByParent());
        addDDLStorageObjects(list, getMethodProxySet());
        return list.iterator();
    }

    /**
     * Creates incomplete type generator (handling relationships - recursive
     * structures)
     */
    protected DDLGenerator createDDLIncompleteTypeGenerator() {
        // A single builder, for incomplete structured types, handles the objects from
        // ddlIncompleteTypeObjects.
        DDLGeneratorSpecific specific = new DDLGeneratorSpecific();
        specific.append(new SSBIncompleteStructuredTypeUDB());
        return specific;
    }

    protected DDLGenerator createDDLTypeGenerator() {
        // The builders are appended in the same order as ddlTypeObjects fills its list: structured
        // types, then methods.
        DDLGeneratorSpecific specific = new DDLGeneratorSpecific();
        specific.append(new SSBStructuredTypeUDB());
        specific.append(new SSBMethodUDB());
        return specific;
    }

    /**
     * Gets dropable objects for drop (first dropped first object, then final)
     */
    public List getDropableSets() {
        // Drop order follows list order: tables, indexes, views, foreign keys, and the database
        // last.
        List list = new ArrayList();
        list.add(getTableProxySet());
        list.add(getIndexProxySet());
        list.add(getTableViewProxySet());
        list.add(getFKProxySet());
        list.add(getDataBaseSet());
        return list;
    }

    protected DDLGenerator createDDLTriggerGenerator() {
        DDLGeneratorSpecific specific = new DDLGeneratorSpecific();
        // The foreign key builder is given this design.
        specific.append(new SSBNoneTransferableFK_UDB(this));
        return specific;
    }

    /**
     * Gets an ordered list of unique key
     */
    public List getUniqueList() {
        // Collections.EMPTY_LIST is immutable, so callers cannot add to the result.
        return Collections.EMPTY_LIST;
    }

    /**
     * Gets primary key proxy list
     */
    public List getPKProxyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Gets foreign key proxy list
     */
    public List getFKProxyList() {
        // Copies the set's array into a new ArrayList, so the caller can change the list without
        // touching the set.
        List list = new ArrayList();
        Object[] objects = getFKProxySet().toArray();
        for (int i = 0; i < objects.length; i++) {
            list.add(objects[i]);
        }
        return list;
    }

    /**
     * Reloads all proxies in all sets
     */
    public void reloadAllProxies() {
        // The base reload runs first, then the foreign key set is pointed at the current design.
        super.reloadAllProxies();
        getFKProxySet().setDesign(getDesign());
    }

    /**
     * Creates list of sets
     */
    protected List<ElementSet> createDDLSelectionSetsList() {
        // UDB sets are appended after whatever the base list already holds.
        List list = super.createDDLSelectionSetsList();
        list.add(getDataBaseSet());
        list.add(getTableSpaceSet());
        list.add(getBufferPoolSet());
        list.add(getBufferPoolSet());
        list.add(getNodeGroupSet());
        list.add(getSchemaSet());
        list.add(getAliasSet());
        list.add(getStoredProcedureSet());
        list.add(getStructuredTypeProxySet());
        list.add(getTableProxySet());
        list.add(getTableViewProxySet());
        return list;
    }

    public void sortCollections() {
        // Each set is sorted in place. Calling getDistinctTypeSet here also creates that set if it
        // did not exist yet.
        getTableProxySet().sort();
        getTableViewProxySet().sort();
        getOwnerSet().sort();
        getUserGroupSet().sort();
        getSchemaSet().sort();
        getPrivilegesSet().sort();
        getAliasSet().sort();
        getBufferPoolSet().sort();
        getDistinctTypeSet().sort();
        getDataBaseSet().sort();
        getTableSpaceSet().sort();
        getInstanceSet().sort();
        getContainerSet().sort();
        getNodeGroupSet().sort();
        getTriggerSet().sort();
        getStoredProcedureSet().sort();
    }

    /**
     * For UDB the schema set also serves as the user schema set.
     */
    public StorageObjectSet getUserSchemaSet() {
        return getSchemaSet();
    }
}
