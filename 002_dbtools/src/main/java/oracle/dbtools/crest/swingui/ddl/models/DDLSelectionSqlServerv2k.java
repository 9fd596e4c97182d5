/*
 * Builds a selectable tree of model objects for DDL generation from an open SQL Server storage
 * design. Each database gets a node with a group of its users and a group of objects that have no
 * user; each user node gets tables, views, types, defaults, procedures, rules and roles. Logins go
 * in a separate group. Every object node placed in the tree is also appended to one of the flat
 * category lists, which the lazy getters create and the DDLSelectionLists methods expose. Category
 * nodes get an element descriptor (icon class) either directly or through putNodeIcon, which
 * matches the node's label against DDLTreeNodeName.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.process.RoleSet;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RuleSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DefaultSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

/**
 * The instance is itself the root node, so groups are attached with this as parent. It also serves
 * as the holder of the flat lists filled while the tree is built.
 */
public class DDLSelectionSqlServerv2k extends ModelIdObjectSelection implements DDLSelectionLists {
    /**
     * Labels come from the message bundle and serve twice: as group node names and, in
     * putNodeIcon, as keys that DDLTreeNodeName matches by exact string equality.
     */
    protected static final String ASSIGNED_TO_DATABASE = Messages.getString("DDLSelectionSqlServerv2k.AssignedToDatabase");
    protected static final String NOT_ASSIGNED_TO_DATABASE = Messages.getString("DDLSelectionSqlServerv2k.NotAssignedToDatabase");
    protected static final String TABLES = Messages.getString("DDLSelectionSqlServerv2k.Tables");
    protected static final String VIEWS = Messages.getString("DDLSelectionSqlServerv2k.Views");
    protected static final String LOGINS = Messages.getString("DDLSelectionSqlServerv2k.Logins");
    private static final String USER_DEFINED_TYPES = Messages.getString("DDLSelectionSqlServerv2k.UserDefinedTypes");
    protected static final String DEFAULTS = Messages.getString("DDLSelectionSqlServerv2k.Defaults");
    protected static final String STORED_PROCEDURES = Messages.getString("DDLSelectionSqlServerv2k.StoredProcedures");
    protected static final String RULES = Messages.getString("DDLSelectionSqlServerv2k.Rules");
    private static final String CONSTRAINTS = Messages.getString("DDLSelectionSqlServerv2k.PKUKConstraints");
    private static final String INDEXES = Messages.getString("DDLSelectionSqlServerv2k.Indexes");
    private static final String FOREIGN_KEYS = Messages.getString("DDLSelectionSqlServerv2k.ForeignKeys");
    private static final String TRIGGERS = Messages.getString("DDLSelectionSqlServerv2k.Triggers");
    private static final String ASSIGNED_TO_USER = Messages.getString("DDLSelectionSqlServerv2k.AssignedToUser");
    private static final String NOT_ASSIGNED_TO_USER = Messages.getString("DDLSelectionSqlServerv2k.NotAssignedToUser");
    protected static final String ROLES = Messages.getString("DDLSelectionSqlServerv2k.Roles");
    /**
     * Held as the general type and cast to StorageDesignSqlServer in getStorageDesign, which every
     * lookup goes through.
     */
    private StorageDesign storageDesign;
    /**
     * Each list holds the same ModelIdObjectSelection instances that are added to the tree, except
     * for users and databases, where a separate node wrapping the model object is stored instead.
     * The lists start null and are created by their getters.
     */
    private List constraintList;
    private List fkList;
    private List indexList;
    private List tableList;
    private List viewList;
    private List databaseList;
    private List triggerList;
    private List userList;
    private List defaultList;
    private List roleList;
    private List ruleList;
    private List procedureList;
    private List typeList;
    private List schemaList;
    /**
     * Only stored here; the filter methods decide between subview and full proxy sets by asking
     * the storage design for its own selected subview.
     */
    private DesignPartView selectedSubView = null;

    /**
     * If the design is not open, nothing is built: the tree stays empty and every list stays null
     * until its getter is first called.
     */
    public DDLSelectionSqlServerv2k(StorageDesign storageDesign) {
        super(storageDesign.getName());
        this.storageDesign = storageDesign;
        if (this.storageDesign.isOpen()) {
            // The descriptor set here is replaced at once by addFromStorageDesign, which sets
            // DataBaseSqlServer on this same node.
            this.setElementDescriptor(storageDesign.getClass());
            this.addFromStorageDesign();
        }
    }

