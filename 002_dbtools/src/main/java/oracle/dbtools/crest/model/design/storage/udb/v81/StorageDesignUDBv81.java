/*
 * Builds and holds the DB2/UDB 8.1 storage design: one set per kind of physical object (tables,
 * views, indexes, foreign keys, tablespaces, buffer pools, owners, triggers and more), each
 * created lazily and bound back to this design and the shared Design. The constructor registers
 * the browsable sets in the inherited elements list and then seeds two default owners. Other code
 * reads the sets through the getters, optionally narrowed to the selected subview. It uses them to
 * build design-rule handlers, to feed the create and drop DDL generators in a fixed dependency
 * order, and to list sets for storage and cloning. getFormatedName quotes identifiers for output
 * when they fail the naming checks or when the quoted-identifiers setting is on.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SSBDropIndex;
import oracle.dbtools.crest.exports.ddl.SSBDropTable;
import oracle.dbtools.crest.exports.ddl.SSBDropView;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropDatabaseUDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropFKUDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropTableSpaceUDB;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBAliasUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBBufferPoolUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBDBPartitionGroupUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBDataBaseUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBDistinctTypeUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBFKUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBInstanceUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBPermissionsUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBSchemaPrivilegesUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBSchemaUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBSequenceUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBStagingTableUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBStoredProcedureUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBTableProxyUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBTableSpaceUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBTableViewProxyUDBv81;
import oracle.dbtools.crest.exports.ddl.udb.v81.SSBTriggerUDBv81;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxySet;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.MethodParamProxySet;
import oracle.dbtools.crest.model.design.storage.MethodProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxySet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.TypeElementProxySet;
import oracle.dbtools.crest.model.design.storage.db2.OwnerSet;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.udb.AliasSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.ContainerSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.FKProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.InstanceSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.ReservedWordsUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.SequenceSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.StagingTableSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TypeElementProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.designrules.CompositeRuleHandler;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.model.designrules.storage.DRColumnProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRStoredProcedureEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTableProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerNoSelectedAction;
import oracle.dbtools.crest.model.designrules.storage.RHStorageDesign;
import oracle.dbtools.crest.model.designrules.storage.udb.DRAliasAnotherAlias;
import oracle.dbtools.crest.model.designrules.storage.udb.DRBufferPoolName;
import oracle.dbtools.crest.model.designrules.storage.udb.DRContainerTableSpace;
import oracle.dbtools.crest.model.designrules.storage.udb.DRDataBaseCommentLength;
import oracle.dbtools.crest.model.designrules.storage.udb.DRDataBaseOnPathLength;
import oracle.dbtools.crest.model.designrules.storage.udb.DRIndexProxyMaxColumns;
import oracle.dbtools.crest.model.designrules.storage.udb.DRNodeGroupName;
import oracle.dbtools.crest.model.designrules.storage.udb.DRReservedWordNameUDB;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableProxyEmptySummaryQuery;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableProxyReplication;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableProxyTableSpace;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpaceContainer;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpaceManagedBy;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpaceName;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpaceNodeGroup;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpacePageSize;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * Every set field below is null until its getter first runs; from then on the getter returns that
 * same instance. Callers should reach a set through its getter, not its field. The one exception
 * is createDefaultOwners, which reads owners directly and so depends on getOwnerSet having already
 * run.
 */
public class StorageDesignUDBv81 extends StorageDesignUDB
{
  /**
   * Shared static descriptor returned by getRDBMSType and placed first by getRDBMSTypesForClone;
   * its parent type is linked in the static block below.
   */
  public static final RDBMSType RDBMS_TYPE = new RDBMSType("IBM", "DB2/UDB", "8.1", "oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81", 3);


  /**
   * Runs once, when the class is initialised, so every instance sees RDBMS_TYPE already linked to
   * the 7.1 descriptor as its parent.
   */
  static
  {
    RDBMS_TYPE.setParentType(StorageDesignUDBv71.RDBMS_TYPE);
  }

  /**
   * Starts as the RDBMS type's text, but the constructor replaces it with the site name, so
   * getName reports the site for any constructed instance.
   */
  private String name = StorageDesignUDBv81.RDBMS_TYPE.toString();
  /**
   * These explicit null initialisers run after the superclass constructor returns, so any set
   * lazily created during super(...) would be dropped here and built again on its next getter
   * call.
   */
  private TableProxySetUDBv81 tableProxySet = null;
  private TableViewProxySetUDBv81 tableViewProxySet = null;
  private ColumnProxySetUDBv81 columnProxySet = null;
  private IndexProxySetUDBv81 indexProxySet = null;
  private FKProxySetUDBv81  fkProxy = null;
  /**
   * Holds the FK set most recently built by getSubViewFKProxySet for a non-main subview; each such
   * call replaces it with a new set.
   */
  private FKProxySetUDBv81  fkProxySubView = null;
  private TriggerSetUDBv81 triggerSet = null;
  private StoredProcedureSetUDBv81 storedProcedureSet = null;
  /**
   * Shared by getOwnerSet and getOwnerSetUDB. Whichever runs first decides the concrete class:
   * OwnerSetUDBv81 or plain OwnerSetUDB. After that, both return the same object.
   */
  private OwnerSetUDB owners = null;
  private SchemaSetUDB schemas = null;
  private BufferPoolSetUDBv81 bufferPoolSet = null;
  private ContainerSetUDBv81 containerSet = null;
  private DBPartitionGroupSetUDBv81 dbPartitionSet = null;
  private InstanceSetUDBv81 instanceSet = null;
  private DataBaseSetUDBv81 databaseSet = null;
  private AliasSetUDBv81 aliasSet = null;
  private TableSpaceSetUDBv81 tableSpaceSet = null;
  private StagingTableSetUDBv81 stagingTableSet = null;
  private SequenceSetUDBv81 sequenceSet = null;
  private TableCheckConstraintProxySetUDBv81 tableCheckConstraintSet = null;
  private UserGroupSetUDBv81 userGroupSet = null;
  private PrivilegesSetUDB privilegesSet = null;
  private PermissionsSetUDBv81 permissionsSet = null;
  /**
   * Assigned by createGeneralRH and reused by updateGeneralRule, which swaps its subject list
   * without building a new handler.
   */
  private RuleHandler generalRule = null;
  /**
   * Consulted by getFormatedSubname so that a name matching a reserved word is emitted in double
   * quotes.
   */
  private ReservedWordsUDB reserved = new ReservedWordsUDB();

