/*
 * Builds the Oracle 9i physical storage model for one relational design. Each kind of storage
 * object (tables, indexes, tablespaces, users, clusters, partitions, types, triggers and more)
 * lives in its own set. A getter creates that set on first use and caches it in a field, and the
 * DDL, load and rule code all reach the sets through those getters. The constructor registers the
 * top-level sets as folders and then seeds two default users. After a load, objects with no owner
 * or tablespace get the design's defaults. DDL output pairs generator lists with object iterators
 * in matching order, and design rules are grouped into handlers by object kind.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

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
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBClusterIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBClusterOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBCollectionTypeOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBContextOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBCreateBitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBDataBaseOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBDimensionOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBDirectoryOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBExternalTableOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBFKOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBNotNullConstraintOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBPKOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBRoleOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBRollbackSegmentOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBSequenceOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBSnapshotOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBSpatialTableOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBStructuredTypeOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBSynonymOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTableOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTableSpaceOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTemporaryTablespaceOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBTriggerOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBUndoTablespaceOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBUniqueOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBUserOraclev9i;
import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBViewOraclev9i;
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
 * Extends the generic Oracle storage design by overriding its set getters, so every set it hands
 * out is the 9i-specific subclass, and by supplying the 9i generator lists, object orderings and
 * rule handlers.
 */
public class StorageDesignOraclev9i extends StorageDesignOracle {
	/**
	 * Holds the handler built by createGeneralRH so that updateGeneralRule can later replace its
	 * subject list; it stays null until the rule handler has been created.
	 */
	private RuleHandler generalRule = null;
	
    /**
     * Shared by every instance: getRDBMSType returns it and getRDBMSTypesForClone offers it as the
     * only clone target. One of its string arguments is this class's fully qualified name.
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType("ORACLE","Oracle","9i","oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i",7,false);
    /**
     * Starts as the type's toString text, but the constructor overwrites it with the site name, so
     * any instance built through that constructor reports the site name from getName.
     */
    private String name = RDBMS_TYPE.toString();
    /**
     * Each set field from here on is filled by its own getter on first call and then reused.
     * Because these fields are explicitly initialized to null, that initializer runs only after
     * the superclass constructor returns, and the sets are first built by addElements in this
     * class's constructor.
     */
    private DataFileSetOraclev9i dataFileSetOraclev9i = null;
    private RedoLogGroupSetOraclev9i redoLogGroupSetOraclev9i = null;
    private DataBaseSetOraclev9i dataBaseSetOraclev9i = null;
    private UserSetOraclev9i userSetOraclev9i = null;
    private QuotaItemSetOraclev9i quotaItemSetOraclev9i = null;
    private TableSpaceSetOraclev9i tableSpaceSetOraclev9i = null;
    /**
     * The full table proxy set. getSubViewTableProxySet builds filtered copies from it and leaves
     * this field holding every table.
     */
    private TableProxySetOraclev9i tableProxies = null;
    private ColumnProxySetOraclev9i columnProxy = null;
    private IndexProxySetOraclev9i indexProxy = null;
    private PKProxySetOraclev9i pkProxy = null;
    private FKProxySetOraclev9i fkProxy = null;
    private ClusterSetOraclev9i clusterSet = null;
    private SegmentSetOraclev9i segmentSet = null;
    private PartitionListSetOraclev9i partitionListSet = null;
    private PartitionSetOraclev9i partitionSet = null;
    private LobStorageSetOraclev9i lobStorageSet = null;
    private HashPartitionSetOraclev9i hashPartitionSet = null;
    private HashPartitionLobItemSetOraclev9i hashPartitionLobItemSet = null;
    private RoleSetOraclev9i roleSet = null;
    private PermissionsSetOraclev9i permissionsSet = null;
    private TableViewProxySetOraclev9i viewProxySet = null;
    private SequenceSetOraclev9i sequenceSet = null;
    private ClusterIndexSetOraclev9i clusterIndexSet = null;
    private IndexGlobalPartitionsListSetOraclev9i indexGlobalPartitionsListSet = null;
    private IndexGlobalPartitionSetOraclev9i indexGlobalPartitionSet = null;
    private ClusterColumnSetOraclev9i clusterColumnSet = null;
    private SynonymSetOraclev9i synonymSet = null;
    private UniqueSetOraclev9i uniqueSet = null;
    private NotNullConstraintSetOraclev9i notNullConstraintSet = null;
    private TableCheckConstraintSetOraclev9i tableCheckConstraintSet = null;
    private TriggerSetOraclev9i triggerSet = null;
    private StoredProcedureSetOraclev9i storedProcedureSet = null;
    private LevelSetOraclev9i levelSet = null;
    private HierarchySetOraclev9i hierarchySet = null;
    private DimensionSetOraclev9i dimensionSet = null;
    private DimensionAttributeSetOraclev9i dimensionAttrSet = null;
    private SnapshotSetOraclev9i snapshotSet = null;
    private BitmapJoinIndexSetOraclev9i bitmapJoinIndexSet = null;
    private ContextSetOraclev9i contextSet = null;
    private DirectorySetOraclev9i directorySet = null;
    private TemporaryTablespaceSetOraclev9i tempTablespaceSet = null;
    private UndoTablespaceSetOraclev9i undoTablespaceSet = null;
    private RollbackSegmentSetOraclev9i rollbackSegmentSet = null;
    private ListPartitionSetOraclev9i listPartitionSet = null;
    private ExternalTableSetOraclev9i externalTableSet = null;
    private ExternalTableColumnSetOraclev9i externalColumnSet = null;
    /**
     * Used only by getListStorageTemplatePartitionSet, which creates it lazily like the other
     * sets.
     */
    private ListStorageTemplatePartitionSetOraclev9i listStotageTemplatePartitionSet = null;    
    private StructuredTypeProxySetOraclev9i structuredTypeProxies = null;
    private TypeElementProxySetOraclev9i typeElementProxies = null;
    private MethodProxySetOraclev9i methodProxies = null;
    private MethodParamProxySetOraclev9i methodParamProxies = null;
    /**
     * Unlike the fields above it has no explicit initializer, and getCollectionTypeProxySet
     * creates it on first use.
     */
    private CollectionTypeProxySetOraclev9i collectionTypeProxies;

	/**
	 * The order matters. addElements calls getUserSet, which creates userSetOraclev9i, and
	 * reloadDefaults reads that field directly rather than through the getter. Swapping the two
	 * calls would leave reloadDefaults with no user set.
	 */
	public StorageDesignOraclev9i(RelationalDesign parent, RDBMSSite site, Design design) {
		super(parent, site, design);
		this.name = site.getName();
		addElements();
		reloadDefaults();
    }
    /**
     * Registers each top-level storage folder. It fetches the set through its getter (creating it
     * if needed), makes this design its parent, adds it to the inherited elements collection and
     * gives it a display name looked up in Messages. Nested sets such as columns, indexes,
     * partitions and triggers are not registered here and are reached only through their getters.
     */
    protected void addElements() {
        ClusterSetOracle clusterSet1 = getClusterSet();
        clusterSet1.setParent(this);
        elements.add(clusterSet1);
        clusterSet1.setName(Messages.getString("StorageDesignOracle.Clusters")); //$NON-NLS-1$
        ContextSetOracle contextSet = getContextSet();
        contextSet.setParent(this);
        contextSet.setName(Messages.getString("StorageDesignOracle.Contexts")); //$NON-NLS-1$
        elements.add(contextSet);
        DataBaseSetOracle dataBaseSet = getDataBaseSet();
        dataBaseSet.setParent(this);
        elements.add(dataBaseSet);
        dataBaseSet.setName(Messages.getString("StorageDesignOracle.Databases")); //$NON-NLS-1$
        DimensionSetOracle dimensionSet = getDimensionSet();
        dimensionSet.setParent(this);
        dimensionSet.setName(Messages.getString("StorageDesignOracle.Dimensions")); //$NON-NLS-1$
        elements.add(dimensionSet);
        DirectorySetOracle directorySet = getDirectorySet();
        directorySet.setParent(this);
        directorySet.setName(Messages.getString("StorageDesignOracle.Directories")); //$NON-NLS-1$
        elements.add(directorySet);
        ExternalTableSetOracle externalTableSet = getExternalTableSet();
        externalTableSet.setParent(this);
        elements.add(externalTableSet);
        externalTableSet.setName(Messages.getString("StorageDesignOracle.ExternalTables"));
    	SnapshotSetOracle snapshotSet = getSnapshotSet();
        snapshotSet.setParent(this);
        snapshotSet.setName(Messages.getString("StorageDesignOracle.MaterializedViews")); //$NON-NLS-1$
        elements.add(snapshotSet);
        RoleSetOracle roleSet = getRoleSet();
        roleSet.setParent(this);
        elements.add(roleSet);
        roleSet.setName(Messages.getString("StorageDesignOracle.Roles")); //$NON-NLS-1$
        RollbackSegmentSetOracle rollbackSegmentSet = getRollbackSegmentSet();
        rollbackSegmentSet.setParent(this);
        elements.add(rollbackSegmentSet);
        rollbackSegmentSet.setName(Messages.getString("StorageDesignOracle.RollbackSegments")); //$NON-NLS-1$
        SegmentSetOracle segmentSet = getSegmentSet();
        segmentSet.setParent(this);
        elements.add(segmentSet);
        segmentSet.setName(Messages.getString("StorageDesignOracle.SegmentTemplates")); //$NON-NLS-1$
        SequenceSetOracle sequenceSet = getSequenceSet();
        sequenceSet.setParent(this);
        elements.add(sequenceSet);
        sequenceSet.setName(Messages.getString("StorageDesignOracle.Sequences")); //$NON-NLS-1$
        StoredProcedureSetOracle storedProcedureSet = getStoredProcedureSet();
        storedProcedureSet.setParent(this);
        storedProcedureSet.setName(Messages.getString("StorageDesignOracle.StoredProcedures")); //$NON-NLS-1$
        elements.add(storedProcedureSet);
        // The function and package sets come from inherited getters that are called again on every
        // use, and they take their names from the FUNCTIONS and PACKAGES constants instead of from
        // Messages keys.
        getFunctionSet().setParent(this);
        getFunctionSet().setName(FUNCTIONS);
        elements.add(getFunctionSet());
        getPackageSet().setParent(this);
        getPackageSet().setName(PACKAGES);
        elements.add(getPackageSet());
        CollectionTypeProxySet collectionTypeProxySet = getCollectionTypeProxySet();
        collectionTypeProxySet.setParent(this);
        elements.add(collectionTypeProxySet);
        collectionTypeProxySet.setName(Messages.getString("StorageDesignOracle.CollectionTypes")); //$NON-NLS-1$
        StructuredTypeProxySet structuredTypeProxySet = getStructuredTypeProxySet();
        structuredTypeProxySet.setParent(this);
        elements.add(structuredTypeProxySet);
        structuredTypeProxySet.setName(Messages.getString("StorageDesignOracle.StructuredTypes")); //$NON-NLS-1$
        SynonymSetOracle synonymSet = getSynonymSet();
        synonymSet.setParent(this);
        elements.add(synonymSet);
        synonymSet.setName(Messages.getString("StorageDesignOracle.Synonyms")); //$NON-NLS-1$
        TableProxySet tableProxySet = getTableProxySet();
        tableProxySet.setParent(this);
        elements.add(tableProxySet);
        tableProxySet.setName(Messages.getString("StorageDesignOracle.Tables")); //$NON-NLS-1$
        TableSpaceSetOracle tableSpaceSet = getTableSpaceSet();
        tableSpaceSet.setParent(this);
        elements.add(tableSpaceSet);
        tableSpaceSet.setName(Messages.getString("StorageDesignOracle.Tablespaces")); //$NON-NLS-1$
        TemporaryTablespaceSetOracle temporaryTablespaceSet = getTemporaryTablespaceSet();
        temporaryTablespaceSet.setParent(this);
        elements.add(temporaryTablespaceSet);
        temporaryTablespaceSet.setName(Messages.getString("StorageDesignOracle.TempTablespaces")); //$NON-NLS-1$
        UndoTablespaceSetOracle undoTablespaceSet = getUndoTablespaceSet();
        undoTablespaceSet.setParent(this);
        elements.add(undoTablespaceSet);
        undoTablespaceSet.setName(Messages.getString("StorageDesignOracle.UndoTablespaces")); //$NON-NLS-1$
        UserSetOracle userSet = getUserSet();
        userSet.setParent(this);
        elements.add(userSet);
        userSet.setName(Messages.getString("StorageDesignOracle.Users")); //$NON-NLS-1$
        TableViewProxySet tableViewProxySet = getTableViewProxySet();
        tableViewProxySet.setParent(this);
        elements.add(tableViewProxySet);
        tableViewProxySet.setName(Messages.getString("StorageDesignOracle.Views"));				
	}