    /**
     * Same as the one-argument constructor, but first records the given subview in
     * selectedSubView.
     */
    public DDLSelectionSqlServerv2k(StorageDesign storageDesign, DesignPartView selectedSubView) {
        super(storageDesign.getName());
        this.storageDesign = storageDesign;
        this.selectedSubView = selectedSubView;
        if (this.storageDesign.isOpen()) {
            this.setElementDescriptor(storageDesign.getClass());
            this.addFromStorageDesign();
        }
    }

    /**
     * Databases are added before logins, so the database group is the root's first child and the
     * login group (when present) comes after it.
     */
    protected void addFromStorageDesign() {
        this.setElementDescriptor(DataBaseSqlServer.class);
        this.addAssignedToDatabase(ASSIGNED_TO_DATABASE, this);
        this.addLogins(LOGINS, this, this.getStorageDesign().getLoginSet().getElementsList());
    }

    /**
     * The tree gets a name-only node per database, while databaseList gets a different node
     * wrapping the database object itself. The users group is attached only when the database has
     * at least one user; the group for objects without a user is attached for every database, even
     * if it ends up empty.
     */
    private void addAssignedToDatabase(String label, ModelIdObjectSelection parent) {
        ModelIdObjectSelection databaseTypesSelection = new ModelIdObjectSelection(label);
        databaseTypesSelection.setElementDescriptor(DataBaseSqlServer.class);
        Iterator iterator = this.getStorageDesign().getDataBaseSet().iterator();

        while(iterator.hasNext()) {
            DataBaseSqlServer databaseSqlServer = (DataBaseSqlServer)iterator.next();
            ModelIdObjectSelection databaseSelection = new ModelIdObjectSelection(databaseSqlServer);
            ModelIdObjectSelection databaseNameSelection = new ModelIdObjectSelection(databaseSqlServer.getName());
            if (this.getUsersForDatabase(databaseSqlServer).size() > 0) {
                // The user list is recomputed here rather than reused from the size check; both
                // calls scan the whole user set.
                this.addAssignedToUser(ASSIGNED_TO_USER, databaseNameSelection, this.getUsersForDatabase(databaseSqlServer));
            }

            this.addNotAssignedToUser(NOT_ASSIGNED_TO_USER, databaseNameSelection, databaseSqlServer);
            this.getDatabaseList().add(databaseSelection);
            databaseTypesSelection.addChild(databaseNameSelection);
        }

        parent.addChild(databaseTypesSelection);
    }

    /**
     * Mirrors the database layout: the tree node is built from the user's name and holds the
     * user's objects, while userList receives a separate node wrapping the UserSqlServer.
     */
    private void addAssignedToUser(String label, ModelIdObjectSelection parent, List userSet) {
        ModelIdObjectSelection userTypesSelection = new ModelIdObjectSelection(label);
        // This descriptor sets the group's icon only; the group's children are users, not schema
        // objects.
        userTypesSelection.setElementDescriptor(SchemaSetSqlServerv2k5.class);
        Iterator iterator = userSet.iterator();

        while(iterator.hasNext()) {
            UserSqlServer userSqlServer = (UserSqlServer)iterator.next();
            ModelIdObjectSelection userSelection = new ModelIdObjectSelection(userSqlServer.getName());
            ModelIdObjectSelection userNameSelection = new ModelIdObjectSelection(userSqlServer);
            this.addUserDetails(userSqlServer, userSelection);
            this.getUserList().add(userNameSelection);
            userTypesSelection.addChild(userSelection);
        }

        parent.addChild(userTypesSelection);
    }

    /**
     * The group node is attached before it is filled, so it appears even when no object lacks a
     * user.
     */
    private void addNotAssignedToUser(String label, ModelIdObjectSelection parent, DataBaseSqlServer databaseSqlServer) {
        ModelIdObjectSelection userSelection = new ModelIdObjectSelection(label);
        userSelection.setElementDescriptor(SchemaSetUDB.class);
        parent.addChild(userSelection);
        this.addAllWithNullUser(userSelection, databaseSqlServer);
    }

    /**
     * Collects users and unowned objects that belong to null-instance databases. Users whose
     * database is a null instance are listed under the assigned-to-user label, and unowned objects
     * of each null-instance database under the not-assigned label.
     */
    protected void addNotAssignedToDatabase(String label, ModelIdObjectSelection parent) {
        ModelIdObjectSelection userSelection = new ModelIdObjectSelection(label);
        Iterator iterator = this.getStorageDesign().getDataBaseSet().iterator();

        while(iterator.hasNext()) {
            DataBaseSqlServer db = (DataBaseSqlServer)iterator.next();
            if (db.isNullInstance()) {
                if (this.getUsersWithNullDatabase().size() > 0) {
                    // getUsersWithNullDatabase does not depend on db, so when several databases
                    // are null instances, the same users are added once for each of them.
                    this.addUsersWithNullDatabase(ASSIGNED_TO_USER, userSelection, this.getUsersWithNullDatabase());
                }

                this.addNotAssignedToUser(NOT_ASSIGNED_TO_USER, userSelection, db);
            }
        }

        parent.addChild(userSelection);
    }