  private StructuredTypeProxySetUDB structuredTypeProxies = null;
  private TypeElementProxySetUDB typeElementProxies = null;
  private MethodProxySetUDB methodProxies = null;
  private MethodParamProxySetUDB methodParamProxies = null;

  /**
   * Order matters here: addElements creates the owner set through getOwnerSet before
   * reloadDefaults adds the default owners to it through the raw field.
   */
  public StorageDesignUDBv81(RelationalDesign relDesign, RDBMSSite site, Design design)
  {
    super(relDesign, site, design);
    // Overrides the RDBMS-type text given in the field initialiser; from here on getName returns
    // the site's name.
    name = site.getName();

    // Registers the browsable sets first. One of its calls, getOwnerSet, fills the owners field
    // that createDefaultOwners needs next.
    addElements();
    reloadDefaults();
  }

  /**
   * Appends the browsable sets to the inherited elements list in this order, giving each this
   * design as parent and a localised label. Containers, instances, indexes, foreign keys, columns,
   * triggers and staging tables are not added here; they are reachable only through their getters.
   */
  protected void addElements()
  {
    // STORAGE DESIGN : setup
    elements.add(getAliasSet());
    getAliasSet().setParent(this);
    getAliasSet().setName(Messages.getString("StorageDesignDB2v80.Aliases")); //$NON-NLS-1$

    getBufferPoolSet().setParent(this);
    getBufferPoolSet().setName(Messages.getString("StorageDesignDB2v80.BufferPools")); //$NON-NLS-1$
    elements.add(getBufferPoolSet());

    getDataBaseSet().setParent(this);
    getDataBaseSet().setName(Messages.getString("StorageDesignDB2v80.Databases")); //$NON-NLS-1$
    elements.add(getDataBaseSet());

    getNodeGroupSet().setParent(this);
    getNodeGroupSet().setName(Messages.getString("StorageDesignUDBv81.DBPartitions")); //$NON-NLS-1$
    elements.add(getNodeGroupSet());

    getOwnerSet().setParent(this);
    getOwnerSet().setName(Messages.getString("StorageDesignDB2v80.Owners")); //$NON-NLS-1$
    elements.add(getOwnerSet());

    getUserGroupSet().setParent(this);
    getUserGroupSet().setName(Messages.getString("StorageDesignUDBv81.UserGroups")); //$NON-NLS-1$
    elements.add(getUserGroupSet());

    getSchemaSet().setParent(this);
    getSchemaSet().setName(Messages.getString("RelationalDesign.Schemas")); //$NON-NLS-1$
    elements.add(getSchemaSet());

    getSequenceSet().setParent(this);
    getSequenceSet().setName(Messages.getString("StorageDesignDB2v80.Sequences")); //$NON-NLS-1$
    elements.add(getSequenceSet());

    getStoredProcedureSet().setParent(this);
    getStoredProcedureSet().setName(Messages.getString("StorageDesignDB2v80.StoredProcedures")); //$NON-NLS-1$
    elements.add(getStoredProcedureSet());

    getStructuredTypeProxySet().setParent(this);
    elements.add(getStructuredTypeProxySet());
    getStructuredTypeProxySet().setName(Messages.getString("StorageDesignOracle.StructuredTypes")); //$NON-NLS-1$

    getTableProxySet().setName(Messages.getString("RelationalDesign.Tables")); //$NON-NLS-1$
    getTableProxySet().setParent(this);
    elements.add(getTableProxySet());


    getTableSpaceSet().setParent(this);
    getTableSpaceSet().setName(Messages.getString("StorageDesignDB2v80.Tablespaces")); //$NON-NLS-1$
    elements.add(getTableSpaceSet());

    getTableViewProxySet().setName(Messages.getString("RelationalDesign.Views")); //$NON-NLS-1$
    getTableViewProxySet().setParent(this);
    elements.add(getTableViewProxySet());


  }

  public String getName()
  {
    return name;
  }

  public RDBMSType getRDBMSType()
  {
    return RDBMS_TYPE;
  }

