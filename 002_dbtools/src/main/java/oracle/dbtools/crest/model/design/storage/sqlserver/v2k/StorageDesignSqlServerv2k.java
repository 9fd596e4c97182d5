/*
 * Models a relational storage design for the SQL Server 2000 RDBMS type declared below, holding
 * one lazily created set for each kind of storage object (databases, logins, roles, permissions,
 * rules, defaults, table, view, index and key proxies, triggers, procedures, types). ddlObjects
 * orders these for DDL output by splitting several sets into objects with no real database,
 * emitted first, and the rest, which the splitting getters park in the *WithoutDef fields for
 * ddlObjects to emit later in the same call. Subview variants of several getters filter by the
 * design's selected subview. The constructor must run addElements before reloadDefaults, because
 * reloadDefaults and initNone read set fields directly instead of through their lazy getters.
 * createRuleHandler combines per-type validation handlers, and updateGeneralRule later refreshes
 * the subjects of the general one.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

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
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBDataBaseSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBDefaultObjectsSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBDefaultSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBDistinctTypeSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBFKSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBGrantDefaultDBAccessSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBLoginSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBPermissionsSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBRoleSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBRuleSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBStoredProcedureSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBTableSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBTriggerSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBUserDefinedTypeSqlServerv2k;
import oracle.dbtools.crest.exports.ddl.sqlserver.v2k.SSBViewSqlServerv2k;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.MethodParamProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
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
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedDataSet;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;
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

public class StorageDesignSqlServerv2k extends StorageDesignSqlServer  {

    /**
     * Descriptor of this storage design kind, returned by getRDBMSType and getRDBMSTypesForClone;
     * the fourth argument is the fully qualified name of this class, so it must follow any rename
     * or move of the class.
     */
    public static final RDBMSType RDBMS_TYPE =
        new RDBMSType(
            "Microsoft",
            "SQL Server",
            "2000",
            "oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k",
            4);
    /**
     * Starts as the type's display text but the constructor overwrites it with the site name, so
     * getName reports the site name once construction is done.
     */
    private String  name = RDBMS_TYPE.toString();
    /**
     * Each set field below starts null and is created, wired to the design and cached by its
     * getter on first use; code in this class that reads a field directly instead of calling the
     * getter needs that getter to have run already.
     */
    private DataBaseSetSqlServerv2k     dataBaseSetSqlServerv2k     = null;
    private DataFileSetSqlServerv2k     dataFileSetSqlServerv2k     = null;
    private UserSetSqlServerv2k         userSetSqlServerv2k         = null;
    private RoleSetSqlServerv2k         roleSetSqlServerv2k         = null;
    private PermissionsSetSqlServerv2k  permissionsSetSqlServerv2k  = null;
    private FileGroupSetSqlServerv2k    fileGroupSetSqlServerv2k    = null;
    private RuleSetSqlServerv2k         ruleSetSqlServerv2k         = null;
    private LoginSetSqlServerv2k        loginSetSqlServerv2k        = null;
    private DefaultSetSqlServerv2k      defaultSetSqlServerv2k      = null;
    private IndexOnViewSetSqlServerv2k  indexOnViewSetSqlServerv2k  = null;
    private TableProxySetSqlServerv2k   tableProxies                = null;
    /**
     * Holds the table proxies shown in the tables folder; DDL splitting and table validation read
     * this collection, while drops and getTableProxySet use tableProxies.
     */
    private VisibleTablesCollection     visibleProxySet             = null;
    private IndexProxySetSqlServerv2k   indexProxies                = null;
    private ColumnProxySetSqlServerv2k  columnProxies               = null;
    private TableViewProxySetSqlServerv2k    viewProxies            = null;
    private PKProxySetSqlServerv2k      pkProxies                   = null;
    private FKProxySetSqlServerv2k      fkProxies                   = null;
    private UniqueProxySetSqlServerv2k  uniqueProxies               = null;
    private TriggerSetSqlServerv2k      triggerSetSqlServerv2k      = null;
    private StoredProcedureSetSqlServerv2k  
                                        storedProcedureSetSqlServerv2k           
                                                                    = null;
    private UserDefinedTypeSetSqlServerv2k userDefinedTypeSetSqlServerv2k = null;
    
    /**
     * The *WithoutDef fields hold the objects that do have a real database; each is replaced by a
     * fresh set whenever its splitting getter runs, and ddlObjects reads them after emitting the
     * defaults.
     */
    private RoleSetSqlServerv2k                 roleSetWithoutDefSqlServerv2k 
                                                            = null;
    private PermissionsSetSqlServerv2k          permissionsSetWithoutDefSqlServerv2k = null;
    private RuleSetSqlServerv2k                 ruleSetWithoutDefSqlServerv2k            
                                                            = null;
    private DefaultSetSqlServerv2k              defaultSetWithoutDefSqlServerv2k           
                                                            = null;
    private TableProxySetSqlServerv2k           tableProxiesWithoutDef                   
                                                            = null;

    /**
     * Filled by getDefaultIndexSet with the indexes whose table has a real database.
     */
    private IndexProxySetSqlServerv2k           indexProxiesWothoutDef = null;
    private TableViewProxySetSqlServerv2k       viewProxiesWithoutDef 
                                                            = null;
                                                            
    private FKProxySetSqlServerv2k              fkWithoutDefProxies = null;
    /**
     * Rebuilt from scratch on every call to getLoginSetAfterDefaults.
     */
    private LoginSetSqlServerv2k                loginSetAfterDefaults     
                                                            = null;
    private InstanceDescriptorColumnSetSqlServer    instDescriptorSet 
                                                            = null;
    private SchemaSetSqlServerv2k               schemas                   
                                                            = null;
    
    /**
     * Assigned by createGeneralRH; updateGeneralRule dereferences it, so it must not be called
     * before the general handler has been created.
     */
    private RuleHandler generalRule = null;
    
    /**
     * Consulted by getFormatedSubname to decide whether a name part must be quoted.
     */
    private ReservedWordsSqlServerv2k reserved = new ReservedWordsSqlServerv2k();
    private UsedDistinctTypeSetv2k usedDistinctTypes; 
    
    /**
     * Calls addElements before reloadDefaults on purpose: addElements creates the database and
     * login sets through their getters, and reloadDefaults then uses those fields without null
     * checks.
     */
    public StorageDesignSqlServerv2k(RelationalDesign design,
                                     RDBMSSite        rdbmsSite,
                                     Design           logicalDesign) {
        super(design, rdbmsSite, logicalDesign);
        name = rdbmsSite.getName();
        
        addElements();
        reloadDefaults();
    }
    
    /**
     * Registers the four top-level folders in display order (databases, logins, visible tables,
     * views), parenting each to this design and labelling it from the message bundle.
     */
    protected void addElements() {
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
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Always returns null; this design exposes no property holder.
     */
    public PropertyHolder getPropertyHolder() {
        return null;
    }
    
    /**
     * First call builds the set, links it to the design and back to this storage design, and
     * caches it; later calls return the same instance, which is the pattern every lazy getter in
     * this class follows.
     */
    public DataBaseSetSqlServer getDataBaseSet() {
        if (dataBaseSetSqlServerv2k == null) {
            dataBaseSetSqlServerv2k = new DataBaseSetSqlServerv2k();
            dataBaseSetSqlServerv2k.setDesign(getDesign());
            dataBaseSetSqlServerv2k.setStorageDesign(this);
        }
        
        return dataBaseSetSqlServerv2k;
    }
    
    public DataFileSetSqlServer getDataFileSet() {
        if (dataFileSetSqlServerv2k == null) {
            dataFileSetSqlServerv2k = new DataFileSetSqlServerv2k();
            dataFileSetSqlServerv2k.setDesign(getDesign());
            dataFileSetSqlServerv2k.setStorageDesign(this);
        }
        
        return dataFileSetSqlServerv2k;
    }
    
    public FileGroupSetSqlServer getFileGroupSet() {
        if (fileGroupSetSqlServerv2k == null) {
            fileGroupSetSqlServerv2k = new FileGroupSetSqlServerv2k();
            fileGroupSetSqlServerv2k.setDesign(getDesign());
            fileGroupSetSqlServerv2k.setStorageDesign(this);
        }
        
        return fileGroupSetSqlServerv2k;
    }
    
    /**
     * Source for getDefaultRolesSet and the role part of the general rule subjects.
     */
    public RoleSetSqlServer getRoleSet() {
        if (roleSetSqlServerv2k == null) {
            roleSetSqlServerv2k = new RoleSetSqlServerv2k();
            roleSetSqlServerv2k.setDesign(getDesign());
            roleSetSqlServerv2k.setStorageDesign(this);
        }
        
        return roleSetSqlServerv2k;
    }
    
    public UserSetSqlServer getUserSet() {
        if (userSetSqlServerv2k == null) {
            userSetSqlServerv2k = new UserSetSqlServerv2k();
            userSetSqlServerv2k.setDesign(getDesign());
            userSetSqlServerv2k.setStorageDesign(this);
        }
        
        return userSetSqlServerv2k;
    }

    /**
     * Split by getDefaultPermissionsSet into default and non-default parts during DDL ordering.
     */
    public PermissionsSetSqlServer getPermissionsSet() {
        if (permissionsSetSqlServerv2k == null) {
            permissionsSetSqlServerv2k = new PermissionsSetSqlServerv2k();
            permissionsSetSqlServerv2k.setDesign(getDesign());
            permissionsSetSqlServerv2k.setStorageDesign(this);
        }
        
        return permissionsSetSqlServerv2k;
    }

    public RuleSetSqlServer getRuleSet() {
        if (ruleSetSqlServerv2k == null) {
            ruleSetSqlServerv2k = new RuleSetSqlServerv2k();
            ruleSetSqlServerv2k.setDesign(getDesign());
            ruleSetSqlServerv2k.setStorageDesign(this);
        }
        
        return ruleSetSqlServerv2k;
    }

    /**
     * Created during construction by addElements, which is why reloadDefaults can add the GUEST
     * login to the field directly.
     */
    public LoginSetSqlServer getLoginSet() {
        if (loginSetSqlServerv2k == null) {
            loginSetSqlServerv2k = new LoginSetSqlServerv2k();
            loginSetSqlServerv2k.setDesign(getDesign());
            loginSetSqlServerv2k.setStorageDesign(this);
        }
        
        return loginSetSqlServerv2k;
    }
    
    public DefaultSetSqlServer getDefaultSet() {
        if (defaultSetSqlServerv2k == null) {
            defaultSetSqlServerv2k = new DefaultSetSqlServerv2k();
            defaultSetSqlServerv2k.setDesign(getDesign());
            defaultSetSqlServerv2k.setStorageDesign(this);
        }
        
        return defaultSetSqlServerv2k;
    }
    
    public IndexOnViewSetSqlServer getIndexOnViewSet() {
        if (indexOnViewSetSqlServerv2k == null) {
            indexOnViewSetSqlServerv2k = new IndexOnViewSetSqlServerv2k();
            indexOnViewSetSqlServerv2k.setDesign(getDesign());
            indexOnViewSetSqlServerv2k.setStorageDesign(this);
        }
        
        return indexOnViewSetSqlServerv2k;
    }
    
    /**
     * Unfiltered trigger set, used by the trigger rule handler and by ddlObjects when no subview
     * is selected.
     */
    public TriggerSetSqlServer getTriggerSet() {
    	if (triggerSetSqlServerv2k == null) {
    		triggerSetSqlServerv2k = new TriggerSetSqlServerv2k();
    		triggerSetSqlServerv2k.setDesign(getDesign());
    		triggerSetSqlServerv2k.setStorageDesign(this);
    	}
    	return triggerSetSqlServerv2k;
    }
    
    /**
     * Returns the cached trigger set when no subview is selected; otherwise builds a new set on
     * each call holding only the triggers whose table or view belongs to the subview, leaving the
     * cached set unchanged.
     */
    public TriggerSetSqlServer getSubViewTriggerSet() {
      DesignPartView selectedSubView = design.getSelectedSubView();
      
      if (this.triggerSetSqlServerv2k == null) {
        this.triggerSetSqlServerv2k = new TriggerSetSqlServerv2k();
        this.triggerSetSqlServerv2k.setDesign(getDesign());
        this.triggerSetSqlServerv2k.setStorageDesign(this);     
      }
      
      if (selectedSubView != null) {
        
        TriggerSetSqlServerv2k filteredTriggerSet = new TriggerSetSqlServerv2k();
        filteredTriggerSet.setDesign(getDesign());
        filteredTriggerSet.setStorageDesign(this);
        
        // Empties the freshly built set so that only the triggers matched below end up in it.
        filteredTriggerSet.removeAll();
        
        for (int j = 0; j < this.triggerSetSqlServerv2k.size(); ++j) {
          TriggerSqlServer trigger = (TriggerSqlServer)triggerSetSqlServerv2k.getChild(j);
          
          // A trigger is kept when either its table or its view is in the subview, so a trigger
          // attached to a view passes through the second check even if its table test fails.
          if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(trigger.getTable(), selectedSubView)           
              || StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(trigger.getView(), selectedSubView)) {
            filteredTriggerSet.add(trigger);
          }
          
        }
        return filteredTriggerSet;
      } else { // selectedSubView is null
        return this.triggerSetSqlServerv2k;
      }            
    }
    
    public StoredProcedureSetSqlServer getStoredProcedureSet() {
    	if (storedProcedureSetSqlServerv2k == null) {	
    		storedProcedureSetSqlServerv2k = new StoredProcedureSetSqlServerv2k();
    		storedProcedureSetSqlServerv2k.setDesign(getDesign());
    		storedProcedureSetSqlServerv2k.setStorageDesign(this);
    	}
    	return storedProcedureSetSqlServerv2k;
    }
    
    public UserDefinedTypeSetSqlServer getUserDefinedTypeSet() {
    	if (userDefinedTypeSetSqlServerv2k == null) {	
    		userDefinedTypeSetSqlServerv2k = new UserDefinedTypeSetSqlServerv2k();
    		userDefinedTypeSetSqlServerv2k.setDesign(getDesign());
    		userDefinedTypeSetSqlServerv2k.setStorageDesign(this);
    	}
    	return userDefinedTypeSetSqlServerv2k;
    }
    

    /**
     * Unlike most sets here, the table proxy set is attached with setParent rather than
     * setStorageDesign.
     */
    public TableProxySet getTableProxySet() {
        if (tableProxies == null) {
            tableProxies =
                    new TableProxySetSqlServerv2k((StorageDesignSqlServer)this);
            tableProxies.setDesign(getDesign());
            tableProxies.setParent(this);
        }
        
        return tableProxies;
    }
    
    /* returns the TableProxySet of a sub view. If there is no sub view current set it returns ALL table
     * proxies
     */ 
    @Override
    public TableProxySet getSubViewTableProxySet() {
      DesignPartView selectedSubView = design.getSelectedSubView();
      if(tableProxies == null) {
        tableProxies =
                new TableProxySetSqlServerv2k((StorageDesignSqlServer)this);
        tableProxies.setDesign(getDesign());
        tableProxies.setParent(this);
      }      
      // The filtered set is created per call and is given no parent, only the design; the cached
      // tableProxies keeps all proxies.
      if(selectedSubView != null) {
        TableProxySetSqlServerv2k filteredSet = new TableProxySetSqlServerv2k((StorageDesignSqlServer)this);
        filteredSet.setDesign(getDesign());        
        filteredSet.clearAll();
        for(int j = 0; j < tableProxies.size(); ++j) {
          TableProxy tableProxy = (TableProxy)tableProxies.getChild(j);
          if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(tableProxy, selectedSubView)) {
            filteredSet.add(tableProxy);
          }
        }
        return filteredSet;        
      } else {        
        return tableProxies;
      }      
    }

    /**
     * The collection is bound to this design at construction and only gets its design set here,
     * unlike tableProxies which also receives a parent.
     */
    public VisibleTablesCollection getVisibleTables() {
        if (visibleProxySet == null) {
            visibleProxySet = new VisibleTablesCollection(this);
            visibleProxySet.setDesign(getDesign());
        }
        return visibleProxySet;
    }

    
    /**
     * Named with the relational design's index set name so it matches the relational side's
     * naming.
     */
    @Override
    public IndexProxySet getIndexProxySet() {
        if (indexProxies == null) {
            indexProxies =
                    new IndexProxySetSqlServerv2k(this);
            indexProxies.setDesign(getDesign());
            indexProxies.setName(RelationalDesign.INDEX_SET_NAME);
        }
        return indexProxies;
    }
    
    @Override
    public ColumnProxySet getColumnProxySet() {
        if (columnProxies == null) {
            columnProxies =
                    new ColumnProxySetSqlServerv2k(this);
            columnProxies.setDesign(getDesign());
        }
        return columnProxies;
    }
    
    public TableViewProxySet getTableViewProxySet() {
        if (viewProxies == null) {
            viewProxies =
                    new TableViewProxySetSqlServerv2k(this);
            viewProxies.setDesign(getDesign());
            viewProxies.setStorageDesign(this);
        }
        return viewProxies;
    }
    
    /**
     * Same shape as getSubViewTableProxySet: the cached view set is returned untouched when no
     * subview is selected, and otherwise a new per-call set holds only the views in the subview.
     */
    @Override
    public TableViewProxySet getSubViewTableViewProxySet() {
        DesignPartView selectedSubView = design.getSelectedSubView();
        if (viewProxies == null) {
            viewProxies =
                    new TableViewProxySetSqlServerv2k(this);
            viewProxies.setDesign(getDesign());
            viewProxies.setStorageDesign(this);   
        }
        if(selectedSubView != null) {
          TableViewProxySetSqlServerv2k filteredSet = new TableViewProxySetSqlServerv2k(this);
          filteredSet.setDesign(getDesign());
          filteredSet.clearAll();
          for(int j = 0; j < viewProxies.size(); ++j) {
            TableViewProxy viewProxy = (TableViewProxy)viewProxies.getChild(j);
            if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(viewProxy, selectedSubView)) {
              filteredSet.add(viewProxy);
            }
          }
          return filteredSet;
        } else {
          return viewProxies;
        }
    }
    
    public PKProxySetSqlServer getPKProxySet() {
        if (pkProxies == null) {
            pkProxies =
                    new PKProxySetSqlServerv2k(this);
            pkProxies.setDesign(getDesign());
        }
        return pkProxies;
    }
    
    public FKProxySetSqlServer getFKProxySet() {
        if (fkProxies == null) {
            fkProxies =
                    new FKProxySetSqlServerv2k(this);
            fkProxies.setDesign(getDesign());
            fkProxies.setName(RelationalDesign.FK_SET_NAME);
        }
        return fkProxies;
    }
    
    /**
     * Returns the cached FK set when no subview is selected; otherwise a new set named like the
     * full one holding only the foreign keys whose owning table belongs to the subview.
     */
    public FKProxySetSqlServer getSubViewFKProxySet() {
      DesignPartView selectedSubView = design.getSelectedSubView();
      if (fkProxies == null) {
          fkProxies =
                  new FKProxySetSqlServerv2k(this);
          fkProxies.setDesign(getDesign());
          fkProxies.setName(RelationalDesign.FK_SET_NAME);
      }
      
      if( selectedSubView != null ) {
        FKProxySetSqlServerv2k filteredSet = new FKProxySetSqlServerv2k(this);
        filteredSet.setDesign(getDesign());
        filteredSet.setName(RelationalDesign.FK_SET_NAME);
        filteredSet.clearAll();
        for(int j = 0; j < fkProxies.size(); ++j) {
          // Foreign keys are handled through the index proxy type here because membership is
          // decided by the key's table, which getTable supplies.
          IndexProxy fkProxy = (IndexProxy)fkProxies.getChild(j);
          if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(fkProxy.getTable(), selectedSubView)) {
            filteredSet.add(fkProxy);
          }
        }
        return filteredSet;
      } else {
          return fkProxies;
      }
    }
    public UniqueProxySetSqlServer getUniqueProxySet() {
        if (uniqueProxies == null) {
            uniqueProxies =
                    new UniqueProxySetSqlServerv2k(this);
            uniqueProxies.setDesign(getDesign());
        }
        return uniqueProxies;
    }

    
    @Override
    public InstanceDescriptorColumnSetSqlServer getInstanceDescriptorColumnSet() {
        if (instDescriptorSet == null) {
            instDescriptorSet =
                    new InstanceDescriptorColumnSetSqlServer();
            instDescriptorSet.setDesign(getDesign());
            instDescriptorSet.setStorageDesign(this);
        }
        return instDescriptorSet;
    }

	@Override
	public SchemaSetSqlServer getSchemaSet() {
        if (schemas == null) {
        	schemas = 
                    new SchemaSetSqlServerv2k();
        	schemas.setDesign(getDesign());
        	schemas.setStorageDesign(this);
        }
        return schemas;
	}
	
	/**
	 * Lazily creates the set of used user-defined types, following the same create-and-cache
	 * pattern as the other getters.
	 */
	@Override
	public UsedUserDefinedDataSet getUsedUserDefinedDataSet() {
		if (usedDistinctTypes == null) {
			usedDistinctTypes = new UsedDistinctTypeSetv2k();
			usedDistinctTypes.setDesign(getDesign());
			usedDistinctTypes.setStorageDesign(this);
		}
		return usedDistinctTypes;
	}
	
	
    /**
     * Returns copies of all the logins in the current login set,
     * with beforeDefaults set to false.
     */
    private LoginSetSqlServer getLoginSetAfterDefaults() {
      // A new set replaces the previous one on every call, so repeated DDL runs do not accumulate
      // copies.
      loginSetAfterDefaults = new LoginSetSqlServerv2k();
      Iterator iterator = this.getLoginSet().iterator();
      for (; iterator.hasNext();) {
        LoginSqlServerv2k loginSql = (LoginSqlServerv2k) iterator.next();
        try {
          // If copying a login throws, the error is printed to standard output and that login is
          // left out of the returned set, so the remaining logins still produce DDL.
          LoginSqlServerv2k copyLogin = (LoginSqlServerv2k) loginSql.copyLogin();
          copyLogin.setBeforeDefaults(false);
          loginSetAfterDefaults.justAdd(copyLogin);
        } catch (Exception ex) {
          System.out.println("Error in StorageDesignSqlServerv2k.LoginSetSqlServer");
        }
      }
      return loginSetAfterDefaults;
    }

    /**
     * Returns all the roles in the current roles set whose database is
     * missing or the null instance.
     * Updates roleSetWithoutDefSqlServerv2k with the other roles.
     */
    private RoleSetSqlServer getDefaultRolesSet() {
      // Each role lands in exactly one of the two sets: with roles A (no database) and B (database
      // D), the method returns {A} and roleSetWithoutDefSqlServerv2k becomes {B}.
      RoleSetSqlServerv2k defaultSet = new RoleSetSqlServerv2k();
      roleSetWithoutDefSqlServerv2k = new RoleSetSqlServerv2k();
      for (Iterator iterator = this.getRoleSet().iterator(); iterator.hasNext();) {
          RoleSqlServerv2k sqlServerRole = (RoleSqlServerv2k) iterator.next();

          if (sqlServerRole.getDatabase() == null
                  || sqlServerRole.getDatabase().isNullInstance()) {
              defaultSet.justAdd(sqlServerRole);
          } else {
              roleSetWithoutDefSqlServerv2k.justAdd(sqlServerRole);
          }
      }
      return defaultSet;
    }
    
    /**
     * Splits the defaults the same way as roles: defaults whose database is missing or the null
     * instance are returned, the rest replace defaultSetWithoutDefSqlServerv2k; note the database
     * accessor here is getDataBase.
     */
    private DefaultSetSqlServer getDefaultDefaultSet() {
        DefaultSetSqlServerv2k defaultSet = new DefaultSetSqlServerv2k();
        defaultSetWithoutDefSqlServerv2k = new DefaultSetSqlServerv2k();
        for (Iterator iterator = this.getDefaultSet().iterator(); iterator.hasNext();) {
            DefaultSqlServerv2k sqlServerDefault = (DefaultSqlServerv2k) iterator.next();
            if (sqlServerDefault.getDataBase() == null
                    || sqlServerDefault.getDataBase().isNullInstance()) {
                defaultSet.justAdd(sqlServerDefault);
            } else {
                defaultSetWithoutDefSqlServerv2k.justAdd(sqlServerDefault);
            }
        }
        return defaultSet;
      }
    
    /**
    * Returns all the Rules in the current rules set whose database is
    * missing or the null instance.
    * Updates ruleSetWithoutDefSqlServerv2k with the other rules.
    */
    private RuleSetSqlServer getDefaultRuleSet() {
      RuleSetSqlServerv2k defaultSet = new RuleSetSqlServerv2k();
      ruleSetWithoutDefSqlServerv2k = new RuleSetSqlServerv2k();
      for (Iterator iterator = this.getRuleSet().iterator(); iterator.hasNext();) {
          RuleSqlServerv2k sqlServerRule = (RuleSqlServerv2k) iterator.next();
          if (sqlServerRule.getDatabase() == null
                  || sqlServerRule.getDatabase().isNullInstance()) {
              defaultSet.justAdd(sqlServerRule);
          } else {
              ruleSetWithoutDefSqlServerv2k.justAdd(sqlServerRule);
          }
      }
      return defaultSet;
    }
    
    /**
    * Returns all the Permissions in the current PermissionsSet that have no
    * table or view, or whose table or view has no real database.
    * Updates permissionsSetWithoutDefSqlServerv2k with the other Permissions.
    */
    private PermissionsSetSqlServer getDefaultPermissionsSet() {
      PermissionsSetSqlServerv2k defaultSet = new PermissionsSetSqlServerv2k();
      permissionsSetWithoutDefSqlServerv2k = new PermissionsSetSqlServerv2k();
      for (Iterator iterator = this.getPermissionsSet().iterator(); iterator.hasNext();) {
          PermissionsSqlServerv2k permission = (PermissionsSqlServerv2k) iterator.next();
          // Checks run in order, so a permission with both a table and a view is a default one
          // when either object lacks a real database: a table in database D plus a view with none
          // fails the table test and passes the view test.
          if (permission.getTable() == null && permission.getView() == null) {
              defaultSet.justAdd(permission);
          } 
          else if (permission.getTable() != null
                  // No database in the table -> defaults
                  && (permission.getTable().getDatabase() == null || permission.getTable().getDatabase().isNullInstance())) {
              defaultSet.justAdd(permission);
          }
          else if (permission.getView() != null
                  // No Database in the view -> defaults
                  && (permission.getView().getDataBase() == null || permission.getView().getDataBase().isNullInstance())) {
              defaultSet.justAdd(permission);
          }
          else {
              permissionsSetWithoutDefSqlServerv2k.justAdd(permission);
          }
      }
      return defaultSet;
    }    
    
    /**
     * Returns all the tables whose database is missing or the null instance and
     * updates tableProxiesWithoutDef with the other tables.
     */
    private TableProxySetSqlServer getDefaultTablesSet() {
        // Reads the visible tables rather than tableProxies, so only tables listed in the tables
        // folder take part in DDL ordering.
        TableProxySetSqlServerv2k defaultTablesSet = new TableProxySetSqlServerv2k((StorageDesignSqlServer)this);
        tableProxiesWithoutDef = new TableProxySetSqlServerv2k((StorageDesignSqlServer)this);
        for (TableProxySqlServerv2k tableSqlServer : (List<TableProxySqlServerv2k>)getVisibleTables().getElementsList()) {
            if (tableSqlServer.getDatabase() == null
                    || tableSqlServer.getDatabase().isNullInstance()) {
                defaultTablesSet.justAdd(tableSqlServer);
            } else {
                tableProxiesWithoutDef.justAdd(tableSqlServer);
            }
        }
        return defaultTablesSet;
    }
    

    /**
     * Returns all the tables whose database is missing or the null instance and
     * that belong to the selected subview, and updates tableProxiesWithoutDef
     * with the subview tables that have a real database.
     */
    private TableProxySetSqlServer getSubViewDefaultTablesSet() {
        // Tables outside the selected subview are skipped entirely and appear in neither the
        // returned set nor tableProxiesWithoutDef; ddlObjects only calls this when a subview is
        // selected.
        TableProxySetSqlServerv2k defaultTablesSet = new TableProxySetSqlServerv2k((StorageDesignSqlServer)this);
        tableProxiesWithoutDef = new TableProxySetSqlServerv2k((StorageDesignSqlServer)this);
        DesignPartView selectedSubView = design.getSelectedSubView();
        for (TableProxySqlServerv2k tableSqlServer : (List<TableProxySqlServerv2k>)getVisibleTables().getElementsList()) {
            if(!StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(tableSqlServer, selectedSubView)) {
              continue;
            }
            if (tableSqlServer.getDatabase() == null
                    || tableSqlServer.getDatabase().isNullInstance()) {
              defaultTablesSet.justAdd(tableSqlServer);
            } else {
              tableProxiesWithoutDef.justAdd(tableSqlServer);
            }
        }
        return defaultTablesSet;
    }

    /**
     * Gets all the fk's whose database == null instance and belong to the current
     * subview (if any)
     */
    private FKProxySetSqlServer getDefaultFKSet() {
        // The database of a foreign key is taken from its owning table proxy, so a key on a table
        // in database D goes to fkWithoutDefProxies even if the referenced table has none.
        FKProxySetSqlServerv2k defaultFKSet = new FKProxySetSqlServerv2k(this);
        fkWithoutDefProxies = new FKProxySetSqlServerv2k(this);
        Iterator iter = null; 
        // Unlike tables and views, the subview choice for foreign keys is made inside this method
        // rather than by the caller.
        if(design.getSelectedSubView() != null) {
          iter = getSubViewFKProxySet().iterator();
        } else {
          iter = getFKProxySet().iterator();
        }
        for (; iter.hasNext();) {
            FKProxySqlServerv2k fkProxy = (FKProxySqlServerv2k) iter.next();
            if (((TableProxySqlServerv2k) fkProxy.getTableProxy()).getDatabase() == null
                    || ((TableProxySqlServerv2k) fkProxy.getTableProxy()).getDatabase().isNullInstance()) {
                defaultFKSet.justAdd(fkProxy);
            } else {
                fkWithoutDefProxies.justAdd(fkProxy);
            }
        }
        return defaultFKSet;
    }
    
    /**
     * Splits indexes by the database of their table, like foreign keys, but without any subview
     * filtering: every index in the index set lands in one of the two sets.
     */
    private IndexProxySetSqlServer getDefaultIndexSet() {
        IndexProxySetSqlServerv2k defaultIndexSet = new IndexProxySetSqlServerv2k(this);
        indexProxiesWothoutDef = new IndexProxySetSqlServerv2k(this);
        for (Iterator iter = getIndexProxySet().iterator(); iter.hasNext();) {
            IndexProxySqlServerv2k ipx = (IndexProxySqlServerv2k) iter.next();
            if (((TableProxySqlServerv2k) ipx.getTableProxy()).getDatabase() == null
                    || ((TableProxySqlServerv2k) ipx.getTableProxy()).getDatabase().isNullInstance()) {
                defaultIndexSet.justAdd(ipx);
            } else {
                indexProxiesWothoutDef.justAdd(ipx);
            }
        }
        return defaultIndexSet;
    }
    /**
     * Returns all the views whose database is missing or the null instance and
     * updates viewProxiesWithoutDef with the other views.
     */
    private TableViewProxySetSqlServer getDefaultViewSet() {
        // Reads the full cached view set; views with no real database are returned and the others
        // replace viewProxiesWithoutDef.
        TableViewProxySetSqlServerv2k defaultSet = new TableViewProxySetSqlServerv2k(this);
        viewProxiesWithoutDef = new TableViewProxySetSqlServerv2k(this);
        for (Iterator iter = getTableViewProxySet().iterator(); iter.hasNext();) {
            TableViewProxySqlServerv2k viewSqlServer = (TableViewProxySqlServerv2k) iter.next();
            
            if (viewSqlServer.getDataBase() == null
                    || viewSqlServer.getDataBase().isNullInstance()) {
                defaultSet.justAdd(viewSqlServer);
            } else {
                viewProxiesWithoutDef.justAdd(viewSqlServer);
            }
        }
        return defaultSet;
    }
    
    /**
     * Returns all the views whose database is missing or the null instance and
     * that belong to the current subview, and updates viewProxiesWithoutDef
     * with the views that have a real database.
     */    
    private TableViewProxySetSqlServer getSubViewDefaultViewSet() {
        TableViewProxySetSqlServerv2k defaultSet = new TableViewProxySetSqlServerv2k(this);
        viewProxiesWithoutDef = new TableViewProxySetSqlServerv2k(this);
        // get currently selected subview
        DesignPartView selectedSubView = design.getSelectedSubView();
        // The iterated set is already limited to the subview; the extra membership check applies
        // only to default views, while views with a real database from that set go straight to
        // viewProxiesWithoutDef.
        for (Iterator iter = getSubViewTableViewProxySet().iterator(); iter.hasNext();) {
            TableViewProxySqlServerv2k viewSqlServer = (TableViewProxySqlServerv2k) iter.next();            
            if (viewSqlServer.getDataBase() == null
                    || viewSqlServer.getDataBase().isNullInstance()) {
              if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(viewSqlServer, selectedSubView)) {
                defaultSet.justAdd(viewSqlServer);
              }
            } else {
              viewProxiesWithoutDef.justAdd(viewSqlServer);
            }
        }
        return defaultSet;
    }
    
    @Override
    public void reloadDefaults() {
        // Drops the current null-instance database and recreates it: with the default-database
        // setting empty or null an unnamed one is made, otherwise one carrying the configured
        // name.
        dataBaseSetSqlServerv2k.clearNullInstance();
        String databaseName = getDesign().getAppView().getSettings().getDefaultSqlServerDatabase();
        if(databaseName == null || "".equalsIgnoreCase(databaseName)) {
          dataBaseSetSqlServerv2k.getNullInstance();
        } else {
          dataBaseSetSqlServerv2k.getNullInstance(databaseName);
        }
        // Runs after the null instance is recreated so the table and view proxies with no database
        // are processed against the fresh default.
        initNone();

        // The login returned by createLogin is renamed GUEST and flagged as the null instance; the
        // login set field is read directly, relying on addElements having created it.
        LoginSqlServerv2k gest = (LoginSqlServerv2k) loginSetSqlServerv2k.createLogin("GUEST");
        gest.setName("GUEST");
        gest.setIsNullInstance(true);
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    /**
     * Builders are appended in a fixed sequence, starting with databases and logins and ending
     * with triggers and stored procedures; changing the order changes the generator's
     * configuration.
     */
    protected DDLGenerator createDDLGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();

        generator.append(new SSBDataBaseSqlServerv2k());
        generator.append(new SSBLoginSqlServerv2k());
        generator.append(new SSBUserDefinedTypeSqlServerv2k());
        generator.append(new SSBDefaultObjectsSqlServerv2k());
        generator.append(new SSBGrantDefaultDBAccessSqlServerv2k());
        generator.append(new SSBRoleSqlServerv2k());
        generator.append(new SSBDefaultSqlServerv2k());
        generator.append(new SSBTableSqlServerv2k());
        generator.append(new SSBFKSqlServerv2k());
        generator.append(new SSBViewSqlServerv2k());
        generator.append(new SSBRuleSqlServerv2k());
        generator.append(new SSBPermissionsSqlServerv2k());
        generator.append(new SSBTriggerSqlServerv2k());
        generator.append(new SSBStoredProcedureSqlServerv2k());
        
        generator.setLabel("SqlServer Generic");

        return generator;
    }

    /**
     * Appends the drop builders in the same order that ddlDropObjects gathers objects: foreign
     * keys, indexes, views, tables, then databases.
     */
    protected DDLGenerator createDDLDropGenerator() {
        DDLGeneratorSpecific generator =new DDLGeneratorSpecific();
        
        generator.append(new SSBDropFKDSqlServer());
        generator.append(new SSBDropIndex());
        generator.append(new SSBDropViewSqlServer());  
        generator.append(new SSBDropTableSqlServer());
        generator.append(new SSBDropDatabaseSqlServer());
                
        return generator;
    }

    /**
     * Holds only the distinct type builder, matching the distinct types that ddlTypeObjects
     * returns.
     */
    protected DDLGenerator createDDLTypeGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();

        generator.append(new SSBDistinctTypeSqlServerv2k());
        
        return generator;
    }

    /**
     * Holds only the trigger builder, for generating trigger DDL on its own.
     */
    protected DDLGenerator createDDLPhysicalTriggerGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();

        generator.append(new SSBTriggerSqlServerv2k());
        
        return generator;
    }

    /**
     * Builds the ordered object list for DDL: databases, logins and types, then every object with
     * no real database, then the copied logins and the objects that have a database, and finally
     * permissions, triggers and stored procedures.
     */
    public Iterator ddlObjects() {
        List list = new ArrayList();
        DesignPartView selectedSubView = design.getSelectedSubView();
    
        addDDLStorageObjects(list, getDataBaseSet());
        addDDLStorageObjects(list, getLoginSet());
        addDDLStorageObjects(list, getUserDefinedTypeSet());
        // Each getDefault* call here also refills its *WithoutDef field, so these calls must stay
        // before the reads of those fields further down in this method.
        addDDLStorageObjects(list, getDefaultRolesSet());
        addDDLStorageObjects(list, getDefaultDefaultSet());
        
        // With a subview selected only getSubViewDefaultTablesSet() runs, otherwise only
        // getDefaultTablesSet(); either one refills tableProxiesWithoutDef, which is emitted further
        // down.
        if( selectedSubView != null ) {
          addDDLStorageObjects(list, getSubViewDefaultTablesSet());
        } else {
          addDDLStorageObjects(list, getDefaultTablesSet());
        }
          
        // The foreign key and index splits run after the tables so the default-database tables
        // precede their keys and indexes in the list.
        addDDLStorageObjects(list, getDefaultFKSet());
        addDDLStorageObjects(list, getDefaultIndexSet());
        
        // The view split follows the same pattern: either getter refills viewProxiesWithoutDef,
        // which is emitted further down.
        if( selectedSubView != null ) {
          addDDLStorageObjects(list, getSubViewDefaultViewSet());
        } else {
          addDDLStorageObjects(list, getDefaultViewSet());
        }
          
        addDDLStorageObjects(list, getDefaultRuleSet());
        // The copied logins flagged as not-before-defaults are emitted after all default-database
        // objects and before the objects that have a real database.
        addDDLStorageObjects(list, getLoginSetAfterDefaults());
        // This set was just refilled by getDefaultRolesSet above; moving that call below this line
        // would emit a stale or null set.
        addDDLStorageObjects(list, roleSetWithoutDefSqlServerv2k);
        addDDLStorageObjects(list, defaultSetWithoutDefSqlServerv2k);
        if (tableProxiesWithoutDef != null) {
            addDDLStorageObjects(list, tableProxiesWithoutDef);
        }
        if (fkWithoutDefProxies != null) {
        	addDDLStorageObjects(list, fkWithoutDefProxies);
        }
        if (indexProxiesWothoutDef != null) {
        	addDDLStorageObjects(list, indexProxiesWothoutDef);
        }
        if (viewProxiesWithoutDef != null) {
        	addDDLStorageObjects(list, viewProxiesWithoutDef);
        }        
        addDDLStorageObjects(list, ruleSetWithoutDefSqlServerv2k);
        // Permissions are split only here, after all roles, tables and views are in the list, and
        // their non-default part is read right after the split.
        addDDLStorageObjects(list, getDefaultPermissionsSet());
        addDDLStorageObjects(list, permissionsSetWithoutDefSqlServerv2k);
        // Triggers follow the same subview choice as tables and views, while stored procedures
        // below are always emitted in full.
        if( selectedSubView != null ) {
          addDDLStorageObjects(list, getSubViewTriggerSet());
        } else {
          addDDLStorageObjects(list, getTriggerSet());
        }
          
        addDDLStorageObjects(list, getStoredProcedureSet());
        return list.iterator();
    }
    
    /**
     * Uses the unfiltered sets, including the full table proxy set rather than the visible tables,
     * so drops ignore the selected subview.
     */
    public Iterator ddlDropObjects() {
        List list = new ArrayList();
        addDDLStorageObjects(list, getFKProxySet());
        addDDLStorageObjects(list, getIndexProxySet());
        addDDLStorageObjects(list, getTableViewProxySet());
        addDDLStorageObjects(list, getTableProxySet());
        addDDLStorageObjects(list, getDataBaseSet());
        
        return list.iterator();
    }

    /**
     * Copies every distinct type from the data types design into a new list so the caller iterates
     * over a snapshot rather than the live set.
     */
    public Iterator ddlTypeObjects() {
        List list = new ArrayList();
        for (Iterator iter = getDesign().getDataTypesDesign().getDistinctTypeSet().iterator(); iter.hasNext();) {
          DistinctType type = (DistinctType) iter.next();
          list.add(type);
        }
        return list.iterator();
    }

    /**
     * For each table and view proxy with no database, passes null back through its setter; both
     * fields are read directly, so the table and view sets must already exist when this runs.
     */
    private void initNone() {
        for(Iterator iter = tableProxies.iterator(); iter.hasNext();) {
            TableProxySqlServerv2k element = (TableProxySqlServerv2k) iter.next();
            if (element.getDatabase() == null) {
                element.setDatabase(null);
            }
        }
        for(Iterator iter = viewProxies.iterator(); iter.hasNext();) {
            TableViewProxySqlServerv2k element = (TableViewProxySqlServerv2k) iter.next();
            if (element.getDataBase() == null) {
                element.setDataBase(null);
            }
        }
    }
    
    /**
     * The general handler is created first, and createGeneralRH also stores it in generalRule for
     * later refreshes by updateGeneralRule.
     */
    protected RuleHandler createRuleHandler() {
        final CompositeRuleHandler composite = new CompositeRuleHandler();
        
        composite.add(createGeneralRH());
        composite.add(createConstraintNameRH());
        composite.add(createTableProxyRH());
        composite.add(createColumnProxyRH());
        composite.add(createIndexProxyRH());
        composite.add(createViewProxyRH());
        composite.add(createDatabaseRH());
        composite.add(createDatafileRH());
        composite.add(createFilegroupRH());
        composite.add(createRuleRH());
        composite.add(createDefaultRH());
        composite.add(createTriggerRH());
        composite.add(createStoredProcedureRH());
        return composite;
    }

    
    /**
     * Its only subject is this storage design itself, wrapped in a one-element list, so the
     * constraint name rule checks the design as a whole.
     */
    private RuleHandler createConstraintNameRH() {
        final RHStorageDesign handler = new RHStorageDesign(this, StorageDesignSqlServer.class, "Constraint Names");
        handler.addRule(new DRConstraintNameSqlServer(this));
        final List list = new ArrayList(1);
        list.add(this);
        handler.setRuleSubjectSet(list);
        return handler;
    }
    
    /**
     * Proxy sets contribute all their elements; storage object sets contribute their elements
     * except any role named PUBLIC and any filegroup named PRIMARY, compared ignoring case, so
     * roles public and app_reader yield only app_reader; sets of neither kind add nothing.
     */
    protected RuleHandler createGeneralRH() {
        generalRule = new RHStorageDesign(this, StorageObject.class, "General");
        generalRule.addRule(new DRReservedWordName(this));
        final List list = new ArrayList();
        
        for (Iterator iterator = getAllSetsList().iterator(); iterator
                .hasNext();) {
            final ModelObject subject = (ModelObject) iterator.next();
            
            // The proxy-set test comes first, so a set that is both kinds is read through
            // getElements and skips the PUBLIC and PRIMARY exclusions.
            if (subject instanceof RelationalObjectProxySet) {
                list.addAll(((RelationalObjectProxySet) subject).getElements());
            } else if (subject instanceof StorageObjectSet) {
                if (subject instanceof RoleSetSqlServer) {
                    /* remove the role public from the roles list */
                    for (Iterator iter = ((RoleSetSqlServer) subject).iterator(); iter.hasNext();) {
                        RoleSqlServer role = (RoleSqlServer) iter.next();
                        if(!role.getName().equalsIgnoreCase("PUBLIC"))
                            list.add(role);
                    }
                } else if (subject instanceof FileGroupSetSqlServer) { 
                    /* remove the filegroup "Primary" from the set*/    
                    for (Iterator iter = ((FileGroupSetSqlServer) subject).iterator(); iter.hasNext();) {
                        FileGroupSqlServer fileGroup = (FileGroupSqlServer)iter.next();
                        if (!fileGroup.getName().equalsIgnoreCase("PRIMARY")) {
                            list.add(fileGroup);
                        }
                    }
                }
                else                    
                    list.addAll(((StorageObjectSet) subject).getElementsList());
            }
        }
        
        generalRule.setRuleSubjectSet(list);
        
        return generalRule;
    }  
    
   /**
    * recreate the general set
    */ 
    public void updateGeneralRule() {
        // Repeats the collection logic of createGeneralRH over the current sets and replaces the
        // stored handler's subjects; both copies must be kept in step when the exclusions change.
        final List list = new ArrayList();
        
        for (Iterator iterator = getAllSetsList().iterator(); iterator
                .hasNext();) {
            final ModelObject subject = (ModelObject) iterator.next();
            
            if (subject instanceof RelationalObjectProxySet) {
                list.addAll(((RelationalObjectProxySet) subject).getElements());
            } else if (subject instanceof StorageObjectSet) {
                if (subject instanceof RoleSetSqlServer) {
                    /* remove the role public from the roles list */
                    for (Iterator iter = ((RoleSetSqlServer) subject).iterator(); iter.hasNext();) {
                        RoleSqlServer role = (RoleSqlServer) iter.next();
                        if(!role.getName().equalsIgnoreCase("PUBLIC"))
                            list.add(role);
                    }
                } else if (subject instanceof FileGroupSetSqlServer) { 
                    /* remove the filegroup "Primary" from the set*/    
                    for (Iterator iter = ((FileGroupSetSqlServer) subject).iterator(); iter.hasNext();) {
                        FileGroupSqlServer fileGroup = (FileGroupSqlServer)iter.next();
                        if (!fileGroup.getName().equalsIgnoreCase("PRIMARY")) {
                            list.add(fileGroup);
                        }
                    }
                }
                else                    
                    list.addAll(((StorageObjectSet) subject).getElementsList());
            }
        }
        
        generalRule.setRuleSubjectSet(list);
         
     }
    
    /**
     * Checks every trigger in the unfiltered set for a missing action and an empty body.
     */
    protected RuleHandler createTriggerRH() {
        final RHStorageDesign handler = new RHStorageDesign(this, TriggerSqlServerv2k.class, "Trigger");
    
        handler.addRule(new DRTriggerNoSelectedAction(this));
        handler.addRule(new DRTriggerEmptyBody(this));
        
        handler.setRuleSubjectSet(getTriggerSet());
        
        return handler;
    }
    
    /**
     * Validates every stored procedure in the set for an empty body.
     */
    protected RuleHandler createStoredProcedureRH() {
        final RHStorageDesign handler = new RHStorageDesign(this, StoredProcedureSqlServerv2k.class, "Stored Procedure");

        handler.addRule(new DRStoredProcedureEmptyBody(this));
        
        handler.setRuleSubjectSet(getStoredProcedureSet());
        
        return handler;
    }
    
    /**
     * Validates each data file for an empty file name.
     */
    protected RuleHandler createDatafileRH() {
        final RHStorageDesign handler = new RHStorageDesign(this, DataFileSqlServerv2k.class, "Datafile");
    
        handler.addRule(new DRDatafileEmptyFilename(this));
    
        handler.setRuleSubjectSet(getDataFileSet());
        
        return handler;
    }
    
    /**
     * Validates each filegroup with the empty-filegroup rule.
     */
    protected RuleHandler createFilegroupRH() {
        final RHStorageDesign handler = new RHStorageDesign(this, FileGroupSqlServerv2k.class, "Filegroup");
    
        handler.addRule(new DRFilegroupEmpty(this));
    
        handler.setRuleSubjectSet(getFileGroupSet());
        
        return handler;
    }
    
    /**
     * Column rules cover empty formulas, collation and name length across the whole column proxy
     * set.
     */
    protected RuleHandler createColumnProxyRH(){
        final RHStorageDesign handler = new RHStorageDesign(this, ColumnProxySqlServerv2k.class, "Column");
        
        handler.addRule(new DRColumnFormulaEmpty(this));    
        handler.addRule(new DRColumnProxyCollation(this));
        handler.addRule(new DRColumnProxyMaxNameLength(this));
        
        handler.setRuleSubjectSet(getColumnProxySet());
        return handler;
    }
    
    /**
     * Rule objects are checked for assigned columns and an empty expression.
     */
    protected RuleHandler createRuleRH() {
        final RHStorageDesign handler = new RHStorageDesign(this, RuleSqlServerv2k.class, "Rule");
        handler.addRule(new DRRuleAssignedColumns(this));
        handler.addRule(new DRRuleExpressionEmpty(this));
        handler.setRuleSubjectSet(getRuleSet());
        
        return handler;
    }
    
    /**
     * Defaults are checked for assigned columns and an empty constant.
     */
    protected RuleHandler createDefaultRH()  {
        final RHStorageDesign handler = new RHStorageDesign(this, DefaultSqlServerv2k.class, "Default");
        handler.addRule(new DRDefaultAssignedColumns(this));
        handler.addRule(new DRDefaultEmptyConstant(this));
        handler.setRuleSubjectSet(getDefaultSet());
        
        return handler;
    }
    
    /**
     * Applies the name length rule to every database, including whatever the database set
     * currently holds.
     */
    protected RuleHandler createDatabaseRH() {
        final RHStorageDesign handler = new RHStorageDesign(this, DataBaseSqlServerv2k.class, "Database");
        handler.addRule(new DRDatabaseMaxNameLength(this));
        
        handler.setRuleSubjectSet(getDataBaseSet());
        
        return handler;
    }

    protected RuleHandler createIndexProxyRH() {
        
        final RHStorageDesign handler = new RHStorageDesign(this, IndexProxySqlServerv2k.class, "Index");
        // The column limit passed to the rule is 16, with the design's long name given to the
        // rule.
        handler.addRule(new DRIndexProxyMaxColumns(16, getLongName()));
        
        handler.setRuleSubjectSet(getIndexProxySet());
        
        return handler;
    }
    
    protected RuleHandler createTableProxyRH() {
      final RHStorageDesign handler = new RHStorageDesign(this, TableProxySqlServerv2k.class, "Table");
      // The column limit passed is 1024; subjects are the visible tables, the same collection used
      // for DDL ordering, rather than tableProxies.
      handler.addRule(new DRTableProxyMaxColumns(1024, getLongName()));
      handler.addRule(new DRTableProxyMaxForeignKeys(this));
      handler.addRule(new DRTableProxyMaxIndices(this));
      handler.addRule(new DRTableProxyMaxNameLength(this));
      handler.addRule(new DRTableProxyUserSet(this));
      handler.addRule(new DRTableProxyTextImageOn(this));
      handler.setRuleSubjectSet(getVisibleTables().getElementsList());

      return handler;
    }
    
    protected RuleHandler createViewProxyRH() {
    
      // Checks the user setting of every view in the unfiltered view set.
      final RHStorageDesign handler = new RHStorageDesign(this, TableViewProxySqlServerv2k.class, "View");
      handler.addRule(new DRViewProxyUserSet(this));
      handler.setRuleSubjectSet(getTableViewProxySet());

      return handler;
    }
    
    /**
     * Splits a dotted name on '.', formats each part on its own and rejoins the parts with '.':
     * "dbo.Order" becomes getFormatedSubname("dbo") + "." + getFormatedSubname("Order");
     * StringTokenizer drops empty parts, so "a..b" gives "a.b" and an empty input gives "".
     */
    public String getFormatedName(String type) {
        StringTokenizer token = new StringTokenizer(type, ".");
        String fName="";
        boolean first = true;
        while( token.hasMoreTokens() ){
            if (first){
                fName=getFormatedSubname(token.nextToken());
            } else {
                fName+="."+getFormatedSubname(token.nextToken());
            }
            first=false;            
        }
        return fName;
    }
        
    /**
     * Returns the part unchanged only when all tests pass: no leading number, no leading '$', no
     * forbidden characters unless the part contains '@', not a reserved word, and quoted
     * identifiers switched off; otherwise it is wrapped in double quotes, so "$x" always becomes
     * "\"$x\"", and with the setting on every part is quoted.
     */
    protected String getFormatedSubname(String type) {
        if (!startsWithNumber(type)
                && type.indexOf('$') != 0
                && (!hasForbiddenCharsOracle(type) || type.indexOf('@') > -1)
                && !reserved.isReservedWord(type) 
                && !getDesign().getAppView().getSettings().isUseQuotedIdentifiers()) {
            return type;
        } else {
            return "\"" + type + "\"";
        }
    }

        /**
         * Always returns null; this design has no method parameter proxies.
         */
        public MethodParamProxySet getMethodParamProxySet() {
          return null;
      }
    
    /**
     * The only type offered for cloning is this design's own type.
     */
    public List getRDBMSTypesForClone() {
        List list = new ArrayList();
        list.add(RDBMS_TYPE);
        return list;
    }
    
    @Override
    public Map getFolderToTypeMap() {
    
        // Built once into the inherited map and reused; the LinkedHashMap keeps the folder order
        // of insertion, and every folder key maps to a type of the same name.
        if (f2tMap == null) {
            f2tMap = new LinkedHashMap();
            f2tMap.put("DataBase","DataBase");
            f2tMap.put("Login","Login");
            f2tMap.put("User", "User");
            f2tMap.put("Schema", "Schema");
            f2tMap.put("Role", "Role");
            f2tMap.put("Default", "Default");
            f2tMap.put("Table", "Table");
            f2tMap.put("View", "View");
            f2tMap.put("Rule", "Rule");
            f2tMap.put("Trigger", "Trigger");
            f2tMap.put("StProc", "StProc");
            f2tMap.put("UDType", "UDType");
            f2tMap.put( "DType", "DType");     
        }
        return f2tMap;
    }
    
    /**
     * Delegates to the design, which is the same source the subview-filtering getters consult.
     */
    public DesignPartView getSelectedSubView() {
      return getDesign().getSelectedSubView();
    }
    

}