    /**
     * Category order is tables, views, user-defined types, defaults, procedures, rules, roles. An
     * empty category adds no node, because addTables, addViews and addContainerObjects each skip
     * empty lists.
     */
    private void addAllWithNullUser(ModelIdObjectSelection parent, DataBaseSqlServer db) {
        this.addTables(TABLES, parent, this.getTablesWithNullUser(db));
        this.addViews(VIEWS, parent, this.getViewsWithNullUser(db));
        this.addContainerObjects(USER_DEFINED_TYPES, parent, this.getUserTypesWithNullUser(db), this.getTypeList());
        this.addContainerObjects(DEFAULTS, parent, this.getDefaultsWithNullUser(db), this.getDefaultList());
        this.addContainerObjects(STORED_PROCEDURES, parent, this.getProceduresWithNullUser(db), this.getProcedureList());
        this.addContainerObjects(RULES, parent, this.getRulesWithNullUser(db), this.getRuleList());
        this.addContainerObjects(ROLES, parent, this.getRolesWithNullUser(db), this.getRoleList());
        // Calls the inherited sort on this root selection each time a database's unowned objects
        // have been added.
        this.sort();
    }

    /**
     * Same as addAssignedToUser, except that the group node gets no element descriptor.
     */
    private void addUsersWithNullDatabase(String label, ModelIdObjectSelection parent, List userSet) {
        ModelIdObjectSelection userSelection = new ModelIdObjectSelection(label);
        Iterator iterator = userSet.iterator();

        while(iterator.hasNext()) {
            UserSqlServer userSqlServer = (UserSqlServer)iterator.next();
            ModelIdObjectSelection userMioSelection = new ModelIdObjectSelection(userSqlServer.getName());
            ModelIdObjectSelection userNameSelection = new ModelIdObjectSelection(userSqlServer);
            this.addUserDetails(userSqlServer, userMioSelection);
            this.getUserList().add(userNameSelection);
            userSelection.addChild(userMioSelection);
        }

        parent.addChild(userSelection);
    }

    /**
     * Null-instance logins are skipped, and the group is attached only if at least one real login
     * was added. For example, a list whose only entry is a null instance adds no group at all.
     */
    protected void addLogins(String label, ModelIdObjectSelection parent, List logins) {
        ModelIdObjectSelection loginsSelection = new ModelIdObjectSelection(label);
        loginsSelection.setElementDescriptor(LoginSqlServer.class);
        // An empty login list skips both the loop and the attach step.
        if (logins.iterator().hasNext()) {
            Iterator iterator = logins.iterator();

            while(iterator.hasNext()) {
                LoginSqlServer loginSqlServer = (LoginSqlServer)iterator.next();
                if (!loginSqlServer.isNullInstance()) {
                    loginsSelection.addChild(new ModelIdObjectSelection(loginSqlServer));
                }
            }

            if (loginsSelection.getChilds().size() > 0) {
                parent.addChild(loginsSelection);
            }
        }

    }

    /**
     * Adds the same category groups as addAllWithNullUser, but filtered by owner instead of by
     * database, then calls the inherited sort on this root.
     */
    protected void addUserDetails(UserSqlServer userSqlServer, ModelIdObjectSelection parent) {
        this.addTables(TABLES, parent, this.getTablesForUser(userSqlServer));
        this.addViews(VIEWS, parent, this.getViewsForUser(userSqlServer));
        this.addContainerObjects(USER_DEFINED_TYPES, parent, this.getUserTypesForUser(userSqlServer), this.getTypeList());
        this.addContainerObjects(DEFAULTS, parent, this.getDefaultsForUser(userSqlServer), this.getDefaultList());
        this.addContainerObjects(STORED_PROCEDURES, parent, this.getProceduresForUser(userSqlServer), this.getProcedureList());
        this.addContainerObjects(RULES, parent, this.getRulesForUser(userSqlServer), this.getRuleList());
        this.addContainerObjects(ROLES, parent, this.getRolesForUser(userSqlServer), this.getRoleList());
        this.sort();
    }

