/*
 * Holds the Oracle 10g physical storage model that sits beside a relational design: one lazily
 * created set for each kind of storage object (tables, indexes, tablespaces, users, partitions,
 * clusters, disk groups and more), all bound to the same design and to this storage design. The
 * constructor registers the top-level sets as child elements and then seeds the built-in users,
 * and each load fills in a default owner and tablespace wherever one is missing. For DDL export it
 * gathers objects into ordered lists, moving tables and views behind whatever they depend on, and
 * pairs each list with a generator of matching statement builders. It also looks up sets by type
 * name and assembles the design-rule handlers that check tables, indexes, clusters, partitions,
 * procedures and triggers.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SSBDropIndex;
import oracle.dbtools.crest.exports.ddl.SSBDropTable;
import oracle.dbtools.crest.exports.ddl.SSBDropView;
import oracle.dbtools.crest.exports.ddl.SSBEndScript;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAlterTableScope;
import oracle.dbtools.crest.exports.ddl.oracle.SSBCompileStructuredTypeOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBDropFKOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBDropTableSpaceOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBIncompleteStructuredTypeOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBStoredProcedureOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBClusterIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBClusterOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCollectionTypeOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBContextOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCreateBitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBDataBaseOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBDimensionOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBDirectoryOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBDiskGroupOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBExternalTableOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBFKOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBNotNullConstraintOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBPKOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBRoleOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBRollbackSegmentOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSequenceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSnapshotOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSpatialTableOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBStructuredTypeOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSynonymOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableSpaceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBUndoTablespaceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBUniqueOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBUserOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBViewOraclev10g;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxySet;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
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
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ContextSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DirectorySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionLobItemSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.designrules.CompositeRuleHandler;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.model.designrules.storage.DRColumnProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRStoredProcedureEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTableProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerNoSelectedAction;
import oracle.dbtools.crest.model.designrules.storage.RHStorageDesign;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRClusterColumnDataTypeOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRClusterHashKeysOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRClusterIndexOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRClusterMaxColumnsOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRClusterMaxNameLengthOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRConstraintNameOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRGlobalPartitionListMaxColumnsOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRGlobalPartitionMaxValueOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRIndexProxyMaxColumnsOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRIndexProxyMaxNameLengthOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRIndexProxySetLocalIndexOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRPartitionListMaxColumnsOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRReservedWordNameOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRTableProxyClusterColumnsOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRTableProxyMaxColumnsOracle;
import oracle.dbtools.crest.model.designrules.storage.oracle.DRTableSpaceMaxNameLengthOracle;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * Storage design for the 10g type, whose parent type is the 9i type; getRDBMSTypesForClone offers
 * exactly those two types as clone targets.
 */
public class StorageDesignOraclev10g extends StorageDesignOracle {

    /**
     * Static reference to RDBMS type
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("ORACLE", "Oracle Database", "10g",
            "oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g",
            8);

    static {
        // Runs once when the class loads, so every design of this type reports the 9i type as its
        // parent from the start.
        RDBMS_TYPE.setParentType(StorageDesignOraclev9i.RDBMS_TYPE);
    }
    /**
     * Database Name
     */
    private String name = RDBMS_TYPE.toString();
    /**
     * Set of datafiles
     */
    private DataFileSetOraclev10g dataFileSet = null;
    /**
     * This field and all the set fields below start out null; each one is created only on the
     * first call to its getter, which also binds the new set to the design. Code outside the
     * getter should go through the getter and not read these fields directly.
     */
    private RedoLogGroupSetOraclev10g redoLogGroupSet = null;
    private DataBaseSetOraclev10g dataBaseSet = null;
    private UserSetOraclev10g userSet = null;
    private QuotaItemSetOraclev10g quotaItemSet = null;
    private TableSpaceSetOraclev10g tableSpaceSet = null;
    private TableProxySetOraclev10g tableProxies = null;
    private ColumnProxySetOraclev10g columnProxy = null;
    private IndexProxySetOraclev10g indexProxy = null;
    private PKProxySetOraclev10g pkProxy = null;
    private FKProxySetOraclev10g fkProxy = null;
    private ClusterSetOraclev10g clusterSet = null;
    private SegmentSetOraclev10g segmentSet = null;
    private PartitionListSetOraclev10g partitionListSet = null;
    private PartitionSetOraclev10g partitionSet = null;
    private LobStorageSetOraclev10g lobStorageSet = null;
    private HashPartitionSetOraclev10g hashPartitionSet = null;
    private HashPartitionLobItemSetOraclev10g hashPartitionLobItemSet = null;
    private RoleSetOraclev10g roleSet = null;
    private PermissionsSetOraclev10g permissionsSet = null;
    private TableViewProxySetOraclev10g viewProxySet = null;
    private SequenceSetOraclev10g sequenceSet = null;
    private ClusterIndexSetOraclev10g clusterIndexSet = null;
    private IndexGlobalPartitionsListSetOraclev10g indexGlobalPartitionsListSet = null;
    private IndexGlobalPartitionSetOraclev10g indexGlobalPartitionSet = null;
    private ClusterColumnSetOraclev10g clusterColumnSet = null;
    private SynonymSetOraclev10g synonymSet = null;
    private UniqueSetOraclev10g uniqueSet = null;
    private NotNullConstraintSetOraclev10g notNullConstraintSet = null;
    private TableCheckConstraintSetOraclev10g tableCheckConstraintSet = null;
    private TriggerSetOraclev10g triggerSet = null;
    private StoredProcedureSetOraclev10g storedProcedureSet = null;
    private LevelSetOraclev10g levelSet = null;
    private HierarchySetOraclev10g hierarchySet = null;
    private DimensionSetOraclev10g dimensionSet = null;
    private DimensionAttributeSetOraclev10g dimensionAttrSet = null;
    private SnapshotSetOraclev10g snapshotSet = null;
    private BitmapJoinIndexSetOraclev10g bitmapJoinIndexSet = null;
    private ContextSetOraclev10g contextSet = null;
    private DirectorySetOraclev10g directorySet = null;
    private TemporaryTablespaceSetOraclev10g tempTablespaceSet = null;
    private UndoTablespaceSetOraclev10g undoTablespaceSet = null;
    private RollbackSegmentSetOraclev10g rollbackSegmentSet = null;
    private ListPartitionSetOraclev10g listPartitionSet = null;
    private ExternalTableSetOraclev10g externalTableSet = null;
    private ExternalTableColumnSetOraclev10g externalColumnSet = null;
    private ListStorageTemplatePartitionSetOraclev10g listStotageTemplatePartitionSet = null;

    private IndexHashPartitionLobItemSetOraclev10g indexHashPartitionLobItemSet = null;
    private IndexHashPartitionSetOraclev10g indexHashPartitionSet = null;
    private DiskGroupSetOraclev10g diskGroupSet = null;
    private FailGroupSetOraclev10g failGroupSet = null;
    private ASMDiskSetOraclev10g asmDiskSet = null;

    /**
     * Backs getRollbackSegmentSetOracle and is a separate instance from rollbackSegmentSet, so
     * objects added to one set do not show up in the other.
     */
    private RollbackSegmentSetOraclev10g rollbackSegmentSetOracle = null;
    private StructuredTypeProxySetOraclev10g structuredTypeProxies = null;
    private TypeElementProxySetOraclev10g typeElementProxies = null;
	private MethodProxySetOraclev10g methodProxies = null;
    private MethodParamProxySetOraclev10g methodParamProxies = null;
    private CollectionTypeProxySetOraclev10g collectionTypeProxies = null;
    /**
     * Set only by createGeneralRH and reused by updateGeneralRule to refresh the rule's subjects.
     * It stays null until the rule handlers have been created.
     */
    private RuleHandler generalRule = null;

    /**
     * Creates a Oracle DB storage design for a relational design with
     * given site
     * @param design the relational design to which to attach this storage
     * @param site the site describing the design.
     */
    public StorageDesignOraclev10g(RelationalDesign design,
            RDBMSSite site, Design cdesign) {
        // Field initializers in this class, including the explicit null ones above, run only after
        // this superclass call returns and before the lines below.
        super(design, site, cdesign);
        // Replaces the default name taken from RDBMS_TYPE with the site's name, which getName then
        // returns.
        name = site.getName();
        // Must run before reloadDefaults: addElements calls getUserSet, and that call creates the
        // userSet field that reloadDefaults reads directly.
        addElements();
        reloadDefaults();
    }