    /**
     * Extends the superclass list with the sets this design stores directly, appended in this
     * order after the superclass's entries. Child sets such as columns, index proxies, keys,
     * partitions and LOB storage appear only in getAllSetsList.
     */
    public List getStorableSetsList() {List ret = super.getStorableSetsList();
        ret.add(getDataBaseSet());
        ret.add(getTableSpaceSet());
        ret.add(getTemporaryTablespaceSet());
        ret.add(getUndoTablespaceSet());
        ret.add(getUserSet());
        ret.add(getStructuredTypeProxySet());
        ret.add(getCollectionTypeProxySet());
        ret.add(getPackageSet());
        ret.add(getFunctionSet());
        ret.add(getTableProxySet());
        ret.add(getExternalTableSet());      
        ret.add(getClusterSet());
        ret.add(getSegmentSet());
        ret.add(getRollbackSegmentSet());
        ret.add(getSnapshotSet());
        ret.add(getRoleSet());
        ret.add(getTableViewProxySet());
        ret.add(getSequenceSet());
        ret.add(getSynonymSet());
        ret.add(getDirectorySet());
        ret.add(getTriggerSet());
        ret.add(getStoredProcedureSet());        
        ret.add(getDimensionSet());
        ret.add(getContextSet());        
        return ret;
    }

    
    
    /**
     * Appends every set this design manages to the superclass list, including the child sets (type
     * elements, methods, columns, partitions, key proxies, LOB items, permissions, dimension
     * attributes) that are not stored as folders. This override adds no package or function set;
     * any such set comes from the superclass list.
     */
    public List getAllSetsList() {
    	List ret = super.getAllSetsList();
        ret.add(getStructuredTypeProxySet());
        ret.add(getTypeElementProxySet());
        ret.add(getMethodProxySet());
        ret.add(getMethodParamProxySet());        
        ret.add(getCollectionTypeProxySet());
    	ret.add(getTableProxySet());
        ret.add(getColumnProxySet());
        ret.add(getIndexGlobalPartitionsListSet());
        ret.add(getIndexGlobalPartitionSet());
        ret.add(getIndexProxySet());
        ret.add(getPKProxySet());
        ret.add(getFKProxySet());
        ret.add(getTableViewProxySet());
        ret.add(getSnapshotSet());
        ret.add(getDataFileSet());
        ret.add(getRedoLogGroupSet());
        ret.add(getDataBaseSet());
        ret.add(getUserSet());
        ret.add(getQuotaItemSet());
        ret.add(getTableSpaceSet());
        ret.add(getClusterSet());
        ret.add(getSegmentSet());
        ret.add(getPartitionListSet());
        ret.add(getPartitionSet());
        ret.add(getLobStorageSet());
        ret.add(getHashPartitionSet());
        ret.add(getHashPartitionLobItemSet());
        ret.add(getRoleSet());
        ret.add(getPermissionsSet());
        ret.add(getSequenceSet());
        ret.add(getClusterIndexSet());
        ret.add(getBitmapJoinIndexSet());
        ret.add(getClusterColumnSet());
        ret.add(getSynonymSet());
        ret.add(getUniqueSet());
        ret.add(getTableCheckConstraintSet());
        ret.add(getTriggerSet());
        ret.add(getStoredProcedureSet());
        ret.add(getLevelSet());
        ret.add(getHierarchySet());
        ret.add(getDimensionSet());
        ret.add(getDimensionAttributeSet());
        ret.add(getContextSet());
        ret.add(getDirectorySet());        
        ret.add(getTemporaryTablespaceSet());
        ret.add(getUndoTablespaceSet());
        ret.add(getRollbackSegmentSet());
        ret.add(getListPartitionSet());
        ret.add(getExternalTableSet());
        ret.add(getExternalColumnSet());
        ret.add(getListStorageTemplatePartitionSet());
        ret.add(getLocalIndexPropertiesSet());
    	return ret;
    }
    
    /**
     * Maps a type name to its set with case-insensitive comparisons tried in sequence, and the
     * first match wins. Several sets accept both a short and a long name. For example, "tspace"
     * and "TableSpaceOracle" both return the tablespace set, and "RSEG" returns the rollback
     * segment set. A null type returns null at once.
     */
    public StorageObjectSet getStorageObjectSetForType(String type){
    	if(type == null) return null;
    	
    	if(type.equalsIgnoreCase("DataFile")){ //$NON-NLS-1$
    		return getDataFileSet();
    	}else
    	if(type.equalsIgnoreCase("RLGrp") || type.equalsIgnoreCase("RedoLogGroup")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getRedoLogGroupSet();
    	}else
    	if(type.equalsIgnoreCase("DB") || type.equalsIgnoreCase("DB")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getDataBaseSet();
    	}else
    	if(type.equalsIgnoreCase("User")){ //$NON-NLS-1$
    		return getUserSet();
    	}else
    	if(type.equalsIgnoreCase("QuotaItem")){ //$NON-NLS-1$
    		return getQuotaItemSet();
    	}else
    	if(type.equalsIgnoreCase("TSpace") || type.equalsIgnoreCase("TableSpaceOracle")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getTableSpaceSet();
    	}else
    	if(type.equalsIgnoreCase("TmpTSpace") || type.equalsIgnoreCase("TemporaryTablespace")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getTemporaryTablespaceSet();
    	}else
    	if(type.equalsIgnoreCase("UTSpace") || type.equalsIgnoreCase("UndoTablespace")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getUndoTablespaceSet();
    	}else
    	if(type.equalsIgnoreCase("Cluster")){ //$NON-NLS-1$
    		return getClusterSet();
    	}else
    	if(type.equalsIgnoreCase("Segment")){ //$NON-NLS-1$
    		return getSegmentSet();
    	}else
    	if(type.equalsIgnoreCase("PartList") || type.equalsIgnoreCase("PartitionList")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getPartitionListSet();
    	}else
    	if(type.equalsIgnoreCase("Partition")){ //$NON-NLS-1$
    		return getPartitionSet();
    	}else
    	if(type.equalsIgnoreCase("LobStorage")){ //$NON-NLS-1$
    		return getLobStorageSet();
    	}else
    	if(type.equalsIgnoreCase("HashPartition")){ //$NON-NLS-1$
    		return getHashPartitionSet();
    	}else
    	if(type.equalsIgnoreCase("HashPartitionLobItem")){ //$NON-NLS-1$
    		return getHashPartitionLobItemSet();
    	}else
    	if(type.equalsIgnoreCase("Role")){ //$NON-NLS-1$
    		return getRoleSet();
    	}else
    	if(type.equalsIgnoreCase("Permissions")){ //$NON-NLS-1$
    		return getPermissionsSet();
    	}else
    	if(type.equalsIgnoreCase("Sequence")){ //$NON-NLS-1$
    		return getSequenceSet();
    	}else
    	if(type.equalsIgnoreCase("ClIndex") || type.equalsIgnoreCase("ClusterIndex")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getClusterIndexSet();
    	}else
    	if(type.equalsIgnoreCase("IndexGlobalPartitionsList")){ //$NON-NLS-1$
    		return getIndexGlobalPartitionsListSet();
    	}else
    	if(type.equalsIgnoreCase("IndexGlobalPartition")){ //$NON-NLS-1$
    		return getIndexGlobalPartitionSet();
    	}else
    	if(type.equalsIgnoreCase("ClColumn") || type.equalsIgnoreCase("ClusterColumn")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getClusterColumnSet();
    	}else
    	if(type.equalsIgnoreCase("Synonym")){ //$NON-NLS-1$
    		return getSynonymSet();
    	}else
    	if(type.equalsIgnoreCase("NotNullConstraint")){ //$NON-NLS-1$
    		return getNotNullConstraintSet();	
    	}else
    	if(type.equalsIgnoreCase("TableCheckConstraint")){ //$NON-NLS-1$
    		return getTableCheckConstraintSet();	
    	}else
    	if(type.equalsIgnoreCase("Trigger")){ //$NON-NLS-1$
    		return getTriggerSet();	
    	}else
    	if(type.equalsIgnoreCase("StProc") || type.equalsIgnoreCase("StoredProcedure")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getStoredProcedureSet();		
    	}else
    	if(type.equalsIgnoreCase("Level")){ //$NON-NLS-1$
    		return getLevelSet();
    	}else
    	if(type.equalsIgnoreCase("Hierarchy")){ //$NON-NLS-1$
    		return getHierarchySet();
    	}else
    	if(type.equalsIgnoreCase("Dimension")){ //$NON-NLS-1$
    		return getDimensionSet();
    	}else
    	if(type.equalsIgnoreCase("DimenAttr") || type.equalsIgnoreCase("DimensionAttr")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getDimensionAttributeSet();
    	}else
    	if(type.equalsIgnoreCase("Snapshot")){ //$NON-NLS-1$
    		return getSnapshotSet();
    	}else
    	if(type.equalsIgnoreCase("BJIndex") || type.equalsIgnoreCase("BitmapJoinIndex")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getBitmapJoinIndexSet();
    	}else
    	if(type.equalsIgnoreCase("Context")){ //$NON-NLS-1$
    		return getContextSet();
    	}else
    	if(type.equalsIgnoreCase("Directory")){ //$NON-NLS-1$
    		return getDirectorySet();
    	}else
    	if(type.equalsIgnoreCase("RSeg") || type.equalsIgnoreCase("RollbackSegment")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getRollbackSegmentSet();
    	}else
    	if(type.equalsIgnoreCase("ListPartition")){ //$NON-NLS-1$
    		return getListPartitionSet();
    	}else
    	if(type.equalsIgnoreCase("ExtTbl") || type.equalsIgnoreCase("ExternalTable")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getExternalTableSet();
    	}else
    	if(type.equalsIgnoreCase("ExternalTableColumn")){//$NON-NLS-1$
    		return getExternalColumnSet();    		
    	}else
    	if(type.equalsIgnoreCase("ListStorageTemplatePartition")){//$NON-NLS-1$
    		return getListStorageTemplatePartitionSet();    		
    	}
    	// Each earlier matching branch returns, so this test is reached only when none of the
    	// preceding strings matched.
    	if(type.equalsIgnoreCase("LocIndProp") || type.equalsIgnoreCase("LocalIndexProperties")){ //$NON-NLS-1$ //$NON-NLS-2$
    		return getLocalIndexPropertiesSet();
    	}else
        if(type.equalsIgnoreCase("Package")){ //$NON-NLS-1$
            return getPackageSet();
        }else
        if(type.equalsIgnoreCase("Function")){ //$NON-NLS-1$
            return getFunctionSet();
        }
    	// Any name not listed above ends here, so callers must handle a null set for unknown
    	// types.
    	return null;
    }
    