    /**
     * Each table node receives its constraint, index, foreign-key and trigger subgroups before it
     * is stored in tableList and attached. With no tables, no Tables node is created.
     */
    protected void addTables(String label, ModelIdObjectSelection parent, List tables) {
        if (!tables.isEmpty()) {
            ModelIdObjectSelection databaseTypesSelection = new ModelIdObjectSelection(label);
            // Tables is not a DDLTreeNodeName label, so the icon is set here instead of through
            // putNodeIcon.
            databaseTypesSelection.setElementDescriptor(TableSet.class);
            Iterator iterator = tables.iterator();

            while(iterator.hasNext()) {
                TableProxySqlServer tableProxySqlServer = (TableProxySqlServer)iterator.next();
                ModelIdObjectSelection tableSelection = new ModelIdObjectSelection(tableProxySqlServer);
                this.addTableProxyDetails(tableProxySqlServer, tableSelection);
                this.getTableList().add(tableSelection);
                databaseTypesSelection.addChild(tableSelection);
            }

            parent.addChild(databaseTypesSelection);
        }

    }

    /**
     * Primary and unique keys share one constraints group, which is created if either kind exists.
     * Primary key nodes are renamed with a "(PK) " prefix and unique keys keep their model names.
     * For example, primary key T_PK and unique key T_UK give the children "(PK) T_PK" and "T_UK".
     */
    protected void addTableProxyDetails(TableProxySqlServer tableProxySqlServer, ModelIdObjectSelection parent) {
        Iterator iterator;
        if (tableProxySqlServer.getPkeys().size() > 0 || tableProxySqlServer.getUkeys().size() > 0) {
            ModelIdObjectSelection constraintSelection = new ModelIdObjectSelection(CONSTRAINTS);
            constraintSelection.setElementDescriptor(PKProxySetSqlServer.class);

            iterator = tableProxySqlServer.getPkeys().iterator();

            while(iterator.hasNext()) {
                PKProxySqlServer pkProxySqlServer = (PKProxySqlServer)iterator.next();
                ModelIdObjectSelection pkSelection = new ModelIdObjectSelection(pkProxySqlServer);
                // Only the tree node's name changes; the wrapped primary key object is untouched.
                pkSelection.setName("(PK) " + pkProxySqlServer.getName());
                this.getConstraintList().add(pkSelection);
                constraintSelection.addChild(pkSelection);
            }

            iterator = tableProxySqlServer.getUkeys().iterator();

            while(iterator.hasNext()) {
                UniqueProxySqlServer ukProxySqlServer = (UniqueProxySqlServer)iterator.next();
                ModelIdObjectSelection ukSelection = new ModelIdObjectSelection(ukProxySqlServer);
                this.getConstraintList().add(ukSelection);
                constraintSelection.addChild(ukSelection);
            }

            parent.addChild(constraintSelection);
        }

        // Indexes, foreign keys and triggers are added in that order after the constraints group,
        // each only when the table has some.
        if (tableProxySqlServer.getIndexes().size() > 0) {
            this.addContainerObjects(INDEXES, parent, tableProxySqlServer.getIndexes().getElementsList(), this.getIndexList());
        }

        if (tableProxySqlServer.getFkeys().size() > 0) {
            this.addContainerObjects(FOREIGN_KEYS, parent, tableProxySqlServer.getFkeys().getElementsList(), this.getFkList());
        }

        if (tableProxySqlServer.getTriggers().size() > 0) {
            this.addContainerObjects(TRIGGERS, parent, tableProxySqlServer.getTriggers().getElementsList(), this.getTriggerList());
        }

    }

    /**
     * Works like addTables, but for views, with only index and trigger subgroups.
     */
    protected void addViews(String label, ModelIdObjectSelection parent, List views) {
        if (!views.isEmpty()) {
            ModelIdObjectSelection viewTypesSelection = new ModelIdObjectSelection(label);
            viewTypesSelection.setElementDescriptor(TableViewSet.class);
            Iterator iterator = views.iterator();

            while(iterator.hasNext()) {
                TableViewProxySqlServer tableViewProxySqlServer = (TableViewProxySqlServer)iterator.next();
                ModelIdObjectSelection viewSelection = new ModelIdObjectSelection(tableViewProxySqlServer);
                this.addViewProxyDetails(tableViewProxySqlServer, viewSelection);
                this.getViewList().add(viewSelection);
                viewTypesSelection.addChild(viewSelection);
            }

            parent.addChild(viewTypesSelection);
        }

    }