  /**
   * Like the next three getters, this passes the design to the set's constructor instead of
   * calling setStorageDesign; on first call it also attaches the shared Design.
   */
  public StructuredTypeProxySet getStructuredTypeProxySet()
  {
    if (structuredTypeProxies == null)
    {
      structuredTypeProxies = new StructuredTypeProxySetUDBv81(this);
      structuredTypeProxies.setDesign(this.getDesign());
    }

    return structuredTypeProxies;
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#getTypeElementProxySet()
   */
  public TypeElementProxySet getTypeElementProxySet()
  {
    if (typeElementProxies == null)
    {
      typeElementProxies = new TypeElementProxySetUDB(this);
      typeElementProxies.setDesign(this.getDesign());
    }

    return typeElementProxies;
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.model.design.storage.StorageDesign#getMethodProxySet()
   */
  public MethodProxySet getMethodProxySet()
  {
    if (methodProxies == null)
    {
      methodProxies = new MethodProxySetUDBv81(this);
      methodProxies.setDesign(this.getDesign());
    }

    return methodProxies;
  }

  public MethodParamProxySet getMethodParamProxySet()
  {
    if (methodParamProxies == null)
    {
      methodParamProxies = new MethodParamProxySetUDB(this);
      methodParamProxies.setDesign(this.getDesign());
    }

    return methodParamProxies;
  }

  /**
   * Creates the v8.1 owner subclass when it runs first. getOwnerSetUDB, if it runs first instead,
   * fills the same field with a plain OwnerSetUDB.
   */
  public OwnerSet getOwnerSet()
  {
    if (owners == null)
    {
      owners = new OwnerSetUDBv81();
      owners.setDesign(this.getDesign());
      owners.setStorageDesign(this);
    }

    return owners;
  }
  
  public UserGroupSetUDB getUserGroupSet()
  {
    if (userGroupSet == null)
    {
      userGroupSet = new UserGroupSetUDBv81();
      userGroupSet.setDesign(this.getDesign());
      userGroupSet.setStorageDesign(this);
    }
    
    return userGroupSet;
  }

  
  public PrivilegesSetUDB getPrivilegesSet()
  {
    if (privilegesSet == null)
    {
      privilegesSet = new PrivilegesSetUDB();
      privilegesSet.setDesign(this.getDesign());
      privilegesSet.setStorageDesign(this);
    }
    
    return privilegesSet;
  }
  
  public PermissionsSetUDB getPermissionsSet()
  {
    if (permissionsSet == null)
    {
      permissionsSet = new PermissionsSetUDBv81();
      permissionsSet.setDesign(this.getDesign());
      permissionsSet.setStorageDesign(this);
    }
    
    return permissionsSet;
  }

  /**
   * Unlike most getters, this one also calls initializeSystemObjects, once, when the
   * partition-group set is first created; later calls return the already-populated set untouched.
   */
  public NodeGroupSetUDB getNodeGroupSet()
  {
    if (dbPartitionSet == null)
    {
      dbPartitionSet = new DBPartitionGroupSetUDBv81();
      dbPartitionSet.setDesign(this.getDesign());
      dbPartitionSet.setStorageDesign(this);
      dbPartitionSet.initializeSystemObjects();
    }

    return dbPartitionSet;
  }
  
  public InstanceSetUDB getInstanceSet()
  {
    if (instanceSet == null)
    {
      instanceSet = new InstanceSetUDBv81();
      instanceSet.setDesign(this.getDesign());
      instanceSet.setStorageDesign(this);
    }

    return instanceSet;
  }

  public DataBaseSetUDB getDataBaseSet()
  {
    if (databaseSet == null)
    {
      databaseSet = new DataBaseSetUDBv81();
      databaseSet.setDesign(this.getDesign());
      databaseSet.setStorageDesign(this);
    }

    return databaseSet;
  }

  public ContainerSetUDB getContainerSet()
  {
    if (containerSet == null)
    {
      containerSet = new ContainerSetUDBv81();
      containerSet.setDesign(this.getDesign());
      containerSet.setStorageDesign(this);
    }

    return containerSet;
  }

  public AliasSetUDB getAliasSet()
  {
    if (aliasSet == null)
    {
      aliasSet = new AliasSetUDBv81();
      aliasSet.setDesign(this.getDesign());
      aliasSet.setStorageDesign(this);
    }

    return aliasSet;
  }

  public TableSpaceSetUDB getTableSpaceSet()
  {
    if (tableSpaceSet == null)
    {
      tableSpaceSet = new TableSpaceSetUDBv81();
      tableSpaceSet.setDesign(this.getDesign());
      tableSpaceSet.setStorageDesign(this);
    }

    return tableSpaceSet;
  }

  /**
   * As with the partition groups, initializeSystemObjects runs only on the call that creates the
   * set.
   */
  public BufferPoolSetUDB getBufferPoolSet()
  {
    if (bufferPoolSet == null)
    {
      bufferPoolSet = new BufferPoolSetUDBv81();
      bufferPoolSet.setDesign(this.getDesign());
      bufferPoolSet.setStorageDesign(this);
      bufferPoolSet.initializeSystemObjects();
    }

    return bufferPoolSet;
  }

  /**
   * Returns the full, unfiltered table set whatever subview is selected; see
   * getSubViewTableProxySet for the filtered form.
   */
  public TableProxySet getTableProxySet()
  {
    if (tableProxySet == null) 
    { 
      tableProxySet = new TableProxySetUDBv81(this); 
      tableProxySet.setDesign(this.getDesign());
      tableProxySet.setStorageDesign(this);
    }
    return tableProxySet;
  }
  
  /**
   * With no subview selected this returns the shared table set itself. With a subview selected it
   * builds a new set on every call and fills it with only the tables that
   * modelObjectBelongsToSelectedSubView accepts. Changes made to the filtered set's membership do
   * not touch the shared set.
   */
  public TableProxySet getSubViewTableProxySet() 
  {
    DesignPartView selectedSubView = design.getSelectedSubView();
    // The shared set must exist before filtering, because the loop below walks it; this repeats
    // getTableProxySet's lazy creation inline.
    if(tableProxySet == null){
      tableProxySet = new TableProxySetUDBv81(this);
      tableProxySet.setDesign(this.getDesign());
      tableProxySet.setStorageDesign(this);
    }
    if (selectedSubView != null)
    {
        TableProxySetUDBv81 bv= new TableProxySetUDBv81(this);
        bv.setDesign(this.getDesign());
        bv.setStorageDesign(this);
        // Starts the filtered set empty, so its members come only from the loop below.
        bv.clearAll();
      for (int i = 0; i < tableProxySet.size(); i++)
      {
        TableProxy tablProxy = (TableProxy)tableProxySet.getChild(i);
        // Membership is decided by the subview helper defined on the Oracle 11g storage design;
        // this class adds no checks of its own.
        if (StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(tablProxy, selectedSubView))
        {
          bv.add(tablProxy);
        }
      }
      return bv;
    }  
    return tableProxySet;
  }

  public TableViewProxySet getTableViewProxySet() 
  { 
    if(tableViewProxySet == null){
      tableViewProxySet = new TableViewProxySetUDBv81(this);
      tableViewProxySet.setDesign(this.getDesign());
      tableViewProxySet.setStorageDesign(this);
    };
    return tableViewProxySet;
  }

  /**
   * Same scheme as getSubViewTableProxySet, applied to views: shared set when no subview,
   * otherwise a fresh set of the views that belong to the subview.
   */
  public TableViewProxySet getSubViewTableViewProxySet() 
  { 
    DesignPartView selectedSubView = design.getSelectedSubView();
    if(tableViewProxySet == null){
      tableViewProxySet = new TableViewProxySetUDBv81(this);
      tableViewProxySet.setDesign(this.getDesign());
      tableViewProxySet.setStorageDesign(this);
    }
    if (selectedSubView != null)
    {
        TableViewProxySetUDBv81 bv= new TableViewProxySetUDBv81(this);
        bv.setDesign(this.getDesign());
        bv.setStorageDesign(this);
        bv.clearAll();
      for (int i = 0; i < tableViewProxySet.size(); i++)
      {
        TableViewProxy tablViewProxy = (TableViewProxy)tableViewProxySet.getChild(i);
        if (StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(tablViewProxy, selectedSubView))
        {
          bv.add(tablViewProxy);
        }
      }
      return bv;
    }  
    return tableViewProxySet;
  }

  public ColumnProxySet getColumnProxySet()
  { 
    if(columnProxySet == null)
    {
      columnProxySet = new ColumnProxySetUDBv81(this);
      columnProxySet.setDesign(this.getDesign());
      columnProxySet.setStorageDesign(this);
    }
    return columnProxySet; 
  }

  public IndexProxySet getIndexProxySet() 
  {
    if(indexProxySet == null)
    {
      indexProxySet = new IndexProxySetUDBv81(this);
      indexProxySet.setDesign(this.getDesign());
      indexProxySet.setStorageDesign(this);
      indexProxySet.setName(RelationalDesign.INDEX_SET_NAME);
    }
    return indexProxySet;
  }
  
  /**
   * Indexes are kept when their owning table (ip.getTable()) belongs to the subview, not by
   * testing the index itself. An index on a table outside the subview is therefore dropped even if
   * the index is shown in it.
   */
  public IndexProxySet getSubViewIndexProxySet() 
  {
    DesignPartView selectedSubView = design.getSelectedSubView();
    if (indexProxySet == null)
    {
      indexProxySet = new IndexProxySetUDBv81(this); 
      indexProxySet.setDesign(this.getDesign());
      indexProxySet.setStorageDesign(this);
      indexProxySet.setName(RelationalDesign.INDEX_SET_NAME);
    }
    if(selectedSubView != null)
    {
      IndexProxySetUDBv81 bv = new IndexProxySetUDBv81(this);
      bv.setDesign(this.getDesign());
      bv.clearAll();

      for(int i = 0; i < indexProxySet.size(); i++)
      {
        IndexProxy ip  = (IndexProxy) indexProxySet.getChild(i);
        if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(ip.getTable(), selectedSubView))
        {
          bv.add(ip);      
        }
      }
      return bv;
    }
    return indexProxySet;
  }
  
  /**
   * Lazily creates the shared FK set and gives it the relational design's FK set name; unlike most
   * getters it makes no setStorageDesign call.
   */
  public FKProxySetUDB getFKProxySet() 
  {
    if (fkProxy == null)
    {
      fkProxy = new FKProxySetUDBv81(this); 
      fkProxy.setDesign(this.getDesign());
      fkProxy.setName(RelationalDesign.FK_SET_NAME);
    }
    return fkProxy;   
  }
  
  /**
   * Filtering applies only when a subview is selected and its name differs from the relational
   * design's name. A subview named like the relational design gets the full FK set, as if no
   * subview were selected.
   */
  public FKProxySetUDB getSubViewFKProxySet()
  {
    DesignPartView selectedSubView = design.getSelectedSubView();
    if (fkProxy == null)
    {
      fkProxy = new FKProxySetUDBv81(this); 
      fkProxy.setDesign(this.getDesign());
      fkProxy.setName(RelationalDesign.FK_SET_NAME);
    }
    // Compares names, not objects, so any subview whose name matches the relational design's name
    // is treated as the whole design.
    if(selectedSubView != null && !selectedSubView.getName().equals(this.getDesign().getRelationalDesign().getName())){

      fkProxySubView = new FKProxySetUDBv81(this);
      fkProxySubView.setDesign(this.getDesign());
      fkProxySubView.setName(RelationalDesign.FK_SET_NAME);
      for(int i =0; i < fkProxy.size(); i++){
        FKProxyUDB fk = (FKProxyUDB) fkProxy.getChild(i);
        if(!StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(fk.getTable(), selectedSubView)){
          fkProxySubView.remove(fk);
        }
      }
      return fkProxySubView;
    }
    return fkProxy;
  }

  public TriggerSetUDB getTriggerSet() 
  {
    if (triggerSet == null)
    {
      triggerSet = new TriggerSetUDBv81(); 
      triggerSet.setDesign(this.getDesign());
      triggerSet.setStorageDesign(this);
    }
    return triggerSet;  
  }

  /**
   * With a subview selected this builds a fresh trigger set on each call; otherwise it returns the
   * shared set.
   */
  public TriggerSetUDB getSubViewTriggerSet()
  {
    DesignPartView selectedSubView = design.getSelectedSubView();
    if (triggerSet == null)
    {
      triggerSet = new TriggerSetUDBv81(); 
      triggerSet.setDesign(this.getDesign());
      triggerSet.setStorageDesign(this);
    }
    if(selectedSubView != null){

      TriggerSetUDBv81 bv = new TriggerSetUDBv81();
      bv.setDesign(this.getDesign());
      bv.setStorageDesign(this);
      bv.removeAll();
      for (int i = 0; i < triggerSet.size(); i++){
        TriggerUDBv81 trigger = (TriggerUDBv81) triggerSet.getChild(i);
        // A trigger is kept if either its table or its view belongs to the subview; the helper is
        // asked about both, since a trigger may be attached to a table or to a view.
        if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(trigger.getTable(), selectedSubView)
            || StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(trigger.getView(), selectedSubView))

        {
          bv.add(trigger);

        }
      }
      return bv;
    }
    return triggerSet;
  }
  
