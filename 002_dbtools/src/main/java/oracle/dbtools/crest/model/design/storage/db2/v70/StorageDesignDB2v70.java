/*
 * Models the physical storage design for one DB2 version 7 site. It lazily creates and owns every
 * storage object set, each tied back to the owning Design and to this storage design: databases,
 * table spaces, storage groups, proxies for tables, views, indexes and columns, triggers,
 * procedures and more. The constructor builds the browsable folder list and seeds default owners
 * and a default storage group. load and doAfterLoad reorder partitions and upgrade integrity
 * indexes from older saves. On top of the sets sit the design-rule handlers, the create and drop
 * DDL generators with their object lists (which honour a selected subview), and identifier quoting
 * for generated names.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SSBDropFK;
import oracle.dbtools.crest.exports.ddl.SSBDropIndex;
import oracle.dbtools.crest.exports.ddl.SSBDropTable;
import oracle.dbtools.crest.exports.ddl.SSBDropView;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropAliasDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropDatabaseDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropDistinctTypeDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropProcedureDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropStogroupDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropSynonymDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropTableSpaceDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropTriggerDB2;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBAUXTableDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBAUXTableIndexDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBAliasDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBBufferpoolPrivilegesDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBDataBaseDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBDatabasePrivilegesDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBDistinctTypeDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBFKeyDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBGrantSystemPrivilegesDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBPermissionsDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBStorageGroupDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBStoredProcedureDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBSynonymDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableSpaceDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTriggerDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBViewDB2v70;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.GlobalIndexSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxySet;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.MethodParamProxySet;
import oracle.dbtools.crest.model.design.storage.MethodProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageObjectSetEvent;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxySet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.TypeElementProxySet;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentitySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexSpaceSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.OwnerSet;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.PermissionsSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.VisibleTablesCollection;
import oracle.dbtools.crest.model.design.storage.db2.VolumesSetDB2;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.designrules.CompositeRuleHandler;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.model.designrules.storage.DRColumnProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRStoredProcedureEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTableProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerNoSelectedAction;
import oracle.dbtools.crest.model.designrules.storage.RHStorageDesign;
import oracle.dbtools.crest.model.designrules.storage.db2.DRDatabaseName;
import oracle.dbtools.crest.model.designrules.storage.db2.DRDatabaseParameters;
import oracle.dbtools.crest.model.designrules.storage.db2.DRIndexProxyMaxBytes;
import oracle.dbtools.crest.model.designrules.storage.db2.DRIndexProxyMaxColumns;
import oracle.dbtools.crest.model.designrules.storage.db2.DRIndexProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.db2.DRIndexProxyNoGenerate;
import oracle.dbtools.crest.model.designrules.storage.db2.DRIndexProxyPKNullsAllowed;
import oracle.dbtools.crest.model.designrules.storage.db2.DRLOBColumnInIndex;
import oracle.dbtools.crest.model.designrules.storage.db2.DRReservedWordName;
import oracle.dbtools.crest.model.designrules.storage.db2.DRStoGroupWithoutVolumes;
import oracle.dbtools.crest.model.designrules.storage.db2.DRTableProxyClusteredIndex;
import oracle.dbtools.crest.model.designrules.storage.db2.DRTableProxyFKNoGenerate;
import oracle.dbtools.crest.model.designrules.storage.db2.DRTableProxyIdentifyPK;
import oracle.dbtools.crest.model.designrules.storage.db2.DRTableProxyMaxColumns;
import oracle.dbtools.crest.model.designrules.storage.db2.DRTableProxyParameters;
import oracle.dbtools.crest.model.designrules.storage.db2.DRTableProxyWrongDatabase;
import oracle.dbtools.crest.model.designrules.storage.db2.DRTableSpaceMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.db2.v70.DRIndexPartitionEmptyPartConstants;
import oracle.dbtools.crest.model.designrules.storage.db2.v70.DRPartitionTablespaceNumPartsCount;
import oracle.dbtools.crest.model.designrules.storage.db2.v70.DRPartitionTablespaceWithoutPartIndex;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.storage.distincttype.DistinctTypesDialogDB2;
import oracle.dbtools.crest.swingui.storage.spacecalculation.SpaceCalculationDB2;

public class StorageDesignDB2v70 extends AbstractStorageDesignDB2 {

    /**
     * Type descriptor returned by getRDBMSType and offered by getRDBMSTypesForClone as the only
     * clone target; its class-name argument points back to this class.
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType(
            "IBM", "DB2/390", "7", StorageDesignDB2v70.class.getName(), 0); //NOI18N
    /**
     * Name and object ID given to the null-instance storage group that reloadDefaults places under
     * the null VCAT instance.
     */
    public static final String DEFAULT_STORGROUP_NAME = "SYSDEFLT"; //NOI18N

    /**
     * The initializer value is replaced by the site name in the constructor, so after construction
     * getName reports the site name, not the type string.
     */
    private String name = RDBMS_TYPE.toString();

    /**
     * Backing fields for the lazily created sets; each stays null until its getter first runs.
     * These explicit null initializers run only after the superclass constructor returns, so a set
     * created from within super(...) would be reset to null here. Sets must therefore be first
     * touched after super returns, as addElements does.
     */
    private StorageGroupSetDB2 storageGroupSet = null;
    private TableSpaceSetDB2 tableSpaceSet = null;
    private IndexSpaceSetDB2 indexSpaceSet = null;
    private DataBaseSetDB2 dataBaseSet = null;

    private PropertyHolder propertyholder = null;
    private TableProxySetDB2v70 tableProxies = null;
    /**
     * Tables as shown in the Tables folder and as the subject of the table rules; ddlObjects and
     * ddlDropObjects take its elements when no subview narrows the output.
     */
    private VisibleTablesCollection visibleProxySet = null;
    private IndexProxySetDB2v70 indexProxies = null;
    private ColumnProxySetDB2v70 columnProxies = null;
    private TableViewProxySetDB2v70 tableViewProxies = null;
    private OwnerSet owners = null;
    private BufferPoolSetDB2 bufferPoolSet = null;
    private VCatSetDB2 vcatSet = null;
    private VolumesSetDB2 volumesSet = null;
    private AliasSetDB2 aliasSet = null;
    private SynonymSetDB2 synonymSet = null;

    private PartitionSetDB2 partitionSet = null;
    private IndexPartitionSetDB2 indexPartitionSet = null;

    private StorageTemplateSetDB2 storageTemplateSet = null;
    private ColumnIdentitySetDB2 columnIdentitySet = null;
    private AUXTableSetDB2 auxTableSet = null;
    private AUXTableIndexSetDB2 auxTableIndexSet = null;
    /**
     * The trigger, procedure and permission fields hold the v70 subclasses while their getters
     * return the wider declared types, so version-specific behaviour stays inside the sets.
     */
    private TriggerSetDB2v70 triggerSet = null;
    private StoredProcedureSetDB2v70 storedProcedureSet = null;
    private DistinctTypeSetDB2 distinctTypeSet = null;
    private PrivilegesSetDB2 privilegesSet = null;
    private PermissionsSetDB2v70 permissionsSet = null;
    private InstanceDescriptorColumnSetDB2 instDescriptorSet = null;

    /**
     * Rule handler whose subjects are all elements of all sets; it is assigned only in
     * createGeneralRH, and updateGeneralRule needs that call to have happened first.
     */
    private RuleHandler generalRule = null;

    /**
     * Reserved word list consulted by getFormatedSubname to decide whether a name part must be
     * quoted.
     */
    private ReservedWordsDB2v70 reserved = new ReservedWordsDB2v70();

    /**
     * Order matters here: addElements creates the owner and VCAT sets through their getters.
     * reloadDefaults then reads the owners and vcatSet fields directly, so running it first would
     * find those fields still null.
     */
    public StorageDesignDB2v70(RelationalDesign design, RDBMSSite site, Design p) {
        super(design, site, p);
        this.name = site.getName();

        addElements();
        reloadDefaults();
    }

    /**
     * Registers the browsable child sets in elements, each given this design as parent and a
     * localized folder name; the order of the add calls is their order in elements. Tables appear
     * through the visible-tables collection rather than the table proxy set, and sets such as
     * triggers, synonyms and index proxies get no folder here.
     */
    protected void addElements() {
        getAliasSet().setParent(this);
        getAliasSet().setName(Messages.getString("StorageDesignDB2v80.Aliases")); //NOI18N
        elements.add(getAliasSet());

        getAUXTableSet().setParent(this);
        getAUXTableSet().setName(Messages.getString("StorageDesignDB2v80.AuxTables")); //NOI18N
        elements.add(getAUXTableSet());

        getBufferPoolSet().setParent(this);
        getBufferPoolSet().setName(Messages.getString("StorageDesignDB2v80.BufferPools")); //NOI18N
        elements.add(getBufferPoolSet());

        getDataBaseSet().setParent(this);
        getDataBaseSet().setName(Messages.getString("StorageDesignDB2v80.Databases")); //NOI18N
        elements.add(getDataBaseSet());

        getOwnerSet().setParent(this);
        getOwnerSet().setName(Messages.getString("StorageDesignDB2v80.Owners")); //NOI18N
        elements.add(getOwnerSet());

        getStorageTemplateSet().setParent(this);
        getStorageTemplateSet().setName(Messages.getString("StorageDesignDB2v80.StorageTemplates")); //NOI18N
        elements.add(getStorageTemplateSet());

        getStoredProcedureSet().setParent(this);
        getStoredProcedureSet().setName(Messages.getString("StorageDesignDB2v80.StoredProcedures")); //NOI18N
        elements.add(getStoredProcedureSet());

        getVisibleTables().setParent(this);
        getVisibleTables().setName(Messages.getString("StorageDesignDB2v80.Tables")); //NOI18N
        elements.add(getVisibleTables());

        getVCatSet().setParent(this);
        getVCatSet().setName(Messages.getString("StorageDesignDB2v80.VCATs")); //NOI18N
        elements.add(getVCatSet());

        getTableViewProxySet().setParent(this);
        getTableViewProxySet().setName(Messages.getString("StorageDesignDB2v80.Views")); //NOI18N
        elements.add(getTableViewProxySet());
        
        getVolumesSet().setParent(this);
        getVolumesSet().setName(Messages.getString("StorageDesignDB2v80.Volumes")); //NOI18N
        elements.add(getVolumesSet());
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * After the superclass step, rebuilds each index proxy's partition list and each table space's
     * partition list in ascending part number, re-attaching listener and parent to every
     * partition. It then clears dirty state and upgrades integrity indexes for designs saved
     * before version 3.0.
     */
    @Override
    public void doAfterLoad() {
        super.doAfterLoad();
        Iterator it = getIndexProxySet().iterator();
        while (it.hasNext()) {
            IndexProxyDB2v70 ixp = (IndexProxyDB2v70) it.next();
            List indexPartitionList = new ArrayList();
            // Size is captured once because each pass removes the current first element; the loop
            // drains the set in stored order, e.g. stored parts 3, 1, 2 give the list [3, 1, 2].
            int partSize = ixp.getIndexPartitions().size();
            for (int i = 0; i < partSize; i++) {
                indexPartitionList.add(ixp.getIndexPartitions().getElement(0));
                ixp.getIndexPartitions().justRemove(ixp.getIndexPartitions().getElement(0));
            }
            // Sorting gives [1, 2, 3] for that example; Collections.sort is stable, so partitions
            // with equal part numbers keep their loaded order.
            Collections.sort(indexPartitionList, new PartitionComparator());
            for (int i = 0; i < indexPartitionList.size(); i++) {
                IndexPartitionDB2 ip = (IndexPartitionDB2) indexPartitionList.get(i);
                // Listener and parent are set again before the add, so each re-added partition
                // reports to its index proxy and sits under that proxy's partition set.
                ip.addObjectListener(ixp);
                ip.setParent(ixp.getIndexPartitions());
                ixp.getIndexPartitions().add(ip);
            }
        }

        // Same drain, sort and re-add for table space partitions, ordered by
        // TSPartitionComparator, with the table space as listener.
        Iterator itTs = getTableSpaceSet().iterator();
        while (itTs.hasNext()) {
            TableSpaceDB2 ts = (TableSpaceDB2) itTs.next();
            List tsPartitionList = new ArrayList();
            int partSize = ts.getTSPartitions().size();
            for (int i = 0; i < partSize; i++) {
                tsPartitionList.add(ts.getTSPartitions().getElement(0));
                ts.getTSPartitions().justRemove(ts.getTSPartitions().getElement(0));
            }
            Collections.sort(tsPartitionList, new TSPartitionComparator());
            for (int i = 0; i < tsPartitionList.size(); i++) {
                PartitionDB2 p = (PartitionDB2) tsPartitionList.get(i);
                p.addObjectListener(ts);
                p.setParent(ts.getTSPartitions());
                ts.getTSPartitions().add(p);
            }
        }
        // Dirty is cleared after the rebuild so the reordering alone leaves the design unmodified;
        // the integrity-index transform runs afterwards and may call setDirty(true) again.
        setDirty(false);
        setInitialReadBackDone(false);
        // Float comparison on the saved version: a design saved as 2.1 is transformed, one saved
        // as 3.0 or later is not.
        if (getDesign().getLoadedVersion() < 3.0F) {
            transformIntegrityIndexes();
        }
        // Runs last, so storable objects touched by the rebuild or the transform start out clean.
        setAllStorableObjectsDirty(false);
    }

    /**
     * Follows the same sequence as doAfterLoad after the superclass load: partitions of each index
     * proxy and table space are drained, sorted by part number and re-added with listener and
     * parent, then dirty flags are cleared and pre-3.0 integrity indexes are transformed. Both
     * load paths thus leave partitions in the same order.
     */
    @Override
    public void load() {
        super.load();
        Iterator it = getIndexProxySet().iterator();
        while (it.hasNext()) {
            IndexProxyDB2v70 ixp = (IndexProxyDB2v70) it.next();
            List indexPartitionList = new ArrayList();
            int partSize = ixp.getIndexPartitions().size();
            for (int i = 0; i < partSize; i++) {
                indexPartitionList.add(ixp.getIndexPartitions().getElement(0));
                ixp.getIndexPartitions().justRemove(ixp.getIndexPartitions().getElement(0));
            }
            Collections.sort(indexPartitionList, new PartitionComparator());
            for (int i = 0; i < indexPartitionList.size(); i++) {
                IndexPartitionDB2 ip = (IndexPartitionDB2) indexPartitionList.get(i);
                ip.addObjectListener(ixp);
                ip.setParent(ixp.getIndexPartitions());
                ixp.getIndexPartitions().add(ip);
            }
        }

        Iterator itTs = getTableSpaceSet().iterator();
        while (itTs.hasNext()) {
            TableSpaceDB2 ts = (TableSpaceDB2) itTs.next();
            List tsPartitionList = new ArrayList();
            int partSize = ts.getTSPartitions().size();
            for (int i = 0; i < partSize; i++) {
                tsPartitionList.add(ts.getTSPartitions().getElement(0));
                ts.getTSPartitions().justRemove(ts.getTSPartitions().getElement(0));
            }
            Collections.sort(tsPartitionList, new TSPartitionComparator());
            for (int i = 0; i < tsPartitionList.size(); i++) {
                PartitionDB2 p = (PartitionDB2) tsPartitionList.get(i);
                p.addObjectListener(ts);
                p.setParent(ts.getTSPartitions());
                ts.getTSPartitions().add(p);
            }
        }
        setDirty(false);
        setInitialReadBackDone(false);
        if (getDesign().getLoadedVersion() < 3.0F) {
            transformIntegrityIndexes();
        }
        setAllStorableObjectsDirty(false);
    }

    @Override
    public PropertyHolder getPropertyHolder() {
        return this.propertyholder;
    }

    @Override
    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    /**
     * The lazy getters below share one pattern: the first call builds the set, binds it to the
     * owning Design and to this storage design, and caches it in its field; every later call
     * returns that same instance.
     */
    @Override
    public StorageGroupSetDB2 getStorageGroupSet() {
        if (this.storageGroupSet == null) {
            this.storageGroupSet = new StorageGroupSetDB2();
            this.storageGroupSet.setDesign(getDesign());
            this.storageGroupSet.setStorageDesign(this);
        }
        return this.storageGroupSet;
    }

    /**
     * Delegates with a null argument to the set's factory method; what null selects is decided
     * inside StorageGroupSetDB2.
     */
    public StorageGroupDB2 createStorageGroup() {
        return getStorageGroupSet().createStorageGroup(null);
    }

    @Override
    public DataBaseSetDB2 getDataBaseSet() {
        // Unlike most sets, the database set also initializes its system objects, once, when it is
        // first created.
        if (this.dataBaseSet == null) {
            this.dataBaseSet = new DataBaseSetDB2();
            this.dataBaseSet.setDesign(getDesign());
            this.dataBaseSet.setStorageDesign(this);
            this.dataBaseSet.initializeSystemObjects();
        }
        return this.dataBaseSet;
    }

    public DataBaseDB2 createDataBase() {
        return getDataBaseSet().createDataBase(null);
    }

    @Override
    public TableSpaceSetDB2 getTableSpaceSet() {
        if (this.tableSpaceSet == null) {
            this.tableSpaceSet = new TableSpaceSetDB2();
            this.tableSpaceSet.setDesign(getDesign());
            this.tableSpaceSet.setStorageDesign(this);
            // The table space set alone registers this design as a set listener, so its add and
            // remove events reach changed.
            this.tableSpaceSet.addSetListener(this);
        }
        return this.tableSpaceSet;
    }

    @Override
    public BufferPoolSetDB2 getBufferPoolSet() {
        if (this.bufferPoolSet == null) {
            this.bufferPoolSet = new BufferPoolSetDB2();
            this.bufferPoolSet.setDesign(getDesign());
            this.bufferPoolSet.setStorageDesign(this);
            // Buffer pool elements are initialized on creation; reloadDefaults calls
            // initializeElements on the same set again.
            this.bufferPoolSet.initializeElements();
        }
        return this.bufferPoolSet;
    }

    @Override
    public VCatSetDB2 getVCatSet() {
        if (this.vcatSet == null) {
            this.vcatSet = new VCatSetDB2();
            this.vcatSet.setDesign(getDesign());
            this.vcatSet.setStorageDesign(this);
        }
        return this.vcatSet;
    }

    @Override
    public VolumesSetDB2 getVolumesSet() {
        if (this.volumesSet == null) {
            this.volumesSet = new VolumesSetDB2();
            this.volumesSet.setDesign(getDesign());
            this.volumesSet.setStorageDesign(this);
        }
        return this.volumesSet;
    }

    @Override
    public AUXTableSetDB2 getAUXTableSet() {
        if (this.auxTableSet == null) {
            this.auxTableSet = new AUXTableSetDB2();
            this.auxTableSet.setDesign(getDesign());
            this.auxTableSet.setStorageDesign(this);
        }
        return this.auxTableSet;
    }

    @Override
    public InstanceDescriptorColumnSetDB2 getInstanceDescriptorColumnSet() {
        if (this.instDescriptorSet == null) {
            this.instDescriptorSet = new InstanceDescriptorColumnSetDB2();
            this.instDescriptorSet.setDesign(getDesign());
            this.instDescriptorSet.setStorageDesign(this);
        }
        return this.instDescriptorSet;
    }

    @Override
    public AUXTableIndexSetDB2 getAUXTableIndexSet() {
        if (this.auxTableIndexSet == null) {
            this.auxTableIndexSet = new AUXTableIndexSetDB2();
            this.auxTableIndexSet.setDesign(getDesign());
            this.auxTableIndexSet.setStorageDesign(this);
        }
        return this.auxTableIndexSet;
    }

    @Override
    public StorageTemplateSetDB2 getStorageTemplateSet() {
        if (this.storageTemplateSet == null) {
            this.storageTemplateSet = new StorageTemplateSetDB2();
            this.storageTemplateSet.setDesign(getDesign());
            this.storageTemplateSet.setStorageDesign(this);
        }
        return this.storageTemplateSet;
    }

    @Override
    public PrivilegesSetDB2 getPrivilegesSet() {
        if (this.privilegesSet == null) {
            this.privilegesSet = new PrivilegesSetDB2();
            this.privilegesSet.setDesign(getDesign());
            this.privilegesSet.setStorageDesign(this);
        }
        return this.privilegesSet;
    }

    /**
     * Created as the v70 permissions subclass while declared as the general set type.
     */
    @Override
    public PermissionsSetDB2 getPermissionsSet() {
        if (this.permissionsSet == null) {
            this.permissionsSet = new PermissionsSetDB2v70();
            this.permissionsSet.setDesign(getDesign());
            this.permissionsSet.setStorageDesign(this);
        }
        return this.permissionsSet;
    }

    @Override
    public AliasSetDB2 getAliasSet() {
        if (this.aliasSet == null) {
            this.aliasSet = new AliasSetDB2();
            this.aliasSet.setDesign(getDesign());
            this.aliasSet.setStorageDesign(this);
        }
        return this.aliasSet;
    }

    @Override
    public PartitionSetDB2 getPartitionSet() {
        if (this.partitionSet == null) {
            this.partitionSet = new PartitionSetDB2();
            this.partitionSet.setDesign(getDesign());
            this.partitionSet.setStorageDesign(this);
        }
        return this.partitionSet;
    }

    @Override
    public DistinctTypeSetDB2 getDistinctTypeSet() {
        if (this.distinctTypeSet == null) {
            this.distinctTypeSet = new DistinctTypeSetDB2();
            this.distinctTypeSet.setDesign(getDesign());
            this.distinctTypeSet.setStorageDesign(this);
        }
        return this.distinctTypeSet;
    }

    @Override
    public TriggerSetDB2 getTriggerSet() {
        if (this.triggerSet == null) {
            this.triggerSet = new TriggerSetDB2v70();
            this.triggerSet.setDesign(getDesign());
            this.triggerSet.setStorageDesign(this);
        }
        return this.triggerSet;
    }
    
   /**
    * With a subview selected, returns a new set holding only triggers whose table belongs to that
    * subview; the set is rebuilt on every call and shares the trigger objects with the full set.
    * Without a subview it returns the full trigger set, creating it first if needed.
    */
   public TriggerSetDB2 getSubViewTriggerSet() {
        DesignPartView part = design.getSelectedSubView();
        
        if (this.triggerSet == null) {
            this.triggerSet = new TriggerSetDB2v70();
            this.triggerSet.setDesign(getDesign());
            this.triggerSet.setStorageDesign(this);
        }       

        if (part != null) {
            TriggerSetDB2v70 subViewTriggerSet = new TriggerSetDB2v70();
            subViewTriggerSet.setDesign(getDesign());
            subViewTriggerSet.setStorageDesign(this);
            subViewTriggerSet.removeAll();
            
            for (int i = 0; i < this.triggerSet.size(); i++) {
                TriggerDB2v70 triggerObj = (TriggerDB2v70) this.triggerSet.getChild(i);
                boolean isInSubView = StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(
                        triggerObj.getTable(), part);

                if (isInSubView) {
                    subViewTriggerSet.add(triggerObj);
                }
            }
            
            return subViewTriggerSet;
        }
        return this.triggerSet;
    }

    /**
     * Structured types, type elements, methods and method parameters have no sets in this design,
     * so these getters return null and callers receive null.
     */
    @Override
    public StructuredTypeProxySet getStructuredTypeProxySet() {
        return null;
    }

    @Override
    public TypeElementProxySet getTypeElementProxySet() {
        return null;
    }

    @Override
    public MethodProxySet getMethodProxySet() {
        return null;
    }

    @Override
    public MethodParamProxySet getMethodParamProxySet() {
        return null;
    }

    /**
     * Returns a new set ordered by trigger order, built from the subview-filtered set when a
     * subview is selected. For orders 5, 2, 2 the result is 2, 2, 5; Arrays.sort on objects is
     * stable, so the two triggers with order 2 keep their relative position.
     */
    public TriggerSetDB2v70 getSortedTriggerSet() {
        Object[] obj ;
        if (design.getSelectedSubView() != null) {
            obj = getSubViewTriggerSet().toArray();
        } else {
            obj = getTriggerSet().toArray();
        }
        Arrays.sort(obj, new PossitionComparator());
        TriggerSetDB2v70 set = new TriggerSetDB2v70();
        for (int i = 0; i < obj.length; i++) {
            set.justAdd((TriggerDB2) obj[i]);
        }
        return set;
    }

    @Override
    public StoredProcedureSetDB2 getStoredProcedureSet() {
        if (this.storedProcedureSet == null) {
            this.storedProcedureSet = new StoredProcedureSetDB2v70();
            this.storedProcedureSet.setDesign(getDesign());
            this.storedProcedureSet.setStorageDesign(this);
        }
        return this.storedProcedureSet;
    }

    @Override
    public IndexPartitionSetDB2 getIndexPartitionSet() {
        if (this.indexPartitionSet == null) {
            this.indexPartitionSet = new IndexPartitionSetDB2();
            this.indexPartitionSet.setDesign(getDesign());
            this.indexPartitionSet.setStorageDesign(this);
        }
        return this.indexPartitionSet;
    }

    @Override
    public SynonymSetDB2 getSynonymSet() {
        if (this.synonymSet == null) {
            this.synonymSet = new SynonymSetDB2();
            this.synonymSet.setDesign(getDesign());
            // The synonym set alone is named at creation; it has no folder in addElements.
            this.synonymSet.setName(Messages.getString("TableViewProxyDB2.Synonyms")); //NOI18N
            this.synonymSet.setStorageDesign(this);
        }
        return this.synonymSet;
    }

    public IndexSpaceSetDB2 getIndexSpaceSet() {
        if (this.indexSpaceSet == null) {
            this.indexSpaceSet = new IndexSpaceSetDB2();
            this.indexSpaceSet.setDesign(getDesign());
            this.indexSpaceSet.setStorageDesign(this);
        }
        return this.indexSpaceSet;
    }

    @Override
    public ColumnIdentitySetDB2 getColumnIdentitySet() {
        if (this.columnIdentitySet == null) {
            this.columnIdentitySet = new ColumnIdentitySetDB2();
            this.columnIdentitySet.setDesign(getDesign());
            this.columnIdentitySet.setStorageDesign(this);
        }
        return this.columnIdentitySet;
    }

    /**
     * The collection takes this design in its constructor and the Design here; unlike the other
     * sets it gets no setStorageDesign call.
     */
    public VisibleTablesCollection getVisibleTables() {
        if (this.visibleProxySet == null) {
            this.visibleProxySet = new VisibleTablesCollection(this);
            this.visibleProxySet.setDesign(getDesign());
        }
        return this.visibleProxySet;
    }

    /**
     * Sets holding storable objects, in the same order as getFolderToTypeMap; column, index and
     * partition sets, synonyms, identity and instance-descriptor columns and the privilege and
     * permission sets are not listed.
     */
    @Override
    public List getStorableSetsList() {
        List resultList = new ArrayList();

        resultList.add(getOwnerSet());
        resultList.add(getDataBaseSet());
        resultList.add(getTableSpaceSet());
        resultList.add(getVCatSet());
        resultList.add(getStorageGroupSet());
        resultList.add(getAliasSet());
        resultList.add(getDistinctTypeSet());
        resultList.add(getTableProxySet());
        resultList.add(getAUXTableSet());
        resultList.add(getTableViewProxySet());
        resultList.add(getBufferPoolSet());
        resultList.add(getVolumesSet());
        resultList.add(getStorageTemplateSet());
        resultList.add(getTriggerSet());        
        resultList.add(getStoredProcedureSet());
        

        return resultList;
    }

    /**
     * Every set of this design, including those left out of getStorableSetsList; createGeneralRH
     * and updateGeneralRule flatten it into the general rule's subject list.
     */
    @Override
    public List getAllSetsList() {
        List resultList = new ArrayList();
        resultList.add(getDataBaseSet());
        resultList.add(getTableSpaceSet());
        resultList.add(getOwnerSet());
        resultList.add(getPartitionSet());
        resultList.add(getVCatSet());
        resultList.add(getStorageGroupSet());
        resultList.add(getBufferPoolSet());
        resultList.add(getAliasSet());
        resultList.add(getSynonymSet());
        resultList.add(getVolumesSet());
        resultList.add(getStorageTemplateSet());
        resultList.add(getTableProxySet());
        resultList.add(getColumnProxySet());
        resultList.add(getIndexProxySet());
        resultList.add(getIndexPartitionSet());
        resultList.add(getTableViewProxySet());
        resultList.add(getInstanceDescriptorColumnSet());
        resultList.add(getColumnIdentitySet());
        resultList.add(getAUXTableSet());
        resultList.add(getAUXTableIndexSet());
        resultList.add(getTriggerSet());
        resultList.add(getStoredProcedureSet());
        resultList.add(getDistinctTypeSet());
        resultList.add(getPrivilegesSet());
        resultList.add(getPermissionsSet());
        return resultList;
    }

    /**
     * Adds nothing to the superclass handling; it receives events from the table space set, the
     * one set this class listens to.
     */
    @Override
    public void changed(StorageObjectSet set, StorageObjectSetEvent sc_obj) {
        super.changed(set, sc_obj);
    }

    /**
     * The full table proxy set is also parented to this design; getSubViewTableProxySet shares
     * this same field and creation steps.
     */
    @Override
    public TableProxySet getTableProxySet() {
        if (this.tableProxies == null) {
            this.tableProxies = new TableProxySetDB2v70(this);
            this.tableProxies.setDesign(getDesign());
            this.tableProxies.setStorageDesign(this);
            this.tableProxies.setParent(this);
        }
        return this.tableProxies;
    }
    
    /**
     * A selected subview gives a new table proxy set, parented to this design, with only the
     * proxies the subview check accepts; here the proxy itself is tested, not a table behind it.
     * Without a subview the shared table proxy set is returned.
     */
    @Override
    public TableProxySet getSubViewTableProxySet() {
        DesignPartView part = design.getSelectedSubView();
        if (this.tableProxies == null) {
            this.tableProxies = new TableProxySetDB2v70(this);
            this.tableProxies.setDesign(getDesign());
            this.tableProxies.setStorageDesign(this);
            this.tableProxies.setParent(this);
        }
            
        if (part != null) {
            TableProxySetDB2v70 subViewTableProxySet = new TableProxySetDB2v70(this);
            subViewTableProxySet.setDesign(getDesign());
            subViewTableProxySet.setStorageDesign(this);
            subViewTableProxySet.setParent(this);
            subViewTableProxySet.clearAll();
            
            for (int i = 0; i < this.tableProxies.size(); i++) {
                TableProxy tableProxyObj = (TableProxy) this.tableProxies.getChild(i);
                boolean isInSubView = StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(
                        tableProxyObj, part);

                if (isInSubView) {
                    subViewTableProxySet.add(tableProxyObj);
                }
            }
            
            return subViewTableProxySet;
        }

        return this.tableProxies;
    }

    /**
     * The index proxy set is named with the relational index set name, both here and in the
     * filtered copies built by getSubViewIndexProxySet.
     */
    @Override
    public IndexProxySet getIndexProxySet() {
        if (this.indexProxies == null) {
            this.indexProxies = new IndexProxySetDB2v70(this);
            this.indexProxies.setDesign(getDesign());
            this.indexProxies.setName(RelationalDesign.INDEX_SET_NAME);
            this.indexProxies.setStorageDesign(this);
        }
        return this.indexProxies;
    }
    
    /**
     * Filters like the other subview getters but tests each index proxy's table. It also returns
     * the full set when the selected subview has the relational design's own name, so a subview
     * named like the main design yields every index proxy.
     */
    public IndexProxySet getSubViewIndexProxySet() {
        DesignPartView part = design.getSelectedSubView();
        if (this.indexProxies == null) {
            this.indexProxies = new IndexProxySetDB2v70(this);
            this.indexProxies.setDesign(getDesign());
            this.indexProxies.setName(RelationalDesign.INDEX_SET_NAME);
            this.indexProxies.setStorageDesign(this);
        }

        if (part != null && !part.getName().equals(getDesign().getRelationalDesign().getName())) { 
            IndexProxySetDB2v70 subViewIndexProxySet = new IndexProxySetDB2v70(this);
            subViewIndexProxySet.setDesign(getDesign());
            subViewIndexProxySet.setName(RelationalDesign.INDEX_SET_NAME);
            subViewIndexProxySet.setStorageDesign(this);
            subViewIndexProxySet.clearAll();
            
            for (int i = 0; i < this.indexProxies.size(); i++) {
                IndexProxy indexProxyObj = (IndexProxy) this.indexProxies.getChild(i);
                boolean isInSubView = StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(indexProxyObj.getTable(),
                        part);
                if (isInSubView) {
                    subViewIndexProxySet.add(indexProxyObj);
                }
            }
            return subViewIndexProxySet;
        }
        return this.indexProxies;
    }

    @Override
    public ColumnProxySet getColumnProxySet() {
        if (this.columnProxies == null) {
            this.columnProxies = new ColumnProxySetDB2v70(this);
            this.columnProxies.setDesign(getDesign());
            this.columnProxies.setStorageDesign(this);
        }
        return this.columnProxies;
    }

    @Override
    public TableViewProxySet getTableViewProxySet() {
        if (this.tableViewProxies == null) {
            this.tableViewProxies = new TableViewProxySetDB2v70(this);
            this.tableViewProxies.setDesign(getDesign());
            this.tableViewProxies.setStorageDesign(this);
        }
        return this.tableViewProxies;
    }
    
    /**
     * Subview filtering for views tests each view proxy itself; the filtered copy is wired like
     * the full view set, with design and storage design but no parent.
     */
    @Override
    public TableViewProxySet getSubViewTableViewProxySet() {
        DesignPartView part = design.getSelectedSubView();
        if (this.tableViewProxies == null) {
            this.tableViewProxies = new TableViewProxySetDB2v70(this);
            this.tableViewProxies.setDesign(getDesign());
            this.tableViewProxies.setStorageDesign(this);
        }

        if (part != null) {
            TableViewProxySetDB2v70 subViewTableViewProxies = new TableViewProxySetDB2v70(this);
            subViewTableViewProxies.setDesign(getDesign());
            subViewTableViewProxies.setStorageDesign(this);
            subViewTableViewProxies.clearAll();
            for (int i = 0; i < this.tableViewProxies.size(); i++) {
                TableViewProxy viewProxyObj = (TableViewProxy) this.tableViewProxies.getChild(i);
                boolean isInSubView = StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(viewProxyObj,
                        part);
                if (isInSubView) {
                    subViewTableViewProxies.add(viewProxyObj);
                }
            }
            return subViewTableViewProxies;
        }
        return this.tableViewProxies;
    }

    @Override
    public OwnerSet getOwnerSet() {
        if (this.owners == null) {
            this.owners = new OwnerSet();
            this.owners.setDesign(getDesign());
            this.owners.setStorageDesign(this);
        }
        return this.owners;
    }

    @Override
    public boolean hasSpaceCalculation() {
        return true;
    }

    /**
     * Checks the visibility flag first, so repeated requests do not open a second space
     * calculation dialog.
     */
    @Override
    public void showSpaceCalculation() {
        //Opens the dialog only if it is not already visible
        if (!isScDialogVisible()) {
            new SpaceCalculationDB2(getDesign().getAppView(), this).setVisible(true);
        }
    }

    @Override
    public boolean hasDistinctTypes() {
        return true;
    }

    /**
     * initProperties runs before setVisible so the dialog is filled before it appears.
     */
    @Override
    public void showDistinctTypes() {
        //Opens the dialog only if it is not already visible
        if (!isDtDialogVisible()) {
            DistinctTypesDialogDB2 dd = new DistinctTypesDialogDB2(getDesign().getAppView(), this);
            dd.initProperties();
            dd.setVisible(true);
        }
    }

    /**
     * Seeds defaults: the implicit and PUBLIC owners, buffer pool elements and a storage group
     * named DEFAULT_STORGROUP_NAME marked as a null instance. It reads the vcatSet and owners
     * fields without their getters, so both sets must already exist, as the constructor ensures by
     * running addElements first.
     */
    @Override
    public void reloadDefaults() {
        createDefaultOwners();

        this.getBufferPoolSet().initializeElements();
        
        // The storage group is created through the first child of the null VCAT instance, cast to
        // a collection, and bound to that VCAT before being added to it.
        VCatDB2 vcat = (VCatDB2)vcatSet.getNullInstance();
        StorageObjectCollection child = (StorageObjectCollection)vcat.getChild(0);
        
        StorageGroupDB2 stoDBnew = (StorageGroupDB2) child.createElement(null);
        stoDBnew.setName(DEFAULT_STORGROUP_NAME);
        stoDBnew.setObjectID(DEFAULT_STORGROUP_NAME);
        stoDBnew.setVCat(vcat);
        stoDBnew.setIsNullInstance(true);
        child.add(stoDBnew);
    }

    /**
     * Creates the implicit owner, with object ID OWNER_IMPLICIT and shown as [Implicit], owned by
     * the system design and set as default owner. It also creates a PUBLIC owner; both are flagged
     * as null instances.
     */
    protected void createDefaultOwners() {
        Owner newObj = (Owner) this.owners.createElement("OWNER_IMPLICIT"); //NOI18N
        newObj.setName("[Implicit]"); //NOI18N
        newObj.setComment(Messages.getString("StorageDesignDB2v80.RepresentsAnyOwner")); //NOI18N
        newObj.setIsNullInstance(true);
        newObj.setOwnerDesignName(Design.getSystemDesignName());
        this.owners.setDefaultOwner(newObj);

        Owner newObj2 = (Owner) this.owners.createElement("PUBLIC"); //NOI18N
        newObj2.setName("PUBLIC"); //NOI18N
        newObj2.setIsNullInstance(true);
    }

    /**
     * Maps a type tag to its set, ignoring case and accepting short and long forms, e.g. "tspace"
     * and "TableSpace" both give the table space set. A null tag or any tag not listed gives null.
     */
    @Override
    public StorageObjectSet getStorageObjectSetForType(String storageObjectType) {
        if (storageObjectType == null) {
            return null;
        }
        if (storageObjectType.equalsIgnoreCase("DataBase")) { //NOI18N
            return getDataBaseSet();
        } else if (storageObjectType.equalsIgnoreCase("TSpace") //NOI18N
                || storageObjectType.equalsIgnoreCase("TableSpace")) { //NOI18N
            return getTableSpaceSet();
        } else if (storageObjectType.equalsIgnoreCase("StorageGroup")) { //NOI18N
            return getStorageGroupSet();
        } else if (storageObjectType.equalsIgnoreCase("BufPool") //NOI18N
                || storageObjectType.equalsIgnoreCase("Bufferpool")) { //NOI18N
            return getBufferPoolSet();
        } else if (storageObjectType.equalsIgnoreCase("Alias")) { //NOI18N
            return getAliasSet();
        } else if (storageObjectType.equalsIgnoreCase("Synonym")) { //NOI18N
            return getSynonymSet();
        } else if (storageObjectType.equalsIgnoreCase("Partition")) { //NOI18N
            return getPartitionSet();
        } else if (storageObjectType.equalsIgnoreCase("Owner")) { //NOI18N
            return getOwnerSet();
        } else if (storageObjectType.equalsIgnoreCase("VCat")) { //NOI18N
            return getVCatSet();
        } else if (storageObjectType.equalsIgnoreCase("Volume")) { //NOI18N
            return getVolumesSet();
        } else if (storageObjectType.equalsIgnoreCase("Template") //NOI18N
                || storageObjectType.equalsIgnoreCase("StorageTemplate")) { //NOI18N
            return getStorageTemplateSet();
        } else if (storageObjectType.equalsIgnoreCase("IndexPartition")) { //NOI18N
            return getIndexPartitionSet();
        } else if (storageObjectType.equalsIgnoreCase("ColumnIdentity")) { //NOI18N
            return getColumnIdentitySet();
        } else if (storageObjectType.equalsIgnoreCase("AXTable") //NOI18N
                || storageObjectType.equalsIgnoreCase("AUXTable")) { //NOI18N
            return getAUXTableSet();
        } else if (storageObjectType.equalsIgnoreCase("AXTIdx") //NOI18N
                || storageObjectType.equalsIgnoreCase("AUXTableIndex")) { //NOI18N
            return getAUXTableIndexSet();
        } else if (storageObjectType.equalsIgnoreCase("Trigger")) { //NOI18N
            return getTriggerSet();
        } else if (storageObjectType.equalsIgnoreCase("StProc") //NOI18N
                || storageObjectType.equalsIgnoreCase("StoredProcedure")) { //NOI18N
            return getStoredProcedureSet();
        } else if (storageObjectType.equalsIgnoreCase("Privileges")) { //NOI18N
            return getPrivilegesSet();
        } else if (storageObjectType.equalsIgnoreCase("Permissions")) { //NOI18N
            return getPermissionsSet();
        } else if (storageObjectType.equalsIgnoreCase("DistinctType")) { //NOI18N
            return getDistinctTypeSet();
        } else if (storageObjectType.equalsIgnoreCase("InstanceDescriptorCol")) { //NOI18N
            return getInstanceDescriptorColumnSet();
        }
        return null;
    }

    /**
     * Combines one handler per object kind; the general handler is created first, and that call
     * also assigns generalRule for later use by updateGeneralRule.
     */
    @Override
    protected RuleHandler createRuleHandler() {
        CompositeRuleHandler h = new CompositeRuleHandler();

        //Storage objects Rules
        h.add(createGeneralRH());
        h.add(createTableProxyRH());
        h.add(createColumnProxyRH());
        h.add(createIndexProxyRH());
        h.add(createTableSpaceRH());         
        h.add(createDatabaseRH());
        h.add(createStoGroupRH());
        h.add(createStoredProcedureRH());
        h.add(createTriggerRH());
        h.add(createIndexPartitionRH());
        return h;
    }

    /**
     * Builds the reserved-word rule over a flat list of every element of every set. The list is a
     * snapshot taken now, so objects added later are covered only after updateGeneralRule rebuilds
     * it.
     */
    protected RuleHandler createGeneralRH() {
        this.generalRule = new RHStorageDesign(this, StorageObject.class, "General"); //NOI18N

        generalRule.addRule(new DRReservedWordName(this));

        List set = new ArrayList();
        Iterator it = getAllSetsList().iterator();
        while (it.hasNext()) {
            Object someSet = it.next();
            // The proxy-set test comes first, so a set of both kinds contributes through
            // getElements; sets of neither kind add nothing.
            if (someSet instanceof RelationalObjectProxySet) {
                RelationalObjectProxySet ro = (RelationalObjectProxySet) someSet;
                set.addAll(ro.getElements());
            } else if (someSet instanceof StorageObjectSet) {
                StorageObjectSet so = (StorageObjectSet) someSet;
                set.addAll(so.getElementsList());
            }
        }
        generalRule.setRuleSubjectSet(set);
        return generalRule;
    }

    /**
     * Rebuilds the general rule's subject list exactly as createGeneralRH does; generalRule is
     * null until createGeneralRH has run.
     */
    @Override
    public void updateGeneralRule() {
        List set = new ArrayList();
        Iterator it = getAllSetsList().iterator();
        while (it.hasNext()) {
            Object someSet = it.next();
            if (someSet instanceof RelationalObjectProxySet) {
                RelationalObjectProxySet ro = (RelationalObjectProxySet) someSet;
                set.addAll(ro.getElements());
            } else if (someSet instanceof StorageObjectSet) {
                StorageObjectSet so = (StorageObjectSet) someSet;
                set.addAll(so.getElementsList());
            }
        }
        generalRule.setRuleSubjectSet(set);
    }

    /**
     * Table rules run over the visible tables collection; the column-count rule receives 750 as
     * its limit together with the design's long name.
     */
    protected RuleHandler createTableProxyRH() {
        RHStorageDesign rule = new RHStorageDesign(this, TableProxyDB2v70.class, "Table"); //NOI18N
        rule.addRule(new DRTableProxyMaxColumns(750, getLongName()));
        rule.addRule(new DRTableProxyFKNoGenerate(this));
        rule.addRule(new DRTableProxyIdentifyPK(this));
        rule.addRule(new DRTableProxyClusteredIndex(this));
        rule.addRule(new DRTableProxyMaxNameLength(this));
        rule.addRule(new DRTableProxyWrongDatabase(this));
        rule.addRule(new DRTableProxyParameters(this));
        rule.setRuleSubjectSet(getVisibleTables());
        return rule;
    }

    /**
     * Column name length is the only rule checked on column proxies, over the whole column proxy
     * set.
     */
    protected RuleHandler createColumnProxyRH() {
        RHStorageDesign rule = new RHStorageDesign(this, ColumnProxyDB2v70.class, "Column"); //NOI18N
        rule.addRule(new DRColumnProxyMaxNameLength(this));
        rule.setRuleSubjectSet(getColumnProxySet());
        return rule;
    }

    /**
     * Index rules run over the full index proxy set, not a subview copy; the column-count rule
     * receives 64 as its limit.
     */
    protected RuleHandler createIndexProxyRH() {
        RHStorageDesign rule = new RHStorageDesign(this, IndexProxyDB2v70.class, "Index"); //NOI18N

        rule.addRule(new DRIndexProxyNoGenerate(this));
        rule.addRule(new DRIndexProxyMaxBytes(this));
        rule.addRule(new DRIndexProxyMaxColumns(64, getLongName()));
        rule.addRule(new DRIndexProxyPKNullsAllowed(this));
        rule.addRule(new DRIndexProxyMaxNameLength(this));
        rule.addRule(new DRLOBColumnInIndex(this));
        rule.setRuleSubjectSet(getIndexProxySet());

        return rule;
    }

    protected RuleHandler createViewProxyRH() {
        RHStorageDesign rule = new RHStorageDesign(this, TableViewProxyDB2v70.class, "View"); //NOI18N
        rule.addRule(new DRColumnProxyMaxNameLength(this));
        rule.setRuleSubjectSet(getColumnProxySet());
        return rule;
    }

    /**
     * Table space rules cover name length and the two partition checks, over the whole table space
     * set.
     */
    protected RuleHandler createTableSpaceRH() {
        RHStorageDesign rule = new RHStorageDesign(this, TableSpaceDB2.class, "TableSpace"); //NOI18N
        rule.addRule(new DRTableSpaceMaxNameLength(this));
        rule.addRule(new DRPartitionTablespaceNumPartsCount(this));
        rule.addRule(new DRPartitionTablespaceWithoutPartIndex(this));
        rule.setRuleSubjectSet(getTableSpaceSet());

        return rule;
    }
    
   /**
    * Stored procedures are checked only for an empty body.
    */
   protected RuleHandler createStoredProcedureRH() {
        RHStorageDesign rule = new RHStorageDesign(this, StoredProcedureDB2v70.class, "Stored Procedure"); //NOI18N
        rule.addRule(new DRStoredProcedureEmptyBody(this));
        rule.setRuleSubjectSet(getStoredProcedureSet());

        return rule;
    }
   
    /**
     * Storage groups are checked for missing volumes across the whole storage group set.
     */
    protected RuleHandler createStoGroupRH() {
        RHStorageDesign rule = new RHStorageDesign(this, StorageGroupDB2.class, "Storage Group"); //NOI18N
        rule.addRule(new DRStoGroupWithoutVolumes(this));
        rule.setRuleSubjectSet(getStorageGroupSet());

        return rule;
    }
    
    /**
     * Index partitions are checked for empty part constants across the whole index partition set.
     */
    protected RuleHandler createIndexPartitionRH() {
        RHStorageDesign rule = new RHStorageDesign(this, IndexPartitionDB2.class, "Index Partition"); //NOI18N
        rule.addRule(new DRIndexPartitionEmptyPartConstants(this));
        rule.setRuleSubjectSet(getIndexPartitionSet());

        return rule;
    }
    
    /**
     * Triggers are checked for a selected action and a non-empty body across the full trigger set,
     * not the subview copy.
     */
    protected RuleHandler createTriggerRH() {
        RHStorageDesign rule = new RHStorageDesign(this, TriggerDB2v70.class, "Trigger"); //NOI18N
        rule.addRule(new DRTriggerNoSelectedAction(this));
        rule.addRule(new DRTriggerEmptyBody(this));

        rule.setRuleSubjectSet(getTriggerSet());

        return rule;
    }

    /**
     * Databases are checked for name and parameters over the database set, which includes the
     * system objects added when it was created.
     */
    protected RuleHandler createDatabaseRH() {
        RHStorageDesign rule = new RHStorageDesign(this, DataBaseDB2.class, "Database"); //NOI18N
        rule.addRule(new DRDatabaseName(this));
        rule.addRule(new DRDatabaseParameters(this));
        rule.setRuleSubjectSet(getDataBaseSet());

        return rule;
    }

    /**
     * Create-script builders appended in this sequence: distinct types and system and buffer pool
     * privileges first, then tables, auxiliary tables, foreign keys and auxiliary indexes, then
     * databases, storage groups, table spaces, views and the remaining object kinds, with
     * permissions last.
     */
    @Override
    protected DDLGenerator createDDLGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();
        
        generator.append(new SSBDistinctTypeDB2v70());        
        generator.append(new SSBGrantSystemPrivilegesDB2v70());
        generator.append(new SSBBufferpoolPrivilegesDB2v70());
        generator.append(new SSBTableDB2v70());
        generator.append(new SSBAUXTableDB2v70());
        generator.append(new SSBFKeyDB2v70());
        generator.append(new SSBAUXTableIndexDB2v70());
        generator.append(new SSBDataBaseDB2v70());
        generator.append(new SSBDatabasePrivilegesDB2v70());
        generator.append(new SSBStorageGroupDB2v70());
        generator.append(new SSBTableSpaceDB2v70());
        generator.append(new SSBViewDB2v70());
        generator.append(new SSBAliasDB2v70());
        generator.append(new SSBSynonymDB2v70());
        generator.append(new SSBTriggerDB2v70());
        generator.append(new SSBStoredProcedureDB2v70());       
        generator.append(new SSBPermissionsDB2v70());
        return generator;
    }

    /**
     * Drop builders appended from foreign keys and indexes through synonyms, views, triggers and
     * tables to table spaces, databases, procedures, aliases, distinct types and storage groups.
     */
    @Override
    protected DDLGenerator createDDLDropGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();
        generator.append(new SSBDropFK());
        generator.append(new SSBDropIndex());
        generator.append(new SSBDropSynonymDB2());
        generator.append(new SSBDropView());
        generator.append(new SSBDropTriggerDB2());
        generator.append(new SSBDropTable());
        generator.append(new SSBDropTableSpaceDB2());
        generator.append(new SSBDropDatabaseDB2());
        generator.append(new SSBDropProcedureDB2());
        generator.append(new SSBDropAliasDB2());
        generator.append(new SSBDropDistinctTypeDB2());
        generator.append(new SSBDropStogroupDB2());
        
        return generator;
    }

    /**
     * The physical trigger generator holds only the trigger builder, so it handles trigger DDL
     * alone.
     */
    @Override
    protected DDLGenerator createDDLPhysicalTriggerGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();
        generator.append(new SSBTriggerDB2v70());
        return generator;
    }

    /**
     * Collects objects to drop: index proxies and the foreign-key global indexes first, then
     * views, synonyms, triggers and the visible tables, then table spaces, databases and
     * procedures, with aliases, distinct types and storage groups last. The selected subview is
     * not consulted here.
     */
    @Override
    public Iterator ddlDropObjects() {
        List list = new ArrayList();

        addDDLStorageObjects(list, getIndexProxySet());
        GlobalIndexSet set = getPhysicalDesign().getGlobalIndexSet();
        // Only global indexes whose isFK is true join this list; other global indexes are left
        // out.
        for (Iterator it = set.iterator(); it.hasNext();) {
            Index globalIndex = (Index) it.next();
            if (globalIndex.isFK()) {
                list.add(globalIndex);
            }
        }

        addDDLStorageObjects(list, getTableViewProxySet());
        addDDLStorageObjects(list, getSynonymSet());
        addDDLStorageObjects(list, getTriggerSet());
        addDDLStorageObjects(list, getVisibleTables().getElements());

        addDDLStorageObjects(list, getTableSpaceSet());
        addDDLStorageObjects(list, getDataBaseSet());
        addDDLStorageObjects(list, getStoredProcedureSet());

        addDDLStorageObjects(list, getAliasSet());
        addDDLStorageObjects(list, getDistinctTypeSet());
        addDDLStorageObjects(list, getStorageGroupSet());

        return list.iterator();
    }

    /**
     * Collects objects for the create script, starting with this design itself and then the owners
     * for which belongsToDesign is true. With a subview selected, the table and view proxies are
     * narrowed to it, triggers are narrowed inside getSortedTriggerSet, and the other sets are
     * taken whole. Foreign key indexes are appended last by addFKObjects.
     */
    @Override
    public Iterator ddlObjects() {
        List list = new ArrayList();

        final DesignPartView part = design.getSelectedSubView();
        
        
        list.add(this);        
        for (int i = 0; i < getOwnerSet().toArray().length; i++) {
            StorageObject o = (StorageObject) getOwnerSet().toArray()[i];
            if (o.belongsToDesign()) {
               list.add(getOwnerSet().toArray()[i]);
            }
        }

        addDDLStorageObjects(list, getStorageGroupSet());
        addDDLStorageObjects(list, getDataBaseSet());
        addDDLStorageObjects(list, getPrivilegesSet());
        addDDLStorageObjects(list, getTableSpaceSet());
        addDDLStorageObjects(list, getDistinctTypeSet());
        // Without a subview, tables come from the visible tables collection rather than the full
        // table proxy set.
        if (part != null) {
            addDDLStorageObjects(list, getSubViewTableProxySet());
        } else {
            addDDLStorageObjects(list, getVisibleTables().getElements());
        }        
        addDDLStorageObjects(list, getAUXTableSet());
        if (part != null) {
            addDDLStorageObjects(list, getSubViewTableViewProxySet());
        } else {
            addDDLStorageObjects(list, getTableViewProxySet());
        }
        addDDLStorageObjects(list, getPermissionsSet());
        addDDLStorageObjects(list, getAliasSet());
        addDDLStorageObjects(list, getSynonymSet());
        // Triggers are listed in ascending getOrder, so trigger objects reach the generator in
        // that sequence.
        addDDLStorageObjects(list, getSortedTriggerSet());
        addDDLStorageObjects(list, getStoredProcedureSet());

        addFKObjects(list);
        return list.iterator();
    }

    /**
     * Adds the local FK index of each foreign key association, skipping null entries; with a
     * subview selected, only associations whose table belongs to it are added.
     */
    protected void addFKObjects(Collection collection) {
        final DesignPartView part = design.getSelectedSubView();
        
       
        FKIndexAssociationSet fkia_set = getPhysicalDesign().getFKIndexAssociationSet();
        for (int i = 0; i < fkia_set.size(); i++) {
            FKIndexAssociation fkia = (FKIndexAssociation) fkia_set.getElement(i);
            if (fkia != null) {
                // The subview test uses the association's table, so a foreign key index follows
                // the table it sits on.
                if(part != null) {
                    boolean isAcceptable = StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(
                            fkia.getTable(), part);
                    if(isAcceptable) {
                        collection.add(fkia.getLocalFKIndex());
                    }
                } else {
                   collection.add(fkia.getLocalFKIndex()); 
                }
            }    
        }  
    }

    /**
     * Site-level objects only: databases, storage groups and table spaces, in that order.
     */
    @Override
    public Iterator siteObjects() {
        List list = new ArrayList();
        addDDLStorageObjects(list, getDataBaseSet());
        addDDLStorageObjects(list, getStorageGroupSet());
        addDDLStorageObjects(list, getTableSpaceSet());
        return list.iterator();
    }

    /**
     * Splits a dotted name and quotes each part as needed; e.g. with quoted identifiers off,
     * "SCH.1TAB" becomes SCH."1TAB". StringTokenizer skips empty parts, so "A..B" yields A.B and
     * an empty name yields an empty string.
     */
    @Override
    public String getFormatedName(String unformatedName) {
        StringTokenizer tokenizer = new StringTokenizer(unformatedName, "."); //NOI18N
        String fn = "";
        boolean first = true;
        while (tokenizer.hasMoreTokens()) {
            if (first) {
                fn = getFormatedSubname(tokenizer.nextToken());
            } else {
                fn += "." + getFormatedSubname(tokenizer.nextToken()); //NOI18N
            }
            first = false;
        }
        return fn;
    }

    /**
     * A part is quoted when startsWithNumber accepts it, when it contains #, $ or @, starts with
     * an underscore, has characters hasForbiddenCharsOracle rejects, or is a reserved word; the
     * quoted-identifiers setting quotes every part. An underscore counts only at position 0: _ID
     * becomes "_ID" but A_B stays A_B.
     */
    protected String getFormatedSubname(String subname) {
        if (startsWithNumber(subname)
                || (subname.indexOf('#') > -1)
                || (subname.indexOf('$') > -1)
                || (subname.indexOf('_') == 0)
                || (subname.indexOf('@') > -1)
                || hasForbiddenCharsOracle(subname)
                || reserved.isReservedWord(subname)
                || getDesign().getAppView().getSettings().isUseQuotedIdentifiers()) {
            return "\"" + subname + "\""; //NOI18N
        }
        return subname;
    }

    @Override
    public CollectionTypeProxySet getCollectionTypeProxySet() {
        return null;
    }

    /**
     * Orders triggers by ascending getOrder; equal orders compare as 0, so a stable sort keeps
     * their incoming order. Any element that is not a TriggerDB2 raises a ClassCastException.
     */
    static class PossitionComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            if (((TriggerDB2) o1).getOrder() > ((TriggerDB2) o2).getOrder()) {
                return 1;
            } else if (((TriggerDB2) o1).getOrder() < ((TriggerDB2) o2).getOrder()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders index partitions by ascending numeric part number, e.g. 3 before 10; equal numbers
     * compare as 0.
     */
    static class PartitionComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            if (((IndexPartitionDB2) o1).getPartNumber() > ((IndexPartitionDB2) o2).getPartNumber()) {
                return 1;
            } else if (((IndexPartitionDB2) o1).getPartNumber() < ((IndexPartitionDB2) o2).getPartNumber()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same ascending part-number order for table space partitions, used when load and doAfterLoad
     * rebuild each table space's list.
     */
    static class TSPartitionComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            if (((PartitionDB2) o1).getPartNumber() > ((PartitionDB2) o2).getPartNumber()) {
                return 1;
            } else if (((PartitionDB2) o1).getPartNumber() < ((PartitionDB2) o2).getPartNumber()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Upgrades integrity indexes from older designs. For each table proxy with a relational table,
     * every integrity index proxy not yet flagged noIntegrity is removed from the integrity list.
     * Unless a relational index was already recovered under its object ID, the proxy is rebound to
     * a new unique plain relational index copied from the old one and added to the table's
     * indexes. The design is marked dirty only if some proxy was rebound.
     */
    protected void transformIntegrityIndexes() {
        boolean changed = false;
        Iterator iter = getTableProxySet().iterator();
        while (iter.hasNext()) {
            TableProxyDB2 tp = (TableProxyDB2) iter.next();
            Table rop = (Table) tp.getObject();
            // Table proxies without a relational table are left untouched.
            if (rop != null) {
                List integrityIndexes = tp.getIntegrityIndexes();
                Iterator itx = integrityIndexes.iterator();
                while (itx.hasNext()) {
                    IndexProxyDB2 ixp = (IndexProxyDB2) itx.next();
                    Index rxxx = (Index) ixp.getObject();
                    // Removal from the integrity list happens before the lookup, so a proxy whose
                    // index was already recovered still leaves that list but is not rebound.
                    if (!ixp.isNoIntegrity()) {
                        // find equivalent rx
                        tp.getIntIndexes().remove(ixp);
                        String name = ixp.getName();
                        String idofRE = ixp.getObjectID();
                        // The lookup key is the proxy's old object ID, which
                        // setIdOfRecoveredIntegrityIndex later stores on the new index; a second
                        // proxy with the same ID then finds it and is not rebound twice.
                        Index rx = ((IndexSet) rop.getKeySet()).getByIdOfRecoveredIntegrityIndex(idofRE);
                        if (rx == null) { // no index recovered for this id yet
                            RelationalObjectProxySet proxySet = ixp.getProxySet();

                            // The proxy is unregistered before its object ID changes and
                            // registered again afterwards, so the ID registry holds it under the
                            // new index's ID.
                            unregisterModelIDObject(ixp);

                            rx = rop.createIndex();
                            rx.setName(name);
                            rx.getElementsCollection().addAll(rxxx.getElementsCollection());
                            rx.setIndexState("Unique Plain Index");
                            // A proxy generated for the new index, if one exists, is removed so
                            // the existing proxy alone represents that index.
                            IndexProxyDB2 ip2d = (IndexProxyDB2) getIndexProxySet().getObjectGeneratedBy(rx);
                            if (ip2d != null) {
                                proxySet.remove(ip2d);
                            }
                            ixp.setObject(rx);
                            ixp.setObjectID(rx.getObjectID());
                            rx.setIdOfRecoveredIntegrityIndex(idofRE);
                            // Flagging noIntegrity keeps this proxy from being processed again on
                            // a later run.
                            ixp.setNoIntegrity(true);
                            changed = true;
                            tp.getIndexes().add(ixp);
                            registerModelIDObject(ixp);
                        }
                    }
                }
            }

        }
        if (changed) {
            // set dirty
            setDirty(true);
        }
    }
    
 /**
  * Clones are offered only to this same type.
  */
 @Override
    public List getRDBMSTypesForClone() {
        List clones = new ArrayList();
        clones.add(RDBMS_TYPE);
        return clones;
    }
    
    /**
     * Lazily fills the inherited folder map with identical keys and values; LinkedHashMap keeps
     * insertion order, which matches the order of getStorableSetsList.
     */
    @Override
    public Map getFolderToTypeMap() {
        if (f2tMap == null) {
            f2tMap = new LinkedHashMap();
                f2tMap.put("Owner", "Owner");
                f2tMap.put("DataBase", "DataBase");
                f2tMap.put("TSpace", "TSpace");
                f2tMap.put("VCat", "VCat");
                f2tMap.put("StorageGroup", "StorageGroup");
                f2tMap.put("Alias", "Alias");
                f2tMap.put("DistinctType", "DistinctType");
                f2tMap.put("Table", "Table");
                f2tMap.put("AXTable", "AXTable");
                f2tMap.put("View", "View");
                f2tMap.put("BufPool", "BufPool");
                f2tMap.put("Volume", "Volume");
                f2tMap.put("Template", "Template");
                f2tMap.put("Trigger", "Trigger");
                f2tMap.put("StProc", "StProc");
        }
        return f2tMap;
    }
}