    /**
     * Views get no constraint or foreign-key groups, only indexes on the view and triggers.
     */
    protected void addViewProxyDetails(TableViewProxySqlServer tableViewProxySqlServer, ModelIdObjectSelection parent) {
        if (tableViewProxySqlServer.getIndexesOnView().size() > 0) {
            this.addContainerObjects(INDEXES, parent, tableViewProxySqlServer.getIndexesOnView().getElementsList(), this.getIndexList());
        }

        if (tableViewProxySqlServer.getTriggers().size() > 0) {
            this.addContainerObjects(TRIGGERS, parent, tableViewProxySqlServer.getTriggers().getElementsList(), this.getTriggerList());
        }

    }

    /**
     * Shared builder for every label-keyed category. The group's icon comes from putNodeIcon, each
     * leaf's descriptor is the object's runtime class, and every leaf is appended to savedList as
     * well as to the group. Elements must be ModelIDObject, or the cast throws ClassCastException.
     */
    protected void addContainerObjects(String label, ModelIdObjectSelection parent, List objects, List savedList) {
        if (!objects.isEmpty()) {
            ModelIdObjectSelection objectTypesSelection = new ModelIdObjectSelection(label);
            // Labels not known to DDLTreeNodeName leave the group without an element descriptor.
            this.putNodeIcon(objectTypesSelection, label);
            Iterator iterator = objects.iterator();

            while(iterator.hasNext()) {
                ModelIDObject objectLeaf = (ModelIDObject)iterator.next();
                ModelIdObjectSelection objectSelection = new ModelIdObjectSelection(objectLeaf);
                objectSelection.setElementDescriptor(objectLeaf.getClass());
                savedList.add(objectSelection);
                objectTypesSelection.addChild(objectSelection);
            }

            parent.addChild(objectTypesSelection);
        }

    }

    /**
     * Keeps tables with no user whose database equals db. When the storage design has a selected
     * subview, only that subview's table proxies are scanned; otherwise all table proxies are
     * scanned.
     */
    private List getTablesWithNullUser(DataBaseSqlServer db) {
        List tables = new ArrayList();
        Iterator iterator;
        if (this.getStorageDesign().getSelectedSubView() != null) {
            iterator = this.getStorageDesign().getSubViewTableProxySet().iterator();
        } else {
            iterator = this.getStorageDesign().getTableProxySet().iterator();
        }

        while(iterator.hasNext()) {
            TableProxySqlServer table = (TableProxySqlServer)iterator.next();
            // Calling equals on db means a table whose database is null never matches.
            if (table.getUser() == null && db.equals(table.getDatabase())) {
                tables.add(table);
            }
        }

        return tables;
    }

    /**
     * Matches tables by the owning user's object ID, ignoring case. The table's database is not
     * checked here, so a user's tables come from every database.
     */
    private List getTablesForUser(UserSqlServer user) {
        List tables = new ArrayList();
        Iterator iterator;
        if (this.getStorageDesign().getSelectedSubView() != null) {
            iterator = this.getStorageDesign().getSubViewTableProxySet().iterator();
        } else {
            iterator = this.getStorageDesign().getTableProxySet().iterator();
        }

        while(iterator.hasNext()) {
            TableProxySqlServer table = (TableProxySqlServer)iterator.next();
            if (table.getUser() != null && table.getUser().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                tables.add(table);
            } else if (table.getUser() != null && table.getUser().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                tables.add(table);
            }
        }

        return tables;
    }

    /**
     * Works like getTablesWithNullUser, but for view proxies, which expose the database through
     * getDataBase.
     */
    private List getViewsWithNullUser(DataBaseSqlServer db) {
        List views = new ArrayList();
        Iterator iterator;
        if (this.getStorageDesign().getSelectedSubView() != null) {
            iterator = this.getStorageDesign().getSubViewTableViewProxySet().iterator();
        } else {
            iterator = this.getStorageDesign().getTableViewProxySet().iterator();
        }

        while(iterator.hasNext()) {
            TableViewProxySqlServer view = (TableViewProxySqlServer)iterator.next();
            if (view.getUser() == null && db.equals(view.getDataBase())) {
                views.add(view);
            }
        }

        return views;
    }

    /**
     * Owner match on view proxies, case-insensitive on object ID and without any database check.
     */
    private List getViewsForUser(UserSqlServer user) {
        List views = new ArrayList();
        Iterator iterator;
        if (this.getStorageDesign().getSelectedSubView() != null) {
            iterator = this.getStorageDesign().getSubViewTableViewProxySet().iterator();
        } else {
            iterator = this.getStorageDesign().getTableViewProxySet().iterator();
        }

        while(iterator.hasNext()) {
            TableViewProxySqlServer view = (TableViewProxySqlServer)iterator.next();
            if (view.getUser() != null && view.getUser().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                views.add(view);
            } else if (view.getUser() != null && view.getUser().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                views.add(view);
            }
        }

        return views;
    }