  public StoredProcedureSetUDB getStoredProcedureSet() 
  {
    if (storedProcedureSet == null)
    {
      storedProcedureSet = new StoredProcedureSetUDBv81(); 
      storedProcedureSet.setDesign(this.getDesign());
      storedProcedureSet.setStorageDesign(this);
    }
    return storedProcedureSet; 
  }
 
  public TableCheckConstraintProxySetUDB getTableCheckConstraintSet()
  {
    if (tableCheckConstraintSet == null)
    {
      tableCheckConstraintSet = new TableCheckConstraintProxySetUDBv81();
      tableCheckConstraintSet.setDesign(this.getDesign());
      tableCheckConstraintSet.setStorageDesign(this);
    }

    return tableCheckConstraintSet;
  }

  public StagingTableSetUDB getStagingTableSet()
  {
    if (stagingTableSet == null)
    {
      stagingTableSet = new StagingTableSetUDBv81();
      stagingTableSet.setDesign(this.getDesign());
      stagingTableSet.setStorageDesign(this);
    }

    return stagingTableSet;
  }
  
  public SequenceSetUDB getSequenceSet()
  {
    if (sequenceSet == null)
    {
      sequenceSet = new SequenceSetUDBv81();
      sequenceSet.setDesign(this.getDesign());
      sequenceSet.setStorageDesign(this);
    }

    return sequenceSet;
  }
  
  /**
   * Shares the owners field with getOwnerSet. If that already ran, this returns the OwnerSetUDBv81
   * instance; it builds a plain OwnerSetUDB only when the field is still null.
   */
  public OwnerSetUDB getOwnerSetUDB()
  {
    if (owners == null)
    {
      owners = new OwnerSetUDB();
      owners.setDesign(this.getDesign());
      owners.setStorageDesign(this);
    }

    return owners;
  }
  
  /**
   * Currently only re-seeds the default owners. Each call adds the two elements again through
   * createElement, so calling it twice on one set may create them twice.
   */
  public void reloadDefaults()
  {
    createDefaultOwners();
  }
  