    /**
     * Returns the site name that the constructor stored, not the RDBMS type text the field starts
     * with.
     */
    public String getName() {
        return name;
    }
    
    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }
    
    /**
     * The pattern used by the plain set getters: the first call constructs the 9i set, binds it to
     * this design's Design and to this storage design, and caches it, and later calls return the
     * same instance. Two calls therefore see one shared set, so objects added through one caller
     * are visible to every other caller.
     */
    public DataFileSetOracle getDataFileSet() {
        if(dataFileSetOraclev9i == null){
        	dataFileSetOraclev9i = new DataFileSetOraclev9i();
        	dataFileSetOraclev9i.setDesign(getDesign());
        	dataFileSetOraclev9i.setStorageDesign(this);
        }
        return dataFileSetOraclev9i;
    }
    
    /**
     * The table proxy set takes this design through its constructor, so only the Design needs to
     * be set afterwards.
     */
    public TableProxySet getTableProxySet() {
        if(tableProxies == null){
            tableProxies = new TableProxySetOraclev9i(this);
            tableProxies.setDesign(getDesign()); 
        }
        return tableProxies;
    }
    
    /**
     * Returns the full table set when no subview is selected. Otherwise it builds a new set
     * holding only the tables that StorageDesignOraclev11g reports as belonging to the selected
     * subview. For example, with tables A, B and C and a subview showing A and C, the result holds
     * A and C while the cached set still holds all three. The filtered set is rebuilt on every
     * call and never cached.
     */
    public TableProxySet getSubViewTableProxySet()
    {

        DesignPartView subView = design.getSelectedSubView(); 
        // Ensures the cached full set exists even on this path, so the filter below always has a
        // source to walk.
        if(tableProxies == null){
            tableProxies = new TableProxySetOraclev9i(this);
            tableProxies.setDesign(getDesign()); 
        }
        if(subView != null) {
            TableProxySetOraclev9i newTableProxies = new TableProxySetOraclev9i(this); 
            newTableProxies.setDesign(getDesign());
            newTableProxies.clearAll();
            TableProxy t;
            // The loop walks the cached set by index and adds the same proxy objects to the copy;
            // it makes no new proxies.
            for(int i=0; i < tableProxies.size(); i ++) {
                t = (TableProxy) tableProxies.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(t, subView)) {
                    newTableProxies.add(t);
                }
            }
            return newTableProxies;
        }
        return tableProxies;
    }
    
    
    public ColumnProxySet getColumnProxySet() {
        if(columnProxy == null){
        	columnProxy = new ColumnProxySetOraclev9i(this);
        	columnProxy.setDesign(getDesign());
        }
        return columnProxy;
    }
    
    /**
     * Unlike the other index-like sets, this one is given the shared relational index set name
     * when it is created.
     */
    public IndexProxySet getIndexProxySet() {
        if(indexProxy == null){
        	indexProxy = new IndexProxySetOraclev9i(this);
        	indexProxy.setDesign(getDesign());
        	indexProxy.setName(RelationalDesign.INDEX_SET_NAME);
        }
        return indexProxy;
    }
    
    /**
     * Same filtering scheme as the table variant, but an index is kept when its owning table
     * belongs to the selected subview, so indexes follow their tables into the subview.
     */
    public IndexProxySet getSubViewIndexProxySet()
    {
        DesignPartView subView = design.getSelectedSubView(); 
        
        if(indexProxy == null){
        	indexProxy = new IndexProxySetOraclev9i(this);
        	indexProxy.setDesign(getDesign()); 
        	indexProxy.setName(RelationalDesign.INDEX_SET_NAME);
        }
        if(subView != null) {
            IndexProxySetOraclev9i newIndexProxies = new IndexProxySetOraclev9i(this);
            newIndexProxies.setDesign(getDesign());
            newIndexProxies.clearAll();
            IndexProxy t;
            for(int i=0; i < indexProxy.size(); i ++) {
                t = (IndexProxy) indexProxy.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(t.getTable(), subView)) {
                    newIndexProxies.add(t);
                }
            }
            return newIndexProxies;
        }
        return indexProxy;
    }
    
    /**
     * The primary key proxy set is constructed with this design and only has its Design set
     * afterwards.
     */
    public PKProxySetOracle getPKProxySet() {
        if(pkProxy == null){
            pkProxy = new PKProxySetOraclev9i(this);
        	pkProxy.setDesign(getDesign());
        }
        return pkProxy;
    }
    
    /**
     * Keeps a primary key when its table belongs to the selected subview. Each child is read as an
     * IndexProxy and then cast to PKProxyOraclev9i to reach the table, so every member of the
     * cached set must be of that class.
     */
    public PKProxySetOracle getSubViewPKProxySet()
    {
        DesignPartView subView = design.getSelectedSubView(); 
        
        if(pkProxy == null){
            pkProxy = new PKProxySetOraclev9i(this);
            pkProxy.setDesign(getDesign()); 
        }
        if(subView != null) {
            PKProxySetOraclev9i newPKProxies = new PKProxySetOraclev9i(this); 
            newPKProxies.setDesign(getDesign());
            newPKProxies.clearAll();
            IndexProxy t;
            for(int i=0; i < pkProxy.size(); i ++) {
                t = (IndexProxy) pkProxy.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(((PKProxyOraclev9i)t).getTable(), subView)) {
                    newPKProxies.add(t);
                }
            }
            return newPKProxies;
        }
        return pkProxy;
    }
        
    /**
     * Named with the shared relational foreign key set name at creation, and the subview copy
     * below receives the same name.
     */
    public FKProxySetOracle getFKProxySet() {
        if(fkProxy == null){
            fkProxy = new FKProxySetOraclev9i(this);
        	fkProxy.setDesign(getDesign());
        	fkProxy.setName(RelationalDesign.FK_SET_NAME);
        }
        return fkProxy;
    }
    
    /**
     * Filters foreign keys by their table, as the primary key variant does.
     */
    public FKProxySetOracle getSubViewFKProxySet()
    {
        DesignPartView subView = design.getSelectedSubView(); 
        
        if(fkProxy == null){
            fkProxy = new FKProxySetOraclev9i(this);
            fkProxy.setDesign(getDesign()); 
            fkProxy.setName(RelationalDesign.FK_SET_NAME);
        }
        // the main relational model view keeps the full foreign key set
        if(subView != null && !subView.getName().equals(getDesign().getRelationalDesign().getName())) {
            // The check compares names only, so a subview whose name equals the relational
            // design's name also receives the full set. Any other subview gets a named copy with
            // the keys whose table is in that subview.
            FKProxySetOraclev9i newFKProxies = new FKProxySetOraclev9i(this); 
            newFKProxies.setDesign(getDesign());
            newFKProxies.setName(RelationalDesign.FK_SET_NAME);
            newFKProxies.clearAll();
            IndexProxy t;
            for(int i=0; i < fkProxy.size(); i ++) {
                t = (IndexProxy) fkProxy.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(((FKProxyOraclev9i)t).getTable(), subView)) {
                    newFKProxies.add(t);
                }
            }
            return newFKProxies;
        }
        return fkProxy;
    }
    
    /**
     * Redo log groups are not registered as a folder by addElements; they are reached through this
     * getter, getAllSetsList and the type lookup.
     */
    public RedoLogGroupSetOracle getRedoLogGroupSet() {
        if(redoLogGroupSetOraclev9i == null){
        	redoLogGroupSetOraclev9i = new RedoLogGroupSetOraclev9i();
        	redoLogGroupSetOraclev9i.setDesign(getDesign());
        	redoLogGroupSetOraclev9i.setStorageDesign(this);
        }
        return redoLogGroupSetOraclev9i;
    }
    
    public DataBaseSetOracle getDataBaseSet() {
        if(dataBaseSetOraclev9i == null){
            dataBaseSetOraclev9i = new DataBaseSetOraclev9i();
            dataBaseSetOraclev9i.setDesign(getDesign());
            dataBaseSetOraclev9i.setStorageDesign(this);
        }
        return dataBaseSetOraclev9i;
    }
    
    /**
     * Does nothing when the design has no default user. Otherwise it passes that user to
     * initDefOwner, which requires it to be a UserOraclev9i because of the cast.
     */
    private void initDefaultUser() {
        UserOraclev9i defaultUser = (UserOraclev9i) getDefaultUser();
        if (defaultUser != null) {
            initDefOwner(defaultUser);
        }
    }
    
    /**
     * The superclass runs first so the sets are filled before the defaults are applied. Owners are
     * assigned before tablespaces, and neither step depends on the other.
     */
    public void doAfterLoad() {
    	super.doAfterLoad();
    	initDefaultUser();
    	initDefaultTableSpace();
    }
    
    /**
     * Follows the same sequence as doAfterLoad, so objects read by either path end up with the
     * default owner and tablespace filled in.
     */
    public void load() {
    	super.load();
    	initDefaultUser();
    	initDefaultTableSpace();
    }
    
    public UserSetOracle getUserSet() {
        if(userSetOraclev9i == null){
        	userSetOraclev9i = new UserSetOraclev9i();
        	userSetOraclev9i.setDesign(getDesign());
        	userSetOraclev9i.setStorageDesign(this);
        }
        return userSetOraclev9i;
    }
    
    /**
     * Adds the PUBLIC and MDSYS users to the user set, marked as null instances that may still be
     * stored, and then lets MDSYS own SDO_GEOMETRY if that structured type is present. It reads
     * the userSetOraclev9i field directly, so getUserSet must have run first, as the constructor
     * ensures through addElements.
     */
    public void reloadDefaults() {
        UserOraclev9i publicUser = (UserOraclev9i) userSetOraclev9i.createElement("PUBLIC");     //$NON-NLS-1$
        publicUser.setName("PUBLIC");     //$NON-NLS-1$
        publicUser.setIsNullInstance(true);
        publicUser.setStorableNullInstance(true);
        UserOraclev9i mdsysUser = (UserOraclev9i) userSetOraclev9i.createElement("MDSYS");     //$NON-NLS-1$
        mdsysUser.setName("MDSYS");     //$NON-NLS-1$
        mdsysUser.setIsNullInstance(true);
        mdsysUser.setStorableNullInstance(true);
        initDefaultStructureType(mdsysUser);
  }
    
    /**
     * Gives defOwner to every object of the listed kinds whose owner is still null, and never
     * replaces an owner that is already set. Index proxies are the exception: they take their
     * table's owner.
     */
    private void initDefOwner(UserOraclev9i defOwner) {
        
        // Assign elements with empty user field to Default one
        ClusterSetOracle clusters = getClusterSet();
        for (Iterator it = clusters.iterator(); it.hasNext();) {
            ClusterOracle sdcl = (ClusterOracle) it.next();
            if (sdcl.getUser() == null) {
                sdcl.setUser(defOwner);
            }
        }
        ClusterIndexSetOracle clusterIndex = getClusterIndexSet();
        for (Iterator it = clusterIndex.iterator(); it.hasNext();) {
            ClusterIndexOracle sdci = (ClusterIndexOracle) it.next();
            if (sdci.getUser() == null) {
                sdci.setUser(defOwner);
            }
        }
        DimensionSetOracle dim = getDimensionSet();
        for (Iterator it = dim.iterator(); it.hasNext();) {
            DimensionOracle dimension = (DimensionOracle) it.next();
            if (dimension.getUser() == null) {
                dimension.setUser(defOwner);
            }
        }
        SequenceSetOracle seq = getSequenceSet();
        for (Iterator it = seq.iterator(); it.hasNext();) {
            SequenceOracle sequence = (SequenceOracle) it.next();
            if (sequence.getUser() == null) {
                sequence.setUser(defOwner);
            }
        }
        SnapshotSetOracle snap = getSnapshotSet();
        for (Iterator it = snap.iterator(); it.hasNext();) {
            SnapshotOracle snapshot = (SnapshotOracle) it.next();
            if (snapshot.getUser() == null) {
                snapshot.setUser(defOwner);
            }
        }
        // Stored procedures and triggers expose their owner as getOwner and setOwner instead of
        // getUser and setUser, but the rule is the same.
        StoredProcedureSetOracle storProc = getStoredProcedureSet();
        for (Iterator it = storProc.iterator(); it.hasNext();) {
            StoredProcedureOracle storedProcedure = (StoredProcedureOracle) it.next();
            if (storedProcedure.getOwner() == null) {
                storedProcedure.setOwner(defOwner);
            }
        }
        SynonymSetOracle syn = getSynonymSet();
        for (Iterator it = syn.iterator(); it.hasNext();) {
            SynonymOracle synonym = (SynonymOracle) it.next();
            if (synonym.getUser() == null) {
                synonym.setUser(defOwner);
            }
        }
        // Tables are handled before index proxies, and the order matters. A table with no owner
        // has just received defOwner, so its indexes then inherit defOwner through the table
        // rather than staying null.
        TableProxySet tables = getTableProxySet();
        for (Iterator it = tables.iterator(); it.hasNext();) {
            TableProxyOracle table = (TableProxyOracle) it.next();
            if (table.getUser() == null) {
                table.setUser(defOwner);
            }
        }
        IndexProxySet idxproxy = getIndexProxySet();
        for (Iterator it = idxproxy.iterator(); it.hasNext();) {
            IndexProxyOracle idxproxyelement = (IndexProxyOracle) it.next();
            // An index with no table proxy keeps its null owner, because the default user is never
            // applied to indexes directly.
            if (idxproxyelement.getUser() == null && idxproxyelement.getTableProxy() != null) {
                idxproxyelement.setUser(((TableProxyOracle) idxproxyelement.getTableProxy()).getUser());
            }
        }
        TableViewProxySet views = getTableViewProxySet();
        for (Iterator it = views.iterator(); it.hasNext();) {
            TableViewProxyOracle view = (TableViewProxyOracle) it.next();
            if (view.getUser() == null) {
                view.setUser(defOwner);
            }
        }
        TriggerSetOracle triggers = getTriggerSet();
        for (Iterator it = triggers.iterator(); it.hasNext();) {
            TriggerOracle trigger = (TriggerOracle) it.next();
            if (trigger.getOwner() == null) {
                trigger.setOwner(defOwner);
            }
        }
    }
    
    public QuotaItemSetOracle getQuotaItemSet() {
        if(quotaItemSetOraclev9i == null){
        	quotaItemSetOraclev9i = new QuotaItemSetOraclev9i();
        	quotaItemSetOraclev9i.setDesign(getDesign());
        	quotaItemSetOraclev9i.setStorageDesign(this);
        }
        return quotaItemSetOraclev9i;
    }
    
    /**
     * Applies the design's default tablespace only when one exists. Like initDefaultUser, it casts
     * the result, here to TableSpaceOracle.
     */
    private void initDefaultTableSpace() {
        TableSpaceOracle defaultTSpace = (TableSpaceOracle) getDefaultTableSpace();
        if (defaultTSpace != null) {
            initDefTablespace(defaultTSpace);
        }
    }
    
    public TableSpaceSetOracle getTableSpaceSet() {
        if(tableSpaceSetOraclev9i == null){
            tableSpaceSetOraclev9i = new TableSpaceSetOraclev9i();
            tableSpaceSetOraclev9i.setDesign(getDesign());
            tableSpaceSetOraclev9i.setStorageDesign(this);
        }
        return tableSpaceSetOraclev9i;
    }
    
    /**
     * Like initDefOwner, it fills only null tablespace references and never overwrites an existing
     * choice. Here index proxies receive the default directly rather than through their table, and
     * quota items and LOB storage are covered too.
     */
    private void initDefTablespace(TableSpaceOracle defaultTSpace)
    {
        // Assign elements with empty tablespace field to Default one
        ClusterSetOracle clusters = getClusterSet();
        for (Iterator it = clusters.iterator(); it.hasNext();) {
            ClusterOracle sdcl = (ClusterOracle) it.next();
            if (sdcl.getTableSpace() == null) {
                sdcl.setTableSpace(defaultTSpace);
            }
        }
        ClusterIndexSetOracle clusterIndex = getClusterIndexSet();
        for (Iterator it = clusterIndex.iterator(); it.hasNext();) {
            ClusterIndexOracle sdci = (ClusterIndexOracle) it.next();
            if (sdci.getTableSpace() == null) {
                sdci.setTableSpace(defaultTSpace);
            }
        }
        SegmentSetOracle segmSet = getSegmentSet();
        for (Iterator it = segmSet.iterator(); it.hasNext();) {
            SegmentOracle dcl = (SegmentOracle) it.next();
            if (dcl.getTableSpace() == null) {
                dcl.setTableSpace(defaultTSpace);
            }
        }
        SnapshotSetOracle snap = getSnapshotSet();
        for (Iterator it = snap.iterator(); it.hasNext();) {
            SnapshotOracle snapshot = (SnapshotOracle) it.next();
            // Snapshots spell the accessor getTablespace rather than getTableSpace; the null check
            // and assignment follow the same rule as the loops around it.
            if (snapshot.getTablespace() == null) {
                snapshot.setTablespace(defaultTSpace);
            }
        }
        LobStorageSetOracle dcl1 = getLobStorageSet();
        for (Iterator it = dcl1.iterator(); it.hasNext();) {
            LobStorageOracle lob = (LobStorageOracle) it.next();
            if (lob.getTableSpace() == null) {
                lob.setTableSpace(defaultTSpace);
            }
        }
        TableProxySet tables = getTableProxySet();
        for (Iterator it = tables.iterator(); it.hasNext();) {
            TableProxyOracle table = (TableProxyOracle) it.next();
            if (table.getTableSpace() == null) {
                table.setTableSpace(defaultTSpace);
            }
        }
        IndexProxySet idxproxy = getIndexProxySet();
        for (Iterator it = idxproxy.iterator(); it.hasNext();) {
            IndexProxyOracle idxproxyelement = (IndexProxyOracle) it.next();
            if (idxproxyelement.getTableSpace() == null) {
                idxproxyelement.setTableSpace(defaultTSpace);
            }
        }
        // Quota items are filled as well, so a user quota with no tablespace points at the default
        // one after loading.
        QuotaItemSetOracle items = getQuotaItemSet();
        for (Iterator it = items.iterator(); it.hasNext();) {
            QuotaItemOracle item = (QuotaItemOracle) it.next();
            if (item.getTableSpace() == null) {
                item.setTableSpace(defaultTSpace);
            }
        }
    }
    
    public ClusterSetOracle getClusterSet() {
        if(clusterSet == null){
        	clusterSet = new ClusterSetOraclev9i();
        	clusterSet.setDesign(getDesign());
        	clusterSet.setStorageDesign(this);
        }
        return clusterSet;
    }
    
    public SegmentSetOracle getSegmentSet() {
        if(segmentSet == null){
        	segmentSet = new SegmentSetOraclev9i();
        	segmentSet.setDesign(getDesign());
        	segmentSet.setStorageDesign(this);
        }
        return segmentSet;
    }
    
    public PartitionListSetOracle getPartitionListSet() {
        if(partitionListSet == null){
        	partitionListSet = new PartitionListSetOraclev9i();
        	partitionListSet.setDesign(getDesign());
        	partitionListSet.setStorageDesign(this);
        }
        return partitionListSet;
    }
    
    public PartitionSetOracle getPartitionSet() {
        if(partitionSet == null){
        	partitionSet = new PartitionSetOraclev9i();
        	partitionSet.setDesign(getDesign());
        	partitionSet.setStorageDesign(this);
        }
        return partitionSet;
    }
    
    public LobStorageSetOracle getLobStorageSet() {
        if(lobStorageSet == null){
        	lobStorageSet = new LobStorageSetOraclev9i();
        	lobStorageSet.setDesign(getDesign());
        	lobStorageSet.setStorageDesign(this);
        }
        return lobStorageSet;
    }
    
    public HashPartitionSetOracle getHashPartitionSet() {
        if(hashPartitionSet == null){
        	hashPartitionSet = new HashPartitionSetOraclev9i();
        	hashPartitionSet.setDesign(getDesign());
        	hashPartitionSet.setStorageDesign(this);
        }
        return hashPartitionSet;
    }
    
    public HashPartitionLobItemSetOracle getHashPartitionLobItemSet() {
        if(hashPartitionLobItemSet == null){
        	hashPartitionLobItemSet = new HashPartitionLobItemSetOraclev9i();
        	hashPartitionLobItemSet.setDesign(getDesign());
        	hashPartitionLobItemSet.setStorageDesign(this);
        }
        return hashPartitionLobItemSet;
    }
    
    public RoleSetOracle getRoleSet() {
        if(roleSet == null){
        	roleSet = new RoleSetOraclev9i();
        	roleSet.setDesign(getDesign());
        	roleSet.setStorageDesign(this);
        }
        return roleSet;
    }
    
    public PermissionsSetOracle getPermissionsSet() {
        if(permissionsSet == null){
        	permissionsSet = new PermissionsSetOraclev9i();
        	permissionsSet.setDesign(getDesign());
        	permissionsSet.setStorageDesign(this);
        }
        return permissionsSet;
    }
    

    /**
     * Overrides the superclass getter so the view set is the 9i class. It is bound both by
     * constructor and by setStorageDesign, unlike the table set, which takes this design only
     * through its constructor.
     */
    @Override
    public TableViewProxySet getTableViewProxySet() {
        if(viewProxySet == null){
        	viewProxySet = new TableViewProxySetOraclev9i(this);
        	viewProxySet.setDesign(getDesign());
        	viewProxySet.setStorageDesign(this);
        }
        return viewProxySet;
    }
    
    /**
     * Keeps a view when StorageDesignOraclev11g reports the view itself in the selected subview.
     * Like the other subview getters, it returns a fresh uncached copy, so changes to the copy's
     * membership do not reach the cached view set.
     */
    public TableViewProxySet getSubViewTableViewProxySet()
    {

        DesignPartView subView = design.getSelectedSubView(); 
        
        if(viewProxySet == null){
            viewProxySet = new TableViewProxySetOraclev9i(this);
            viewProxySet.setDesign(getDesign()); 
            viewProxySet.setStorageDesign(this);
        }
        if(subView != null) {
            TableViewProxySetOraclev9i newViewProxies = new TableViewProxySetOraclev9i(this); 
            newViewProxies.setDesign(getDesign());
            newViewProxies.clearAll();
            TableViewProxy t;
            for(int i=0; i < viewProxySet.size(); i ++) {
                t = (TableViewProxy) viewProxySet.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(t, subView)) {
                    newViewProxies.add(t);
                }
            }
            return newViewProxies;
        }
        return viewProxySet;
    }
    
    public SequenceSetOracle getSequenceSet() {
        if(sequenceSet == null){
        	sequenceSet = new SequenceSetOraclev9i();
        	sequenceSet.setDesign(getDesign());
        	sequenceSet.setStorageDesign(this);
        }
        return sequenceSet;
    }
    
    public ClusterIndexSetOracle getClusterIndexSet() {
        if(clusterIndexSet == null){
        	clusterIndexSet = new ClusterIndexSetOraclev9i();
        	clusterIndexSet.setDesign(getDesign());
        	clusterIndexSet.setStorageDesign(this);
        }
        return clusterIndexSet;
    }
    
    public IndexGlobalPartitionsListSetOracle getIndexGlobalPartitionsListSet() {
        if(indexGlobalPartitionsListSet == null){
        	indexGlobalPartitionsListSet = new IndexGlobalPartitionsListSetOraclev9i();
        	indexGlobalPartitionsListSet.setDesign(getDesign());
        	indexGlobalPartitionsListSet.setStorageDesign(this);
        }
        return indexGlobalPartitionsListSet;
    }
    
    public IndexGlobalPartitionSetOracle getIndexGlobalPartitionSet() {
        if(indexGlobalPartitionSet == null){
        	indexGlobalPartitionSet = new IndexGlobalPartitionSetOraclev9i();
        	indexGlobalPartitionSet.setDesign(getDesign());
        	indexGlobalPartitionSet.setStorageDesign(this);
        }
        return indexGlobalPartitionSet;
    }
    
    public ClusterColumnSetOracle getClusterColumnSet() {
        if(clusterColumnSet == null){
        	clusterColumnSet = new ClusterColumnSetOraclev9i();
        	clusterColumnSet.setDesign(getDesign());
        	clusterColumnSet.setStorageDesign(this);
        }
        return clusterColumnSet;
    }
    
    public SynonymSetOracle getSynonymSet() {
        if(synonymSet == null){
        	synonymSet = new SynonymSetOraclev9i();
        	synonymSet.setDesign(getDesign());
        	synonymSet.setStorageDesign(this);
        }
        return synonymSet;
    }
    
    /**
     * Like the proxy sets, the unique set takes this design in its constructor, so no
     * setStorageDesign call follows.
     */
    public UniqueSetOracle getUniqueSet() {
        if(uniqueSet == null){
            uniqueSet = new UniqueSetOraclev9i(this);
            uniqueSet.setDesign(getDesign());
        }
        return uniqueSet;
    }
    
    public NotNullConstraintSetOracle getNotNullConstraintSet() {
        if(notNullConstraintSet == null){
        	notNullConstraintSet = new NotNullConstraintSetOraclev9i();
        	notNullConstraintSet.setDesign(getDesign());
        	notNullConstraintSet.setStorageDesign(this);
        }
        return notNullConstraintSet;
    }

    public TableCheckConstraintSetOracle getTableCheckConstraintSet() {
        if(tableCheckConstraintSet == null){
        	tableCheckConstraintSet = new TableCheckConstraintSetOraclev9i();
        	tableCheckConstraintSet.setDesign(getDesign());
        	tableCheckConstraintSet.setStorageDesign(this);
        }
        return tableCheckConstraintSet;
    }

    public TriggerSetOracle getTriggerSet() {
        if(triggerSet == null){
            triggerSet = new TriggerSetOraclev9i();
            triggerSet.setDesign(getDesign());
            triggerSet.setStorageDesign(this);
        }
        return triggerSet;
    }
    
    /**
     * A trigger is kept when either its table or its view belongs to the selected subview, so
     * triggers on views are filtered the same way as triggers on tables. The copy is emptied with
     * removeAll before it is filled, where the other subview getters call clearAll.
     */
    public TriggerSetOracle getSubViewTriggerSet() {
        DesignPartView subView = design.getSelectedSubView(); 
        
        if(triggerSet == null){
            triggerSet = new TriggerSetOraclev9i();
            triggerSet.setDesign(getDesign());
            triggerSet.setStorageDesign(this);
        }
        
        if(subView != null) {
            TriggerSetOraclev9i newTriggers = new TriggerSetOraclev9i(); 
            newTriggers.setDesign(getDesign());
            newTriggers.setStorageDesign(this);
            newTriggers.removeAll();
            TriggerOracle t;
            for(int i=0; i < triggerSet.size(); i ++) {
                t = (TriggerOracle) triggerSet.getChild(i);
                // The two membership tests are joined with a short-circuit OR, so the view test
                // runs only when the table test fails.
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(t.getTable(), subView)  ||
                        StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(t.getView(), subView)) {
                    newTriggers.add(t);
                }
            }
            return newTriggers;
        }
        return triggerSet;
    }

    public StoredProcedureSetOracle getStoredProcedureSet() {
        if(storedProcedureSet == null){
        	storedProcedureSet = new StoredProcedureSetOraclev9i();
        	storedProcedureSet.setDesign(getDesign());
        	storedProcedureSet.setStorageDesign(this);
        }
        return storedProcedureSet;
    }
    
    public LevelSetOracle getLevelSet(){
        if(levelSet == null){
            levelSet = new LevelSetOraclev9i();
            levelSet.setDesign(getDesign());
            levelSet.setStorageDesign(this);
        }
        return levelSet;
    }
    
    public HierarchySetOracle getHierarchySet(){
        if(hierarchySet == null){
            hierarchySet = new HierarchySetOraclev9i();
            hierarchySet.setDesign(getDesign());
            hierarchySet.setStorageDesign(this);
        }
        return hierarchySet;
    }
    
    public DimensionSetOracle getDimensionSet(){
        if(dimensionSet == null){
            dimensionSet = new DimensionSetOraclev9i();
            dimensionSet.setDesign(getDesign());
            dimensionSet.setStorageDesign(this);
        }
        return dimensionSet;
    }
    
    public DimensionAttributeSetOracle getDimensionAttributeSet(){
        if(dimensionAttrSet == null){
            dimensionAttrSet = new DimensionAttributeSetOraclev9i();
            dimensionAttrSet.setDesign(getDesign());
            dimensionAttrSet.setStorageDesign(this);
        }
        return dimensionAttrSet;
    }
    
    public SnapshotSetOracle getSnapshotSet(){
        if(snapshotSet == null){
            snapshotSet = new SnapshotSetOraclev9i();
            snapshotSet.setDesign(getDesign());
            snapshotSet.setStorageDesign(this);
        }
        return snapshotSet;
    }
    
    public BitmapJoinIndexSetOracle getBitmapJoinIndexSet(){
        if(bitmapJoinIndexSet == null){
            bitmapJoinIndexSet = new BitmapJoinIndexSetOraclev9i();
            bitmapJoinIndexSet.setDesign(getDesign());
            bitmapJoinIndexSet.setStorageDesign(this);
        }
        return bitmapJoinIndexSet;
    }
    
    public ContextSetOracle getContextSet(){
        if(contextSet == null){
            contextSet = new ContextSetOraclev9i();
            contextSet.setDesign(getDesign());
            contextSet.setStorageDesign(this);
        }
        return contextSet;
    }
    
    public DirectorySetOracle getDirectorySet(){
        if(directorySet == null){
            directorySet = new DirectorySetOraclev9i();
            directorySet.setDesign(getDesign());
            directorySet.setStorageDesign(this);
        }
        return directorySet;
    }

    public TemporaryTablespaceSetOracle getTemporaryTablespaceSet() {
        if(tempTablespaceSet == null){
            tempTablespaceSet = new TemporaryTablespaceSetOraclev9i();
            tempTablespaceSet.setDesign(getDesign());
            tempTablespaceSet.setStorageDesign(this);
        }
        return tempTablespaceSet;
    }
    
    public UndoTablespaceSetOracle getUndoTablespaceSet() {
        if(undoTablespaceSet == null){
            undoTablespaceSet = new UndoTablespaceSetOraclev9i();
            undoTablespaceSet.setDesign(getDesign());
            undoTablespaceSet.setStorageDesign(this);
            
        }
        return undoTablespaceSet;
    }
    
    public RollbackSegmentSetOracle getRollbackSegmentSet() {
        if(rollbackSegmentSet == null){
            rollbackSegmentSet = new RollbackSegmentSetOraclev9i();
            rollbackSegmentSet.setDesign(getDesign());
            rollbackSegmentSet.setStorageDesign(this);
        }
        return rollbackSegmentSet;
    }

    public ListPartitionSetOracle getListPartitionSet() {
        if(listPartitionSet == null){
            listPartitionSet = new ListPartitionSetOraclev9i();
            listPartitionSet.setDesign(getDesign());
            listPartitionSet.setStorageDesign(this);
        }
        return listPartitionSet;

    }

    public ExternalTableSetOracle getExternalTableSet(){
    	if(externalTableSet == null){
    		externalTableSet = new ExternalTableSetOraclev9i();
    		externalTableSet.setDesign(getDesign());
    		externalTableSet.setStorageDesign(this);
    	}
    	return externalTableSet;
    }
    
    public ExternalTableColumnSetOracle getExternalColumnSet(){
    	if(externalColumnSet == null){
    		externalColumnSet = new ExternalTableColumnSetOraclev9i();
    		externalColumnSet.setDesign(getDesign());
    		externalColumnSet.setStorageDesign(this);
    		
    	}
    	return externalColumnSet;
    }

    /**
     * Creates the list storage template partition set on first use and binds it to this design,
     * following the same caching rule as the other set getters.
     */
    public ListStorageTemplatePartitionSetOracle getListStorageTemplatePartitionSet() {
    	if(listStotageTemplatePartitionSet == null){
    		listStotageTemplatePartitionSet = new ListStorageTemplatePartitionSetOraclev9i();
    		listStotageTemplatePartitionSet.setDesign(getDesign());
    		listStotageTemplatePartitionSet.setStorageDesign(this);
    	}
		return listStotageTemplatePartitionSet;
	}
    
    /**
     * The structured type proxy set backs three DDL passes: ddlIncompleteTypeObjects,
     * ddlCompileTypeObjects and ddlTypeObjects.
     */
    public StructuredTypeProxySet getStructuredTypeProxySet() {
        if(structuredTypeProxies == null){
            structuredTypeProxies = new StructuredTypeProxySetOraclev9i(this);
            structuredTypeProxies.setDesign(getDesign());
        }
        return structuredTypeProxies;
    }  

    public CollectionTypeProxySet getCollectionTypeProxySet() {
        if(collectionTypeProxies == null){
        	collectionTypeProxies = new CollectionTypeProxySetOraclev9i(this);
        	collectionTypeProxies.setDesign(getDesign());
        }
        return collectionTypeProxies;
    }
    
    public TypeElementProxySet getTypeElementProxySet() {
        if(typeElementProxies == null){
            typeElementProxies = new TypeElementProxySetOraclev9i(this);
            typeElementProxies.setDesign(getDesign());
        }
        return typeElementProxies;
    }

    public MethodProxySet getMethodProxySet() {
        if(methodProxies == null){
            methodProxies = new MethodProxySetOraclev9i(this);
            methodProxies.setDesign(getDesign());
        }
        return methodProxies;
    }
   
    public MethodParamProxySet getMethodParamProxySet() {
        if(methodParamProxies == null){
            methodParamProxies = new MethodParamProxySetOraclev9i(this);
            methodParamProxies.setDesign(getDesign());
        }
        return methodParamProxies;
    }
    
    /**
     * Appends the creation generators in an order that parallels ddlObjects: collection types,
     * databases, clusters, contexts and directories before tables; constraints after tables; then
     * views, dimensions, snapshots, sequences, synonyms, triggers and stored procedures. Keep the
     * two lists aligned when adding an object kind.
     */
    protected void appendAll(DDLGenerator script){
    	script.append(new SSBCollectionTypeOraclev9i());
        script.append(new SSBDataBaseOraclev9i());
        script.append(new SSBClusterOraclev9i());
        script.append(new SSBClusterIndexOraclev9i());
        script.append(new SSBContextOraclev9i());
        script.append(new SSBDirectoryOraclev9i());
        // Kept in a local variable because the snapshot generator below must be handed this same
        // table generator instance.
        SSBTableOraclev9i table = new SSBTableOraclev9i();
        script.append(table);
        script.append(new SSBUniqueOraclev9i());
        script.append(new SSBPKOraclev9i());
        script.append(new SSBNotNullConstraintOraclev9i());
        script.append(new SSBFKOraclev9i());

        script.append(new SSBCreateBitmapJoinIndexOraclev9i());
        script.append(new SSBExternalTableOraclev9i());
        script.append(new SSBViewOraclev9i());
        script.append(new SSBDimensionOraclev9i());
        // The snapshot generator receives the table generator created above, so both work from one
        // shared SSBTableOraclev9i instead of a separate copy.
        SSBSnapshotOraclev9i snapshot = new SSBSnapshotOraclev9i();
        snapshot.setSSBTableOraclev9i(table);
        script.append(snapshot);
        script.append(new SSBSequenceOraclev9i());
        script.append(new SSBSynonymOraclev9i());
        script.append(new SSBTriggerOraclev9i());
        script.append(new SSBStoredProcedureOracle());    	
    }
    /**
     * The drop generators run from foreign keys through indexes, views and tables down to
     * tablespaces, the same order in which ddlDropObjects yields objects. Dependents are therefore
     * dropped before the objects they rely on.
     */
    protected DDLGenerator createDDLDropGenerator() {
    	DDLGeneratorSpecific ddlGen = new DDLGeneratorSpecific();
        ddlGen.append(new SSBDropFKOracle());
        ddlGen.append(new SSBDropIndex());
        ddlGen.append(new SSBDropView());
        ddlGen.append(new SSBDropTable());
        ddlGen.append(new SSBDropTableSpaceOracle());
    	return ddlGen;
    }

    /**
     * Holds one incomplete-type generator, which is fed by ddlIncompleteTypeObjects.
     */
    protected DDLGenerator createDDLIncompleteTypeGenerator() {
    	DDLGeneratorSpecific ddlGen = new DDLGeneratorSpecific();
        ddlGen.append(new SSBIncompleteStructuredTypeOracle());
    	return ddlGen;
    }
    
    /**
     * Holds one compile-type generator, which is fed by ddlCompileTypeObjects.
     */
    protected DDLGenerator createDDLCompileTypeGenerator() {
    	DDLGeneratorSpecific ddlGen = new DDLGeneratorSpecific();
        ddlGen.append(new SSBCompileStructuredTypeOracle());
    	return ddlGen;
    }
    
    /**
     * Holds one full structured type generator, which is fed by ddlTypeObjects. All three type
     * passes draw on the same structured type proxies.
     */
    protected DDLGenerator createDDLTypeGenerator() {
    	DDLGeneratorSpecific ddlGen = new DDLGeneratorSpecific();
        ddlGen.append(new SSBStructuredTypeOraclev9i());
    	return ddlGen;
    }

    /**
     * Holds one scope-altering generator, which works over the table proxies returned by
     * ddlScopeObjects.
     */
    protected DDLGenerator createDDLScopeGenerator() {
    	DDLGeneratorSpecific ddlGen = new DDLGeneratorSpecific();
        ddlGen.append(new SSBAlterTableScope());
    	return ddlGen;
    }
 
    /**
     * Orders the generators as tablespace, temporary tablespace, undo tablespace, rollback
     * segment, role and user, matching ddlUserObjects. Users come last, after the tablespaces and
     * roles.
     */
    protected DDLGenerator createDDLUserGenerator() {
    	DDLGeneratorSpecific ddlGen = new DDLGeneratorSpecific();
        ddlGen.append(new SSBTableSpaceOraclev9i());
        ddlGen.append(new SSBTemporaryTablespaceOraclev9i());
        ddlGen.append(new SSBUndoTablespaceOraclev9i());
        ddlGen.append(new SSBRollbackSegmentOraclev9i());
        ddlGen.append(new SSBRoleOraclev9i());
        ddlGen.append(new SSBUserOraclev9i());
    	return ddlGen;
    }

    /**
     * A generator list with only the 9i trigger generator.
     */
    protected DDLGenerator createDDLPhysicalTriggerGenerator() {
    	DDLGeneratorSpecific ddlGen = new DDLGeneratorSpecific();
        ddlGen.append(new SSBTriggerOraclev9i());
    	return ddlGen;
    }
    
    /**
     * Gathers the objects for creation DDL into one list in a fixed order. Whenever a subview is
     * selected, the table, primary key, foreign key, view and trigger sets are replaced by their
     * subview-filtered copies, while every other set is emitted in full. The superclass's objects
     * are appended last.
     */
    public Iterator ddlObjects() {
        List ret = new ArrayList();
        DesignPartView subView = design.getSelectedSubView();

        addDDLStorageObjects(ret, getCollectionTypeProxySet());
        addDDLStorageObjects(ret, getDataBaseSet());

        addDDLStorageObjects(ret, getClusterSet());
        addDDLStorageObjects(ret, getClusterIndexSet());

        addDDLStorageObjects(ret, getContextSet());
        addDDLStorageObjects(ret, getDirectorySet());

        addDDLStorageObjects(ret, getExternalTableSet());
        // The choice between the filtered and the full table set is made independently at each
        // point below, all from the subView value read once at the start.
        if(subView != null) {
            addDDLStorageObjects(ret, getSubViewTableProxySet());
        } else {
            addDDLStorageObjects(ret, getTableProxySet());
        }
        // reorder tables so that exceptions tables are created first
        reorderExceptionTables(ret);

        // The exception-table reordering runs before snapshots are added. A table moved to the end
        // of the list therefore stays inside the table block instead of landing after later
        // objects.
        addDDLStorageObjects(ret, getSnapshotSet());

        addDDLStorageObjects(ret, getUniqueSet());
        if(subView != null) {
            addDDLStorageObjects(ret, getSubViewPKProxySet());
        } else {
            addDDLStorageObjects(ret, getPKProxySet());
        }
        // not null constraints with an exceptions table are added after the tables
        ret.addAll(getNNC_ColumnsWithExceptionsTableForDDL());
        
        // Foreign keys come after all tables, unique constraints, primary keys and not-null
        // constraints that have exceptions tables.
        if(subView != null) {
            addDDLStorageObjects(ret, getSubViewFKProxySet());
        } else {
            addDDLStorageObjects(ret, getFKProxySet());
        }
        addDDLStorageObjects(ret, getBitmapJoinIndexSet());
        if(subView != null) {
            addDDLStorageObjects(ret, getSubViewTableViewProxySet());
        } else {
            addDDLStorageObjects(ret, getTableViewProxySet());
        }
        // Runs right after the views are added, so a view moved to the end stays ahead of the
        // dimensions, sequences and later entries.
        reorderTableViews(ret);
        
        addDDLStorageObjects(ret, getDimensionSet());
        addDDLStorageObjects(ret, getSequenceSet());
        addDDLStorageObjects(ret, getSynonymSet());
          
        if(subView != null) {
            addDDLStorageObjects(ret, getSubViewTriggerSet());
        } else {
            addDDLStorageObjects(ret, getTriggerSet());
        }
        addDDLStorageObjects(ret, getStoredProcedureSet());

        // The superclass's objects are copied one by one onto the end of the list, after every
        // 9i-specific entry.
        Iterator ddlObjects = super.ddlObjects();
        while(ddlObjects.hasNext()){
        	ret.add(ddlObjects.next());
        }
        
		return ret.iterator();
    }
    
    // reorder the tables if table check constraint with exception table is found
    private void reorderExceptionTables(List dest) {
    	// Traverse tables and verify for each table if there are no 
    	//  check constraint or columns with exceptions tables
    	//  if a violation is found, move the table to the bottom
    	//  repeat a number of x times or no more violations found.
    	boolean bViolation = true; // any violation found
    	// The loop stops after this many passes even if violations remain, which bounds the work
    	// when exceptions tables refer to each other in a cycle.
    	int nMaxLoop = 10; // maximum loops
    	int nCounter = 0;
    	
    	// Each pass walks the full table set, not the list, and acts only on tables that appear in
    	// dest. Because iteration is over a different collection, moving entries within dest
    	// during the walk is allowed.
    	while (bViolation && nCounter < nMaxLoop)		{
    		
    		bViolation = false;
    		nCounter++;
    		// for each table proxy in the model
        	Iterator it = getTableProxySet().iterator();
        	while (it.hasNext()) {
        		// Positions are recomputed with indexOf for every table, so earlier moves within
        		// the same pass never leave a stale index in use.
        		TableProxyOracle table = (TableProxyOracle) it.next();
        		
        		// check if it's in the list
        		int nIndex = dest.indexOf(table);        		
        		// Tables missing from dest, such as those outside the selected subview, are
        		// skipped.
        		if (nIndex > -1) {
            		boolean bDetected = false;

            		// check for table check constraint violation
            		for (Iterator itC = table.getTableCheckConstraints().iterator(); itC.hasNext() && !bDetected; ) {
            			TableCheckConstraintOracle lckCtr = (TableCheckConstraintOracle) itC.next();
            			TableProxyOracle tableE = lckCtr.getExceptionsTable();            			
            			// Constraints without an exceptions table are ignored, and the loop stops
            			// at the first constraint that needs the table moved.
            			if (null!=tableE) 
            				bDetected = delayTable(dest,nIndex,tableE); 
                	}
            		
            		// check for column violation
            		ColumnProxy[] acols = table.getColumnProxies();
            		// Columns are checked only if no check constraint already triggered a move,
            		// and each column's own exceptions table is tested the same way.
            		for (int iCol = 0; iCol < acols.length && !bDetected; iCol++) {
            			TableProxyOracle tableE = ((ColumnProxyOracle)acols[iCol]).getExceptionsTable();            			
            			if (null!=tableE) 
            				bDetected = delayTable(dest,nIndex,tableE); 
                	}
            		
            		// Worked example: dest is [A, B] and A has a check constraint whose exceptions
            		// table is B. Pass one finds B at 1, after A at 0, so A moves to the end,
            		// giving [B, A], and another pass is requested. Pass two finds no violation,
            		// and the loop ends.
            		if (bDetected) {
            			dest.remove(nIndex);
            			dest.add(table);
            			bViolation = true;
            		}
            	}					
			}								
		}
	}
    
    /**
     * Reports a violation only when the referenced table sits after the origin in the list. A
     * table absent from the list gives -1, and a table that is its own exceptions table gives an
     * equal index, so neither causes a move.
     */
    private boolean delayTable(List dest, int nOriginIndex, TableProxy tableFrn)
    {
    	int nFrnIndex = dest.indexOf(tableFrn);

    	if (nFrnIndex > nOriginIndex)
    		return true; // violation
    	
    	return false;
    }
    
    /**
     * Applies the same move-to-end scheme to views, using two kinds of dependency: the view
     * holding a type substitution's parent container, and the views the current view references.
     */
    private void reorderTableViews(List dest) {
    	// Traverse tables proxies and verify if each table/view has no 
    	//  type substitution table OR reference table.
    	//  if a violation is found, move the table/view to the bottom
    	//  repeat a a number of x times or no more violations found.
    	boolean bViolation = true; // any violation found
    	// Views get a cap of twenty passes, twice the table cap; hitting it ends the reordering
    	// with whatever order has been reached.
    	int nMaxLoop = 20; // maximum loops
    	int nCounter = 0;

    	while (bViolation && nCounter < nMaxLoop)		{

    		bViolation = false;
    		nCounter++;
    		// for each table proxy in the model
    		Iterator it = getTableViewProxySet().iterator(); 	  
    		while (it.hasNext()) {
    			TableViewProxyOracle tableor = (TableViewProxyOracle) it.next();

    			// check if it's in the list
    			int nIndex = dest.indexOf(tableor);        		
    			if (nIndex > -1) {
    				boolean bDetected = false;
    				// Each proxy wraps a relational TableView, and the dependencies are read from
    				// that model object rather than from the proxy.
    				TableView tblView = (TableView)tableor.getObject();

    				TypeSubstitution tsName = tblView.getTypeSubstitution();
    				if (null!=tsName) {
    					ContainerObject cob = tsName.getParentContainerObject();
    					// Only a parent container that is itself a TableView counts as a
    					// dependency. Other container kinds are ignored.
    					if (cob instanceof TableView)
    						bDetected = delayView(dest,nIndex,(TableView)cob);
    				}
    				
    				// check for referenced view violation
    				for (Iterator itC = tblView.getViews().iterator(); itC.hasNext() && !bDetected; ) {
    					// Stops scanning referenced views as soon as one of them is found later in
    					// the list.
    					TableView viewfrn = (TableView) itC.next();
    					bDetected = delayView(dest,nIndex,viewfrn); 
    				}

    				// A moved view goes to the end and sets bViolation, so the outer loop runs
    				// again until a pass makes no moves or the cap is reached.
    				if (bDetected) {
    					dest.remove(nIndex);
    					dest.add(tableor);
    					bViolation = true;
    				}
    			}					
    		}								
    	}
	}
    
    /**
     * Converts the referenced TableView to its proxy through its object ID before comparing
     * positions. When no proxy exists, or when the proxy is not in dest (indexOf returns -1), the
     * result is false and nothing moves.
     */
    private boolean delayView(List dest, int nOriginIndex, TableView tblViewFrn)
    {    	
    	TableViewProxyOracle tablevProxy = (TableViewProxyOracle)getTableViewProxySet().getProxy(tblViewFrn.getObjectID());
    	if (tablevProxy!=null) {    	
	    	
			int nFrnIndex = dest.indexOf(tablevProxy);
	
	    	if (nFrnIndex > nOriginIndex)
	    		return true; // violation        	
    	}
    	return false;
    }
    
    /**
     * Collects the drop targets in the same order as the drop generators: foreign keys, indexes,
     * views, tables, then tablespaces. Unlike ddlObjects, it always uses the full sets and ignores
     * any selected subview.
     */
    public Iterator ddlDropObjects() {
        List ret = new ArrayList();
        
        addDDLStorageObjects(ret, getFKProxySet());
        addDDLStorageObjects(ret, getIndexProxySet());
        
        addDDLStorageObjects(ret, getTableViewProxySet());
        addDDLStorageObjects(ret, getTableProxySet());

        addDDLStorageObjects(ret, getTableSpaceSet());
        
        return ret.iterator();
    }

    /**
     * Each of the three type passes yields the same structured type proxies; they differ only in
     * which generator list consumes them.
     */
    public Iterator ddlIncompleteTypeObjects() {
        List ret = new ArrayList();
        
        addDDLStorageObjects(ret, getStructuredTypeProxySet());
        
        return ret.iterator();
    }

    public Iterator ddlCompileTypeObjects() {
        List ret = new ArrayList();
        
        addDDLStorageObjects(ret, getStructuredTypeProxySet());
        
        return ret.iterator();
    }

    public Iterator ddlTypeObjects() {
        List ret = new ArrayList();
        
        addDDLStorageObjects(ret, getStructuredTypeProxySet());
        
        return ret.iterator();
    }

    /**
     * Supplies every table proxy to the scope generator, regardless of any selected subview.
     */
    public Iterator ddlScopeObjects() {
        List ret = new ArrayList();
        
        addDDLStorageObjects(ret, getTableProxySet());
        
        return ret.iterator();
    }

    /**
     * The order matches createDDLUserGenerator, so each group of objects reaches its generator in
     * sequence.
     */
    public Iterator ddlUserObjects() {
        List ret = new ArrayList();
        addDDLStorageObjects(ret, getTableSpaceSet());
        addDDLStorageObjects(ret, getTemporaryTablespaceSet());
        addDDLStorageObjects(ret, getUndoTablespaceSet());
        addDDLStorageObjects(ret, getRollbackSegmentSet());
        addDDLStorageObjects(ret, getRoleSet());
        addDDLStorageObjects(ret, getUserSet());
        return ret.iterator();
    }

    /**
     * Lists the site-level objects: databases, then tablespaces, then users.
     */
    public Iterator siteObjects() {
        List ret = new ArrayList();
        addDDLStorageObjects(ret, getDataBaseSet());
        addDDLStorageObjects(ret, getTableSpaceSet());
        addDDLStorageObjects(ret, getUserSet());
        return ret.iterator();
    }