    /**
     * Scans the full user-defined type set; unlike tables and views, no subview narrowing applies.
     * Keeps types with no owner in db.
     */
    private List getUserTypesWithNullUser(DataBaseSqlServer db) {
        List userTypes = new ArrayList();
        Iterator iterator = this.getStorageDesign().getUserDefinedTypeSet().iterator();

        while(iterator.hasNext()) {
            UserDefinedTypeSqlServer userType = (UserDefinedTypeSqlServer)iterator.next();
            if (userType.getOwner() == null && db.equals(userType.getDatabase())) {
                userTypes.add(userType);
            }
        }

        return userTypes;
    }

    /**
     * Keeps types whose owner's object ID equals the user's, ignoring case.
     */
    private List getUserTypesForUser(UserSqlServer user) {
        List userTypes = new ArrayList();
        Iterator iterator = this.getStorageDesign().getUserDefinedTypeSet().iterator();

        while(iterator.hasNext()) {
            UserDefinedTypeSqlServer userType = (UserDefinedTypeSqlServer)iterator.next();
            if (userType.getOwner() != null && userType.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                userTypes.add(userType);
            } else if (userType.getOwner() != null && userType.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                userTypes.add(userType);
            }
        }

        return userTypes;
    }

    /**
     * Keeps defaults with no owner that belong to db, taken from the whole default set.
     */
    private List getDefaultsWithNullUser(DataBaseSqlServer db) {
        List defaults = new ArrayList();
        Iterator iterator = this.getStorageDesign().getDefaultSet().iterator();

        while(iterator.hasNext()) {
            DefaultSqlServer defaultSqlServer = (DefaultSqlServer)iterator.next();
            if (defaultSqlServer.getOwner() == null && db.equals(defaultSqlServer.getDatabase())) {
                defaults.add(defaultSqlServer);
            }
        }

        return defaults;
    }

    /**
     * Keeps defaults owned by the user, compared by object ID without regard to case.
     */
    private List getDefaultsForUser(UserSqlServer user) {
        List defaults = new ArrayList();
        Iterator iterator = this.getStorageDesign().getDefaultSet().iterator();

        while(iterator.hasNext()) {
            DefaultSqlServer defaultSqlServer = (DefaultSqlServer)iterator.next();
            if (defaultSqlServer.getOwner() != null && defaultSqlServer.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                defaults.add(defaultSqlServer);
            } else if (defaultSqlServer.getOwner() != null && defaultSqlServer.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                defaults.add(defaultSqlServer);
            }
        }

        return defaults;
    }

    /**
     * Keeps stored procedures with no owner that belong to db.
     */
    private List getProceduresWithNullUser(DataBaseSqlServer db) {
        List procedures = new ArrayList();
        Iterator iterator = this.getStorageDesign().getStoredProcedureSet().iterator();

        while(iterator.hasNext()) {
            StoredProcedureSqlServer procedureSqlServer = (StoredProcedureSqlServer)iterator.next();
            if (procedureSqlServer.getOwner() == null && db.equals(procedureSqlServer.getDatabase())) {
                procedures.add(procedureSqlServer);
            }
        }

        return procedures;
    }

    /**
     * Keeps stored procedures owned by the user, compared by object ID without regard to case.
     */
    private List getProceduresForUser(UserSqlServer user) {
        List procedures = new ArrayList();
        Iterator iterator = this.getStorageDesign().getStoredProcedureSet().iterator();

        while(iterator.hasNext()) {
            StoredProcedureSqlServer procedureSqlServer = (StoredProcedureSqlServer)iterator.next();
            if (procedureSqlServer.getOwner() != null && procedureSqlServer.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                procedures.add(procedureSqlServer);
            } else if (procedureSqlServer.getOwner() != null && procedureSqlServer.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                procedures.add(procedureSqlServer);
            }
        }

        return procedures;
    }

    /**
     * Keeps rules with no owner that belong to db.
     */
    private List getRulesWithNullUser(DataBaseSqlServer db) {
        List rules = new ArrayList();
        Iterator iterator = this.getStorageDesign().getRuleSet().iterator();

        while(iterator.hasNext()) {
            RuleSqlServer ruleSqlServer = (RuleSqlServer)iterator.next();
            if (ruleSqlServer.getOwner() == null && db.equals(ruleSqlServer.getDatabase())) {
                rules.add(ruleSqlServer);
            }
        }

        return rules;
    }