  /**
   * Reads the owners field without going through a getter, so owners must already be non-null; the
   * constructor ensures this by calling addElements first.
   */
  protected void createDefaultOwners()
  {
      // create "Implicit User" - used to denote all users
      //
      final OwnerUDB implicitOwner = (OwnerUDB) owners.createElement("OWNER_IMPLICIT"); //$NON-NLS-1$
      // The display name shown for the implicit owner, which differs from the "OWNER_IMPLICIT" key
      // passed to createElement.
      implicitOwner.setName("[Implicit]"); //$NON-NLS-1$
      implicitOwner.setComment(Messages.getString("StorageDesignDB2v80.RepresentsAnyOwner")); //$NON-NLS-1$
      // Both default owners are marked as null instances, which sets them apart from owners the
      // user defines.
      implicitOwner.setIsNullInstance(true);
      implicitOwner.setOwnerDesignName(Design.getSystemDesignName());
      // Makes the implicit owner the set's default, so objects that have no explicit owner fall
      // back to it.
      owners.setDefaultOwner(implicitOwner);

      // createGeneralRH and updateGeneralRule exclude the owner named "PUBLIC"
      // (case-insensitively) from general rule checks.
      final OwnerUDB publicOwner = (OwnerUDB) owners.createElement("PUBLIC"); //$NON-NLS-1$
      publicOwner.setName("PUBLIC");  //$NON-NLS-1$
      publicOwner.setIsNullInstance(true);
  }

  public SchemaSetUDB getSchemaSet()
  {
    if (schemas == null)
    {
      schemas = new SchemaSetUDBv81();
      schemas.setDesign(this.getDesign());
      schemas.setStorageDesign(this);
    }

    return schemas;
  }
    
  /**
   * Picks the subview-filtered triggers when a subview is selected, otherwise all triggers, then
   * returns them in ascending getOrder in a new set. Arrays.sort on objects is stable, so triggers
   * with equal order keep the order in which the source set listed them.
   */
  public TriggerSetUDB getSortedTriggerSet()
  {
    Object[] objArray;

    if(design.getSelectedSubView() != null)
    {
      objArray = this.getSubViewTriggerSet().toArray();
    }
    else
    {
      objArray = this.getTriggerSet().toArray();  
    }
    // Example: triggers with orders 3, 1, 3 come out as 1, then the two 3s in their original
    // relative order.
    Arrays.sort(objArray, new PossitionComparator());
      
    // A fresh set is built each call, so reordering it leaves the shared trigger set unchanged.
    TriggerSetUDB returnSet = new TriggerSetUDBv81();
    for(int i = 0; i < objArray.length; i++)
    {
      returnSet.justAdd((TriggerUDBv81) objArray[i]);
    }   
    return returnSet;
  }

  /**
   * Maps a type key to its set, ignoring case. Some kinds accept two spellings: "DB"/"Database",
   * "StProc"/"StoredProcedure" and "TChkConst"/"TableCheckConstraint". Tables, views, indexes and
   * columns have no key here.
   */
  public StorageObjectSet getStorageObjectSetForType(String objectType)
  {
    // A null key returns null instead of throwing, because the equalsIgnoreCase calls below would
    // otherwise run on null.
    if (objectType == null)
      return null;
    else if (objectType.equalsIgnoreCase("UDBOwner"))
      return getOwnerSet();
    else if (objectType.equalsIgnoreCase("UserGroup"))
      return getUserGroupSet();
    else if (objectType.equalsIgnoreCase("Instance"))
      return getInstanceSet();
    else if (objectType.equalsIgnoreCase("DB") || objectType.equalsIgnoreCase("Database"))
      return getDataBaseSet();
    else if (objectType.equalsIgnoreCase("Bufferpool"))
      return getBufferPoolSet();
    else if (objectType.equalsIgnoreCase("Container"))
      return getContainerSet();
    else if (objectType.equalsIgnoreCase("Alias"))
      return getAliasSet();
    else if (objectType.equalsIgnoreCase("DBPartition"))
      return getNodeGroupSet();
    else if (objectType.equalsIgnoreCase("TableSpace"))
      return getTableSpaceSet();
    else if (objectType.equalsIgnoreCase("Schema"))
      return getSchemaSet();
    else if (objectType.equalsIgnoreCase("Trigger"))
      return getTriggerSet();
    else if (objectType.equalsIgnoreCase("StProc") || objectType.equalsIgnoreCase("StoredProcedure"))
      return getStoredProcedureSet();
    else if (objectType.equalsIgnoreCase("DistinctType"))
      return getDistinctTypeSet();
    else if (objectType.equalsIgnoreCase("Sequence"))
      return getSequenceSet();
    else if (objectType.equalsIgnoreCase("StagingTable"))
      return getStagingTableSet();
    else if (objectType.equalsIgnoreCase("Privileges"))
      return getPrivilegesSet();
    else if (objectType.equalsIgnoreCase("Permissions"))
		    return getPermissionsSet();
    else if (objectType.equalsIgnoreCase("TChkConst") || objectType.equalsIgnoreCase("TableCheckConstraint"))
      return getTableCheckConstraintSet();

    // Reached for any unrecognised key, for example "Table" or "Nodegroup", so callers must handle
    // a null result.
    return null;
  }

  /**
   * Combines twelve handlers into one composite, starting with the general handler; this is also
   * the call that assigns generalRule, which updateGeneralRule depends on.
   */
  protected RuleHandler createRuleHandler()
  {
    final CompositeRuleHandler handler = new CompositeRuleHandler();

    handler.add(createGeneralRH());
    handler.add(createDataBaseRH());
    handler.add(createTableSpaceRH());
    handler.add(createNodeGroupRH());
    handler.add(createBufferPoolRH());
    handler.add(createTableProxyRH());
    handler.add(createColumnProxyRH());
    handler.add(createIndexProxyRH());
    handler.add(createContainerRH());
    handler.add(createAliasRH());
    handler.add(createStoredProcedureRH());
    handler.add(createTriggerRH());

    return handler;
  }