// rule related methods    
	protected RuleHandler createRuleHandler() {
        // Combines twelve handlers, each pairing rules with the subjects they check. Only the
        // general handler is kept in a field; the others are built fresh on each call.
        CompositeRuleHandler ret = new CompositeRuleHandler();
        ret.add(createGeneralRH());
        ret.add(createConstraintNameRH());
        ret.add(createTableProxyRH());
        ret.add(createColumnProxyRH());
        ret.add(createIndexProxyRH());
        ret.add(createTableSpaceRH());
        ret.add(createClusterRH());
        ret.add(createPartitionListRH());
        ret.add(createGlobalPartitionListRH());
        ret.add(createGlobalPartitionRH());
        ret.add(createStoredProcedureRH());        
        ret.add(createTriggerRH());
        return ret;
    }
    
    /**
     * The constraint name rule runs on this design as a whole, given as a one-element subject
     * list, instead of on the objects of any one set.
     */
    private RuleHandler createConstraintNameRH() {
        RHStorageDesign ret = new RHStorageDesign(this,StorageDesignOracle.class,"Constraint Names"); //$NON-NLS-1$
        ret.addRule(new DRConstraintNameOracle(this));
        List subjects = new ArrayList(1);
        subjects.add(this);
        ret.setRuleSubjectSet(subjects);
        return ret;
    }
    /**
     * Stores the handler in generalRule so updateGeneralRule can refresh it. The reserved-word
     * rule covers tables, columns, indexes, primary and foreign keys, unique constraints and table
     * check constraints.
     */
    protected RuleHandler createGeneralRH() {
    	generalRule = new RHStorageDesign(this,StorageObject.class,"General"); //$NON-NLS-1$
    	generalRule.addRule(new DRReservedWordNameOracle(this));
        List subjects = new ArrayList();
        
        // Elements are copied into a new list, so this list is fixed at creation and misses
        // objects added later until updateGeneralRule rebuilds it.
        subjects.addAll(getTableProxySet().getElements());
        subjects.addAll(getColumnProxySet().getElements());
        subjects.addAll(getIndexProxySet().getElements());
        subjects.addAll(getPKProxySet().getElements());
        subjects.addAll(getFKProxySet().getElements());
        subjects.addAll(getUniqueSet().getElements());
        subjects.addAll(getTableCheckConstraintSet().getElementsList());
        
        generalRule.setRuleSubjectSet(subjects);            
        return generalRule;
    }
    
    /**
     * Rebuilds the general rule's subject list from the current contents of the same seven sets.
     * It writes through generalRule, so it must run after createGeneralRH has assigned that field.
     */
    public void updateGeneralRule() {
    	
        List subjects = new ArrayList();
        
        subjects.addAll(getTableProxySet().getElements());
        subjects.addAll(getColumnProxySet().getElements());
        subjects.addAll(getIndexProxySet().getElements());
        subjects.addAll(getPKProxySet().getElements());
        subjects.addAll(getFKProxySet().getElements());
        subjects.addAll(getUniqueSet().getElements());
        subjects.addAll(getTableCheckConstraintSet().getElementsList());
        
        generalRule.setRuleSubjectSet(subjects);            
    }
    
    /**
     * Table rules run against the table proxy set itself rather than a copied list.
     */
    protected RuleHandler createTableProxyRH(){
        RHStorageDesign ret = new RHStorageDesign(this,TableProxyOraclev9i.class,"Table"); //$NON-NLS-1$
        // The table rule receives the number 1000 together with this design's long name.
        ret.addRule(new DRTableProxyMaxColumnsOracle(1000,getLongName()));
        ret.addRule(new DRTableProxyClusterColumnsOracle(this));
        ret.addRule(new DRTableProxyMaxNameLength(this));
        ret.setRuleSubjectSet(getTableProxySet());            
        return ret;
    }
       
    /**
     * Column proxies get a single name-length rule, which takes this design as its argument.
     */
    protected RuleHandler createColumnProxyRH(){
        RHStorageDesign ret = new RHStorageDesign(this,ColumnProxyOraclev9i.class,"Column"); //$NON-NLS-1$
        ret.addRule(new DRColumnProxyMaxNameLength(this));
        ret.setRuleSubjectSet(getColumnProxySet());            
        return ret;
    }
    
    /**
     * Index proxies get a name-length rule, a rule given the number 30 and the long name, and a
     * rule taking this design.
     */
    protected RuleHandler createIndexProxyRH(){
        RHStorageDesign ret = new RHStorageDesign(this,IndexProxyOraclev9i.class,"Index"); //$NON-NLS-1$
        ret.addRule(new DRIndexProxyMaxNameLengthOracle(this));
        ret.addRule(new DRIndexProxyMaxColumnsOracle(30,getLongName()));
        ret.addRule(new DRIndexProxySetLocalIndexOracle(this));
        ret.setRuleSubjectSet(getIndexProxySet());            
        return ret;
    }
    
    /**
     * The tablespace handler covers only the regular tablespace set, not the temporary or undo
     * sets.
     */
    protected RuleHandler createTableSpaceRH(){
        RHStorageDesign ret = new RHStorageDesign(this,TableSpaceOraclev9i.class,"TableSpace"); //$NON-NLS-1$
        ret.addRule(new DRTableSpaceMaxNameLengthOracle(this));
        ret.setRuleSubjectSet(getTableSpaceSet());            
        return ret;
    }

    /**
     * Cluster proxies get five rules, all built from this design and checked against the cluster
     * set.
     */
    protected RuleHandler createClusterRH(){
        RHStorageDesign ret = new RHStorageDesign(this,ClusterOraclev9i.class,"Cluster"); //$NON-NLS-1$
        ret.addRule(new DRClusterMaxNameLengthOracle(this));
        ret.addRule(new DRClusterIndexOracle(this));
        ret.addRule(new DRClusterHashKeysOracle(this));
        ret.addRule(new DRClusterColumnDataTypeOracle(this));
        ret.addRule(new DRClusterMaxColumnsOracle(this));
        ret.setRuleSubjectSet(getClusterSet());            
        return ret;
    }
    
    /**
     * Partition lists get one rule, checked against the partition list set.
     */
    protected RuleHandler createPartitionListRH(){
        RHStorageDesign ret = new RHStorageDesign(this,PartitionListOraclev9i.class,"PartitionList"); //$NON-NLS-1$
        ret.addRule(new DRPartitionListMaxColumnsOracle(this));
        ret.setRuleSubjectSet(getPartitionListSet());            
        return ret;
    }
    
    /**
     * The global index partition lists get one rule, checked against their own set.
     */
    protected RuleHandler createGlobalPartitionListRH(){
        RHStorageDesign ret = new RHStorageDesign(this,IndexGlobalPartitionsListOraclev9i.class,"IndexGlobalPartitionsList"); //$NON-NLS-1$
        ret.addRule(new DRGlobalPartitionListMaxColumnsOracle(this));
        ret.setRuleSubjectSet(getIndexGlobalPartitionsListSet());            
        return ret;
    }
    
    /**
     * Individual global index partitions get one rule, checked against the partition set.
     */
    protected RuleHandler createGlobalPartitionRH(){
        RHStorageDesign ret = new RHStorageDesign(this,IndexGlobalPartitionOraclev9i.class,"IndexGlobalPartition"); //$NON-NLS-1$
        ret.addRule(new DRGlobalPartitionMaxValueOracle(this));
        ret.setRuleSubjectSet(getIndexGlobalPartitionSet());            
        return ret;
    }
    
    /**
     * Stored procedures get one empty-body rule, checked against the stored procedure set.
     */
    protected RuleHandler createStoredProcedureRH(){
        RHStorageDesign ret = new RHStorageDesign(this,StoredProcedureOraclev9i.class,"Stored Procedure"); //$NON-NLS-1$
        ret.addRule(new DRStoredProcedureEmptyBody(this));
        ret.setRuleSubjectSet(getStoredProcedureSet());            
        return ret;
    }

    /**
     * Triggers get two rules, one for no selected action and one for an empty body, checked
     * against the full trigger set rather than a subview copy.
     */
    protected RuleHandler createTriggerRH(){
        RHStorageDesign ret = new RHStorageDesign(this,TriggerOraclev9i.class,"Trigger"); //$NON-NLS-1$
        ret.addRule(new DRTriggerNoSelectedAction(this));
        ret.addRule(new DRTriggerEmptyBody(this));
        ret.setRuleSubjectSet(getTriggerSet());            
        return ret;
    }
    
    /**
     * Returns a new generator on every call; none is cached.
     */
    public DDLAdvancedGenerator createDDLAdvancedGenerator() {
        return new DDLAdvancedGenerator();
    }
    
    /**
     * Looks up SDO_GEOMETRY by name and assigns defOwner only when both exist. If the type is
     * absent, nothing changes.
     */
    private void initDefaultStructureType(UserOraclev9i defOwner) {
        StructuredTypeProxySet structures = getStructuredTypeProxySet();
        StructuredTypeProxyOraclev9i sdoGeometry=  (StructuredTypeProxyOraclev9i) structures.getByName("SDO_GEOMETRY"); //$NON-NLS-1$
        if (sdoGeometry != null && defOwner != null) {
            sdoGeometry.setOwner(defOwner);
        }
    }
    
	/**
	 * Returns two end-of-script generator lists in order, the spatial table generator first and
	 * the closing script generator second, each wrapped in its own DDLGeneratorSpecific.
	 */
	protected List createDDLEndScriptGenerators() {
		List ret = new ArrayList();
		DDLGeneratorSpecific gen = new DDLGeneratorSpecific();
		gen.append(new SSBSpatialTableOraclev9i());
		ret.add(gen);
		gen = new DDLGeneratorSpecific();
		gen.append(new SSBEndScript());
		ret.add(gen);
		return ret;
	}
	
	 /**
	  * Builds a new one-element list on each call, so callers may change it without affecting this
	  * design.
	  */
	 public List getRDBMSTypesForClone() {
	        List ret = new ArrayList();
	        ret.add(RDBMS_TYPE);
	        return ret;
	 }
	 
	 /**
	  * Fills the inherited map once, when it is still null. Each folder key maps to the same
	  * string, and the LinkedHashMap keeps the entries in insertion order. If the map is already
	  * set, it is returned as it stands.
	  */
	 public Map getFolderToTypeMap() {
	        if (f2tMap == null) {
	            f2tMap = new LinkedHashMap();
	            f2tMap.put("Package", "Package"); //$NON-NLS-1$ //$NON-NLS-2$
	            f2tMap.put("Function", "Function");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("SType","SType");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("ColType","ColType");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("DB","DB");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("TSpace","TSpace");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("TmpTSpace","TmpTSpace");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("UTSpace","UTSpace");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("User","User");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Table","Table");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("ExtTbl","ExtTbl");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Cluster","Cluster");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Segment","Segment");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("RSeg","RSeg");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Snapshot","Snapshot");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Role","Role");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("View","View");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Sequence","Sequence");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Synonym","Synonym");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Directory","Directory");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Trigger","Trigger");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("StProc","StProc");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Dimension","Dimension");//$NON-NLS-1$ //$NON-NLS-2$
	        	f2tMap.put("Context","Context");//$NON-NLS-1$ //$NON-NLS-2$
	        }
	        return f2tMap;
	    }
	 
	 
	 /**
	  * Adds the undo tablespace, external table and collection type sets to the superclass's DDL
	  * selection sets, after the superclass's entries.
	  */
	 protected List<ElementSet> createDDLSelectionSetsList() {
		 List ret = super.createDDLSelectionSetsList();
		 ret.add(getUndoTablespaceSet());
		 ret.add(getExternalTableSet());
		 ret.add(getCollectionTypeProxySet());
		 return ret;
	 }
	 
	 /**
	  * After the superclass's table sets, appends each table proxy's bitmap join index collection,
	  * one entry per table in set order.
	  */
	 @Override
	 protected void addDDLSelectionTableSetsList(List<ElementSet> ret) {
	    super.addDDLSelectionTableSetsList(ret);	    
	     TableProxySet tps = getTableProxySet();
	        for (Iterator it = tps.iterator(); it.hasNext();) {		            
	            // The cast requires every table proxy in the set to be a TableProxyOraclev9i.
	            TableProxyOraclev9i tp = (TableProxyOraclev9i) it.next();
	            ret.add(tp.getBjIndexes());
	        }	        
	 }
	 
	 /**
	  * Sorts the superclass's collections first, then the undo tablespace, external table and
	  * external column sets, which this class adds.
	  */
	 @Override
	 public void sortCollections(){
		 super.sortCollections();
		 getUndoTablespaceSet().sort();
		 getExternalTableSet().sort();
		 getExternalColumnSet().sort();
	 }
}