    /**
     * Registers the top-level sets, each given this design as parent and a localized name, in the
     * order they are added to elements. Each getter creates its set if needed, so this call also
     * instantiates every one of these sets.
     */
    protected void addElements() {
        //Clusters
        getClusterSet().setParent(this);
        // The Clusters set is added to elements before it is named; some other blocks set the name
        // first. Either order leaves the same set in the list.
        elements.add(getClusterSet());
        getClusterSet().setName(Messages.getString("StorageDesignOracle.Clusters")); //$NON-NLS-1$

        getContextSet().setParent(this);
        getContextSet().setName(Messages.getString("StorageDesignOracle.Contexts")); //$NON-NLS-1$
        elements.add(getContextSet());

        getDataBaseSet().setParent(this);
        elements.add(getDataBaseSet());
        getDataBaseSet().setName(Messages.getString("StorageDesignOracle.Databases")); //$NON-NLS-1$

        getDimensionSet().setParent(this);
        getDimensionSet().setName(Messages.getString("StorageDesignOracle.Dimensions")); //$NON-NLS-1$
        elements.add(getDimensionSet());

        getDirectorySet().setParent(this);
        getDirectorySet().setName(Messages.getString("StorageDesignOracle.Directories")); //$NON-NLS-1$
        elements.add(getDirectorySet());

        getDiskGroupSet().setParent(this);
        getDiskGroupSet().setName(Messages.getString("StorageDesignOracle.DiskGroups")); //$NON-NLS-1$
        elements.add(getDiskGroupSet());

        getExternalTableSet().setParent(this);
        elements.add(getExternalTableSet());
        getExternalTableSet().setName(Messages.getString("StorageDesignOracle.ExternalTables")); //$NON-NLS-1$

        getSnapshotSet().setParent(this);
        getSnapshotSet().setName(Messages.getString("StorageDesignOracle.MaterializedViews")); //$NON-NLS-1$
        elements.add(getSnapshotSet());

        getRoleSet().setParent(this);
        elements.add(getRoleSet());
        getRoleSet().setName(Messages.getString("StorageDesignOracle.Roles")); //$NON-NLS-1$

        getRollbackSegmentSet().setParent(this);
        elements.add(getRollbackSegmentSet());
        getRollbackSegmentSet().setName(Messages.getString("StorageDesignOracle.RollbackSegments")); //$NON-NLS-1$

        getSegmentSet().setParent(this);
        elements.add(getSegmentSet());
        getSegmentSet().setName(Messages.getString("StorageDesignOracle.SegmentTemplates")); //$NON-NLS-1$

        getSequenceSet().setParent(this);
        elements.add(getSequenceSet());
        getSequenceSet().setName(Messages.getString("StorageDesignOracle.Sequences")); //$NON-NLS-1$

        getStoredProcedureSet().setParent(this);
        getStoredProcedureSet().setName(Messages.getString("StorageDesignOracle.StoredProcedures")); //$NON-NLS-1$
        elements.add(getStoredProcedureSet());

        // The Functions and Packages sets take their names from the inherited FUNCTIONS and
        // PACKAGES constants, not from Messages.
        getFunctionSet().setParent(this);
        getFunctionSet().setName(FUNCTIONS);
        elements.add(getFunctionSet());

        getPackageSet().setParent(this);
        getPackageSet().setName(PACKAGES);
        elements.add(getPackageSet());

        getCollectionTypeProxySet().setParent(this);
        elements.add(getCollectionTypeProxySet());
        getCollectionTypeProxySet().setName(Messages.getString("StorageDesignOracle.CollectionTypes")); //$NON-NLS-1$

        getStructuredTypeProxySet().setParent(this);
        elements.add(getStructuredTypeProxySet());
        getStructuredTypeProxySet().setName(Messages.getString("StorageDesignOracle.StructuredTypes")); //$NON-NLS-1$

        getSynonymSet().setParent(this);
        elements.add(getSynonymSet());
        getSynonymSet().setName(Messages.getString("StorageDesignOracle.Synonyms")); //$NON-NLS-1$

        getTableProxySet().setParent(this);
        elements.add(getTableProxySet());
        getTableProxySet().setName(Messages.getString("StorageDesignOracle.Tables")); //$NON-NLS-1$

        getTableSpaceSet().setParent(this);
        elements.add(getTableSpaceSet());
        getTableSpaceSet().setName(Messages.getString("StorageDesignOracle.Tablespaces")); //$NON-NLS-1$

        getTemporaryTablespaceSet().setParent(this);
        elements.add(getTemporaryTablespaceSet());
        getTemporaryTablespaceSet().setName(Messages.getString("StorageDesignOracle.TempTablespaces")); //$NON-NLS-1$

        getUndoTablespaceSet().setParent(this);
        elements.add(getUndoTablespaceSet());
        getUndoTablespaceSet().setName(Messages.getString("StorageDesignOracle.UndoTablespaces")); //$NON-NLS-1$

        getUserSet().setParent(this);
        elements.add(getUserSet());
        getUserSet().setName(Messages.getString("StorageDesignOracle.Users")); //$NON-NLS-1$

        getTableViewProxySet().setParent(this);
        elements.add(getTableViewProxySet());
        getTableViewProxySet().setName(Messages.getString("StorageDesignOracle.Views")); //$NON-NLS-1$
    }

    @Override
    public List getStorableSetsList() {
        // Appends this version's top-level sets to the superclass list. Callers get a fresh list
        // each time and may change it without affecting the design.
        List list = super.getStorableSetsList();
        list.add(getDataBaseSet());
        list.add(getTableSpaceSet());
        list.add(getTemporaryTablespaceSet());
        list.add(getUndoTablespaceSet());
        list.add(getUserSet());
        list.add(getStructuredTypeProxySet());
        list.add(getCollectionTypeProxySet());
        list.add(getPackageSet());
        list.add(getFunctionSet());
        list.add(getTableProxySet());
        list.add(getExternalTableSet());
        list.add(getClusterSet());
        list.add(getSegmentSet());
        list.add(getRollbackSegmentSet());
        list.add(getSnapshotSet());
        list.add(getRoleSet());
        list.add(getTableViewProxySet());
        list.add(getSequenceSet());
        list.add(getSynonymSet());
        list.add(getDirectorySet());
        list.add(getTriggerSet());
        list.add(getStoredProcedureSet());
        list.add(getDimensionSet());
        list.add(getContextSet());
        list.add(getDiskGroupSet());
        return list;
    }

    @Override
    public List getAllSetsList() {
        // Extends the superclass list with every set, including child-level ones such as columns,
        // partitions, LOB items, quota items and ASM fail groups and disks, so that code walking
        // all storage objects sees the nested sets too.
        List list = super.getAllSetsList();
        list.add(getStructuredTypeProxySet());
        list.add(getTypeElementProxySet());
        list.add(getMethodProxySet());
        list.add(getMethodParamProxySet());
        list.add(getCollectionTypeProxySet());
        list.add(getTableProxySet());
        list.add(getColumnProxySet());
        list.add(getIndexProxySet());
        list.add(getIndexGlobalPartitionsListSet());
        list.add(getIndexGlobalPartitionSet());
        list.add(getPKProxySet());
        list.add(getFKProxySet());
        list.add(getTableViewProxySet());
        list.add(getSnapshotSet());
        list.add(getDataFileSet());
        list.add(getRedoLogGroupSet());
        list.add(getDataBaseSet());
        list.add(getUserSet());
        list.add(getQuotaItemSet());
        list.add(getTableSpaceSet());
        list.add(getClusterSet());
        list.add(getSegmentSet());
        list.add(getPartitionListSet());
        list.add(getPartitionSet());
        list.add(getListPartitionSet());
        list.add(getLobStorageSet());
        list.add(getHashPartitionSet());
        list.add(getHashPartitionLobItemSet());
        list.add(getIndexHashPartitionSet());
        list.add(getIndexHashPartitionLobItemSet());
        list.add(getRoleSet());
        list.add(getPermissionsSet());
        list.add(getSequenceSet());
        list.add(getClusterIndexSet());
        list.add(getBitmapJoinIndexSet());
        list.add(getClusterColumnSet());
        list.add(getSynonymSet());
        list.add(getUniqueSet());
        list.add(getTableCheckConstraintSet());
        list.add(getTriggerSet());
        list.add(getStoredProcedureSet());
        list.add(getLevelSet());
        list.add(getHierarchySet());
        list.add(getDimensionSet());
        list.add(getDimensionAttributeSet());

        list.add(getContextSet());
        list.add(getDirectorySet());
        list.add(getTemporaryTablespaceSet());
        list.add(getUndoTablespaceSet());
        list.add(getRollbackSegmentSet());
        list.add(getExternalTableSet());
        list.add(getExternalColumnSet());
        list.add(getListStorageTemplatePartitionSet());
        list.add(getDiskGroupSet());
        list.add(getFailGroupSet());
        list.add(getASMDiskSet());
        list.add(getLocalIndexPropertiesSet());

        return list;
    }

    @Override
    public StorageObjectSet getStorageObjectSetForType(final String type) {
        // A null type name maps to no set rather than raising an error.
        if (type == null) {
            return null;
        } else if (type.equalsIgnoreCase("DataFile")) {
            return getDataFileSet();
        } else if (type.equalsIgnoreCase("RLGrp") || type.equalsIgnoreCase("RedoLogGroup")) {
            return getRedoLogGroupSet();
        } else if (type.equalsIgnoreCase("DB") || type.equalsIgnoreCase("DB")) {
            return getDataBaseSet();
        } else if (type.equalsIgnoreCase("User")) {
            return getUserSet();
        } else if (type.equalsIgnoreCase("QuotaItem")) {
            return getQuotaItemSet();
        } else if (type.equalsIgnoreCase("TSpace") || type.equalsIgnoreCase("TableSpaceOracle")) {
            return getTableSpaceSet();
        } else if (type.equalsIgnoreCase("TmpTSpace")
                || type.equalsIgnoreCase("TemporaryTablespace")) {
            return getTemporaryTablespaceSet();
        } else if (type.equalsIgnoreCase("UTSpace")
                || type.equalsIgnoreCase("UndoTablespace")) {
            return getUndoTablespaceSet();
        } else if (type.equalsIgnoreCase("Cluster")) {
            return getClusterSet();
        } else if (type.equalsIgnoreCase("Segment")) {
            return getSegmentSet();
        } else if (type.equalsIgnoreCase("PartList")
                || type.equalsIgnoreCase("PartitionList")) {
            return getPartitionListSet();
        } else if (type.equalsIgnoreCase("Partition")) {
            return getPartitionSet();
        } else if (type.equalsIgnoreCase("LobStorage")) {
            return getLobStorageSet();
        } else if (type.equalsIgnoreCase("HashPartition")) {
            return getHashPartitionSet();
        } else if (type.equalsIgnoreCase("HashPartitionLobItem")) {
            return getHashPartitionLobItemSet();
        } else if (type.equalsIgnoreCase("IndexHashPartition")) {
            return getIndexHashPartitionSet();
        } else if (type.equalsIgnoreCase("IndexHashPartitionLobItem")) {
            return getIndexHashPartitionLobItemSet();
        } else if (type.equalsIgnoreCase("Role")) {
            return getRoleSet();
        } else if (type.equalsIgnoreCase("Permissions")) {
            return getPermissionsSet();
        } else if (type.equalsIgnoreCase("Sequence")) {
            return getSequenceSet();
        } else if (type.equalsIgnoreCase("ClIndex")
                || type.equalsIgnoreCase("ClusterIndex")) {
            return getClusterIndexSet();
        } else if (type.equalsIgnoreCase("IndexGlobalPartitionsList")) {
            return getIndexGlobalPartitionsListSet();
        } else if (type.equalsIgnoreCase("IndexGlobalPartition")) {
            return getIndexGlobalPartitionSet();
        } else if (type.equalsIgnoreCase("ClColumn")
                || type.equalsIgnoreCase("ClusterColumn")) {
            return getClusterColumnSet();
        } else if (type.equalsIgnoreCase("Synonym")) {
            return getSynonymSet();
        } else if (type.equalsIgnoreCase("NotNullConstraint")) {
            return getNotNullConstraintSet();
        } else if (type.equalsIgnoreCase("TableCheckConstraint")) {
            return getTableCheckConstraintSet();
        } else if (type.equalsIgnoreCase("Trigger")) {
            return getTriggerSet();
        } else if (type.equalsIgnoreCase("StProc")
                || type.equalsIgnoreCase("StoredProcedure")) {
            return getStoredProcedureSet();
        } else if (type.equalsIgnoreCase("Level")) {
            return getLevelSet();
        } else if (type.equalsIgnoreCase("Hierarchy")) {
            return getHierarchySet();
        } else if (type.equalsIgnoreCase("Dimension")) {
            return getDimensionSet();
        } else if (type.equalsIgnoreCase("DimenAttr")
                || type.equalsIgnoreCase("DimensionAttr")) {
            return getDimensionAttributeSet();
        } else if (type.equalsIgnoreCase("Snapshot")) {
            return getSnapshotSet();
        } else if (type.equalsIgnoreCase("BJIndex")
                || type.equalsIgnoreCase("BitmapJoinIndex")) {
            return getBitmapJoinIndexSet();
        } else if (type.equalsIgnoreCase("Context")) {
            return getContextSet();
        } else if (type.equalsIgnoreCase("Directory")) {
            return getDirectorySet();
        } else if (type.equalsIgnoreCase("RSeg")
                || type.equalsIgnoreCase("RollbackSegment")) {
            return getRollbackSegmentSet();
        } else if (type.equalsIgnoreCase("ListPartition")) {
            return getListPartitionSet();
        } else if (type.equalsIgnoreCase("ExtTbl")
                || type.equalsIgnoreCase("ExternalTable")) {
            return getExternalTableSet();
        } else if (type.equalsIgnoreCase("ExternalTableColumn")) {
            return getExternalColumnSet();
        } else if (type.equalsIgnoreCase("ListStorageTemplatePartition")) {
            return getListStorageTemplatePartitionSet();
            //asm
        } else if (type.equalsIgnoreCase("DiskGroup")) {
            return getDiskGroupSet();
        } else if (type.equalsIgnoreCase("FailGroup")) {
            return getFailGroupSet();
        } else if (type.equalsIgnoreCase("ASMDisk")) {
            return getASMDiskSet();
        } else if (type.equalsIgnoreCase("LocIndProp")
                || type.equalsIgnoreCase("LocalIndexProperties")) {
            return getLocalIndexPropertiesSet();
        } else if (type.equalsIgnoreCase("Package")) {
            return getPackageSet();
        } else if (type.equalsIgnoreCase("Function")) {
            return getFunctionSet();
        }

        // Any name not tested above returns null; this method does not consult the superclass.
        return null;
    }