  /**
   * Builds the general reserved-word rule and points it at one flat list of objects gathered from
   * most sets. Partition groups, triggers, procedures, sequences, staging tables and check
   * constraints are added by element list; tables, indexes, FKs, views and columns by element
   * collection.
   */
  protected RuleHandler createGeneralRH()
  {
    generalRule = new RHStorageDesign(this, StorageObject.class, "General"); //$NON-NLS-1$
    generalRule.addRule(new DRReservedWordNameUDB(this));

    final List list = new ArrayList();
    list.addAll(getInstanceSet().getElementsList());
    list.addAll(getDataBaseSet().getElementsList());
    list.addAll(getBufferPoolSet().getElementsList());
    list.addAll(getContainerSet().getElementsList());
    list.addAll(getAliasSet().getElementsList());

    list.addAll(getNodeGroupSet().getElementsList());
    list.addAll(getSchemaSet().getElementsList());
    list.addAll(getTriggerSet().getElementsList());
    list.addAll(getStoredProcedureSet().getElementsList());
    list.addAll(getSequenceSet().getElementsList());
    list.addAll(getStagingTableSet().getElementsList());
    list.addAll(getTableCheckConstraintSet().getElementsList());

    list.addAll(getTableSpaceSet().getElementsList());
    // Owners are copied one by one so that the owner named PUBLIC (any case) is left out of the
    // reserved-word check, while the implicit owner and user-defined owners stay in.
    for(Iterator iterator = getOwnerSetUDB().iterator(); iterator.hasNext();)
    {
      OwnerUDB owner = (OwnerUDB) iterator.next();
      if (!owner.getName().equalsIgnoreCase("PUBLIC"))  //$NON-NLS-1$
        list.add(owner);
    }
    
    list.addAll(getTableProxySet().getElements());
    list.addAll(getIndexProxySet().getElements());
    list.addAll(getFKProxySet().getElements());

    list.addAll(getTableViewProxySet().getElements());
    list.addAll(getColumnProxySet().getElements());

    // The handler receives this list as a snapshot; objects added to a set later are not covered
    // until updateGeneralRule rebuilds it.
    generalRule.setRuleSubjectSet(list);

    return generalRule;
  }
  
  /**
   * Rebuilds the general rule's subject list with exactly the gathering steps of createGeneralRH;
   * keep the two in step when adding a set. It must run after createGeneralRH, since generalRule
   * is assigned only there.
   */
  public void updateGeneralRule()
  {
    final List list = new ArrayList();
    list.addAll(getInstanceSet().getElementsList());
    list.addAll(getDataBaseSet().getElementsList());
    list.addAll(getBufferPoolSet().getElementsList());
    list.addAll(getContainerSet().getElementsList());
    list.addAll(getAliasSet().getElementsList());

    list.addAll(getNodeGroupSet().getElementsList());
    list.addAll(getSchemaSet().getElementsList());
    list.addAll(getTriggerSet().getElementsList());
    list.addAll(getStoredProcedureSet().getElementsList());
    list.addAll(getSequenceSet().getElementsList());
    list.addAll(getStagingTableSet().getElementsList());
    list.addAll(getTableCheckConstraintSet().getElementsList());

    list.addAll(getTableSpaceSet().getElementsList());
    for(Iterator iterator = getOwnerSetUDB().iterator(); iterator.hasNext();)
    {
      OwnerUDB owner = (OwnerUDB) iterator.next();
      if (!owner.getName().equalsIgnoreCase("PUBLIC"))  //$NON-NLS-1$
        list.add(owner);
    }

    list.addAll(getTableProxySet().getElements());
    list.addAll(getIndexProxySet().getElements());
    list.addAll(getFKProxySet().getElements());

    list.addAll(getTableViewProxySet().getElements());
    list.addAll(getColumnProxySet().getElements());

    generalRule.setRuleSubjectSet(list);
  }