    /**
     * Keeps rules owned by the user, compared by object ID without regard to case.
     */
    private List getRulesForUser(UserSqlServer user) {
        List rules = new ArrayList();
        Iterator iterator = this.getStorageDesign().getRuleSet().iterator();

        while(iterator.hasNext()) {
            RuleSqlServer ruleSqlServer = (RuleSqlServer)iterator.next();
            if (ruleSqlServer.getOwner() != null && ruleSqlServer.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                rules.add(ruleSqlServer);
            } else if (ruleSqlServer.getOwner() != null && ruleSqlServer.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID())) {
                rules.add(ruleSqlServer);
            }
        }

        return rules;
    }

    /**
     * Users with a null database are skipped. The rest match when their database's object ID
     * equals database's, ignoring case, so the result is in user-set order.
     */
    private List getUsersForDatabase(DataBaseSqlServer database) {
        List usersForDatabase = new ArrayList();
        Iterator iterator = this.getStorageDesign().getUserSet().iterator();

        while(iterator.hasNext()) {
            UserSqlServer userSqlServer = (UserSqlServer)iterator.next();
            if (userSqlServer.getDatabase() != null && userSqlServer.getDatabase().getObjectID().equalsIgnoreCase(database.getObjectID())) {
                usersForDatabase.add(userSqlServer);
            }
        }

        return usersForDatabase;
    }

    /**
     * Selects users whose database is a null-instance placeholder object, as opposed to a Java
     * null reference.
     */
    private List getUsersWithNullDatabase() {
        List userWithNullDatabases = new ArrayList();
        Iterator iterator = this.getStorageDesign().getUserSet().iterator();

        while(iterator.hasNext()) {
            UserSqlServer userSqlServer = (UserSqlServer)iterator.next();
            if (userSqlServer.getDatabase().isNullInstance()) {
                userWithNullDatabases.add(userSqlServer);
            }
        }

        return userWithNullDatabases;
    }

    /**
     * Besides having no owner and belonging to db, a role must not itself be a null instance.
     */
    private List getRolesWithNullUser(DataBaseSqlServer db) {
        List roles = new ArrayList();
        Iterator iterator = this.getStorageDesign().getRoleSet().iterator();

        while(iterator.hasNext()) {
            RoleSqlServer role = (RoleSqlServer)iterator.next();
            if (role.getOwner() == null && db.equals(role.getDatabase()) && !role.isNullInstance()) {
                roles.add(role);
            }
        }

        return roles;
    }

    /**
     * Keeps owned roles that are not null instances. This is the only owner filter with that extra
     * check.
     */
    private List getRolesForUser(UserSqlServer user) {
        List roles = new ArrayList();
        Iterator iterator = this.getStorageDesign().getRoleSet().iterator();

        while(iterator.hasNext()) {
            RoleSqlServer role = (RoleSqlServer)iterator.next();
            if (role.getOwner() != null && role.getOwner().getObjectID().equalsIgnoreCase(user.getObjectID()) && !role.isNullInstance()) {
                roles.add(role);
            }
        }

        return roles;
    }

    /**
     * The constructors accept any StorageDesign, so building the tree needs a
     * StorageDesignSqlServer, or this cast throws ClassCastException on the first lookup.
     */
    public StorageDesignSqlServer getStorageDesign() {
        return (StorageDesignSqlServer)this.storageDesign;
    }

    @Override
    public List getConstraintList() {
        // Created on first request, so callers never receive null. Entries are only ever appended,
        // and nothing here clears the list.
        if (this.constraintList == null) {
            this.constraintList = new ArrayList();
        }

        return this.constraintList;
    }

    @Override
    public List getFkList() {
        if (this.fkList == null) {
            this.fkList = new ArrayList();
        }

        return this.fkList;
    }

    @Override
    public List getIndexList() {
        if (this.indexList == null) {
            this.indexList = new ArrayList();
        }

        return this.indexList;
    }

    @Override
    public List getTableList() {
        if (this.tableList == null) {
            this.tableList = new ArrayList();
        }

        return this.tableList;
    }

    @Override
    public List getViewList() {
        if (this.viewList == null) {
            this.viewList = new ArrayList();
        }

        return this.viewList;
    }

    /**
     * databaseList holds nodes wrapping DataBaseSqlServer objects, not the name-only nodes shown
     * in the tree.
     */
    public List getDatabaseList() {
        if (this.databaseList == null) {
            this.databaseList = new ArrayList();
        }

        return this.databaseList;
    }

    public List getTriggerList() {
        if (this.triggerList == null) {
            this.triggerList = new ArrayList();
        }

        return this.triggerList;
    }

    /**
     * Holds nodes wrapping UserSqlServer objects, while the tree shows separate name-only user
     * nodes.
     */
    public List getUserList() {
        if (this.userList == null) {
            this.userList = new ArrayList();
        }

        return this.userList;
    }

    public List getDefaultList() {
        if (this.defaultList == null) {
            this.defaultList = new ArrayList();
        }

        return this.defaultList;
    }

    public List getRoleList() {
        if (this.roleList == null) {
            this.roleList = new ArrayList();
        }

        return this.roleList;
    }

    public List getRuleList() {
        if (this.ruleList == null) {
            this.ruleList = new ArrayList();
        }

        return this.ruleList;
    }

    public List getProcedureList() {
        if (this.procedureList == null) {
            this.procedureList = new ArrayList();
        }

        return this.procedureList;
    }

    public List getTypeList() {
        if (this.typeList == null) {
            this.typeList = new ArrayList();
        }

        return this.typeList;
    }

    @Override
    public List getSchemaList() {
        // Created on demand, but no builder in this class adds to it, so it stays empty unless
        // other code fills it.
        if (this.schemaList == null) {
            this.schemaList = new ArrayList();
        }

        return this.schemaList;
    }

    // Chooses the icon of a category node from its label.
    private void putNodeIcon(ModelIdObjectSelection obj, String label) {
        // The null check is needed because a switch on a null enum reference throws
        // NullPointerException. Labels such as Tables or Views have no constant, and their groups
        // keep no descriptor.
        if (DDLSelectionSqlServerv2k.DDLTreeNodeName.fromString(label) != null) {
            switch(DDLSelectionSqlServerv2k.DDLTreeNodeName.fromString(label)) {
                case NN_DEFAULTS:
                    obj.setElementDescriptor(DefaultSqlServerv2k5.class);
                    break;
                case NN_FOREIGN_KEYS:
                    obj.setElementDescriptor(FKIndexAssociationSet.class);
                    break;
                case NN_INDEXES:
                    obj.setElementDescriptor(IndexSet.class);
                    break;
                case NN_RULES:
                    obj.setElementDescriptor(RuleSqlServerv2k.class);
                    break;
                case NN_STORED_PROCEDURES:
                    obj.setElementDescriptor(StoredProcedureSqlServer.class);
                    break;
                case NN_TRIGGERS:
                    obj.setElementDescriptor(TriggerSetSqlServer.class);
                    break;
                case NN_USER_DEFINED_TYPES:
                    obj.setElementDescriptor(StructuredTypeProxyOracle.class);
                    break;
                case NN_ROLES:
                    // The last case needs no break, and labels without a matching case fall
                    // through with no change.
                    obj.setElementDescriptor(RoleSet.class);
            }
        }

    }

    /**
     * Maps the localized labels that addContainerObjects may receive to constants, so putNodeIcon
     * can switch on them. Each constant's text is fixed when the class loads.
     */
    private static enum DDLTreeNodeName {
        NN_ROLES(DDLSelectionSqlServerv2k.ROLES),
        NN_STORED_PROCEDURES(DDLSelectionSqlServerv2k.STORED_PROCEDURES),
        NN_INDEXES(DDLSelectionSqlServerv2k.INDEXES),
        NN_FOREIGN_KEYS(DDLSelectionSqlServerv2k.FOREIGN_KEYS),
        NN_TRIGGERS(DDLSelectionSqlServerv2k.TRIGGERS),
        NN_USER_DEFINED_TYPES(DDLSelectionSqlServerv2k.USER_DEFINED_TYPES),
        NN_DEFAULTS(DDLSelectionSqlServerv2k.DEFAULTS),
        NN_RULES(DDLSelectionSqlServerv2k.RULES);

        /**
         * This private field holds the localized label; fromString reads it directly and not the
         * built-in Enum.name(), which returns the constant's identifier.
         */
        private String name;

        private DDLTreeNodeName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Scans the constants in declaration order and returns the first whose label equals name
         * exactly, case included. A null name or a label with no match returns null. If two labels
         * resolved to the same text, the earlier constant would always win.
         */
        public static DDLSelectionSqlServerv2k.DDLTreeNodeName fromString(String name) {
            if (name != null) {
                DDLSelectionSqlServerv2k.DDLTreeNodeName[] nodeNames = values();
                int nodeNameCounter = nodeNames.length;
                int index = 0;

                while(index < nodeNameCounter) {
                    DDLSelectionSqlServerv2k.DDLTreeNodeName nodeName = nodeNames[index];
                    if (name.equals(nodeName.name)) {
                        return nodeName;
                    }

                    ++index;
                }
            }

            return null;
        }
    }
}