    @Override
    public String getName() {
        // Holds the site name assigned in the constructor.
        return name;
    }

    @Override
    public RDBMSType getRDBMSType() {
        // Always returns the shared static 10g type, whatever site this design was built for.
        return RDBMS_TYPE;
    }

    /**
     * @return the set of datafiles
     */
    @Override
    public DataFileSetOracle getDataFileSet() {
        // The lazy getter pattern shared by most sets below: create the set, attach the design,
        // point it back at this storage design, and keep it in the field so that later calls
        // return the same instance.
        if (dataFileSet == null) {
            dataFileSet = new DataFileSetOraclev10g();
            dataFileSet.setDesign(getDesign());
            dataFileSet.setStorageDesign(this);
        }
        return dataFileSet;
    }

    @Override
    public TableProxySet getTableProxySet() {
        // Table proxies get this storage design through their constructor rather than through
        // setStorageDesign.
        if (tableProxies == null) {
            tableProxies = new TableProxySetOraclev10g(this);
            tableProxies.setDesign(getDesign());
        }
        return tableProxies;
    }
    
    @Override
    public TableProxySet getSubViewTableProxySet() {
        // Reads the selected sub view first, then makes sure the full table set exists, since the
        // filter loop below walks it.
        DesignPartView part = design.getSelectedSubView();
        if (tableProxies == null) {
            tableProxies = new TableProxySetOraclev10g(this);
            tableProxies.setDesign(getDesign());
        }
        // When a sub view is selected, returns a new set on every call holding only the tables
        // that modelObjectBelongsToSelectedSubView accepts. The shared set is left untouched, and
        // a result is not cached between calls.
        if(part != null) {
            TableProxySetOraclev10g oracleTableProxySet = new TableProxySetOraclev10g(this);
            oracleTableProxySet.setDesign(getDesign());
            // Empties the new set before filling it, so it holds nothing except the filtered
            // members.
            oracleTableProxySet.clearAll();
            for (int i=0; i<tableProxies.size(); i++) {
                TableProxy tp = (TableProxy)tableProxies.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(tp,part)) {
                    oracleTableProxySet.add(tp);
                }
            }
            return oracleTableProxySet;
        }
        return tableProxies;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * oracle.dbtools.crest.model.design.storage.StorageDesign#getColumnProxySet()
     */
    @Override
    public ColumnProxySet getColumnProxySet() {
        if (columnProxy == null) {
            columnProxy = new ColumnProxySetOraclev10g(this);
            columnProxy.setDesign(getDesign());
        }
        return columnProxy;
    }

    @Override
    public IndexProxySet getIndexProxySet() {
        if (indexProxy == null) {
            indexProxy = new IndexProxySetOraclev10g(this);
            indexProxy.setDesign(getDesign());
            // Unlike most sets, the index set also gets a fixed name taken from
            // RelationalDesign.INDEX_SET_NAME.
            indexProxy.setName(RelationalDesign.INDEX_SET_NAME);
        }
        return indexProxy;
    }