  /**
   * Validates tables from the full table set, not the subview set, so rules run on every table
   * regardless of the current subview.
   */
  protected RuleHandler createTableProxyRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, TableProxyUDBv81.class, "Table"); //$NON-NLS-1$
    rh.setRuleSubjectSet(getTableProxySet());
    rh.addRule(new DRTableProxyTableSpace(this));
    rh.addRule(new DRTableProxyReplication(this));
    rh.addRule(new DRTableProxyEmptySummaryQuery(this));
    rh.addRule(new DRTableProxyMaxNameLength(this));
    return rh;
  }

  protected RuleHandler createColumnProxyRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, ColumnProxyUDBv81.class, "Column"); //$NON-NLS-1$
    rh.addRule(new DRColumnProxyMaxNameLength(this));
    rh.setRuleSubjectSet(getColumnProxySet());
    return rh;
  }

  protected RuleHandler createIndexProxyRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, IndexProxyUDBv81.class, "Index");
    rh.setRuleSubjectSet(getIndexProxySet());
    rh.addRule(new DRIndexProxyMaxColumns(this));
    return rh;
  }

  /**
   * The two database rules check the comment length and the ON path length of each database in the
   * shared database set.
   */
  protected RuleHandler createDataBaseRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, DataBaseUDBv81.class, "Database");
    rh.setRuleSubjectSet(getDataBaseSet());
    rh.addRule(new DRDataBaseCommentLength(this));
    rh.addRule(new DRDataBaseOnPathLength(this));
    return rh;
  }

  protected RuleHandler createAliasRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, AliasUDBv81.class, "Alias"); //$NON-NLS-1$
    rh.setRuleSubjectSet(getAliasSet());
    rh.addRule(new DRAliasAnotherAlias(this));
    return rh;
  }

  /**
   * Tablespaces get the most rules: managed-by, name, partition group, page size and container
   * checks, all run on the full tablespace set.
   */
  protected RuleHandler createTableSpaceRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, TableSpaceUDBv81.class, "Tablespace");
    rh.setRuleSubjectSet(getTableSpaceSet());
    rh.addRule(new DRTableSpaceManagedBy(this));
    rh.addRule(new DRTableSpaceName(this));
    rh.addRule(new DRTableSpaceNodeGroup(this));
    rh.addRule(new DRTableSpacePageSize(this));
    rh.addRule(new DRTableSpaceContainer(this));
    return rh;
  }

  protected RuleHandler createBufferPoolRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, BufferPoolUDBv81.class, "Bufferpool");
    rh.setRuleSubjectSet(getBufferPoolSet());
    rh.addRule(new DRBufferPoolName(this));
    return rh;
  }

  protected RuleHandler createContainerRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, ContainerUDBv81.class, "Container");
    rh.setRuleSubjectSet(getContainerSet());
    rh.addRule(new DRContainerTableSpace(this));
    return rh;
  }

  protected RuleHandler createNodeGroupRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, DBPartitionGroupUDBv81.class, "DBPartition");
    rh.setRuleSubjectSet(getNodeGroupSet());
    rh.addRule(new DRNodeGroupName(this));
    return rh;
  }

  protected RuleHandler createStoredProcedureRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, StoredProcedureUDBv81.class, "Stored Procedure"); //$NON-NLS-1$
    rh.addRule(new DRStoredProcedureEmptyBody(this));
    rh.setRuleSubjectSet(getStoredProcedureSet());
    return rh;
  }
  
  protected RuleHandler createTriggerRH()
  {
    final RHStorageDesign rh = new RHStorageDesign(this, TriggerUDBv81.class, "Trigger"); //$NON-NLS-1$
    rh.addRule(new DRTriggerNoSelectedAction(this));
    rh.addRule(new DRTriggerEmptyBody(this));
    rh.setRuleSubjectSet(getTriggerSet());
    return rh;
  }

  /**
   * Appends one statement builder per object kind. Schemas, privileges, databases, tablespaces,
   * partition groups, buffer pools and instances come before tables, FKs, staging tables and
   * views, and permissions, aliases, triggers, procedures and sequences come after them.
   */
  protected DDLGenerator createDDLGenerator() 
  { 
    DDLGeneratorSpecific gen = new DDLGeneratorSpecific();
    gen.append(new SSBDistinctTypeUDBv81());
    gen.append(new SSBSchemaUDBv81());
    gen.append(new SSBSchemaPrivilegesUDBv81());
    gen.append(new SSBDataBaseUDBv81());
    gen.append(new SSBTableSpaceUDBv81());
    gen.append(new SSBDBPartitionGroupUDBv81());
    gen.append(new SSBBufferPoolUDBv81());
    gen.append(new SSBInstanceUDBv81());
    
    gen.append(new SSBTableProxyUDBv81());
    gen.append(new SSBFKUDBv81());
    gen.append(new SSBStagingTableUDBv81());
    gen.append(new SSBTableViewProxyUDBv81());
    gen.append(new SSBPermissionsUDBv81());
    gen.append(new SSBAliasUDBv81());
    gen.append(new SSBTriggerUDBv81());  
    gen.append(new SSBStoredProcedureUDBv81());
    gen.append(new SSBSequenceUDBv81());    
    return gen;
  }

  /**
   * Drop builders are appended from dependent objects down to their containers: FKs, indexes,
   * views, tables, tablespaces, databases; ddlDropObjects lists objects in the same order.
   */
  protected DDLGenerator createDDLDropGenerator()
  {
    DDLGeneratorSpecific gen = new DDLGeneratorSpecific();
    gen.append(new SSBDropFKUDB());
    gen.append(new SSBDropIndex());
    gen.append(new SSBDropView());
    gen.append(new SSBDropTable());
    gen.append(new SSBDropTableSpaceUDB());
    gen.append(new SSBDropDatabaseUDB());

    return gen;
  }

  /**
   * A generator with only the trigger builder, for emitting trigger DDL by itself.
   */
  protected DDLGenerator createDDLPhysicalTriggerGenerator()
  {
    DDLGeneratorSpecific gen = new DDLGeneratorSpecific();
    gen.append(new SSBTriggerUDBv81());
    return gen;
  }
  
  /**
   *  Returns the storage objects to generate DDL for, in generation order.
   * 
   * @return iterator over the storage objects
   */
  public Iterator ddlObjects()
  {
    // Gathers objects in creation order, so containers such as schemas, databases and tablespaces
    // come before the tables, keys and views placed in them.
    final List list = new ArrayList();
    // Read once so that the table, FK and view steps below all see the same subview choice.
    final DesignPartView currentSubView = design.getSelectedSubView();

    addDDLStorageObjects(list, getSchemaSet());
    addDDLStorageObjects(list, getPrivilegesSet());
    addDDLStorageObjects(list, getDistinctTypeSet());
    addDDLStorageObjects(list, getDataBaseSet());
    addDDLStorageObjects(list, getTableSpaceSet());
    addDDLStorageObjects(list, getInstanceSet());
    addDDLStorageObjects(list, getNodeGroupSet());
    addDDLStorageObjects(list, getBufferPoolSet());
    
    // With a subview selected, only its tables are emitted; the FK and view steps below follow the
    // same rule.
    if (currentSubView != null)
      addDDLStorageObjects(list, getSubViewTableProxySet());
    else
      addDDLStorageObjects(list,getTableProxySet());
    
    if (currentSubView != null)
      addDDLStorageObjects(list, getSubViewFKProxySet());
    else
      addDDLStorageObjects(list,getFKProxySet());
    
    // Staging tables are always taken from the full set, even when a subview is selected.
    addDDLStorageObjects(list,getStagingTableSet());
    
    if (currentSubView != null)
      addDDLStorageObjects(list, getSubViewTableViewProxySet());
    else
      addDDLStorageObjects(list,getTableViewProxySet());    
    addDDLStorageObjects(list,getPermissionsSet());
    addDDLStorageObjects(list,getAliasSet());

    // Triggers go through getSortedTriggerSet, which checks the subview itself and orders them by
    // their order value.
    addDDLStorageObjects(list,getSortedTriggerSet());
    
    addDDLStorageObjects(list,getStoredProcedureSet());
    addDDLStorageObjects(list,getSequenceSet());

    return list.iterator();
  }
  
  /**
   * Lists drop targets from dependents to containers, always from the full sets: a selected
   * subview does not narrow what is dropped.
   */
  public Iterator ddlDropObjects()
  {
    final List list = new ArrayList();

    addDDLStorageObjects(list, getFKProxySet());
    addDDLStorageObjects(list,getIndexProxySet());
    addDDLStorageObjects(list,getTableViewProxySet());
    addDDLStorageObjects(list,getTableProxySet());
    addDDLStorageObjects(list, getTableSpaceSet());
    addDDLStorageObjects(list, getDataBaseSet());

    return list.iterator();
  }
  /**
   *  Returns the StorableSets of this storage design
   * 
   * @return list with StorableSets defined for the StorageDesign
   */
  public List getStorableSetsList()
  {
    // Lists the sets persisted with the design. Type elements, methods, method parameters,
    // indexes, FKs, columns, privileges, permissions and check constraints are absent here but
    // appear in getAllSetsList.
    List list = new ArrayList();
    list.add(getStructuredTypeProxySet());

    
    list.add(getOwnerSet());
    list.add(getUserGroupSet());
    list.add(getSchemaSet());
    
    list.add(getAliasSet());
    list.add(getBufferPoolSet());
    list.add(getDistinctTypeSet());
    list.add(getDataBaseSet());
    
    list.add(getTableSpaceSet());
    list.add(getInstanceSet());
    list.add(getContainerSet());
    list.add(getNodeGroupSet());
    
    list.add(getTableProxySet());
    list.add(getTableViewProxySet());
    list.add(getStagingTableSet());
    
    list.add(getSequenceSet());
    list.add(getTriggerSet());
    list.add(getStoredProcedureSet());

    return list;
  }
    
