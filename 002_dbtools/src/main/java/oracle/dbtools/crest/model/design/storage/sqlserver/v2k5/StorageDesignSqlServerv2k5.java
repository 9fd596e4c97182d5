/*
 * Models the physical storage layer for a SQL Server 2005 target. It owns one set per kind of
 * storage object, such as databases, logins, roles, schemas, tables, views, keys, triggers,
 * partition functions and XML schema collections, and each set is built on first request and bound
 * back to this design. Several getters can instead return a fresh copy that holds only the objects
 * belonging to the currently selected subview. To order DDL, ddlObjects splits most sets into
 * objects with no database or the null-instance database and objects tied to a real database, and
 * it keeps the second group in fields so they can be listed after the shared objects. The class
 * also builds the rule handlers that validate these sets and quotes identifier parts for output.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SSBDropIndex;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBDropDatabaseSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBDropFKDSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBDropTableSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.SSBDropViewSqlServer;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBDataBaseSqlServerv2kv5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBDefaultObjectsSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBDefaultSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBFKSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBGrantDefaultDBAccessSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBLoginSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBPartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBPermissionsSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBRoleSqlServerv2k5new;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBRuleSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBSchemaSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBStoredProcedureSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBSynonymSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBTableSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBTriggerSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBUsedUserDefinedDataSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBViewSqlServerv2k5;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k5.SSBXMLSchemaCollectionSqlServerv2k5;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.MethodParamProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionFunctionSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedDataSet;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.designrules.CompositeRuleHandler;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.model.designrules.storage.DRColumnProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRStoredProcedureEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTableProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerNoSelectedAction;
import oracle.dbtools.crest.model.designrules.storage.RHStorageDesign;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRColumnFormulaEmpty;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRColumnProxyCollation;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRConstraintNameSqlServer;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRDatabaseMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRDatafileEmptyFilename;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRDefaultAssignedColumns;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRDefaultEmptyConstant;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRFilegroupEmpty;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRIndexProxyMaxColumns;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRReservedWordName;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRRuleAssignedColumns;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRRuleExpressionEmpty;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRTableProxyMaxColumns;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRTableProxyMaxForeignKeys;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRTableProxyMaxIndices;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRTableProxyTextImageOn;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRTableProxyUserSet;
import oracle.dbtools.crest.model.designrules.storage.sqlserver.DRViewProxyUserSet;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.swingui.DesignPartView;

public class StorageDesignSqlServerv2k5 extends StorageDesignSqlServer {

    public static final RDBMSType RDBMS_TYPE = new RDBMSType("Microsoft", "SQL Server", "2005", "oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5", 5);
    static {
        // Runs once when the class loads, so the parent link to StorageDesignSqlServerv2k's type
        // exists before any instance is built or getRDBMSTypesForClone is called.
        RDBMS_TYPE.setParentType(StorageDesignSqlServerv2k.RDBMS_TYPE);
    }

    /**
     * Starts as the type's string form, but the constructor replaces it with the site name, so
     * getName reports the site for any constructed instance.
     */
    private String name = RDBMS_TYPE.toString();
    /**
     * Each set field from here down stays null until its getter builds it on the first call.
     * reloadDefaults and initNone read some of these fields directly instead of calling the
     * getters, so those sets must already have been built by then.
     */
    private DataBaseSetSqlServerv2k5 dataBaseSetSqlServerv2k5 = null;
    private DataFileSetSqlServerv2k5 dataFileSetSqlServerv2k5 = null;
    private UserSetSqlServerv2k5 userSetSqlServerv2k5 = null;
    private RoleSetSqlServerv2k5 roleSetSqlServerv2k5 = null;
    private PermissionsSetSqlServerv2k5 permissionsSetSqlServerv2k5 = null;
    private FileGroupSetSqlServerv2k5 fileGroupSetSqlServerv2k5 = null;
    private RuleSetSqlServerv2k5 ruleSetSqlServerv2k5 = null;
    private LoginSetSqlServerv2k5 loginSetSqlServerv2k5 = null;
    private DefaultSetSqlServerv2k5 defaultSetSqlServerv2k5 = null;
    private IndexOnViewSetSqlServerv2k5 indexOnViewSetSqlServerv2k5 = null;
    private TriggerSetSqlServerv2k5 triggerSetSqlServerv2k5 = null;
    private StoredProcedureSetSqlServerv2k5 storedProcedureSetSqlServerv2k5 = null;
    private UserDefinedTypeSetSqlServerv2k5 userDefinedTypeSetSqlServerv2k5 = null;

    /**
     * Each ...WithoutDef field is rebuilt by its matching getDefault... helper on every DDL pass.
     * It holds the objects whose database is set and is not the null instance, and ddlObjects
     * reads it after the helper has run so that those objects come later in the output list.
     */
    private RoleSetSqlServerv2k5 roleSetWithoutDefSqlServerv2k5 = null;
    private PermissionsSetSqlServerv2k5 permissionsSetWithoutDefSqlServerv2k5 = null;
    private RuleSetSqlServerv2k5 ruleSetWithoutDefSqlServerv2k5 = null;
    private DefaultSetSqlServerv2k5 defaultSetWithoutDefSqlServerv2k5 = null;
    private TableProxySetSqlServerv2k5 tableProxiesWithoutDef = null;
    private UsedUserDefinedDataSet usedUserDefinedWithoutDefSqlServerv2k5 = null;
    private SchemaSetSqlServerv2k5 schemaSetWithoutDef =null;
    /**
     * Replaced by getLoginSetAfterDefaults on each DDL pass with copies of every login whose
     * beforeDefaults flag is cleared; the logins themselves stay in the login set.
     */
    private LoginSetSqlServerv2k5 loginSetAfterDefaults = null;
    
    private SchemaSetSqlServer schemas = null;    
    private SynonymSetSqlServer synonymSet = null;
    
    private InstanceDescriptorColumnSetSqlServer instDescriptorSet = null;
    private RuleHandler generalRule = null;
    
    /**
     * getFormatedSubname consults this to decide whether a single name part is a reserved word
     * that must be quoted.
     */
    private ReservedWordsSqlServerv2k5 reserved = new ReservedWordsSqlServerv2k5();
    private UsedUserDefinedDataSet usedUserDefinedData = null;

    private PartitionFunctionSetSqlServerv2k5 partFuncSetSqlServerv2k5 = null;
    private PartitionSchemeSetSqlServerv2k5 partSchemeSetSqlServerv2k5 = null;
    private XMLSchemaCollectionSetSqlServerv2k5 xmlSchemaCollectionSet = null;
    private SecondaryXmlIndexSetSqlServerv2k5 secondaryXmlIndexSetv2k5 = null;
    private PartitionFunctionSetSqlServerv2k5 partFuncSetWithoutDef;
    private XMLSchemaCollectionSetSqlServerv2k5 xmlSchemaCollWithoutDefSqlServerv2k5;

    
    public StorageDesignSqlServerv2k5(RelationalDesign design1, RDBMSSite site, Design parentDesign) {
        super(design1, site, parentDesign);
        // Overrides the type-derived initial value of name with the site's own name.
        name = site.getName();
        // Must run before reloadDefaults. addElements builds the database and login sets through
        // their getters, and reloadDefaults then reads both fields directly, so reversing the two
        // calls would dereference null fields.
        addElements();
        
        reloadDefaults();
    }

    /**
     * Adds design elements to list.
     */
    protected void addElements() {
        // Registers six sets as top-level elements. Each is parented to this design and labelled
        // from the message bundle, and the order of the add calls here is the order they take in
        // elements.
        elements.add(getDataBaseSet());
        getDataBaseSet().setParent(this);
        getDataBaseSet().setName(Messages.getString("StorageDesignOracle.Databases"));

        elements.add(getLoginSet());
        getLoginSet().setParent(this);
        getLoginSet().setName(Messages.getString("StorageDesignSqlServerv2k5.Logins"));

        elements.add(getVisibleTables());
        getVisibleTables().setParent(this);
        getVisibleTables().setName(Messages.getString("RelationalDesign.Tables"));

        elements.add(getTableViewProxySet());
        getTableViewProxySet().setParent(this);
        getTableViewProxySet().setName(Messages.getString("RelationalDesign.Views"));

        elements.add(getDistinctTypeProxySet());
        getDistinctTypeProxySet().setParent(this);
        getDistinctTypeProxySet().setName(Messages.getString("StorageDesignSqlServerv2k5.UDDTDistinctTypes"));

        elements.add(getUserDefinedTypeSet());
        getUserDefinedTypeSet().setParent(this);
        getUserDefinedTypeSet().setName(Messages.getString("StorageDesignSqlServerv2k5.UDDTDomains"));
    }

    /**
     * Getter for property name.
     * 
     * @return Value of property name.
     */
    public String getName() {
        return name;
    }

    /**
     * Getter for property propertyHolder.
     * 
     * @return Value of property propertyHolder.
     */
    public PropertyHolder getPropertyHolder() {
        // Returns null for this design, so callers must expect no property holder here.
        return null;
    }

    /**
     * Gets a list of StrorableObjectSet where the user can create elements interactively.
     * 
     * @return A list of StrorableObjectSet.
     */
    public java.util.List getStorableSetsList() {
        // Lists the sets in which objects can be created interactively. Every entry comes from a
        // lazy getter, so calling this method builds any of these sets that does not exist yet.
        java.util.List list = new ArrayList();

        list.add(getDataBaseSet());
        list.add(getRoleSet());
        list.add(getLoginSet());
        list.add(getUserSet());
        list.add(getSchemaSet());
        list.add(getDefaultSet());
        list.add(getUserDefinedTypeSet());
        list.add(getTableProxySet());
        list.add(getTableViewProxySet());
        list.add(getRuleSet());
        list.add(getTriggerSet());
        list.add(getStoredProcedureSet());
        list.add(getDistinctTypeProxySet());
        list.add(getPartitionFunctionSet());
        list.add(getXmlSchemaCollectionSet());
        
        return list;
    }

    /**
     * get a list of all Set
     * 
     * @return A list of Set.
     */
    public java.util.List getAllSetsList() {
        // Collects the sets in a fixed order and builds any missing ones on the way.
        // createGeneralRH and updateGeneralRule gather their rule subjects by walking this list,
        // so a set left out of it is not covered by the reserved-word rule.
        java.util.List list = new ArrayList();

        list.add(getDataBaseSet());        
        list.add(getFileGroupSet());        
        list.add(getDataFileSet());  
        list.add(getLoginSet());
        list.add(getUserSet());        
        list.add(getSchemaSet());
        list.add(getRoleSet());
        list.add(getDefaultSet());
        list.add(getTableProxySet());
        list.add(getColumnProxySet());
        list.add(getIndexProxySet());
        list.add(getPKProxySet());
        list.add(getUniqueProxySet());
        list.add(getPKProxySet());        
        list.add(getTableViewProxySet());
        list.add(getIndexOnViewSet());
        list.add(getInstanceDescriptorColumnSet());        
        list.add(getRuleSet());
        list.add(getPermissionsSet());
        list.add(getTriggerSet());
        list.add(getStoredProcedureSet());
        list.add(getUserDefinedTypeSet());
        list.add(getSynonymSet());
        list.add(getDistinctTypeProxySet());
        list.add(getUsedUserDefinedDataSet());
        list.add(getPartitionFunctionSet());
        list.add(getPartitionSchemeSet());
        list.add(getXmlSchemaCollectionSet());
        list.add(getSecondaryXmlIndexSetv2k5());
        return list;
    }

    /**
     * Getter for property dataBaseSet.
     * 
     * @return Value of property dataBaseSet.
     */
    public DataBaseSetSqlServer getDataBaseSet() {
        // Lazy creation: the first call builds the set and binds it to the relational design and
        // to this storage design, and later calls return that same instance. The set getters that
        // follow use the same pattern unless a comment says otherwise.
        if (dataBaseSetSqlServerv2k5 == null) {
            dataBaseSetSqlServerv2k5 = new DataBaseSetSqlServerv2k5();
            dataBaseSetSqlServerv2k5.setDesign(getDesign());
            dataBaseSetSqlServerv2k5.setStorageDesign(this);
        }
        return dataBaseSetSqlServerv2k5;
    }

    /**
     * Getter for property datafileSet.
     * 
     * @return Value of property datafileSet.
     */
    public DataFileSetSqlServer getDataFileSet() {
        if (dataFileSetSqlServerv2k5 == null) {
            dataFileSetSqlServerv2k5 = new DataFileSetSqlServerv2k5();
            dataFileSetSqlServerv2k5.setDesign(getDesign());
            dataFileSetSqlServerv2k5.setStorageDesign(this);
        }
        return dataFileSetSqlServerv2k5;
    }

    /**
     * Getter for property fileGroupSet.
     * 
     * @return Value of property fileGroupSet.
     */
    public FileGroupSetSqlServer getFileGroupSet() {
        if (fileGroupSetSqlServerv2k5 == null) {
            fileGroupSetSqlServerv2k5 = new FileGroupSetSqlServerv2k5();
            fileGroupSetSqlServerv2k5.setDesign(getDesign());
            fileGroupSetSqlServerv2k5.setStorageDesign(this);
        }
        return fileGroupSetSqlServerv2k5;
    }

    /**
     * Getter for property roleSet.
     * 
     * @return Value of property roleSet.
     */
    public RoleSetSqlServer getRoleSet() {
        if (roleSetSqlServerv2k5 == null) {
            roleSetSqlServerv2k5 = new RoleSetSqlServerv2k5();
            roleSetSqlServerv2k5.setDesign(getDesign());
            roleSetSqlServerv2k5.setStorageDesign(this);
        }
        return roleSetSqlServerv2k5;
    }

    /**
     * Getter for property userSet.
     * 
     * @return Value of property userSet.
     */
    public UserSetSqlServer getUserSet() {
        if (userSetSqlServerv2k5 == null) {
            userSetSqlServerv2k5 = new UserSetSqlServerv2k5();
            userSetSqlServerv2k5.setDesign(getDesign());
            userSetSqlServerv2k5.setStorageDesign(this);
        }
        return userSetSqlServerv2k5;
    }    

    
    /**
     * Getter for property permissionsSet.
     * 
     * @return Value of property permissionsSet.
     */
    public PermissionsSetSqlServer getPermissionsSet() {
        if (permissionsSetSqlServerv2k5 == null) {
            permissionsSetSqlServerv2k5 = new PermissionsSetSqlServerv2k5();
            permissionsSetSqlServerv2k5.setDesign(getDesign());
            permissionsSetSqlServerv2k5.setStorageDesign(this);
        }
        return permissionsSetSqlServerv2k5;
    }
    
    /**
     * Getter for property ruleSet.
     * 
     * @return Value of property ruleSet.
     */
    public RuleSetSqlServer getRuleSet() {
        if (ruleSetSqlServerv2k5 == null) {
            ruleSetSqlServerv2k5 = new RuleSetSqlServerv2k5();
            ruleSetSqlServerv2k5.setDesign(getDesign());
            ruleSetSqlServerv2k5.setStorageDesign(this);
        }
        return ruleSetSqlServerv2k5;
    }

    /**
     * Getter for property loginSet.
     * 
     * @return Value of property loginSet.
     */
    public LoginSetSqlServer getLoginSet() {
        if (loginSetSqlServerv2k5 == null) {
            loginSetSqlServerv2k5 = new LoginSetSqlServerv2k5();
            loginSetSqlServerv2k5.setDesign(getDesign());
            loginSetSqlServerv2k5.setStorageDesign(this);
        }
        return loginSetSqlServerv2k5;
    }

    /**
     * Getter for property defaultSet.
     * 
     * @return Value of property defaultSet.
     */
    public DefaultSetSqlServer getDefaultSet() {
        if (defaultSetSqlServerv2k5 == null) {
            defaultSetSqlServerv2k5 = new DefaultSetSqlServerv2k5();
            defaultSetSqlServerv2k5.setDesign(getDesign());
            defaultSetSqlServerv2k5.setStorageDesign(this);
        }
        return defaultSetSqlServerv2k5;
    }
    
    /**
     * Getter for property indexOnViewSet.
     * 
     * @return Value of property indexOnViewSet.
     */
    public IndexOnViewSetSqlServer getIndexOnViewSet() {
        if (indexOnViewSetSqlServerv2k5 == null) {
        	indexOnViewSetSqlServerv2k5 = new IndexOnViewSetSqlServerv2k5();
        	indexOnViewSetSqlServerv2k5.setDesign(getDesign());
        	indexOnViewSetSqlServerv2k5.setStorageDesign(this);
        }
        return indexOnViewSetSqlServerv2k5;
    }

    /**
     * Getter for property triggerSet.
     * 
     * @return Value of property triggerSet.
     */
    public TriggerSetSqlServer getTriggerSet() {
        if (triggerSetSqlServerv2k5 == null) {
            triggerSetSqlServerv2k5 = new TriggerSetSqlServerv2k5();
            triggerSetSqlServerv2k5.setDesign(getDesign());
            triggerSetSqlServerv2k5.setStorageDesign(this);
        }
        return triggerSetSqlServerv2k5;
    }

    public TriggerSetSqlServer getSubViewTriggerSet() {
    	// The subview is read first. When it is null the method falls through to return the full
    	// shared trigger set, which is built lazily just as in getTriggerSet.
    	DesignPartView selectedSubview = design.getSelectedSubView();    	
        if (triggerSetSqlServerv2k5 == null) {
        	triggerSetSqlServerv2k5 = new TriggerSetSqlServerv2k5();
        	triggerSetSqlServerv2k5.setDesign(getDesign());
        	triggerSetSqlServerv2k5.setStorageDesign(this);
        }

        if(selectedSubview != null) {
        	// Builds a new set on every call and does not cache it. The set is emptied and then
        	// filled only with triggers from the full set, so the full set itself is left as it
        	// was.
        	TriggerSetSqlServerv2k5 triggers = new TriggerSetSqlServerv2k5();        	
        	triggers.setDesign(getDesign());
        	triggers.setStorageDesign(this);
        	triggers.removeAll();
        	
        	for (int i = 0; i < triggerSetSqlServerv2k5.size(); i++) {
				// Children are cast to TriggerSqlServer, so the full set must hold only that type.
				// A trigger is kept when either its table or its view passes the subview
				// membership test. For example, with three triggers of which only one sits on a
				// table inside the subview, the returned set holds just that one trigger.
				TriggerSqlServer trigger = (TriggerSqlServer) triggerSetSqlServerv2k5.getChild(i);
				if( StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(trigger.getTable(), selectedSubview)||
					StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(trigger.getView(), selectedSubview)) {
					triggers.add(trigger);
				}
			}
        	 return triggers;
        }

        return triggerSetSqlServerv2k5;
    }
    
    /**
     * Getter for property storedProcedureSet.
     * 
     * @return Value of property storedProcedureSet.
     */
    public StoredProcedureSetSqlServer getStoredProcedureSet() {
        if (storedProcedureSetSqlServerv2k5 == null) {
            storedProcedureSetSqlServerv2k5 = new StoredProcedureSetSqlServerv2k5();
            storedProcedureSetSqlServerv2k5.setDesign(getDesign());
            storedProcedureSetSqlServerv2k5.setStorageDesign(this);
        }
        return storedProcedureSetSqlServerv2k5;
    }

    /**
     * Getter for property userDefinedTypeSet.
     * 
     * @return Value of property userDefinedTypeSet.
     */
    public UserDefinedTypeSetSqlServer getUserDefinedTypeSet() {
        if (userDefinedTypeSetSqlServerv2k5 == null) {
            userDefinedTypeSetSqlServerv2k5 = new UserDefinedTypeSetSqlServerv2k5();
            userDefinedTypeSetSqlServerv2k5.setDesign(getDesign());
            userDefinedTypeSetSqlServerv2k5.setStorageDesign(this);
        }
        return userDefinedTypeSetSqlServerv2k5;
    }
    
    private TableProxySetSqlServerv2k5 tableProxies = null;
    private VisibleTablesCollectionv2k5 visibleProxySet = null;
    private IndexProxySetSqlServerv2k5 indexProxies = null;
    private ColumnProxySetSqlServerv2k5 columnProxies = null;
    private TableViewProxySetSqlServerv2k5 viewProxies = null;
    private PKProxySetSqlServerv2k5 pkProxies = null;
    private FKProxySetSqlServerv2k5 fkProxies = null;
    private UniqueProxySetSqlServerv2k5 uniqueProxies = null;

    /**
     * Getter for property tableProxies.
     * 
     * @return Value of property tableProxies.
     */
    public TableProxySet getTableProxySet() {
        // Unlike most set getters, this one passes the design to the constructor and sets the
        // parent, not a storage design, on the shared table set.
        if (tableProxies == null) {
            tableProxies = new TableProxySetSqlServerv2k5(this);
            tableProxies.setDesign(getDesign());
            tableProxies.setParent(this);
        }
        return tableProxies;
    }
    
    /**
     * Follows the same pattern as getSubViewTriggerSet. With no subview selected it returns the
     * shared table set, otherwise a new filtered copy built on each call.
     */
    public TableProxySet getSubViewTableProxySet() {
    	DesignPartView selectedSubview = design.getSelectedSubView();        
        if (tableProxies == null) {
            tableProxies = new TableProxySetSqlServerv2k5(this);
            tableProxies.setDesign(getDesign());
            tableProxies.setParent(this);
        }
        
        if(selectedSubview != null) {
        	// The filtered copy gets a design but no parent, unlike the shared set, and adding
        	// tables to it leaves the shared set's membership unchanged.
        	TableProxySetSqlServerv2k5 tableProxiesSubView = new TableProxySetSqlServerv2k5(this);
        	tableProxiesSubView.setDesign(getDesign());        	
        	tableProxiesSubView.clearAll();
        	
        	for (int i = 0; i < tableProxies.size(); i++) {
				TableProxy tableProxy = (TableProxy) tableProxies.getChild(i);
				if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(tableProxy, selectedSubview)) {
					tableProxiesSubView.add(tableProxy);
				}
			}
        	
        	return tableProxiesSubView;
        }

        return tableProxies;
    }
    	
	/**
	 * Backs the Tables element registered in addElements, the subject list of createTableProxyRH
	 * and the split done in getDefaultTablesSet. It is built with a design only.
	 */
	public VisibleTablesCollectionv2k5 getVisibleTables() {
    	if(visibleProxySet == null) {
    		visibleProxySet = new VisibleTablesCollectionv2k5(this);
    		visibleProxySet.setDesign(getDesign());
    	}
		 
		return visibleProxySet;
	}
    

    /**
     * Getter for property indexProxies.
     * 
     * @return Value of property indexProxies.
     */
    public IndexProxySet getIndexProxySet() {
        if (indexProxies == null) {
            indexProxies = new IndexProxySetSqlServerv2k5(this);
            indexProxies.setDesign(getDesign());
            // Also gives the set the relational design's index set name.
            indexProxies.setName(RelationalDesign.INDEX_SET_NAME);
        }
        return indexProxies;
    }

    /**
     * Getter for property columnProxies.
     * 
     * @return Value of property columnProxies.
     */
    public ColumnProxySet getColumnProxySet() {
        if (columnProxies == null) {
            columnProxies = new ColumnProxySetSqlServerv2k5(this);
            columnProxies.setDesign(getDesign());
        }
        return columnProxies;
    }

    /**
     * Getter for property viewProxies.
     * 
     * @return Value of property viewProxies.
     */
    public TableViewProxySet getTableViewProxySet() {
        if (viewProxies == null) {
            viewProxies = new TableViewProxySetSqlServerv2k5(this);
            viewProxies.setDesign(getDesign());
            viewProxies.setStorageDesign(this);
        }
        return viewProxies;
    }
    
    /**
     * Same flow as getSubViewTableProxySet, for views: a null subview returns the shared view set,
     * while a selected subview yields a new copy holding the views that belong to it.
     */
    public TableViewProxySet getSubViewTableViewProxySet() {
    	DesignPartView selectedSubView = design.getSelectedSubView();
        if (viewProxies == null) {
            viewProxies = new TableViewProxySetSqlServerv2k5(this);
            viewProxies.setDesign(getDesign());
            viewProxies.setStorageDesign(this);
        }
        
        if(selectedSubView != null) {
			TableViewProxySetSqlServerv2k5 filteredViews = new TableViewProxySetSqlServerv2k5(this);
			filteredViews.setDesign(getDesign());
			filteredViews.clearAll();
			
			for (int i = 0; i < viewProxies.size(); i++) {
				TableViewProxy viewObj = (TableViewProxy) viewProxies.getChild(i);
				if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(viewObj, selectedSubView)) {
					filteredViews.add(viewObj);
				}
			}
        	
        	return filteredViews;
        }
        
        return viewProxies;
    }

    /**
     * Getter for property pkProxies.
     * 
     * @return Value of property pkProxies.
     */
    public PKProxySetSqlServer getPKProxySet() {
        if (pkProxies == null) {
            pkProxies = new PKProxySetSqlServerv2k5(this);
            pkProxies.setDesign(getDesign());
        }
        return pkProxies;
    }
    
    public PKProxySetSqlServer getSubViewPKProxySet() {
    	DesignPartView selectedView = design.getSelectedSubView();
        if (pkProxies == null) {
            pkProxies = new PKProxySetSqlServerv2k5(this);
            pkProxies.setDesign(getDesign());
        }
        
        // A selected subview yields a new filtered copy on each call, and the shared PK set is
        // left unchanged.
        if(selectedView != null) {
        	PKProxySetSqlServerv2k5 filteredPKs = new PKProxySetSqlServerv2k5(this);
        	filteredPKs.setDesign(getDesign());        	
        	filteredPKs.clearAll();
        	
        	for (int i = 0; i < pkProxies.size(); i++) {
        		IndexProxy pk = (IndexProxy) pkProxies.getChild(i);
				// Each key is cast to PKProxyOraclev9i to reach its table, so every child of the
				// PK set must be of that type or the loop throws ClassCastException. A key is kept
				// when its table belongs to the subview.
				if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(((PKProxyOraclev9i) pk).getTable(), selectedView)) {
					filteredPKs.add(pk);
				}
			}
        	return filteredPKs;
        }         
        return pkProxies;
    }
    
    public FKProxySetSqlServer getSubViewFKProxySet() {
    	DesignPartView selectedSubView = design.getSelectedSubView();
        if (fkProxies == null) {
            fkProxies = new FKProxySetSqlServerv2k5(this);
            fkProxies.setDesign(getDesign());
            // The shared FK set is named with the relational design's FK set name, and the
            // filtered copy below gets the same name.
            fkProxies.setName(RelationalDesign.FK_SET_NAME);
        }
        
        if(selectedSubView != null) {
        	FKProxySetSqlServerv2k5 filteredFKProxy = new FKProxySetSqlServerv2k5(this);
        	filteredFKProxy.setDesign(getDesign());
        	filteredFKProxy.setName(RelationalDesign.FK_SET_NAME);
        	filteredFKProxy.clearAll();
        	
        	for (int i = 0; i < fkProxies.size(); i++) {
        		IndexProxy fk = (IndexProxy) fkProxies.getChild(i);
        		
        		// A foreign key is kept when the table it sits on belongs to the selected subview.
        		// The referenced table plays no part in this test.
        		if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(fk.getTable(), selectedSubView)) {
        			filteredFKProxy.add(fk);
        		}
			}
        	
        	return filteredFKProxy;
        }
        
        return fkProxies;
    }

    /**
     * Getter for property fkProxies.
     * 
     * @return Value of property fkProxies.
     */
    public FKProxySetSqlServer getFKProxySet() {
        if (fkProxies == null) {
            fkProxies = new FKProxySetSqlServerv2k5(this);
            fkProxies.setDesign(getDesign());
            fkProxies.setName(RelationalDesign.FK_SET_NAME);
        }
        return fkProxies;
    }

    /**
     * Getter for property uniqueProxies.
     * 
     * @return Value of property uniqueProxies.
     */
    public UniqueProxySetSqlServer getUniqueProxySet() {
        if (uniqueProxies == null) {
            uniqueProxies = new UniqueProxySetSqlServerv2k5(this);
            uniqueProxies.setDesign(getDesign());
        }
        return uniqueProxies;
    }

    public InstanceDescriptorColumnSetSqlServer getInstanceDescriptorColumnSet() {
        if (instDescriptorSet == null) {
            // Built directly from InstanceDescriptorColumnSetSqlServer; there is no 2005-specific
            // subclass here, unlike the other sets.
            instDescriptorSet = new InstanceDescriptorColumnSetSqlServer();
            instDescriptorSet.setDesign(getDesign());
            instDescriptorSet.setStorageDesign(this);
        }
        return instDescriptorSet;
    }
    
    /**
     * Getter for property schemas.
     * 
     * @return Value of property schemas.
     */
    public SchemaSetSqlServer getSchemaSet() {
        if (schemas == null) {
            schemas = new SchemaSetSqlServerv2k5();
            schemas.setDesign(getDesign());
            schemas.setStorageDesign(this);
        }
        return schemas;
    }

    /**
     * get used user defined data
     * 
     * @return used user defined data set
     */
    public UsedUserDefinedDataSet getUsedUserDefinedDataSet() {
        if (usedUserDefinedData == null) {
            // getDefaultUsedUserDefinedSet casts each element of this set to
            // UsedUserDefinedDatav2k5, so the set must only hold that type.
            usedUserDefinedData = new UsedUserDefinedDataSetv2k5();
            usedUserDefinedData.setDesign(getDesign());
            usedUserDefinedData.setStorageDesign(this);
        }
        return usedUserDefinedData;
    }

    public PartitionFunctionSetSqlServer getPartitionFunctionSet() {
        if (partFuncSetSqlServerv2k5 == null) {
            partFuncSetSqlServerv2k5 = new PartitionFunctionSetSqlServerv2k5();
            partFuncSetSqlServerv2k5.setDesign(getDesign());
            partFuncSetSqlServerv2k5.setStorageDesign(this);
        }
        return partFuncSetSqlServerv2k5;
    }
    /**
     * clear all nullInstances and add new default nullInstance that is specified in project <code>Preferences</code>
     */
    public void reloadDefaults() {
    	// Clears the database set's null instance first and then requests a new one. When the
    	// preferences name a default database the request passes that name, otherwise the
    	// no-argument form is used. Both fields used here come from addElements, so this method
    	// depends on it having run.
    	dataBaseSetSqlServerv2k5.clearNullInstance();
    	String defaultDatabase = getDesign().getAppView().getSettings().getDefaultSqlServerDatabase();
    	// A null or empty setting means no default database is configured and takes the else
    	// branch.
    	if (defaultDatabase!=null && !"".equalsIgnoreCase(defaultDatabase)) {
    		dataBaseSetSqlServerv2k5.getNullInstance(defaultDatabase);
    	} else {
    		dataBaseSetSqlServerv2k5.getNullInstance();
    		
    	}
        // init a None Database
        initNone();
        // create and set a null instance for Login
        LoginSqlServerv2k5 null_instance = (LoginSqlServerv2k5) loginSetSqlServerv2k5.createLogin("GUEST");
        null_instance.setName("GUEST");
        null_instance.setIsNullInstance(true);
    }
    
	/**
	 * Builds a new set of copies of every login, each with beforeDefaults set to false, stores it
	 * in loginSetAfterDefaults and returns it. The originals in the login set are untouched. A
	 * login whose copy throws is left out of the result, and a message is printed to standard
	 * output.
	 */
	private LoginSetSqlServer getLoginSetAfterDefaults() {
		loginSetAfterDefaults = new LoginSetSqlServerv2k5();
		for (Iterator iterator = getLoginSet().iterator(); iterator.hasNext();) {
			LoginSqlServerv2k5 login = (LoginSqlServerv2k5) iterator.next();
			try {
				LoginSqlServerv2k5 copy = (LoginSqlServerv2k5) login.copyLogin();
				copy.setBeforeDefaults(false);
				loginSetAfterDefaults.justAdd(copy);
			} catch (Exception e) {
				System.out.println("Error in StorageDesignSqlServerv2k5.LoginSetSqlServer");
			}
		}
		return loginSetAfterDefaults;
	}
	
	/**
	 * Partitions the roles. Those whose database is set and is not the null instance go to
	 * roleSetWithoutDefSqlServerv2k5, and the rest are returned, including roles with no database.
	 * For example, roles A in database Sales, B with no database and C in the null-instance
	 * database give a returned set {B, C} and a stored set {A}. The stored field is replaced on
	 * every call.
	 */
	private RoleSetSqlServer getDefaultRolesSet() {
		RoleSetSqlServerv2k5 roleSetSqlServer = new RoleSetSqlServerv2k5();
		roleSetWithoutDefSqlServerv2k5 = new RoleSetSqlServerv2k5();
		for (Iterator iterator = getRoleSet().iterator(); iterator.hasNext();) {
			RoleSqlServerv2k5 actRole = (RoleSqlServerv2k5) iterator.next();		
			if(actRole.getDatabase()!=null && !actRole.getDatabase().isNullInstance()) {			
				roleSetWithoutDefSqlServerv2k5.justAdd(actRole);
			} else {
				roleSetSqlServer.justAdd(actRole);
			}
		}
		return roleSetSqlServer;
	}
	
	/**
	 * Same split as getDefaultRolesSet, for defaults. Defaults in a real database go to
	 * defaultSetWithoutDefSqlServerv2k5, and those with none or the null instance are returned.
	 */
	private DefaultSetSqlServer getDefaultDefaultSet() {
		DefaultSetSqlServerv2k5 defaultSet = new DefaultSetSqlServerv2k5();
		defaultSetWithoutDefSqlServerv2k5 = new DefaultSetSqlServerv2k5();
		for (Iterator iterator = getDefaultSet().iterator(); iterator.hasNext();) {
			DefaultSqlServerv2k5 actDefault = (DefaultSqlServerv2k5) iterator.next();		
			if(actDefault.getDataBase()!=null && !actDefault.getDataBase().isNullInstance()) {			
				defaultSetWithoutDefSqlServerv2k5.justAdd(actDefault);
			} else {
				defaultSet.justAdd(actDefault);
			}
		}
		return defaultSet;
	}
	
	/**
	 * Same split for rules. Rules in a real database are stored in ruleSetWithoutDefSqlServerv2k5,
	 * and the rest are returned for the earlier part of the DDL list.
	 */
	private RuleSetSqlServer getDefaultRuleSet() {
		RuleSetSqlServerv2k5 ruleSet = new RuleSetSqlServerv2k5();
		ruleSetWithoutDefSqlServerv2k5 = new RuleSetSqlServerv2k5();
		for (Iterator iterator = getRuleSet().iterator(); iterator.hasNext();) {
			RuleSqlServerv2k5 actRule = (RuleSqlServerv2k5) iterator.next();		
			if(actRule.getDatabase()!=null && !actRule.getDatabase().isNullInstance()) {			
				ruleSetWithoutDefSqlServerv2k5.justAdd(actRule);
			} else {
				ruleSet.justAdd(actRule);
			}
		}
		return ruleSet;
	}
	
	/**
	 * Permissions are placed by their target. A permission with neither a table nor a view is
	 * returned, and so is one whose table or view has no database or the null-instance one. Only
	 * the remaining permissions go to the stored set.
	 */
	private PermissionsSetSqlServer getDefaultPermissionsSet() {
		PermissionsSetSqlServerv2k5 permSet = new PermissionsSetSqlServerv2k5();
		permissionsSetWithoutDefSqlServerv2k5 = new PermissionsSetSqlServerv2k5();
		for (Iterator iterator = getPermissionsSet().iterator(); iterator.hasNext();) {
			PermissionsSqlServerv2k5 actPerm = (PermissionsSqlServerv2k5) iterator.next();
			if(actPerm.getTable()==null&&actPerm.getView()==null) {
				permSet.justAdd(actPerm);
			} else if(actPerm.getTable()!=null&&(actPerm.getTable().getDatabase()==null || actPerm.getTable().getDatabase().isNullInstance())) {
				permSet.justAdd(actPerm);
			} else if(actPerm.getView()!=null&&(actPerm.getView().getDataBase()==null || actPerm.getView().getDataBase().isNullInstance())) {
				permSet.justAdd(actPerm);
			} else {
				permissionsSetWithoutDefSqlServerv2k5.justAdd(actPerm);
			}
		}
		return permSet;
	}
	
	/**
	 * Splits the visible tables rather than the full table proxy set, casting each element to
	 * TableProxySqlServerv2k5. Tables in a real database go to tableProxiesWithoutDef.
	 */
	private TableProxySetSqlServer getDefaultTablesSet() {
		TableProxySetSqlServerv2k5 tablesSet = new TableProxySetSqlServerv2k5(this);
		tableProxiesWithoutDef = new TableProxySetSqlServerv2k5(this);
		for (TableProxySqlServerv2k5 actTable : (List<TableProxySqlServerv2k5>) getVisibleTables().getElementsList()) {
			if(actTable.getDatabase()!=null && !actTable.getDatabase().isNullInstance()) {			
				tableProxiesWithoutDef.justAdd(actTable);
			} else {
				tablesSet.justAdd(actTable);
			}
		}
		return tablesSet;
	}
	
	/**
	 * Same split over the subview-filtered tables. ddlObjects calls this instead of
	 * getDefaultTablesSet when a subview is selected, and either helper overwrites
	 * tableProxiesWithoutDef.
	 */
	private TableProxySetSqlServer getSubViewDefaultTablesSet() {
		TableProxySetSqlServerv2k5 tablesSet = new TableProxySetSqlServerv2k5(this);
		tableProxiesWithoutDef = new TableProxySetSqlServerv2k5(this);
		for (Iterator iterator = getSubViewTableProxySet().iterator(); iterator.hasNext();) {
			TableProxySqlServerv2k5 actTable = (TableProxySqlServerv2k5) iterator.next();
			if(actTable.getDatabase()!=null && !actTable.getDatabase().isNullInstance()) {
				tableProxiesWithoutDef.justAdd(actTable);
			} else {
				tablesSet.justAdd(actTable);
			}
		}
		return tablesSet;
	}

	/**
	 * Same split for used user-defined data, storing the entries tied to a real database in
	 * usedUserDefinedWithoutDefSqlServerv2k5.
	 */
	private UsedUserDefinedDataSetv2k5 getDefaultUsedUserDefinedSet() {
		UsedUserDefinedDataSetv2k5 usedUserDefinedSet = new UsedUserDefinedDataSetv2k5();
		usedUserDefinedWithoutDefSqlServerv2k5 = new UsedUserDefinedDataSetv2k5();
		for (Iterator iterator = getUsedUserDefinedDataSet().iterator(); iterator.hasNext();) {
			UsedUserDefinedDatav2k5 actUserD = (UsedUserDefinedDatav2k5) iterator.next();		
			if(actUserD.getDatabase()!=null && !actUserD.getDatabase().isNullInstance()) {			
				usedUserDefinedWithoutDefSqlServerv2k5.justAdd(actUserD);
			} else {
				usedUserDefinedSet.justAdd(actUserD);
			}
		}
		return usedUserDefinedSet;
	}
	
	/**
	 * Same split for partition functions. Functions in a real database are kept in
	 * partFuncSetWithoutDef for the later part of the DDL list.
	 */
	private PartitionFunctionSetSqlServerv2k5 getDefaultPartitionFunctionSet() {
		PartitionFunctionSetSqlServerv2k5 partFuncDefSet = new PartitionFunctionSetSqlServerv2k5();
		partFuncSetWithoutDef = new PartitionFunctionSetSqlServerv2k5();
		for (Iterator iterator = getPartitionFunctionSet().iterator(); iterator.hasNext();) {
			PartitionFunctionSqlServerv2k5 actPartF = (PartitionFunctionSqlServerv2k5) iterator.next();		
			if(actPartF.getDatabase()!=null && !actPartF.getDatabase().isNullInstance()) {			
				partFuncSetWithoutDef.justAdd(actPartF);
			} else {
				partFuncDefSet.justAdd(actPartF);
			}
		}
		return partFuncDefSet;
	}
	
	/**
	 * Same split for schemas. Schemas in a real database go to schemaSetWithoutDef, and the rest
	 * are returned.
	 */
	private SchemaSetSqlServerv2k5 getDefaultSchemaSet() {
		SchemaSetSqlServerv2k5 schemaSet = new SchemaSetSqlServerv2k5();
		schemaSetWithoutDef = new SchemaSetSqlServerv2k5();
		for (Iterator iterator = getSchemaSet().iterator(); iterator.hasNext();) {
			SchemaSqlServerv2k5 actSchema = (SchemaSqlServerv2k5) iterator.next();		
			if(actSchema.getDatabase()!=null && !actSchema.getDatabase().isNullInstance()) {			
				schemaSetWithoutDef.justAdd(actSchema);
			} else {
				schemaSet.justAdd(actSchema);
			}
		}
		return schemaSet;
	}
	private FKProxySetSqlServerv2k5 fkWithoutDefProxies = null;
	/**
	 * Reads from the subview-filtered FK set when a subview is selected, otherwise from the full
	 * set. Each key is placed by the database of the table it sits on, so a foreign key follows
	 * its table into the early or the late part of the DDL list. The cast requires every table
	 * proxy here to be a TableProxySqlServerv2k5.
	 */
	private FKProxySetSqlServer getDefaultFKSet() {
		FKProxySetSqlServerv2k5 fksDef = new FKProxySetSqlServerv2k5(this);
		fkWithoutDefProxies = new FKProxySetSqlServerv2k5(this);
		Iterator iterationSet = null;
		
		if(design.getSelectedSubView() != null) {
			iterationSet = getSubViewFKProxySet().iterator();
		} else {
			iterationSet = getFKProxySet().iterator();
		}
		
		while (iterationSet.hasNext()) {
			FKProxySqlServerv2k5 fk = (FKProxySqlServerv2k5) iterationSet.next();
			if(((TableProxySqlServerv2k5) fk.getTableProxy()).getDatabase()!=null && !((TableProxySqlServerv2k5) fk.getTableProxy()).getDatabase().isNullInstance()) {
				fkWithoutDefProxies.justAdd(fk);
			} else {
				fksDef.justAdd(fk);
			}
		}
		return fksDef;
	}
	
	private IndexProxySetSqlServerv2k5 indexProxiesWothoutDef = null;
	/**
	 * Splits indexes by their table's database in the same way as getDefaultFKSet. It always walks
	 * the full index set and does not look at the selected subview.
	 */
	private IndexProxySetSqlServer getDefaultIndexSet() {
		IndexProxySetSqlServerv2k5 indicesDef = new IndexProxySetSqlServerv2k5(this);
		indexProxiesWothoutDef = new IndexProxySetSqlServerv2k5(this);
		
		for (Iterator iterator = getIndexProxySet().iterator(); iterator.hasNext();) {
			IndexProxySqlServerv2k5 index = (IndexProxySqlServerv2k5) iterator.next();			
			if(((TableProxySqlServerv2k5) index.getTableProxy()).getDatabase()!=null && !((TableProxySqlServerv2k5) index.getTableProxy()).getDatabase().isNullInstance()) {
				indexProxiesWothoutDef.justAdd(index);
			} else {
				indicesDef.justAdd(index);
			}
		}
		return indicesDef;
	}

	private TableViewProxySetSqlServerv2k5 viewProxiesWithoutDef = null;
	/**
	 * Same split for the full view set, using each view's own database. Views in a real database
	 * are stored in viewProxiesWithoutDef.
	 */
	private TableViewProxySetSqlServer getDefaultViewSet() {
		TableViewProxySetSqlServerv2k5 viewsDef = new TableViewProxySetSqlServerv2k5(this);
		viewProxiesWithoutDef = new TableViewProxySetSqlServerv2k5(this);
		for (Iterator iterator = getTableViewProxySet().iterator(); iterator.hasNext();) {
			TableViewProxySqlServerv2k5 view = (TableViewProxySqlServerv2k5) iterator.next();
			if(view.getDataBase()!=null && !view.getDataBase().isNullInstance()) {
				viewProxiesWithoutDef.justAdd(view);
			} else {
				viewsDef.justAdd(view);
			}
		}			
		return viewsDef;
	}

	/**
	 * Subview variant of getDefaultViewSet; it iterates getSubViewTableViewProxySet and overwrites
	 * viewProxiesWithoutDef in the same way.
	 */
	private TableViewProxySetSqlServer getSubViewDefaultViewSet() {
		TableViewProxySetSqlServerv2k5 viewsDef = new TableViewProxySetSqlServerv2k5(this);
		viewProxiesWithoutDef = new TableViewProxySetSqlServerv2k5(this);
		for (Iterator iterator = getSubViewTableViewProxySet().iterator(); iterator.hasNext();) {
			TableViewProxySqlServerv2k5 view = (TableViewProxySqlServerv2k5) iterator.next();
			
			if(view.getDataBase()!=null && !view.getDataBase().isNullInstance()) {
				viewProxiesWithoutDef.justAdd(view);
			} else {
				viewsDef.justAdd(view);
			}
		}
		return viewsDef;
	}

	public RDBMSType getRDBMSType() {
		return RDBMS_TYPE;
	}

	/**
	 * Appends statement builders in a fixed sequence: databases, logins, schemas and default
	 * objects first, then database access grants, XML schema collections, roles, defaults, used
	 * data types and partition functions, then tables and foreign keys, views, rules, permissions,
	 * triggers and procedures, with synonyms last. The generator is labelled as the generic SQL
	 * Server generator.
	 */
	protected DDLGenerator createDDLGenerator() {
		DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();

		ddlGenerator.append(new SSBDataBaseSqlServerv2kv5());
		ddlGenerator.append(new SSBLoginSqlServerv2k5());
		ddlGenerator.append(new SSBSchemaSqlServerv2k5());
		ddlGenerator.append( new SSBDefaultObjectsSqlServerv2k5());
		ddlGenerator.append(new SSBGrantDefaultDBAccessSqlServerv2k5());
		ddlGenerator.append(new SSBXMLSchemaCollectionSqlServerv2k5());
		ddlGenerator.append(new SSBRoleSqlServerv2k5new());
		ddlGenerator.append(new SSBDefaultSqlServerv2k5());
		ddlGenerator.append(new SSBUsedUserDefinedDataSqlServerv2k5());
		ddlGenerator.append(new SSBPartitionFunctionSqlServerv2k5());

		ddlGenerator.append(new SSBTableSqlServerv2k5());
		ddlGenerator.append(new SSBFKSqlServerv2k5());

		ddlGenerator.append(new SSBViewSqlServerv2k5());

		ddlGenerator.append(new SSBRuleSqlServerv2k5());
		ddlGenerator.append(new SSBPermissionsSqlServerv2k5());
		ddlGenerator.append(new SSBTriggerSqlServerv2k5());
		ddlGenerator.append(new SSBStoredProcedureSqlServerv2k5());

		ddlGenerator.append(new SSBSynonymSqlServerv2k5());
		ddlGenerator.setLabel("SqlServer Generic");

		return ddlGenerator;
	}

	/**
	 * Appends drop builders from dependent objects to their containers: foreign keys, indexes,
	 * views, tables and finally databases. ddlDropObjects supplies its sets in the same sequence.
	 */
	protected DDLGenerator createDDLDropGenerator() {
		DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
		
		ddlGenerator.append(new SSBDropFKDSqlServer());
		ddlGenerator.append(new SSBDropIndex());
		ddlGenerator.append(new SSBDropViewSqlServer());
		ddlGenerator.append(new SSBDropTableSqlServer());
		ddlGenerator.append(new SSBDropDatabaseSqlServer());
		
		return ddlGenerator;
	}

	/**
	 * Holds only the trigger builder, for generating physical trigger DDL on its own.
	 */
	protected DDLGenerator createDDLPhysicalTriggerGenerator() {
		DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
		
		ddlGenerator.append(new SSBTriggerSqlServerv2k5());
		
		return ddlGenerator;
	}
	
	/**
	 * Order matters in two ways. Each getDefault... call must run before the ...WithoutDef field
	 * it refills is read further down, and objects with no database or the null-instance database
	 * are listed before those bound to a real database. Moving a field read above its helper would
	 * either list the previous pass's objects or hit a field that is still null.
	 */
	public Iterator ddlObjects() {
		List collection = new ArrayList();
		DesignPartView selectedSubview = design.getSelectedSubView();
		
		// The database set and the original login set go in first and unsplit, ahead of every
		// split shared set.
		addDDLStorageObjects(collection, getDataBaseSet());
		addDDLStorageObjects(collection, getLoginSet());
		addDDLStorageObjects(collection, getDefaultSchemaSet());
		addDDLStorageObjects(collection, getDefaultXMLSchemaCollection());
		addDDLStorageObjects(collection, getDefaultRolesSet());
		addDDLStorageObjects(collection, getDefaultDefaultSet());
		addDDLStorageObjects(collection, getDefaultUsedUserDefinedSet());
		addDDLStorageObjects(collection, getDefaultPartitionFunctionSet());
		
		// With a subview selected, tables, views and triggers come from the filtered copies.
		// Foreign keys choose their source inside getDefaultFKSet, and indexes use the full set.
		if(selectedSubview != null) {
			addDDLStorageObjects(collection, getSubViewDefaultTablesSet());
		} else {
			addDDLStorageObjects(collection, getDefaultTablesSet());
		}
		
		addDDLStorageObjects(collection, getDefaultFKSet());
		addDDLStorageObjects(collection, getDefaultIndexSet());
		if(selectedSubview != null) {
			addDDLStorageObjects(collection, getSubViewDefaultViewSet());
		} else {
			addDDLStorageObjects(collection, getDefaultViewSet());
		}
		addDDLStorageObjects(collection, getDefaultRuleSet());
		// The login copies with beforeDefaults cleared are listed here, after the shared objects.
		// The originals were already added near the top.
		addDDLStorageObjects(collection, getLoginSetAfterDefaults());
		// These null checks guard fields that the helper calls above have just replaced, so on
		// this path each holds a set, possibly an empty one.
		if (schemaSetWithoutDef!=null) {
			addDDLStorageObjects(collection, schemaSetWithoutDef);
		}
		if (xmlSchemaCollWithoutDefSqlServerv2k5!=null) {
			addDDLStorageObjects(collection, xmlSchemaCollWithoutDefSqlServerv2k5);
		}
		// Added without a null check because getDefaultRolesSet, getDefaultDefaultSet and
		// getDefaultUsedUserDefinedSet have already assigned these three fields earlier in this
		// method.
		addDDLStorageObjects(collection, roleSetWithoutDefSqlServerv2k5);
		addDDLStorageObjects(collection, defaultSetWithoutDefSqlServerv2k5);
		addDDLStorageObjects(collection, usedUserDefinedWithoutDefSqlServerv2k5);
		if (partFuncSetWithoutDef!=null) {
			addDDLStorageObjects(collection, partFuncSetWithoutDef);
		}	
		if (tableProxiesWithoutDef!=null) {
			addDDLStorageObjects(collection, tableProxiesWithoutDef);
		}	
		if (fkWithoutDefProxies!=null) {
			addDDLStorageObjects(collection, fkWithoutDefProxies);
		}
		if (indexProxiesWothoutDef!=null) {
			addDDLStorageObjects(collection, indexProxiesWothoutDef);
		}	
		if (viewProxiesWithoutDef!=null) {
			addDDLStorageObjects(collection, viewProxiesWithoutDef);
		}
		addDDLStorageObjects(collection, ruleSetWithoutDefSqlServerv2k5);
		// Permissions are split here, late in the list. Their shared part follows the rules tied
		// to a real database, and their own real-database part follows directly after.
		addDDLStorageObjects(collection, getDefaultPermissionsSet());
		addDDLStorageObjects(collection, permissionsSetWithoutDefSqlServerv2k5);
		// Triggers, stored procedures and synonyms come last and are not split by database.
		if(selectedSubview != null) {
			addDDLStorageObjects(collection, getSubViewTriggerSet());
		} else {
			addDDLStorageObjects(collection, getTriggerSet());
		}
		addDDLStorageObjects(collection, getStoredProcedureSet());
		addDDLStorageObjects(collection, getSynonymSet());
		
		return collection.iterator();
	}
	
	/**
	 * Same split for XML schema collections. Collections in a real database go to
	 * xmlSchemaCollWithoutDefSqlServerv2k5, which ddlObjects adds after the shared objects.
	 */
	private XMLSchemaCollectionSetSqlServerv2k5 getDefaultXMLSchemaCollection() {
		XMLSchemaCollectionSetSqlServerv2k5 xmlSchCollSet = new XMLSchemaCollectionSetSqlServerv2k5();
		xmlSchemaCollWithoutDefSqlServerv2k5 = new XMLSchemaCollectionSetSqlServerv2k5();
		for (Iterator iterator = getXmlSchemaCollectionSet().iterator(); iterator.hasNext();) {
			XMLSchemaCollectionSqlServerv2k5 actXMLCol = (XMLSchemaCollectionSqlServerv2k5) iterator.next();
			if(actXMLCol.getDatabase()!=null && !actXMLCol.getDatabase().isNullInstance()) {
				xmlSchemaCollWithoutDefSqlServerv2k5.justAdd(actXMLCol);
			} else {
				xmlSchCollSet.justAdd(actXMLCol);
			}
		}
		return xmlSchCollSet;
	}

	/**
	 * Unlike ddlObjects, this ignores the selected subview and the database split and passes the
	 * full sets in dependent-first order.
	 */
	public Iterator ddlDropObjects() {
		List collection = new ArrayList();
		
		addDDLStorageObjects(collection, getFKProxySet());
		addDDLStorageObjects(collection, getIndexProxySet());
		addDDLStorageObjects(collection, getTableViewProxySet());
		addDDLStorageObjects(collection, getTableProxySet());
		addDDLStorageObjects(collection, getDataBaseSet());
		
		return collection.iterator();
	}

	/**
	 * Reads tableProxies and viewProxies directly rather than through their getters, so both must
	 * already be built when reloadDefaults calls this. Each table or view whose database is null
	 * is passed to its setter with null.
	 */
	private void initNone() {
		// TABLES
		for (Iterator iterator = tableProxies.iterator(); iterator.hasNext();) {
			TableProxySqlServerv2k5 tab = (TableProxySqlServerv2k5) iterator.next();
			if (tab.getDatabase() == null) {
				tab.setDatabase(null);
			}
		}
		// VIEWS
		for (Iterator iter = viewProxies.iterator(); iter.hasNext();) {
			TableViewProxySqlServerv2k5 view = (TableViewProxySqlServerv2k5) iter.next();
			if (view.getDataBase() == null) {
				view.setDataBase(null);
			}
		}
	}
    
    /**
     * Combines thirteen handlers into one composite. Each handler names the class it applies to
     * and the set or list it checks.
     */
    protected RuleHandler createRuleHandler() {
    	CompositeRuleHandler ch = new  CompositeRuleHandler();
    	
        ch.add(createGeneralRH());
        ch.add(createConstraintNameRH());
        ch.add(createTableProxyRH());
        ch.add(createColumnProxyRH());
        ch.add(createIndexProxyRH());
        ch.add(createViewProxyRH());
        ch.add(createDatabaseRH());
        ch.add(createDatafileRH());
        ch.add(createFilegroupRH());
        ch.add(createRuleRH());
        ch.add(createDefaultRH());
        ch.add(createTriggerRH());
        ch.add(createStoredProcedureRH());
        
        return ch;
    }
    
    /**
     * The only subject is this storage design itself, so the constraint-name rule is handed the
     * whole design at once rather than its individual objects.
     */
    private RuleHandler createConstraintNameRH() {
        RuleHandler rh = new RHStorageDesign(this, StorageDesignSqlServer.class, "Constraint Names");
        rh.addRule(new DRConstraintNameSqlServer(this));
        
        List subjectSet = new ArrayList(1);
        subjectSet.add(this);
        rh.setRuleSubjectSet(subjectSet);
        
        return rh;
    }
    
    /**
     * Stores the handler in generalRule so that updateGeneralRule can refresh its subjects later.
     * Proxy sets contribute getElements and other storage sets contribute getElementsList. Roles
     * named PUBLIC and filegroups named PRIMARY are left out, compared without case, so a role
     * called "public" is not checked against reserved words.
     */
    protected RuleHandler createGeneralRH() {
        generalRule = new RHStorageDesign(this, StorageObject.class, "General");
        generalRule.addRule(new DRReservedWordName(this));
        List list = new ArrayList();
        
        // Entries that are neither proxy sets nor storage object sets are skipped without
        // contributing subjects.
        for (ModelObject object : (List<ModelObject>) getAllSetsList()) {
        	if (object instanceof RelationalObjectProxySet) {            	
        		list.addAll(((RelationalObjectProxySet) object).getElements());
        	} else if (object instanceof StorageObjectSet) {
        		if (object instanceof RoleSetSqlServer) {
	    			RoleSetSqlServer roles = (RoleSetSqlServer) object;
	    			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
	    				RoleSqlServer role = (RoleSqlServer) iterator.next();
	    				if(!role.getName().equalsIgnoreCase("PUBLIC")) {
	    					list.add(role);
	    				}
	    			}
        		} else if (object instanceof FileGroupSetSqlServer) {
	    			FileGroupSetSqlServer fileGroup = (FileGroupSetSqlServer) object;
	    			for (Iterator iterator2 = fileGroup.iterator(); iterator2.hasNext();) {
	    				FileGroupSqlServer file = (FileGroupSqlServer) iterator2.next();
	    				if(!file.getName().equalsIgnoreCase("PRIMARY")) {
	    					list.add(file);
	    				}
	    			}
        		} else { 
            		list.addAll(((StorageObjectSet) object).getElementsList()); 
        		}
        	}
        }
        
        generalRule.setRuleSubjectSet(list);
        
        return generalRule;
    }
    
    /**
     * Recomputes the same subject list that createGeneralRH builds and must be kept in step with
     * it. generalRule must already exist, or the final call throws NullPointerException.
     */
    public void updateGeneralRule() {
        List list = new ArrayList();
        
        for (ModelObject object : (List<ModelObject>) getAllSetsList()) {
        	if (object instanceof RelationalObjectProxySet) {            	
        		list.addAll(((RelationalObjectProxySet) object).getElements());
        	} else if (object instanceof StorageObjectSet) {
        		if (object instanceof RoleSetSqlServer) {
	    			RoleSetSqlServer roles = (RoleSetSqlServer) object;
	    			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
	    				RoleSqlServer role = (RoleSqlServer) iterator.next();
	    				if(!role.getName().equalsIgnoreCase("PUBLIC")) {
	    					list.add(role);
	    				}
	    			}
        		} else if (object instanceof FileGroupSetSqlServer) {
	    			FileGroupSetSqlServer fileGroup = (FileGroupSetSqlServer) object;
	    			for (Iterator iterator2 = fileGroup.iterator(); iterator2.hasNext();) {
	    				FileGroupSqlServer file = (FileGroupSqlServer) iterator2.next();
	    				if(!file.getName().equalsIgnoreCase("PRIMARY")) {
	    					list.add(file);
	    				}
	    			}
        		} else { 
            		list.addAll(((StorageObjectSet) object).getElementsList()); 
        		}
        	}
        }
        
        generalRule.setRuleSubjectSet(list);
    }
    protected RuleHandler createTriggerRH() {
    	RuleHandler rh = new RHStorageDesign(this, TriggerSqlServerv2k5.class, "Trigger");
    	rh.addRule(new DRTriggerNoSelectedAction(this));
    	rh.addRule(new DRTriggerEmptyBody(this));
    	
    	// Subjects are the shared trigger set, not the subview-filtered copy.
    	rh.setRuleSubjectSet(getTriggerSet());
    	
    	return rh;
    }
    
    protected RuleHandler createStoredProcedureRH() {
    	RuleHandler rh = new RHStorageDesign(this, StoredProcedureSqlServerv2k5.class, "Stored Procedure");
    	rh.addRule(new DRStoredProcedureEmptyBody(this));
    	rh.setRuleSubjectSet(getStoredProcedureSet());
    	
    	return rh;
    }

    protected RuleHandler createDatafileRH() {
        RuleHandler rh = new RHStorageDesign(this, DataFileSqlServerv2k5.class, "Datafile");
        rh.addRule(new DRDatafileEmptyFilename(this));
        rh.setRuleSubjectSet(getDataFileSet());
        
        return rh;
    }

    protected RuleHandler createFilegroupRH() {
        RuleHandler rh = new RHStorageDesign(this, FileGroupSqlServerv2k5.class, "Filegroup");
        rh.addRule(new DRFilegroupEmpty(this));
        rh.setRuleSubjectSet(getFileGroupSet());
        
        return rh;
    }

    protected RuleHandler createColumnProxyRH() {
        RuleHandler rh = new RHStorageDesign(this, ColumnProxySqlServerv2k5.class, "Column");
        rh.addRule(new DRColumnFormulaEmpty(this));
        rh.addRule(new DRColumnProxyCollation(this));
        rh.addRule(new DRColumnProxyMaxNameLength(this));
        rh.setRuleSubjectSet(getColumnProxySet());
        
        return rh;
    }

    protected RuleHandler createRuleRH() {
    	RuleHandler rh = new RHStorageDesign(this, RuleSqlServerv2k5.class, "Rule");
    	rh.addRule(new DRRuleAssignedColumns(this));
    	rh.addRule(new DRRuleExpressionEmpty(this));
    	rh.setRuleSubjectSet(getRuleSet());
    	
    	return rh;
    }
    
    protected RuleHandler createDefaultRH() {
    	RuleHandler rh = new RHStorageDesign(this, DefaultSqlServerv2k5.class, "Default");
    	rh.addRule(new DRDefaultAssignedColumns(this));
    	rh.addRule(new DRDefaultEmptyConstant(this));
    	rh.setRuleSubjectSet(getDefaultSet());
    	return rh;
    }    
    
    /**
     * Creates a rule handler for the database site.
     * 
     * @return A rule handler.
     */
    protected RuleHandler createDatabaseRH() {
        RuleHandler rh = new RHStorageDesign(this, DataBaseSqlServerv2k5.class, "Database");
        rh.addRule(new DRDatabaseMaxNameLength(this));
        rh.setRuleSubjectSet(getDataBaseSet());
        
        return rh;
    }

    /**
     * Creates a rule handler for indexes.
     * 
     * @return A rule handler.
     */
    protected RuleHandler createIndexProxyRH() {
        RuleHandler rh = new RHStorageDesign(this, IndexProxySqlServerv2k5.class, "Index");
        // Passes a limit of 16 together with the design's long name to the index column-count
        // rule.
        rh.addRule(new DRIndexProxyMaxColumns(16, getLongName()));
        rh.setRuleSubjectSet(getIndexProxySet());
        
        return rh;
    }

    /**
     * Creates a rule handler for tables.
     * 
     * @return A rule handler.
     */
    protected RuleHandler createTableProxyRH() {
        RuleHandler rh = new RHStorageDesign(this, TableProxySqlServerv2k5.class, "Table");
        // Passes a limit of 1024 and the design's long name to the table column-count rule. The
        // remaining table rules are constructed from this design.
        rh.addRule(new DRTableProxyMaxColumns(1024, getLongName()));
        rh.addRule(new DRTableProxyMaxForeignKeys(this));
        rh.addRule(new DRTableProxyMaxIndices(this));
        rh.addRule(new DRTableProxyMaxNameLength(this));
        rh.addRule(new DRTableProxyUserSet(this));
        rh.addRule(new DRTableProxyTextImageOn(this));
        // Tables are checked from the visible-table list, the same list getDefaultTablesSet splits
        // for DDL.
        rh.setRuleSubjectSet(getVisibleTables().getElementsList());
        
        return rh;
    }

    /**
     * Creates a rule handler for view.
     * 
     * @return A rule handler.
     */
    protected RuleHandler createViewProxyRH() {
        RuleHandler rh = new RHStorageDesign(this, TableViewProxySqlServerv2k5.class, "View");
        rh.addRule(new DRViewProxyUserSet(this));
        rh.setRuleSubjectSet(getTableViewProxySet());
        
        return rh;
    }

	@Override
	public String getFormatedName(String str) {
		// Splits the name on dots and formats each part on its own. For "dbo.$tmp" the parts are
		// "dbo" and "$tmp", and the second starts with '$' and is quoted, so the result is
		// dbo."$tmp" when "dbo" needs no quoting. StringTokenizer skips empty tokens, so "a..b" is
		// handled like "a.b", and a string with no tokens returns an empty result.
		StringTokenizer tokenizer = new StringTokenizer(str, ".");

		String formatedName = "";
		boolean firstWord = true;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (firstWord) {
				formatedName = getFormatedSubname(token);
			} else {
				formatedName += "." + getFormatedSubname(token);
			}
			
			firstWord = false;
		}
		
		return formatedName;
	}
	


	protected String getFormatedSubname(String subname) {
		// && binds tighter than ||, so the forbidden-character test only counts when the part
		// contains no '@'. Each other condition quotes the part on its own: a leading number, a
		// leading '$', a reserved word, or the project setting for quoted identifiers, which
		// quotes every part. For example, "$x" is quoted by the '$' test regardless of the later
		// conditions.
		if (startsWithNumber(subname)
				|| subname.indexOf('$') == 0
				|| hasForbiddenCharsOracle(subname)
				&& subname.indexOf('@') <= -1
				|| reserved.isReservedWord(subname)
				|| getDesign().getAppView().getSettings().isUseQuotedIdentifiers()) {
			return "\"" + subname + "\"";
		} else {
			return subname;
		}
	}

    /**
     * Getter for property methodParamProxySet.
     * 
     * @return Value of property methodParamProxySet.
     */
    public MethodParamProxySet getMethodParamProxySet() {
        // Returns null; this target has no method parameter set, so callers must handle its
        // absence.
        return null;
    }
    
	public SynonymSetSqlServer getSynonymSet(){
		if(synonymSet==null){
			synonymSet = new SynonymSetSqlServer();
			synonymSet.setDesign(getDesign());
			synonymSet.setStorageDesign(this);
		}
		return synonymSet;
	}

	public PartitionSchemeSetSqlServer getPartitionSchemeSet(){
		if(partSchemeSetSqlServerv2k5==null){
			partSchemeSetSqlServerv2k5 = new PartitionSchemeSetSqlServerv2k5();
			partSchemeSetSqlServerv2k5.setDesign(getDesign());
			partSchemeSetSqlServerv2k5.setStorageDesign(this);
		}
		return partSchemeSetSqlServerv2k5;
	}

	public XMLSchemaCollectionSetSqlServerv2k5 getXmlSchemaCollectionSet(){
		if(xmlSchemaCollectionSet==null){
			xmlSchemaCollectionSet = new XMLSchemaCollectionSetSqlServerv2k5();
			xmlSchemaCollectionSet.setDesign(getDesign());
			xmlSchemaCollectionSet.setStorageDesign(this);
		}
		return xmlSchemaCollectionSet;
	}
        
	@Override
	public StorageObjectSet getStorageObjectSetForType(String st) {
		// Matches type keys without case for the five sets specific to this class. A null key
		// returns null, and any other key falls through to the superclass.
		if(st!=null){
			if(st.equalsIgnoreCase("XMLCollection")){
				return getXmlSchemaCollectionSet();
			} else if (st.equalsIgnoreCase("PartitionFunction")) {
				return getPartitionFunctionSet();
			} else if (st.equalsIgnoreCase("PartitionScheme")) {
				return getPartitionSchemeSet();
			} else if (st.equalsIgnoreCase("SecondaryXmlIndex")) {
				return getSecondaryXmlIndexSetv2k5();
			} else if (st.equalsIgnoreCase("Synonym")) {
				return getSynonymSet();
			}
		} else {
			return null;
		}
		return super.getStorageObjectSetForType(st);
	}

	public SecondaryXmlIndexSetSqlServerv2k5 getSecondaryXmlIndexSetv2k5() {
		if(secondaryXmlIndexSetv2k5==null){
			secondaryXmlIndexSetv2k5 = new SecondaryXmlIndexSetSqlServerv2k5();
			secondaryXmlIndexSetv2k5.setDesign(getDesign());
			secondaryXmlIndexSetv2k5.setStorageDesign(this);
		}
		return secondaryXmlIndexSetv2k5;
	}
	
	/**
	 * Resolves the key from an object ID or a plain string. The distinct-type proxy set is checked
	 * first, and only a miss there falls back to the superclass lookup. Any other argument type
	 * leaves the key null.
	 */
	public RelationalObjectProxy getProxy(Object pkey) {
		String key = null;
		if (pkey instanceof ModelIDObject) {
			key = ((ModelIDObject) pkey).getObjectID();
		} else if (pkey instanceof String) {
			key = (String) pkey;
		}
		if(getDistinctTypeProxySet()!=null&&getDistinctTypeProxySet().containsId(key)) {			
			return getDistinctTypeProxySet().getProxy(key);
		}
		return super.getProxy(pkey);
	}
	
	/**
	 * Lists this type and StorageDesignSqlServerv2k's type, in that order, as the types offered
	 * for cloning.
	 */
	public List getRDBMSTypesForClone() {
		List clones = new ArrayList();
		clones.add(RDBMS_TYPE);
		clones.add(StorageDesignSqlServerv2k.RDBMS_TYPE);
		return clones;
	}

    /**
     * Fills the inherited f2tMap on the first call only. LinkedHashMap keeps the folders in this
     * insertion order, and each folder key maps to a type string of the same text.
     */
    public Map getFolderToTypeMap () {
        if (f2tMap == null) {
        	f2tMap =new LinkedHashMap();
        	f2tMap.put("DataBase","DataBase");
        	f2tMap.put("Role","Role");
        	f2tMap.put("Login","Login");
        	f2tMap.put("User","User");
        	f2tMap.put("Schema", "Schema");
        	f2tMap.put("Default","Default");
        	f2tMap.put("UDType","UDType");
        	f2tMap.put("Table","Table");
        	f2tMap.put("View","View");
        	f2tMap.put("Rule","Rule");
          f2tMap.put("Trigger","Trigger");
          f2tMap.put("StProc","StProc");
          f2tMap.put("DType", "DType");
          f2tMap.put("PartitionFunction", "PartitionFunction");
          f2tMap.put("XMLCollection", "XMLCollection");
        }
        return f2tMap;
    }
    
	/**
	 * Extends the superclass list with schemas, distinct types, used user-defined data and XML
	 * schema collections, building any of these sets that does not exist yet.
	 */
	protected List<ElementSet> createDDLSelectionSetsList() {
    	List list = super.createDDLSelectionSetsList();
    	list.add(getSchemaSet());
    	list.add(getDistinctTypeProxySet());
    	list.add(getUsedUserDefinedDataSet());
    	list.add(getXmlSchemaCollectionSet());
    	return list; 
    }
	/**
	 * Sorts the four sets that only this class adds, after the superclass has sorted its own.
	 */
	public void sortCollections() {
		super.sortCollections();
		getSynonymSet().sort();
		getPartitionFunctionSet().sort();
		getPartitionSchemeSet().sort();
		getXmlSchemaCollectionSet().sort();
	}
	@Override
	public StorageObjectSet getUserSchemaSet() {
		return getSchemaSet();
	}
	@Override
	public DesignPartView getSelectedSubView() {
		// Reads the subview from getDesign(), whereas the subview getters above read it through
		// the design field.
		return getDesign().getSelectedSubView();
	}
}