    public IndexProxySet getSubViewIndexProxySet() {
        DesignPartView part = design.getSelectedSubView();
        if (indexProxy == null) {
            indexProxy = new IndexProxySetOraclev10g(this);
            indexProxy.setDesign(getDesign());
            indexProxy.setName(RelationalDesign.INDEX_SET_NAME);
        }
        // An index is kept when its table belongs to the selected sub view, so it is filtered by
        // table rather than by the index itself. With no sub view the full shared set is returned.
        if(part != null) {
            IndexProxySetOraclev10g oracleIndexProxySet = new IndexProxySetOraclev10g(this);
            oracleIndexProxySet.setDesign(getDesign());
            oracleIndexProxySet.clearAll();
            for (int i=0; i<indexProxy.size(); i++) {
                IndexProxy ip = (IndexProxy)indexProxy.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(ip.getTable(),part)) {
                    oracleIndexProxySet.add(ip);
                }
            }
            return oracleIndexProxySet;
        }
        return indexProxy;
    }

    @Override
    public PKProxySetOracle getPKProxySet() {
        if (pkProxy == null) {
            pkProxy = new PKProxySetOraclev10g(this);
            pkProxy.setDesign(getDesign());
        }
        return pkProxy;
    }
    
    public PKProxySetOracle getSubViewPKProxySet() {
        DesignPartView part = design.getSelectedSubView();
        if (pkProxy == null) {
            pkProxy = new PKProxySetOraclev10g(this);
            pkProxy.setDesign(getDesign());
        }
        if(part != null) {
            PKProxySetOraclev10g oraclePKProxySet = new PKProxySetOraclev10g(this);
            oraclePKProxySet.setDesign(getDesign());
            oraclePKProxySet.clearAll();
            for (int i=0; i<pkProxy.size(); i++) {
                IndexProxy ip = (IndexProxy)pkProxy.getChild(i);
                // The cast to PKProxyOraclev10g is needed to reach getTable, and it expects every
                // member of the primary key set to be of that type.
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(((PKProxyOraclev10g)ip).getTable(),part)) {
                    oraclePKProxySet.add(ip);
                }
            }
            return oraclePKProxySet;
        }
        return pkProxy;
    }

    @Override
    public FKProxySetOracle getFKProxySet() {
        design.getSelectedSubView();
        if (fkProxy == null ) {
            fkProxy = new FKProxySetOraclev10g(this);
            fkProxy.setDesign(getDesign());
            fkProxy.setName(RelationalDesign.FK_SET_NAME);
        }
        return fkProxy;
    }
    
    public FKProxySetOracle getSubViewFKProxySet() {
        DesignPartView part = design.getSelectedSubView();
        if (fkProxy == null) {
            fkProxy = new FKProxySetOraclev10g(this);
            fkProxy.setDesign(getDesign());
            fkProxy.setName(RelationalDesign.FK_SET_NAME);
        }
        // Filters only when a sub view is selected and its name differs from the relational
        // design's name. When the selected view has the same name as the relational design, the
        // full set of foreign keys is returned, as it is with no selection.
        if(part != null && !part.getName().equals(getDesign().getRelationalDesign().getName())) {
            FKProxySetOraclev10g oracleFKProxySet = new FKProxySetOraclev10g(this);
            oracleFKProxySet.setDesign(getDesign());
            oracleFKProxySet.setName(RelationalDesign.FK_SET_NAME);
            oracleFKProxySet.clearAll();
            for (int i=0; i<fkProxy.size(); i++) {
                IndexProxy ip = (IndexProxy)fkProxy.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(((FKProxyOraclev10g)ip).getTable(),part)) {
                    oracleFKProxySet.add(ip);
                }
            }
            return oracleFKProxySet;
        }
        return fkProxy;
    }

    @Override
    public RedoLogGroupSetOracle getRedoLogGroupSet() {
        if (redoLogGroupSet == null) {
            redoLogGroupSet = new RedoLogGroupSetOraclev10g();
            redoLogGroupSet.setDesign(getDesign());
            redoLogGroupSet.setStorageDesign(this);
        }
        return redoLogGroupSet;
    }

    @Override
    public DataBaseSetOracle getDataBaseSet() {
        if (dataBaseSet == null) {
            dataBaseSet = new DataBaseSetOraclev10g();
            dataBaseSet.setDesign(getDesign());
            dataBaseSet.setStorageDesign(this);
        }
        return dataBaseSet;
    }

    @Override
    public StructuredTypeProxySet getStructuredTypeProxySet() {
        if (structuredTypeProxies == null) {
            structuredTypeProxies = new StructuredTypeProxySetOraclev10g(this);
            structuredTypeProxies.setDesign(getDesign());
        }
        return structuredTypeProxies;
    }

    @Override
    public CollectionTypeProxySet getCollectionTypeProxySet() {
        if (collectionTypeProxies == null) {
            collectionTypeProxies = new CollectionTypeProxySetOraclev10g(this);
            collectionTypeProxies.setDesign(getDesign());
        }
        return collectionTypeProxies;
    }

    @Override
    public TypeElementProxySet getTypeElementProxySet() {
        if (typeElementProxies == null) {
            typeElementProxies = new TypeElementProxySetOraclev10g(this);
            typeElementProxies.setDesign(getDesign());
        }
        return typeElementProxies;
    }

    @Override
    public MethodParamProxySet getMethodParamProxySet() {
        if (methodParamProxies == null) {
            methodParamProxies = new MethodParamProxySetOraclev10g(this);
            methodParamProxies.setDesign(getDesign());
        }
        return methodParamProxies;
    }

    @Override
	public MethodProxySet getMethodProxySet() {
		if (methodProxies == null) {
			methodProxies = new MethodProxySetOraclev10g(this);
			methodProxies.setDesign(getDesign());
		}
		return methodProxies;
	}

    private void initDefaultUser() {
        // The inherited default user is cast to the 10g user type, and owners are filled in only
        // when such a user exists.
        UserOraclev10g user = (UserOraclev10g) getDefaultUser();
        if (user != null) {
            initDefOwner(user);
        }
    }

    @Override
    public void doAfterLoad() {
        // Runs the superclass work first so the sets are populated, then fills missing owners
        // before missing tablespaces.
        super.doAfterLoad();
        initDefaultUser();
        initDefaultTableSpace();
    }

    @Override
    public void load() {
        // Same order as doAfterLoad: load the content first, then apply the default user and then
        // the default tablespace.
        super.load();
        initDefaultUser();
        initDefaultTableSpace();
    }

    @Override
    public UserSetOracle getUserSet() {
        if (userSet == null) {
            userSet = new UserSetOraclev10g();
            userSet.setDesign(getDesign());
            userSet.setStorageDesign(this);
        }
        return userSet;
    }

    @Override
    public void reloadDefaults() {
    	// Reads the userSet field directly, so getUserSet must already have been called; the
    	// constructor ensures this by running addElements first.
    	UserOraclev10g publicUser = (UserOraclev10g) userSet.createElement("PUBLIC");
        publicUser.setName("PUBLIC");
        publicUser.setIsNullInstance(true);
        publicUser.setStorableNullInstance(true);
        // PUBLIC and MDSYS are both marked as null instances and as storable null instances. Only
        // MDSYS is then passed on to own the spatial type.
        UserOraclev10g user = (UserOraclev10g) userSet.createElement("MDSYS");
        user.setName("MDSYS");
        user.setIsNullInstance(true);
        user.setStorableNullInstance(true);
        // Tries to give SDO_GEOMETRY an owner straight after the built-in users are created.
        initDefaultStructureType(user);
    }

    private void initDefOwner(UserOraclev10g user) {
        // Gives the default user to every object that has no owner, one set at a time. Objects
        // that already have a user are left alone.
        Iterator it = getClusterSet().iterator();
        while (it.hasNext()) {
            ClusterOracle clusterOracle = (ClusterOracle) it.next();
            if (clusterOracle.getUser() == null) {
                clusterOracle.setUser(user);
            }
        }
        it = getClusterIndexSet().iterator();
        while (it.hasNext()) {
            ClusterIndexOracle clIndex = (ClusterIndexOracle) it.next();
            if (clIndex.getUser() == null) {
                clIndex.setUser(user);
            }
        }
        it = getDimensionSet().iterator();
        while (it.hasNext()) {
            DimensionOracle dimension = (DimensionOracle) it.next();
            if (dimension.getUser() == null) {
                dimension.setUser(user);
            }
        }
        it = getSequenceSet().iterator();
        while (it.hasNext()) {
            SequenceOracle sequence = (SequenceOracle) it.next();
            if (sequence.getUser() == null) {
                sequence.setUser(user);
            }
        }
        it = getSnapshotSet().iterator();
        while (it.hasNext()) {
            SnapshotOracle snapshot = (SnapshotOracle) it.next();
            if (snapshot.getUser() == null) {
                snapshot.setUser(user);
            }
        }
        it = getStoredProcedureSet().iterator();
        while (it.hasNext()) {
            StoredProcedureOracle procedure = (StoredProcedureOracle) it.next();
            // Stored procedures and triggers keep their owner in an owner property and not in a
            // user property, so they use getOwner and setOwner.
            if (procedure.getOwner() == null) {
                procedure.setOwner(user);
            }
        }
        it = getSynonymSet().iterator();
        while (it.hasNext()) {
            SynonymOracle synonym = (SynonymOracle) it.next();
            if (synonym.getUser() == null) {
                synonym.setUser(user);
            }
        }
        it = getTableProxySet().iterator();
        while (it.hasNext()) {
            TableProxyOracle tableProxy = (TableProxyOracle) it.next();
            if (tableProxy.getUser() == null) {
                tableProxy.setUser(user);
            }
        }
        // Indexes inherit their table's user instead of taking the default directly. Because the
        // table loop above has already run, a table with no user now has the default, so an index
        // on that table gets the default as well. An index without a table proxy keeps a null
        // user.
        it = getIndexProxySet().iterator();
        while (it.hasNext()) {
            IndexProxyOracle indexProxy = (IndexProxyOracle) it.next();
            if (indexProxy.getUser() == null) {
                if (indexProxy.getTableProxy() != null) {
                    indexProxy.setUser(((TableProxyOracle)indexProxy.getTableProxy()).getUser());
                }
            }
        }
        it = getTableViewProxySet().iterator();
        while (it.hasNext()) {
            TableViewProxyOracle view = (TableViewProxyOracle) it.next();
            if (view.getUser() == null) {
                view.setUser(user);
            }
        }
        it = getTriggerSet().iterator();
        while (it.hasNext()) {
            TriggerOracle trigger = (TriggerOracle) it.next();
            if (trigger.getOwner() == null) {
                trigger.setOwner(user);
            }
        }
    }

    @Override
    public QuotaItemSetOracle getQuotaItemSet() {
        if (quotaItemSet == null) {
            quotaItemSet = new QuotaItemSetOraclev10g();
            quotaItemSet.setDesign(getDesign());
            quotaItemSet.setStorageDesign(this);
        }
        return quotaItemSet;
    }

    private void initDefaultTableSpace() {
        // Fills in tablespaces only when the inherited default tablespace exists; otherwise
        // nothing changes.
        TableSpaceOracle tableSpace = getDefaultTableSpace();
        if (tableSpace != null) {
            initDefTablespace(tableSpace);
        }
    }

    @Override
    public TableSpaceSetOracle getTableSpaceSet() {
        if (tableSpaceSet == null) {
            tableSpaceSet = new TableSpaceSetOraclev10g();
            tableSpaceSet.setDesign(getDesign());
            tableSpaceSet.setStorageDesign(this);
        }
        return tableSpaceSet;
    }

    private void initDefTablespace(TableSpaceOracle tableSpace) {
        // Assigns the default tablespace to every object in these sets that has none, covering
        // clusters, cluster indexes, segments, snapshots, LOB storage, tables, indexes and quota
        // items, and keeps any tablespace already chosen.
        Iterator it = getClusterSet().iterator();
        while (it.hasNext()) {
            ClusterOracle clusterOracle = (ClusterOracle) it.next();
            if (clusterOracle.getTableSpace() == null) {
                clusterOracle.setTableSpace(tableSpace);
            }
        }
        it = getClusterIndexSet().iterator();
        while (it.hasNext()) {
            ClusterIndexOracle clIndex = (ClusterIndexOracle) it.next();
            if (clIndex.getTableSpace() == null) {
                clIndex.setTableSpace(tableSpace);
            }
        }
        it = getSegmentSet().iterator();
        while (it.hasNext()) {
            SegmentOracle segment = (SegmentOracle) it.next();
            if (segment.getTableSpace() == null) {
                segment.setTableSpace(tableSpace);
            }
        }
        it = getSnapshotSet().iterator();
        while (it.hasNext()) {
            SnapshotOracle snapshot = (SnapshotOracle) it.next();
            if (snapshot.getTablespace() == null) {
                snapshot.setTablespace(tableSpace);
            }
        }
        it = getLobStorageSet().iterator();
        while (it.hasNext()) {
            LobStorageOracle lob = (LobStorageOracle) it.next();
            if (lob.getTableSpace() == null) {
                lob.setTableSpace(tableSpace);
            }
        }
        it = getTableProxySet().iterator();
        while (it.hasNext()) {
            TableProxyOracle tableProxy = (TableProxyOracle) it.next();
            if (tableProxy.getTableSpace() == null) {
                tableProxy.setTableSpace(tableSpace);
            }
        }
        it = getIndexProxySet().iterator();
        while (it.hasNext()) {
            IndexProxyOracle indexProxy = (IndexProxyOracle) it.next();
            // Unlike owners, index tablespaces are not inherited from their table: an index with
            // no tablespace gets the default directly.
            if ((indexProxy.getTableSpace() == null)) {
                indexProxy.setTableSpace(tableSpace);
            }
        }
        // Quota items that do not name a tablespace also get the default.
        it = getQuotaItemSet().iterator();
        while (it.hasNext()) {
            QuotaItemOracle quotaItem = (QuotaItemOracle) it.next();
            if (quotaItem.getTableSpace() == null) {
                quotaItem.setTableSpace(tableSpace);
            }
        }
    }

    @Override
    public ClusterSetOracle getClusterSet() {
        if (clusterSet == null) {
            clusterSet = new ClusterSetOraclev10g();
            clusterSet.setDesign(getDesign());
            clusterSet.setStorageDesign(this);
        }
        return clusterSet;
    }

    @Override
    public SegmentSetOracle getSegmentSet() {
        if (segmentSet == null) {
            segmentSet = new SegmentSetOraclev10g();
            segmentSet.setDesign(getDesign());
            segmentSet.setStorageDesign(this);
        }
        return segmentSet;
    }

    @Override
    public PartitionListSetOracle getPartitionListSet() {
        if (partitionListSet == null) {
            partitionListSet = new PartitionListSetOraclev10g();
            partitionListSet.setDesign(getDesign());
            partitionListSet.setStorageDesign(this);
        }
        return partitionListSet;
    }

    @Override
    public PartitionSetOracle getPartitionSet() {
        if (partitionSet == null) {
            partitionSet = new PartitionSetOraclev10g();
            partitionSet.setDesign(getDesign());
            partitionSet.setStorageDesign(this);
        }
        return partitionSet;
    }

    @Override
    public LobStorageSetOracle getLobStorageSet() {
        if (lobStorageSet == null) {
            lobStorageSet = new LobStorageSetOraclev10g();
            lobStorageSet.setDesign(getDesign());
            lobStorageSet.setStorageDesign(this);
        }
        return lobStorageSet;
    }

    @Override
    public HashPartitionSetOracle getHashPartitionSet() {
        if (hashPartitionSet == null) {
            hashPartitionSet = new HashPartitionSetOraclev10g();
            hashPartitionSet.setDesign(getDesign());
            hashPartitionSet.setStorageDesign(this);
        }
        return hashPartitionSet;
    }

    @Override
    public HashPartitionLobItemSetOracle getHashPartitionLobItemSet() {
        if (hashPartitionLobItemSet == null) {
            hashPartitionLobItemSet = new HashPartitionLobItemSetOraclev10g();
            hashPartitionLobItemSet.setDesign(getDesign());
            hashPartitionLobItemSet.setStorageDesign(this);
        }
        return hashPartitionLobItemSet;
    }

    public IndexHashPartitionSetOracle getIndexHashPartitionSet() {
        if (indexHashPartitionSet == null) {
            indexHashPartitionSet = new IndexHashPartitionSetOraclev10g();
            indexHashPartitionSet.setDesign(getDesign());
            indexHashPartitionSet.setStorageDesign(this);
        }
        return indexHashPartitionSet;
    }

    public IndexHashPartitionLobItemSetOracle getIndexHashPartitionLobItemSet() {
        if (indexHashPartitionLobItemSet == null) {
            indexHashPartitionLobItemSet = new IndexHashPartitionLobItemSetOraclev10g();
            indexHashPartitionLobItemSet.setDesign(getDesign());
            indexHashPartitionLobItemSet.setStorageDesign(this);
        }
        return indexHashPartitionLobItemSet;
    }

    @Override
    public RoleSetOracle getRoleSet() {
        if (roleSet == null) {
            roleSet = new RoleSetOraclev10g();
            roleSet.setDesign(getDesign());
            roleSet.setStorageDesign(this);
        }
        return roleSet;
    }

    @Override
    public PermissionsSetOracle getPermissionsSet() {
        if (permissionsSet == null) {
            permissionsSet = new PermissionsSetOraclev10g();
            permissionsSet.setDesign(getDesign());
            permissionsSet.setStorageDesign(this);
        }
        return permissionsSet;
    }

    @Override
    public TableViewProxySet getTableViewProxySet() {
        if (viewProxySet == null) {
            viewProxySet = new TableViewProxySetOraclev10g(this);
            viewProxySet.setDesign(getDesign());
            // The view proxy set receives this storage design twice, once through its constructor
            // and once through setStorageDesign.
            viewProxySet.setStorageDesign(this);
        }
        return viewProxySet;
    }

    @Override
    public TableViewProxySet getSubViewTableViewProxySet() {
        DesignPartView part = design.getSelectedSubView();
        if (viewProxySet == null) {
            viewProxySet = new TableViewProxySetOraclev10g(this);
            viewProxySet.setDesign(getDesign());
            viewProxySet.setStorageDesign(this);
        }
               
        // With a sub view selected, builds a new view set holding only the views that belong to
        // it; otherwise returns the shared set.
        if(part != null) {
            TableViewProxySetOraclev10g oracleTableViewProxySet = new TableViewProxySetOraclev10g(this);
            oracleTableViewProxySet.setDesign(getDesign());
            oracleTableViewProxySet.clearAll();
            for (int i=0; i<viewProxySet.size(); i++) {
                TableViewProxy tvp = (TableViewProxy)viewProxySet.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(tvp,part)) {
                    oracleTableViewProxySet.add(tvp);
                }
            }
            return oracleTableViewProxySet;
        }

        return viewProxySet;
    }

    @Override
    public SequenceSetOracle getSequenceSet() {
        if (sequenceSet == null) {
            sequenceSet = new SequenceSetOraclev10g();
            sequenceSet.setDesign(getDesign());
            sequenceSet.setStorageDesign(this);
        }
        return sequenceSet;
    }

    @Override
    public ClusterIndexSetOracle getClusterIndexSet() {
        if (clusterIndexSet == null) {
            clusterIndexSet = new ClusterIndexSetOraclev10g();
            clusterIndexSet.setDesign(getDesign());
            clusterIndexSet.setStorageDesign(this);
        }
        return clusterIndexSet;
    }

    @Override
    public IndexGlobalPartitionsListSetOracle getIndexGlobalPartitionsListSet() {
        if (indexGlobalPartitionsListSet == null) {
            indexGlobalPartitionsListSet = new IndexGlobalPartitionsListSetOraclev10g();
            indexGlobalPartitionsListSet.setDesign(getDesign());
            indexGlobalPartitionsListSet.setStorageDesign(this);
        }
        return indexGlobalPartitionsListSet;
    }

    @Override
    public IndexGlobalPartitionSetOracle getIndexGlobalPartitionSet() {
        if (indexGlobalPartitionSet == null) {
            indexGlobalPartitionSet = new IndexGlobalPartitionSetOraclev10g();
            indexGlobalPartitionSet.setDesign(getDesign());
            indexGlobalPartitionSet.setStorageDesign(this);
        }
        return indexGlobalPartitionSet;
    }

    @Override
    public ClusterColumnSetOracle getClusterColumnSet() {
        if (clusterColumnSet == null) {
            clusterColumnSet = new ClusterColumnSetOraclev10g();
            clusterColumnSet.setDesign(getDesign());
            clusterColumnSet.setStorageDesign(this);
        }
        return clusterColumnSet;
    }

    @Override
    public SynonymSetOracle getSynonymSet() {
        if (synonymSet == null) {
            synonymSet = new SynonymSetOraclev10g();
            synonymSet.setDesign(getDesign());
            synonymSet.setStorageDesign(this);
        }
        return synonymSet;
    }

    @Override
    public UniqueSetOracle getUniqueSet() {
        if (uniqueSet == null) {
            uniqueSet = new UniqueSetOraclev10g(this);
            uniqueSet.setDesign(getDesign());
        }
        return uniqueSet;
    }

    @Override
    public NotNullConstraintSetOracle getNotNullConstraintSet() {
        if (notNullConstraintSet == null) {
            notNullConstraintSet = new NotNullConstraintSetOraclev10g();
            notNullConstraintSet.setDesign(getDesign());
            notNullConstraintSet.setStorageDesign(this);
        }
        return notNullConstraintSet;
    }

    @Override
    public TableCheckConstraintSetOracle getTableCheckConstraintSet() {
        if (tableCheckConstraintSet == null) {
            tableCheckConstraintSet = new TableCheckConstraintSetOraclev10g();
            tableCheckConstraintSet.setDesign(getDesign());
            tableCheckConstraintSet.setStorageDesign(this);
        }
        return tableCheckConstraintSet;
    }

    @Override
    public TriggerSetOracle getTriggerSet() {
        if (triggerSet == null) {
            triggerSet = new TriggerSetOraclev10g();
            triggerSet.setDesign(getDesign());
            triggerSet.setStorageDesign(this);
        }
        return triggerSet;
    }
    
    public TriggerSetOracle getSubViewTriggerSet() {
        DesignPartView part = design.getSelectedSubView();
        if (triggerSet == null) {
            triggerSet = new TriggerSetOraclev10g();
            triggerSet.setDesign(getDesign());
            triggerSet.setStorageDesign(this);
        }
        
        if(part != null) {
            
            TriggerSetOraclev10g oracleTriggerSet = new TriggerSetOraclev10g();
            oracleTriggerSet.setDesign(getDesign());
            oracleTriggerSet.setStorageDesign(this);
            // This filtered set is emptied with removeAll, where the other sub view getters use
            // clearAll.
            oracleTriggerSet.removeAll();
            
            for (int i=0; i<triggerSet.size(); i++) {
                TriggerOracle trigger = (TriggerOracle)triggerSet.getChild(i);
                // A trigger is kept when either its table or its view belongs to the selected sub
                // view, so both table triggers and view triggers are covered.
                if (StorageDesignOraclev11g.
                        modelObjectBelongsToSelectedSubView(trigger.getTable(),part)
                    || StorageDesignOraclev11g.
                        modelObjectBelongsToSelectedSubView(trigger.getView(),part)) {
                    oracleTriggerSet.add(trigger);
                }
            }
            return oracleTriggerSet;
        }

        return triggerSet;
    }

    @Override
    public StoredProcedureSetOracle getStoredProcedureSet() {
        if (storedProcedureSet == null) {
            storedProcedureSet = new StoredProcedureSetOraclev10g();
            storedProcedureSet.setDesign(getDesign());
            storedProcedureSet.setStorageDesign(this);
        }
        return storedProcedureSet;
    }

    @Override
    public LevelSetOracle getLevelSet() {
        if (levelSet == null) {
            levelSet = new LevelSetOraclev10g();
            levelSet.setDesign(getDesign());
            levelSet.setStorageDesign(this);
        }
        return levelSet;
    }

    @Override
    public HierarchySetOracle getHierarchySet() {
        if (hierarchySet == null) {
            hierarchySet = new HierarchySetOraclev10g();
            hierarchySet.setDesign(getDesign());
            hierarchySet.setStorageDesign(this);
        }
        return hierarchySet;
    }

    @Override
    public DimensionSetOracle getDimensionSet() {
        if (dimensionSet == null) {
            dimensionSet = new DimensionSetOraclev10g();
            dimensionSet.setDesign(getDesign());
            dimensionSet.setStorageDesign(this);
        }
        return dimensionSet;
    }

    @Override
    public DimensionAttributeSetOracle getDimensionAttributeSet() {
        if (dimensionAttrSet == null) {
            dimensionAttrSet = new DimensionAttributeSetOraclev10g();
            dimensionAttrSet.setDesign(getDesign());
            dimensionAttrSet.setStorageDesign(this);
        }
        return dimensionAttrSet;
    }

    @Override
    public SnapshotSetOracle getSnapshotSet() {
        if (snapshotSet == null) {
            snapshotSet = new SnapshotSetOraclev10g();
            snapshotSet.setDesign(getDesign());
            snapshotSet.setStorageDesign(this);
        }
        return snapshotSet;
    }

    @Override
    public BitmapJoinIndexSetOracle getBitmapJoinIndexSet() {
        if (bitmapJoinIndexSet == null) {
            bitmapJoinIndexSet = new BitmapJoinIndexSetOraclev10g();
            bitmapJoinIndexSet.setDesign(getDesign());
            bitmapJoinIndexSet.setStorageDesign(this);
        }
        return bitmapJoinIndexSet;
    }

    @Override
    public ContextSetOracle getContextSet() {
        if (contextSet == null) {
            contextSet = new ContextSetOraclev10g();
            contextSet.setDesign(getDesign());
            contextSet.setStorageDesign(this);
        }
        return contextSet;
    }

    @Override
    public DirectorySetOracle getDirectorySet() {
        if (directorySet == null) {
            directorySet = new DirectorySetOraclev10g();
            directorySet.setDesign(getDesign());
            directorySet.setStorageDesign(this);
        }
        return directorySet;
    }

    @Override
    public TemporaryTablespaceSetOracle getTemporaryTablespaceSet() {
        if (tempTablespaceSet == null) {
            tempTablespaceSet = new TemporaryTablespaceSetOraclev10g();
            tempTablespaceSet.setDesign(getDesign());
            tempTablespaceSet.setStorageDesign(this);
        }
        return tempTablespaceSet;
    }

    @Override
    public UndoTablespaceSetOracle getUndoTablespaceSet() {
        if (undoTablespaceSet == null) {
            undoTablespaceSet = new UndoTablespaceSetOraclev10g();
            undoTablespaceSet.setDesign(getDesign());
            undoTablespaceSet.setStorageDesign(this);
        }
        return undoTablespaceSet;
    }

    @Override
    public RollbackSegmentSetOracle getRollbackSegmentSet() {
        if (rollbackSegmentSet == null) {
            rollbackSegmentSet = new RollbackSegmentSetOraclev10g();
            rollbackSegmentSet.setDesign(getDesign());
            rollbackSegmentSet.setStorageDesign(this);
        }
        return rollbackSegmentSet;
    }
    
    @Override
    public ListPartitionSetOracle getListPartitionSet() {
        if (listPartitionSet == null) {
            listPartitionSet = new ListPartitionSetOraclev10g();
            listPartitionSet.setDesign(getDesign());
            listPartitionSet.setStorageDesign(this);
        }
        return listPartitionSet;
    }

    @Override
    public ExternalTableSetOracle getExternalTableSet() {
        if (externalTableSet == null) {
            externalTableSet = new ExternalTableSetOraclev10g();
            externalTableSet.setDesign(getDesign());
            externalTableSet.setStorageDesign(this);
        }
        return externalTableSet;
    }

    public ExternalTableColumnSetOracle getExternalColumnSet() {
        if (externalColumnSet == null) {
            externalColumnSet = new ExternalTableColumnSetOraclev10g();
            externalColumnSet.setDesign(getDesign());
            externalColumnSet.setStorageDesign(this);
        }
        return externalColumnSet;
    }

    @Override
    public ListStorageTemplatePartitionSetOracle getListStorageTemplatePartitionSet() {
        if (listStotageTemplatePartitionSet == null) {
            listStotageTemplatePartitionSet = new ListStorageTemplatePartitionSetOraclev10g();
            listStotageTemplatePartitionSet.setDesign(getDesign());
            listStotageTemplatePartitionSet.setStorageDesign(this);
        }
        return listStotageTemplatePartitionSet;
    }

    public DiskGroupSetOraclev10g getDiskGroupSet() {
        if (diskGroupSet == null) {
            diskGroupSet = new DiskGroupSetOraclev10g();
            diskGroupSet.setDesign(getDesign());
            diskGroupSet.setStorageDesign(this);
        }
        return diskGroupSet;
    }

    public FailGroupSetOraclev10g getFailGroupSet() {
        if (failGroupSet == null) {
            failGroupSet = new FailGroupSetOraclev10g();
            failGroupSet.setDesign(getDesign());
            failGroupSet.setStorageDesign(this);
        }
        return failGroupSet;
    }

    public ASMDiskSetOraclev10g getASMDiskSet() {
        if (asmDiskSet == null) {
            asmDiskSet = new ASMDiskSetOraclev10g();
            asmDiskSet.setDesign(getDesign());
            asmDiskSet.setStorageDesign(this);
        }
        return asmDiskSet;
    }

    /**
     * Builds its own rollback segment set, separate from the one returned by getRollbackSegmentSet
     * and from the one listed in the set lists.
     */
    public RollbackSegmentSetOracle getRollbackSegmentSetOracle() {
        if (rollbackSegmentSetOracle == null) {
            rollbackSegmentSetOracle = new RollbackSegmentSetOraclev10g();
            rollbackSegmentSetOracle.setDesign(getDesign());
            rollbackSegmentSetOracle.setStorageDesign(this);
        }
        return rollbackSegmentSetOracle;
    }

    @Override
    protected void appendAll(DDLGenerator generator) {
        // Appends one statement builder for each kind of object, in the order below: database,
        // clusters, cluster indexes, contexts, directories, tables, constraints, bitmap join
        // indexes, external tables, views, dimensions, snapshots, sequences, synonyms, triggers,
        // procedures and disk groups.
        generator.append(new SSBDataBaseOraclev10g());
        generator.append(new SSBClusterOraclev10g());
        generator.append(new SSBClusterIndexOraclev10g());
        generator.append(new SSBContextOraclev10g());
        generator.append(new SSBDirectoryOraclev10g());
        SSBTableOraclev10g table = new SSBTableOraclev10g();
        generator.append(table);
        generator.append(new SSBUniqueOraclev10g());
        generator.append(new SSBPKOraclev10g());
        generator.append(new SSBNotNullConstraintOraclev10g());
        generator.append(new SSBFKOraclev10g());
        generator.append(new SSBCreateBitmapJoinIndexOraclev10g());
        generator.append(new SSBExternalTableOraclev10g());
        generator.append(new SSBViewOraclev10g());
        generator.append(new SSBDimensionOraclev10g());
        // The snapshot builder is given the same table builder instance that was appended above,
        // so the two builders share one object.
        SSBSnapshotOraclev10g snapshot = new SSBSnapshotOraclev10g();
        snapshot.setSSBTableOraclev10g(table);
        generator.append(snapshot);
        generator.append(new SSBSequenceOraclev10g());
        generator.append(new SSBSynonymOraclev10g());
        generator.append(new SSBTriggerOraclev10g());
        generator.append(new SSBStoredProcedureOracle());
        generator.append(new SSBDiskGroupOraclev10g());
    }

    @Override
    protected DDLGenerator createDDLDropGenerator() {
        // The drop builders run foreign keys, indexes, views, tables and then tablespaces, the
        // same order in which ddlDropObjects lists the objects, so dependents come before the
        // objects they depend on.
        final DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
        ddlGenerator.append(new SSBDropFKOracle());
        ddlGenerator.append(new SSBDropIndex());
        ddlGenerator.append(new SSBDropView());
        ddlGenerator.append(new SSBDropTable());
        ddlGenerator.append(new SSBDropTableSpaceOracle());
        return ddlGenerator;
    }

    @Override
    protected DDLGenerator createDDLIncompleteTypeGenerator() {
        // Holds only the incomplete-type builder, which is paired with ddlIncompleteTypeObjects.
        final DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
        ddlGenerator.append(new SSBIncompleteStructuredTypeOracle());
        return ddlGenerator;
    }

    @Override
    protected DDLGenerator createDDLCollectionTypeGenerator() {
        final DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
        ddlGenerator.append(new SSBCollectionTypeOraclev10g());
        return ddlGenerator;
    }

    @Override
    protected DDLGenerator createDDLCompileTypeGenerator() {
        // The compile builder works over the same structured type proxies as the incomplete and
        // full type generators, each in its own pass.
        final DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
        ddlGenerator.append(new SSBCompileStructuredTypeOracle());
        return ddlGenerator;
    }

    @Override
    protected DDLGenerator createDDLTypeGenerator() {
        final DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
        ddlGenerator.append(new SSBStructuredTypeOraclev10g());
        return ddlGenerator;
    }

    @Override
    protected DDLGenerator createDDLScopeGenerator() {
        final DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
        ddlGenerator.append(new SSBAlterTableScope());
        return ddlGenerator;
    }

    @Override
    protected DDLGenerator createDDLUserGenerator() {
        // Builds tablespaces, temporary and undo tablespaces, rollback segments, roles and then
        // users, the same order in which ddlUserObjects lists them.
        final DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
        ddlGenerator.append(new SSBTableSpaceOraclev10g());
        ddlGenerator.append(new SSBTemporaryTablespaceOraclev10g());
        ddlGenerator.append(new SSBUndoTablespaceOraclev10g());
        ddlGenerator.append(new SSBRollbackSegmentOraclev10g());
        ddlGenerator.append(new SSBRoleOraclev10g());
        ddlGenerator.append(new SSBUserOraclev10g());
        return ddlGenerator;
    }

    @Override
    protected DDLGenerator createDDLPhysicalTriggerGenerator() {
        // Holds a trigger builder on its own, separate from the one appended in appendAll.
        final DDLGeneratorSpecific ddlGenerator = new DDLGeneratorSpecific();
        ddlGenerator.append(new SSBTriggerOraclev10g());
        return ddlGenerator;
    }


    @Override
    public Iterator ddlObjects() {
        List toGenerate = new ArrayList();
        // The selected sub view decides whether tables, primary keys, foreign keys, views and
        // triggers come from the filtered sub view sets or the full sets. Every other category
        // always comes from its full set.
        DesignPartView part = design.getSelectedSubView();
        addDDLStorageObjects(toGenerate, getDataBaseSet());
        addDDLStorageObjects(toGenerate, getClusterSet());
        addDDLStorageObjects(toGenerate, getClusterIndexSet());
        addDDLStorageObjects(toGenerate, getContextSet());
        addDDLStorageObjects(toGenerate, getDirectorySet());
        addDDLStorageObjects(toGenerate, getExternalTableSet());
        // Both reorder steps below run while only the database objects, clusters, cluster indexes,
        // contexts, directories, external tables and tables are in the list, so a moved table
        // lands after all of these but before snapshots and constraints.
        if(part != null) {
            addDDLStorageObjects( toGenerate, getSubViewTableProxySet());
        } else {
        	addDDLStorageObjects(toGenerate, getTableProxySet());
       	}
        // Partitioned-by-reference ordering is applied first, and the exceptions-table ordering
        // runs afterward on its result.
        reorderPartitionedByReferenceTables(toGenerate);
        reorderExceptionTables(toGenerate);
        addDDLStorageObjects(toGenerate, getSnapshotSet());
        addDDLStorageObjects(toGenerate, getUniqueSet());
        if(part != null) {
        	addDDLStorageObjects(toGenerate, getSubViewPKProxySet());
        } else {
        	addDDLStorageObjects(toGenerate, getPKProxySet());
        }
        // Columns with a not-null exceptions table are added after primary keys and before foreign
        // keys.
        toGenerate.addAll(getNNC_ColumnsWithExceptionsTableForDDL());
        if(part != null) {
            addDDLStorageObjects( toGenerate, getSubViewFKProxySet());
        } else {
        	addDDLStorageObjects(toGenerate, getFKProxySet());
        }
        addDDLStorageObjects(toGenerate, getBitmapJoinIndexSet());
        if(part != null) {
            addDDLStorageObjects( toGenerate, getSubViewTableViewProxySet());
        } else {
        	addDDLStorageObjects(toGenerate, getTableViewProxySet());
        }
        // Views are reordered after all of them have been added, so a view moved to the end still
        // comes before dimensions, sequences, synonyms, triggers and procedures.
        reorderTableViews(toGenerate);
        addDDLStorageObjects(toGenerate, getDimensionSet());
        addDDLStorageObjects(toGenerate, getSequenceSet());
        addDDLStorageObjects(toGenerate, getSynonymSet());
        if(part != null) {
            addDDLStorageObjects( toGenerate, getSubViewTriggerSet());
        } else {
        	addDDLStorageObjects(toGenerate, getTriggerSet());
        }
        addDDLStorageObjects(toGenerate, getStoredProcedureSet());
        // ASM
        addDDLStorageObjects(toGenerate, getDiskGroupSet());
        // Objects from the superclass are appended after everything collected here.
        Iterator it = super.ddlObjects();
        while (it.hasNext()) {
            toGenerate.add(it.next());
        }
        return toGenerate.iterator();
    }

    /**
     * Does nothing here; a subclass can override it to reorder tables partitioned by reference
     * before the exceptions-table pass runs.
     */
    protected void reorderPartitionedByReferenceTables(List objects) {
    }

    private void reorderExceptionTables(List objects) {
        // Repeats passes until a pass moves nothing, up to 10 passes. In each pass a table whose
        // check constraint or column names an exceptions table that appears later in the list is
        // moved to the end. Walking the proxy set instead of the list means removing and re-adding
        // entries does not disturb the loop.
        boolean reorder = true;
        int counter = 0;
        while (reorder && counter < 10) {
            reorder = false;
            counter++;
            Iterator it = getTableProxySet().iterator();
            while (it.hasNext()) {
                TableProxyOracle tableProxy = (TableProxyOracle) it.next();
                // Tables left out of the list, for example those outside the selected sub view,
                // give -1 and are skipped.
                int index = objects.indexOf(tableProxy);
                if (index > -1) {
                    boolean delay = false;
                    Iterator constraints = tableProxy.getTableCheckConstraints().iterator();
                    while (constraints.hasNext() && !delay) {
                        TableCheckConstraintOracle constraint = (TableCheckConstraintOracle) constraints.next();
                        TableProxyOracle exceptionsTable = constraint.getExceptionsTable();
                        if (exceptionsTable != null) {
                            delay = delayTable(objects, index, exceptionsTable);
                        }
                    }
                    ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
                    for (int i = 0; i < columnProxies.length && !delay; i++) {
                        ColumnProxyOracle columnProxy = (ColumnProxyOracle) columnProxies[i];
                        TableProxyOracle exceptionsTable = columnProxy.getExceptionsTable();
                        if (exceptionsTable != null) {
                            delay = delayTable(objects, index, exceptionsTable);
                        }
                    }
                    // Example: with [A, B] and A naming B as its exceptions table, A is at 0 and B
                    // at 1, so A is moved and the list becomes [B, A]. The next pass finds nothing
                    // to move. Two tables that name each other keep swapping until the 10-pass cap
                    // ends the loop.
                    if (delay) {
                        objects.remove(index);
                        objects.add(tableProxy);
                        reorder = true;
                    }
                }
            }
        }
    }

    /**
     * Tells whether the exceptions table comes after the given position in the list.
     */
    private boolean delayTable(List objects, int index, TableProxy exceptionsTable) {
        // An exceptions table that is missing from the list gives -1, which is never greater than
        // index, so it never causes a delay.
        int exIndex = objects.indexOf(exceptionsTable);
        if (exIndex > index) {
            return true;
        } else {
            return false;
        }
    }

    private void reorderTableViews(List objects) {
        // Same scheme as reorderExceptionTables with a cap of 20 passes. A view is moved to the
        // end when the view that supplies its type substitution, or any view it is built on, has a
        // proxy later in the list.
        boolean reorder = true;
        int counter = 0;
        while (reorder && counter < 20) {
            reorder = false;
            counter++;
            Iterator it = getTableViewProxySet().iterator();
            while (it.hasNext()) {
                TableViewProxyOracle viewProxy = (TableViewProxyOracle) it.next();
                int index = objects.indexOf(viewProxy);
                if (index > -1) {
                    boolean delay = false;
                    TableView view = (TableView) viewProxy.getObject();
                    TypeSubstitution typeSubstitution = view.getTypeSubstitution();
                    if (typeSubstitution != null) {
                        // Only a type substitution whose parent container is a TableView counts;
                        // other containers never delay the view.
                        ContainerObject container = typeSubstitution.getParentContainerObject();
                        if (container instanceof TableView) {
                            delay = delayView(objects, index, (TableView) container);
                        }
                    }
                    // Checks the views this view is built on until one of them forces a delay,
                    // then stops.
                    for (Iterator viewsIt = view.getViews().iterator(); viewsIt.hasNext() && !delay;) {
                        TableView nested = (TableView) viewsIt.next();
                        delay = delayView(objects, index, nested);
                    }
                    if (delay) {
                        objects.remove(index);
                        objects.add(viewProxy);
                        reorder = true;
                    }
                }
            }
        }
    }

    /**
     * Tells whether the proxy of the nested view comes after the given position in the list.
     */
    private boolean delayView(List objects, int index, TableView nested) {
        // The nested view is matched to its proxy by object ID. A view with no proxy, or whose
        // proxy is not in the list, never delays.
        TableViewProxyOracle nestedProxy = (TableViewProxyOracle) getTableViewProxySet().getProxy(nested.getObjectID());
        if (nestedProxy != null) {
            int nIndex = objects.indexOf(nestedProxy);
            if (nIndex > index) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator ddlDropObjects() {
        List toDrop = new ArrayList();
        // Lists foreign keys, indexes, views, tables and then tablespaces, matching the builder
        // order in createDDLDropGenerator; the sub view is not consulted here.
        addDDLStorageObjects(toDrop, getFKProxySet());
        addDDLStorageObjects(toDrop, getIndexProxySet());
        addDDLStorageObjects(toDrop, getTableViewProxySet());
        addDDLStorageObjects(toDrop, getTableProxySet());
        addDDLStorageObjects(toDrop, getTableSpaceSet());
        return toDrop.iterator();
    }

    @Override
    public Iterator ddlIncompleteTypeObjects() {
        // Structured type proxies feed three separate passes, incomplete, compile and full, so
        // these three methods each return an iterator over the same set.
        List toGenerate = new ArrayList();
        addDDLStorageObjects(toGenerate, getStructuredTypeProxySet());
        return toGenerate.iterator();
    }

    @Override
    public Iterator ddlCompileTypeObjects() {
        List toGenerate = new ArrayList();
        addDDLStorageObjects(toGenerate, getStructuredTypeProxySet());
        return toGenerate.iterator();
    }

    @Override
    public Iterator ddlCollectionTypeObjects() {
        List toGenerate = new ArrayList();
        addDDLStorageObjects(toGenerate, getCollectionTypeProxySet());
        return toGenerate.iterator();
    }

    @Override
    public Iterator ddlTypeObjects() {
        List toGenerate = new ArrayList();
        addDDLStorageObjects(toGenerate, getStructuredTypeProxySet());
        return toGenerate.iterator();
    }

    @Override
    public Iterator ddlScopeObjects() {
        // Every table proxy goes to the scope generator, whose only builder is SSBAlterTableScope.
        List toGenerate = new ArrayList();
        addDDLStorageObjects(toGenerate, getTableProxySet());
        return toGenerate.iterator();
    }

    @Override
    public Iterator ddlUserObjects() {
        // The order here must stay in step with createDDLUserGenerator: tablespaces, temporary and
        // undo tablespaces, rollback segments, roles and then users.
        List toGenerate = new ArrayList();
        addDDLStorageObjects(toGenerate, getTableSpaceSet());
        addDDLStorageObjects(toGenerate, getTemporaryTablespaceSet());
        addDDLStorageObjects(toGenerate, getUndoTablespaceSet());
        addDDLStorageObjects(toGenerate, getRollbackSegmentSet());
        addDDLStorageObjects(toGenerate, getRoleSet());
        addDDLStorageObjects(toGenerate, getUserSet());
        return toGenerate.iterator();
    }

    @Override
    public Iterator siteObjects() {
        // Site objects are limited to databases, tablespaces and users.
        List toGenerate = new ArrayList();
        addDDLStorageObjects(toGenerate, getDataBaseSet());
        addDDLStorageObjects(toGenerate, getTableSpaceSet());
        addDDLStorageObjects(toGenerate, getUserSet());
        return toGenerate.iterator();
    }

    @Override
    protected RuleHandler createRuleHandler() {
        // Combines the rule handlers into one composite, with the general reserved-word handler
        // first, followed by the constraint-name handler and then one handler per object kind.
        CompositeRuleHandler rule = new CompositeRuleHandler();
        rule.add(createGeneralRH());
        rule.add(createConstraintNameRH());
        rule.add(createTableProxyRH());
        rule.add(createColumnProxyRH());
        rule.add(createIndexProxyRH());
        rule.add(createTableSpaceRH());
        rule.add(createClusterRH());
        rule.add(createPartitionListRH());
        rule.add(createGlobalPartitionListRH());
        rule.add(createGlobalPartitionRH());
        rule.add(createStoredProcedureRH());
        rule.add(createTriggerRH());
        return rule;
    }

    private RuleHandler createConstraintNameRH() {
        // The subject is a list holding only this storage design, so the constraint-name rule
        // checks the design as a whole rather than each object in turn.
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
                StorageDesignOracle.class, "Constraint Names");
        ruleHandler.addRule(new DRConstraintNameOracle(this));
        List l = new ArrayList(1);
        l.add(this);
        ruleHandler.setRuleSubjectSet(l);
        return ruleHandler;
    }

    protected RuleHandler createGeneralRH() {
        // Stores the handler in generalRule so updateGeneralRule can replace its subjects later.
        // The subject list is a snapshot of tables, columns, indexes, keys, unique constraints and
        // check constraints taken at this point.
        generalRule = new RHStorageDesign(this, StorageObject.class, "General");
        generalRule.addRule(new DRReservedWordNameOracle(this));
        List l = new ArrayList();
        l.addAll(getTableProxySet().getElements());
        l.addAll(getColumnProxySet().getElements());
        l.addAll(getIndexProxySet().getElements());
        l.addAll(getPKProxySet().getElements());
        l.addAll(getFKProxySet().getElements());
        l.addAll(getUniqueSet().getElements());
        l.addAll(getTableCheckConstraintSet().getElementsList());
        generalRule.setRuleSubjectSet(l);
        return generalRule;
    }

    @Override
    public void updateGeneralRule() {
        // Rebuilds the same snapshot as createGeneralRH so that objects added since then are
        // checked. It needs createGeneralRH to have run first, because generalRule is null until
        // then.
        List l = new ArrayList();
        l.addAll(getTableProxySet().getElements());
        l.addAll(getColumnProxySet().getElements());
        l.addAll(getIndexProxySet().getElements());
        l.addAll(getPKProxySet().getElements());
        l.addAll(getFKProxySet().getElements());
        l.addAll(getUniqueSet().getElements());
        l.addAll(getTableCheckConstraintSet().getElementsList());
        generalRule.setRuleSubjectSet(l);
    }

    protected RuleHandler createTableProxyRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
        		TableProxyOraclev10g.class, "Table");
        // The max-columns rule receives 1000 together with getLongName(); the subjects are the
        // live table proxy set, not a snapshot.
        ruleHandler.addRule(new DRTableProxyMaxColumnsOracle(1000, getLongName()));
        ruleHandler.addRule(new DRTableProxyClusterColumnsOracle(this));
        ruleHandler.addRule(new DRTableProxyMaxNameLength(this));
        ruleHandler.setRuleSubjectSet(getTableProxySet());
        return ruleHandler;
    }

    protected RuleHandler createColumnProxyRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
                ColumnProxyOraclev10g.class, "Column");
        ruleHandler.addRule(new DRColumnProxyMaxNameLength(this));
        ruleHandler.setRuleSubjectSet(getColumnProxySet());
        return ruleHandler;
    }

    protected RuleHandler createIndexProxyRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
                IndexProxyOraclev10g.class, "Index");
        ruleHandler.addRule(new DRIndexProxyMaxNameLengthOracle(this));
        // The index max-columns rule receives 30 together with getLongName(), beside the
        // name-length and local-index rules.
        ruleHandler.addRule(new DRIndexProxyMaxColumnsOracle(30, getLongName()));
        ruleHandler.addRule(new DRIndexProxySetLocalIndexOracle(this));
        ruleHandler.setRuleSubjectSet(getIndexProxySet());
        return ruleHandler;
    }

    protected RuleHandler createTableSpaceRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
        		TableSpaceOraclev10g.class, "TableSpace");
        ruleHandler.addRule(new DRTableSpaceMaxNameLengthOracle(this));
        ruleHandler.setRuleSubjectSet(getTableSpaceSet());
        return ruleHandler;
    }

    protected RuleHandler createClusterRH() {
        // Five cluster rules (name length, index, hash keys, column data type and maximum columns)
        // all check the cluster set.
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
                ClusterOraclev10g.class, "Cluster");
        ruleHandler.addRule(new DRClusterMaxNameLengthOracle(this));
        ruleHandler.addRule(new DRClusterIndexOracle(this));
        ruleHandler.addRule(new DRClusterHashKeysOracle(this));
        ruleHandler.addRule(new DRClusterColumnDataTypeOracle(this));
        ruleHandler.addRule(new DRClusterMaxColumnsOracle(this));
        ruleHandler.setRuleSubjectSet(getClusterSet());
        return ruleHandler;
    }

    protected RuleHandler createPartitionListRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
                PartitionListOraclev10g.class, "PartitionList");
        ruleHandler.addRule(new DRPartitionListMaxColumnsOracle(this));
        ruleHandler.setRuleSubjectSet(getPartitionListSet());
        return ruleHandler;
    }

    protected RuleHandler createGlobalPartitionListRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
        		IndexGlobalPartitionsListOraclev10g.class, "IndexGlobalPartitionsList");
        ruleHandler.addRule(new DRGlobalPartitionListMaxColumnsOracle(this));
        ruleHandler.setRuleSubjectSet(getIndexGlobalPartitionsListSet());
        return ruleHandler;
    }

    protected RuleHandler createGlobalPartitionRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
                IndexGlobalPartitionOraclev10g.class, "IndexGlobalPartition");
        ruleHandler.addRule(new DRGlobalPartitionMaxValueOracle(this));
        ruleHandler.setRuleSubjectSet(getIndexGlobalPartitionSet());
        return ruleHandler;
    }

    protected RuleHandler createStoredProcedureRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
        		StoredProcedureOraclev10g.class, "Stored Procedure");
        ruleHandler.addRule(new DRStoredProcedureEmptyBody(this));
        ruleHandler.setRuleSubjectSet(getStoredProcedureSet());
        return ruleHandler;
    }

    protected RuleHandler createTriggerRH() {
        RHStorageDesign ruleHandler = new RHStorageDesign(this,
                TriggerOraclev10g.class, "Trigger");
        ruleHandler.addRule(new DRTriggerNoSelectedAction(this));
        ruleHandler.addRule(new DRTriggerEmptyBody(this));
        ruleHandler.setRuleSubjectSet(getTriggerSet());
        return ruleHandler;
    }

    @Override
    public DDLAdvancedGenerator createDDLAdvancedGenerator() {
        // Returns a new generator on every call, with no 10g-specific builders added.
        return new DDLAdvancedGenerator();
    }

    /**
     * Makes the given user the owner of the SDO_GEOMETRY type, if present.
     */
    private void initDefaultStructureType(UserOraclev10g user) {
        // Looks up the structured type by its exact name, and the owner is set only when both that
        // type and the user exist.
        StructuredTypeProxyOraclev10g geometry = (StructuredTypeProxyOraclev10g) getStructuredTypeProxySet().getByName("SDO_GEOMETRY");
        if (geometry != null && user != null) {
            geometry.setOwner(user);
        }
    }

    @Override
    protected List createDDLEndScriptGenerators() {
        // Returns two generators in order: the spatial metadata builder first, then the end script
        // builder.
        List list = new ArrayList();
        DDLGeneratorSpecific spatialMetadata = new DDLGeneratorSpecific();
        spatialMetadata.append(new SSBSpatialTableOraclev10g());
        list.add(spatialMetadata);
        DDLGeneratorSpecific endScripts = new DDLGeneratorSpecific();
        endScripts.append(new SSBEndScript());
        list.add(endScripts);
        return list;
    }

    @Override
    public List getRDBMSTypesForClone() {
        // Returns a new list on each call, holding the 10g type and then its 9i parent.
        List list = new ArrayList();
        list.add(RDBMS_TYPE);
        list.add(StorageDesignOraclev9i.RDBMS_TYPE);
        return list;
    }

    @Override
    public Map getFolderToTypeMap() {
        // Built once and cached in the inherited f2tMap field. LinkedHashMap keeps the insertion
        // order, and every folder name maps to an identical type name.
        if (f2tMap == null) {
            f2tMap = new LinkedHashMap();
            f2tMap.put("Package", "Package");
            f2tMap.put("Function", "Function");
            f2tMap.put("SType", "SType");
            f2tMap.put("ColType", "ColType");
            f2tMap.put("DB", "DB");
            f2tMap.put("TSpace", "TSpace");
            f2tMap.put("TmpTSpace", "TmpTSpace");
            f2tMap.put("UTSpace", "UTSpace");
            f2tMap.put("User", "User");
            f2tMap.put("Table", "Table");
            f2tMap.put("ExtTbl", "ExtTbl");
            f2tMap.put("Cluster", "Cluster");
            f2tMap.put("Segment", "Segment");
            f2tMap.put("RSeg", "RSeg");
            f2tMap.put("Snapshot", "Snapshot");
            f2tMap.put("Role", "Role");
            f2tMap.put("View", "View");
            f2tMap.put("Sequence", "Sequence");
            f2tMap.put("Synonym", "Synonym");
            f2tMap.put("Directory", "Directory");
            f2tMap.put("Trigger", "Trigger");
            f2tMap.put("StProc", "StProc");
            f2tMap.put("Dimension", "Dimension");
            f2tMap.put("Context", "Context");
            f2tMap.put("DiskGroup", "DiskGroup");
        }
        return f2tMap;
    }

    @Override
    protected List<ElementSet> createDDLSelectionSetsList() {
        // Adds undo tablespaces, external tables, collection types, disk groups and segment
        // templates to the sets the superclass offers for DDL selection.
        List<ElementSet> list = super.createDDLSelectionSetsList();
        list.add(getUndoTablespaceSet());
        list.add(getExternalTableSet());
        list.add(getCollectionTypeProxySet());
        list.add(getDiskGroupSet());
        list.add(getSegmentSet());
        return list;
    }

    @Override
    protected void addDDLSelectionTableSetsList(List<ElementSet> list) {
        super.addDDLSelectionTableSetsList(list);
        Iterator it = getTableProxySet().iterator();
        while (it.hasNext()) {
            // Adds each table's bitmap join index set as its own entry. The cast expects every
            // member of the table proxy set to be a TableProxyOraclev10g.
            TableProxyOraclev10g proxy = (TableProxyOraclev10g)it.next();
            list.add(proxy.getBjIndexes());
        }
    }

    @Override
    public void sortCollections() {
        // Sorts the superclass collections first, then the sets this class adds, including the ASM
        // fail group and disk sets.
        super.sortCollections();
        getIndexHashPartitionSet().sort();
        getIndexHashPartitionLobItemSet().sort();
        getUndoTablespaceSet().sort();
        getExternalTableSet().sort();
        getExternalColumnSet().sort();
        getDiskGroupSet().sort();
        getFailGroupSet().sort();
        getASMDiskSet().sort();
    }

    public DiskGroupOraclev10g createDiskGroupOracle() {
        // Goes through getDiskGroupSet, so the disk group set is created on demand before the new
        // disk group is made.
        return getDiskGroupSet().createDiskGroup();
    }
}