/**
 *  Returns all StorableSets defined in the design element  
 * 
 * 
 * @return list with StorableSets defined for the StorageDesign
 */
public List getAllSetsList()
{
  // Covers every set this class owns, including the type-member, index, FK, column, privilege,
  // permission and check-constraint sets that getStorableSetsList leaves out; calling it creates
  // any set not yet built.
  List list = new ArrayList();
  list.add(getStructuredTypeProxySet());
  list.add(getTypeElementProxySet());
  list.add(getMethodProxySet());
  list.add(getMethodParamProxySet());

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
  list.add(getSchemaSet());

  list.add(getTriggerSet());
  list.add(getStoredProcedureSet());
  
  list.add(getDistinctTypeSet());    
  list.add(getSequenceSet());
    
  list.add(getPrivilegesSet());
  list.add(getPermissionsSet());
  
  list.add(getStagingTableSet());
  list.add(getTableCheckConstraintSet());

  list.add(getUserGroupSet());
  return list;
}

/**
 *  Returns name that conforms to RDBMS naming convention (Quoted names)  
 * 
 * @param name string
 * 
 * @return formated name string
 */

public String getFormatedName(String name) 
{
  // Input with no tokens, such as a string made only of dots, returns this initial value
  // unchanged.
  String formatedName = ""; //$NON-NLS-1$
  // StringTokenizer skips empty tokens, so "a..b" is treated as "a" and "b" and rejoined as "a.b".
  StringTokenizer st = new StringTokenizer(name, "."); //$NON-NLS-1$
  boolean firstToken = true;

  // Quotes each dotted part on its own. Example: "hr.1emp" becomes hr."1emp", since only the
  // second part starts with a digit, assuming "hr" is not reserved and the quoted-identifiers
  // setting is off.
  while(st.hasMoreTokens())
  {
    if (firstToken)
      formatedName = getFormatedSubname(st.nextToken());
    else
      formatedName += "." + getFormatedSubname(st.nextToken()); //$NON-NLS-1$

    firstToken = false;
  }

  return formatedName;
}

/**
 * Returns the part wrapped in double quotes if any test matches, otherwise unchanged; the part's
 * own characters are never altered or escaped.
 */
protected String getFormatedSubname(String subname)
{
  // indexOf('_') == 0 matches only a leading underscore: "_tmp" is quoted, "my_col" is not on that
  // test. "#", "$" and "@" trigger quoting at any position. The last test quotes every part
  // whenever the application's quoted-identifiers setting is on.
  if (startsWithNumber(subname) || 
    subname.indexOf('#') > -1 ||
    subname.indexOf('$') > -1 ||
    subname.indexOf('_') == 0 ||
    subname.indexOf('@') > -1 || 
      hasForbiddenCharsOracle(subname) ||
    reserved.isReservedWord(subname) ||    
    getDesign().getAppView().getSettings().isUseQuotedIdentifiers())
    return "\"" + subname + "\""; //$NON-NLS-1$ //$NON-NLS-2$
  else
    return subname;
}

/**
 *  This design has no collection type proxies.  
 * 
 * @return always null
 */
public CollectionTypeProxySet getCollectionTypeProxySet()
{
  return null;
}

  /**
   * Returns the 8.1 type first, then 7.1, as a new list each call.
   */
  public List getRDBMSTypesForClone()
  {
    List types = new ArrayList();
    types.add(RDBMS_TYPE);
    types.add(StorageDesignUDBv71.RDBMS_TYPE);   
    return types;
  }
/**
 * Built once and cached in the inherited f2tMap. LinkedHashMap keeps insertion order, so iteration
 * follows the put order below, and every folder key maps to an identical type string.
 */
public Map getFolderToTypeMap()
  {
    if (f2tMap == null)
    {
      f2tMap = new LinkedHashMap();

      f2tMap.put("SType", "SType"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("TElm", "TElm"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Method", "Method"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("MPrm", "MPrm"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Owner", "Owner"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("UserGroup", "UserGroup"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Schema", "Schema");  //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Alias", "Alias"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Bufferpool", "Bufferpool");//$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("DistinctType", "DistinctType"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("DB", "DB"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("TableSpace", "TableSpace");  //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Instance", "Instance"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Container", "Container");//$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Nodegroup", "Nodegroup"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Table", "Table"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("View", "View"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("StagingTable", "StagingTable"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Sequence", "Sequence"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("Trigger", "Trigger"); //$NON-NLS-1$ //$NON-NLS-2$
      f2tMap.put("StProc", "StProc"); //$NON-NLS-1$ //$NON-NLS-2$
      
    }

    return f2tMap;
  }
  
 public static  void initObjectDetails(Design design, File objFile, String folderType, StorableObjectStatusHelper statusHelper, 
       String rdbmsTypeFolder)
   {
   }

 
 /**
  * Adds sequences and staging tables after the parent's selection sets; the list is the one
  * returned by super, extended in place.
  */
 @Override
 protected List<ElementSet> createDDLSelectionSetsList()
 {
   final List list = super.createDDLSelectionSetsList();
   list.add(getSequenceSet());
   list.add(getStagingTableSet());
   return list;
 }
	  /**
	   * Sorts the parent's collections first, then staging tables and sequences, which the parent
	   * call does not cover here.
	   */
	  @Override
	public void sortCollections() {
		super.sortCollections();
		getStagingTableSet().sort();
		getSequenceSet().sort();
	  }

  /**
   * Orders TriggerUDBv81 objects by ascending getOrder. Any other element type fails with a
   * ClassCastException when the casts run.
   */
  static class PossitionComparator implements Comparator{
    /**
     * Example: orders 5 and 2 return 1, so 2 sorts first; equal orders return 0 and keep their
     * input order under a stable sort.
     */
    public int compare(Object left, Object right)
    {
    //smaller numbers go before larger numbers
       if(((TriggerUDBv81)left).getOrder() > ((TriggerUDBv81) right).getOrder())
         return 1;
         
       if(((TriggerUDBv81)left).getOrder() < ((TriggerUDBv81) right).getOrder())
         return -1;
         
      //same position
      return 0;
    }
  }

}
