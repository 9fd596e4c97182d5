/*
 * Defines the storage model for DB2/390 version 8 designs, which holds every physical object set
 * behind one relational design and drives DDL, drop scripts and design-rule checks for it. Each
 * object set is created lazily by its getter, tied to the shared design and to this storage
 * design, and the getters register the database, tablespace and storage-group sets for change
 * events. The constructor fills the top-level folder list first and then seeds default owners,
 * buffer pools and the default storage group, and that second step needs sets built by the first.
 * After loading, table and tablespace partitions are put back in part-number order, and designs
 * saved before version 3.0 have their integrity indexes turned into unique plain indexes. When a
 * subview is selected, several getters return filtered copies so that generated DDL covers only
 * that subview.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import oracle.dbtools.crest.exports.ddl.db2.SSBDropAliasDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropDatabaseDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropDistinctTypeDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropProcedureDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropStogroupDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropSynonymDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropTableSpaceDB2;
import oracle.dbtools.crest.exports.ddl.db2.SSBDropTriggerDB2;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBAUXTableDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBAliasDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBDataBaseDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBDatabasePrivilegesDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBDistinctTypeDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBDropFKDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBDropSequenceDB2;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBFKeyDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBGrantSystemPrivilegesDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBPermissionsDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBSequenceDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBStorageGroupDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBStoredProcedureDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBSynonymDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBTableDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBTableSpaceDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBTriggerDB2v80;
import oracle.dbtools.crest.exports.ddl.db2.v80.SSBViewDB2v80;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.IndexSet;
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
import oracle.dbtools.crest.model.design.storage.StorageObjectSetListener;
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
import oracle.dbtools.crest.model.design.storage.db2.FKProxyDB2;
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
import oracle.dbtools.crest.model.design.storage.db2.SequenceSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TablePartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TablePartitionSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.VisibleTablesCollection;
import oracle.dbtools.crest.model.design.storage.db2.VolumesSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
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
import oracle.dbtools.crest.model.designrules.storage.db2.v80.DRPartitionTablespaceNumPartsCount;
import oracle.dbtools.crest.model.designrules.storage.db2.v80.DRPartitionTablespaceWithoutPartTable;
import oracle.dbtools.crest.model.designrules.storage.db2.v80.DRTablePartitionEmptyPartConstants;
import oracle.dbtools.crest.model.designrules.storage.db2.v80.DRTableProxyEmptyMaterializedQuery;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.storage.distincttype.DistinctTypesDialogDB2;
import oracle.dbtools.crest.swingui.storage.spacecalculation.SpaceCalculationDB2;

/**
 * Also listens to its own database, tablespace and storage-group sets, and hands their change
 * events to the superclass.
 */
public class StorageDesignDB2v80 extends AbstractStorageDesignDB2 implements StorageObjectSetListener {
    /**
     * Describes this platform version. It is returned by getRDBMSType and is listed first among
     * the types a design may be cloned to.
     */
    public static final RDBMSType RDBMS_TYPE = new RDBMSType(
            "IBM",
            "DB2/390",
            "8",
            StorageDesignDB2v80.class.getName(),
            1);

    /**
     * Static initializers run in the order they appear, so RDBMS_TYPE already exists here. It is
     * linked once, at class load, to the version 7 type as its parent.
     */
    static
    {
        // Makes the version 7 type the parent of this type; the same version 7 type is also the
        // second clone target in getRDBMSTypesForClone.
        RDBMS_TYPE.setParentType(StorageDesignDB2v70.RDBMS_TYPE);
    }

    /**
     * Name and object ID of the default storage group that reloadDefaults creates inside the
     * default VCAT.
     */
    public static final String DEFAULT_STORGROUP_NAME = "SYSDEFLT";
    /**
     * Only a placeholder; the constructor always replaces it with the site name before anything
     * reads it.
     */
    private String name = RDBMS_TYPE.toString();
    private StorageGroupSetDB2 storageGroupSet = null;
    /**
     * Declared with the version 8 subclass, while the getter returns it as the general DB2
     * tablespace set type.
     */
    private TableSpaceSetDB2v80 tableSpaceSet = null;
    private IndexSpaceSetDB2 indexSpaceSet = null;
    private DataBaseSetDB2 dataBaseSet = null;
    private PropertyHolder propertyholder = null;
    private TableProxySetDB2v80 tableProxies = null;
    private IndexProxySetDB2v80 indexProxies = null;
    private ColumnProxySetDB2v80 columnProxies = null;
    private TableViewProxySetDB2v80 tableViewProxies = null;
    private OwnerSet owners = null;
    private BufferPoolSetDB2 bufferPoolSet = null;
    private VCatSetDB2 vcatSet = null;
    private VolumesSetDB2 volumesSet = null;
    private AliasSetDB2 aliasSet = null;
    private SynonymSetDB2 synonymSet = null;
    private TableSpacePartitionSetDB2v80 partitionSet = null;
    private IndexPartitionSetDB2 indexPartitionSet = null;
    private StorageTemplateSetDB2 storageTemplateSet = null;
    private ColumnIdentitySetDB2v80 columnIdentitySet = null;
    private AUXTableSetDB2 auxTableSet = null;
    private AUXTableIndexSetDB2 auxTableIndexSet = null;
    private TriggerSetDB2v80 triggerSet = null;
    private StoredProcedureSetDB2v80 storedProcedureSet = null;
    private SequenceSetDB2v80 sequenceSet = null;
    private FKProxySetDB2v80 fkProxies = null;
    /**
     * Holds the most recent filtered foreign-key set built by getSubViewFKProxySet; it is rebuilt
     * on every qualifying call and never read from anywhere else.
     */
    private FKProxySetDB2v80 fkProxySubView=null;
    private TablePartitionSetDB2v80 tablePartitionSet = null;
    private DistinctTypeSetDB2 distinctTypeSet = null;
    private PrivilegesSetDB2 privilegesSet = null;
    private PermissionsSetDB2v80 permissionsSet = null;
    private InstanceDescriptorColumnSetDB2 instDescriptorSet = null;
    /**
     * Table collection shown under the Tables folder. ddlDropObjects, ddlObjects (when no subview
     * is selected) and the table rule handler read tables from it rather than from tableProxies.
     */
    private VisibleTablesCollection visibleProxySet=null;
    /**
     * Set only by createGeneralRH; updateGeneralRule dereferences it, so the rule handler has to
     * be built before that method is called.
     */
    private RuleHandler generalRule=null;
    /**
     * Consulted by getFormatedSubname, which puts any reserved word in quotes.
     */
    private ReservedWordsDB2v80 reserved=new ReservedWordsDB2v80();

    /**
     * The order matters: addElements builds the owner and VCAT sets through their getters, and
     * reloadDefaults then uses those fields directly, so swapping the two calls would hit null
     * fields.
     */
    public StorageDesignDB2v80(RelationalDesign design, RDBMSSite site, Design parent) {
        super(design, site, parent);
        // The site name replaces the type-string default, so getName reports the site and not the
        // platform.
        this.name = site.getName();
        addElements();
        reloadDefaults();
    }

    /**
     * Builds the top-level folder list. For each set it calls the lazy getter, which creates the
     * set if needed, sets this design as its parent, gives it a localized name and appends it to
     * the inherited elements list. Folders appear in the order of the calls. Tablespaces, storage
     * groups, triggers, foreign keys and distinct types are not added here, and some of them are
     * named only when getDropableSets runs.
     */
    protected void addElements() {
        getAliasSet().setParent(this);
        getAliasSet().setName(Messages.getString("StorageDesignDB2v80.Aliases"));
        elements.add(getAliasSet());
        getAUXTableSet().setParent(this);
        getAUXTableSet().setName(Messages.getString("StorageDesignDB2v80.AuxTables"));
        elements.add(getAUXTableSet());
        getBufferPoolSet().setParent(this);
        getBufferPoolSet().setName(Messages.getString("StorageDesignDB2v80.BufferPools"));
        elements.add(getBufferPoolSet());
        getDataBaseSet().setParent(this);
        getDataBaseSet().setName(Messages.getString("StorageDesignDB2v80.Databases"));
        elements.add(getDataBaseSet());
        getOwnerSet().setParent(this);
        getOwnerSet().setName(Messages.getString("StorageDesignDB2v80.Owners"));
        elements.add(getOwnerSet());
        getStorageTemplateSet().setParent(this);
        getStorageTemplateSet().setName(Messages.getString("StorageDesignDB2v80.StorageTemplates"));
        elements.add(getStorageTemplateSet());
        getStoredProcedureSet().setParent(this);
        getStoredProcedureSet().setName(Messages.getString("StorageDesignDB2v80.StoredProcedures"));
        elements.add(getStoredProcedureSet());
        getSequenceSet().setParent(this);
        getSequenceSet().setName(Messages.getString("StorageDesignDB2v80.Sequences"));
        elements.add(getSequenceSet());
        // The Tables folder holds the visible-tables collection and not the raw table proxy set.
        getVisibleTables().setParent(this);
        getVisibleTables().setName(Messages.getString("StorageDesignDB2v80.Tables"));
        elements.add(getVisibleTables());
        getVCatSet().setParent(this);
        getVCatSet().setName(Messages.getString("StorageDesignDB2v80.VCATs"));
        elements.add(getVCatSet());
        getTableViewProxySet().setParent(this);
        getTableViewProxySet().setName(Messages.getString("StorageDesignDB2v80.Views"));
        elements.add(getTableViewProxySet());
        getVolumesSet().setParent(this);
        getVolumesSet().setName(Messages.getString("StorageDesignDB2v80.Volumes"));
        elements.add(getVolumesSet());
    }

    /**
     * Returns the site name assigned in the constructor.
     */
    public String getName() {
        return name;
    }

    /**
     * Runs after a design has been read in. Partitions may come back in any order, so each table's
     * and each tablespace's partition collection is emptied and refilled in ascending part-number
     * order. The dirty flags are then cleared, so this reordering does not count as a user change.
     */
    public void doAfterLoad() {
        super.doAfterLoad();
        // Each table proxy here is cast to the version 8 class, so any proxy of another type would
        // throw ClassCastException.
        for (Iterator j = getTableProxySet().iterator(); j.hasNext();) {
            TableProxyDB2v80 table = (TableProxyDB2v80) j.next();
            List sortedPartitions=new ArrayList();
            // The size is taken before the loop because the loop shrinks the collection; each pass
            // removes whatever is at index 0, so after size passes it is empty.
            int size=table.getTablePartitions().size();
            for (int i = 0; i < size; i++) {
                sortedPartitions.add(table.getTablePartitions().getElement(0));
                // justRemove is used here while add is used when the partitions go back in below.
                // Example: parts loaded as 3, 1, 2 are drained into the list in that order, sorted
                // to 1, 2, 3 and added back in that order.
                table.getTablePartitions().justRemove(table.getTablePartitions().getElement(0));
            }
            // Collections.sort is stable, so partitions that share a part number keep the order in
            // which they were drained.
            Collections.sort(sortedPartitions,new PartitionComparator());
            for (int i = 0; i < sortedPartitions.size(); i++) {
                TablePartitionDB2 partition = (TablePartitionDB2) sortedPartitions.get(i);
                // After re-adding, each partition gets the table as its listener and the table's
                // partition collection as its parent again.
                partition.addObjectListener(table);
                partition.setParent(table.getTablePartitions());
                table.getTablePartitions().add(partition);
            }
        }
        // Tablespace partitions go through the same drain, sort and refill, using
        // TSPartitionComparator on PartitionDB2 part numbers.
        for (Iterator j = getTableSpaceSet().iterator(); j.hasNext();) {
            TableSpaceDB2 table = (TableSpaceDB2) j.next();
            List sortedPartitions=new ArrayList();
            int size=table.getTSPartitions().size();
            for (int i = 0; i < size; i++) {
                sortedPartitions.add(table.getTSPartitions().getElement(0));
                table.getTSPartitions().justRemove(table.getTSPartitions().getElement(0));
            }
            Collections.sort(sortedPartitions,new TSPartitionComparator());
            for (int i = 0; i < sortedPartitions.size(); i++) {
                PartitionDB2 partition = (PartitionDB2) sortedPartitions.get(i);
                partition.addObjectListener(table);
                partition.setParent(table.getTSPartitions());
                table.getTSPartitions().add(partition);
            }
        }
        // Clears the dirty state left by the reordering and resets the initial read-back flag.
        setDirty(false);
        setInitialReadBackDone(false);
        // handle indexes for integrity
        if (getDesign().getLoadedVersion() < 3.0F) {
            transformIntegrityIndexes();
        }
        setAllStorableObjectsDirty(false);
    }
    
    /**
     * Same steps as doAfterLoad, run after super.load(): partitions are reordered by part number,
     * the dirty and read-back flags are cleared, and designs older than 3.0 have their integrity
     * indexes converted.
     */
    public void load() {
        super.load();
        for (Iterator j = getTableProxySet().iterator(); j.hasNext();) {
            TableProxyDB2v80 table = (TableProxyDB2v80) j.next();
            List sortedPartitions=new ArrayList();
            int size=table.getTablePartitions().size();
            for (int i = 0; i < size; i++) {
                sortedPartitions.add(table.getTablePartitions().getElement(0));
                table.getTablePartitions().justRemove(table.getTablePartitions().getElement(0));
            }
            Collections.sort(sortedPartitions,new PartitionComparator());
            for (int i = 0; i < sortedPartitions.size(); i++) {
                TablePartitionDB2 partition = (TablePartitionDB2) sortedPartitions.get(i);
                partition.addObjectListener(table);
                partition.setParent(table.getTablePartitions());
                table.getTablePartitions().add(partition);
            }
        }
        for (Iterator j = getTableSpaceSet().iterator(); j.hasNext();) {
            TableSpaceDB2 table = (TableSpaceDB2) j.next();
            List sortedPartitions=new ArrayList();
            int size=table.getTSPartitions().size();
            for (int i = 0; i < size; i++) {
                sortedPartitions.add(table.getTSPartitions().getElement(0));
                table.getTSPartitions().justRemove(table.getTSPartitions().getElement(0));
            }
            Collections.sort(sortedPartitions,new TSPartitionComparator());
            for (int i = 0; i < sortedPartitions.size(); i++) {
                PartitionDB2 partition = (PartitionDB2) sortedPartitions.get(i);
                partition.addObjectListener(table);
                partition.setParent(table.getTSPartitions());
                table.getTSPartitions().add(partition);
            }
        }
        setDirty(false);
        setInitialReadBackDone(false);
        // handle indexes for integrity
        if (getDesign().getLoadedVersion() < 3.0F) {
            transformIntegrityIndexes();
        }
        setAllStorableObjectsDirty(false);
    }

    /**
     * Created on first use with this storage design passed in, and then given the shared design.
     */
    public VisibleTablesCollection getVisibleTables()
    {
        if(visibleProxySet==null)
        {
            visibleProxySet=new VisibleTablesCollection(this);
            visibleProxySet.setDesign(getDesign());
        }
        return visibleProxySet;
    }

    /**
     * Returns the field as it stands; nothing in this class assigns it, so it stays null unless
     * set elsewhere.
     */
    public PropertyHolder getPropertyHolder() {
        return propertyholder;
    }

    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }

    /**
     * Created on first use. Registering this design as a set listener sends the set's change
     * events to changed().
     */
    public StorageGroupSetDB2 getStorageGroupSet() {
        if (storageGroupSet == null) {
            storageGroupSet = new StorageGroupSetDB2();
            storageGroupSet.setDesign(getDesign());
            storageGroupSet.setStorageDesign(this);
            storageGroupSet.addSetListener(this);
        }
        return storageGroupSet;
    }
    
    /**
     * Creates through the storage group set with a null argument and casts the result to the DB2
     * storage group type.
     */
    public StorageGroupDB2 createStorageGroup() {
        return (StorageGroupDB2)getStorageGroupSet().createStorageGroup(null);
    }

    /**
     * On first creation the set's system objects are also initialized, which happens only once
     * because later calls return the cached set.
     */
    public DataBaseSetDB2 getDataBaseSet() {
        if (dataBaseSet == null) {
            dataBaseSet = new DataBaseSetDB2();
            dataBaseSet.setDesign(getDesign());
            dataBaseSet.setStorageDesign(this);
            dataBaseSet.addSetListener(this);
            dataBaseSet.initializeSystemObjects();
        }
        return dataBaseSet;
    }
    /**
     * Returns the sets offered for dropping, in the order listed. As a side effect, every call
     * sets the localized names of the tablespace, trigger, foreign-key, storage-group and
     * distinct-type sets, which addElements never names.
     */
    public List getDropableSets() {
        List dropables=new ArrayList();
        dropables.add(getDataBaseSet());
        getTableSpaceSet().setName(Messages.getString("StorageDesignDB2v80.Tablespaces"));
        dropables.add(getTableSpaceSet());
        dropables.add(getTableProxySet());
        dropables.add(getSynonymSet());
        getTriggerSet().setName(Messages.getString("StorageDesignDB2v80.Triggers"));
        dropables.add(getTriggerSet());
        dropables.add(getIndexProxySet());
        getFKProxySet().setName(Messages.getString("StorageDesignDB2v80.ForeignKeys"));
        dropables.add(getFKProxySet());
        dropables.add(getTableViewProxySet());
        dropables.add(getStoredProcedureSet());
        dropables.add(getAliasSet());
        getStorageGroupSet().setName(Messages.getString("StorageDesignDB2v80.StorageGroups"));
        dropables.add(getStorageGroupSet());
        getDistinctTypeSet().setName(Messages.getString("StorageDesignDB2v80.DistinctTypes"));
        dropables.add(getDistinctTypeSet());
        dropables.add(getSequenceSet());
        return dropables;
    }

    /**
     * Collects objects for the drop script. Foreign keys, indexes, views, synonyms and triggers
     * come first. Tables come next, then tablespaces and databases, then procedures, aliases,
     * sequences and distinct types, with storage groups last. Objects held inside or referring to
     * another object are therefore listed before the object holding them. Tables are taken from
     * the visible-tables collection.
     */
    public Iterator ddlDropObjects() {
        List dropObjects=new ArrayList();

        addDDLStorageObjects(dropObjects,getFKProxySet());
        addDDLStorageObjects(dropObjects,getIndexProxySet());
        addDDLStorageObjects(dropObjects,getTableViewProxySet());
        addDDLStorageObjects(dropObjects,getSynonymSet());
        addDDLStorageObjects(dropObjects,getTriggerSet());

        addDDLStorageObjects(dropObjects,getVisibleTables().getElements());

        addDDLStorageObjects(dropObjects,getTableSpaceSet());
        addDDLStorageObjects(dropObjects,getDataBaseSet());
        addDDLStorageObjects(dropObjects,getStoredProcedureSet());
        addDDLStorageObjects(dropObjects,getAliasSet());
        addDDLStorageObjects(dropObjects,getSequenceSet());
        addDDLStorageObjects(dropObjects,getDistinctTypeSet());
        addDDLStorageObjects(dropObjects,getStorageGroupSet());
        return dropObjects.iterator();
    }

    public DataBaseDB2 createDataBase() {
        return (DataBaseDB2)getDataBaseSet().createDataBase(null);
    }

    /**
     * The field holds the version 8 subclass, but callers see it as the general DB2 tablespace
     * set.
     */
    public TableSpaceSetDB2 getTableSpaceSet() {
        if (tableSpaceSet == null) {
            tableSpaceSet = new TableSpaceSetDB2v80();
            tableSpaceSet.setDesign(getDesign());
            tableSpaceSet.setStorageDesign(this);
            tableSpaceSet.addSetListener(this);
        }
        return tableSpaceSet;
    }

    /**
     * Elements are initialized when the set is created, and reloadDefaults initializes them again,
     * so the constructor path runs initializeElements twice.
     */
    public BufferPoolSetDB2 getBufferPoolSet() {
        if (bufferPoolSet == null) {
            bufferPoolSet = new BufferPoolSetDB2();
            bufferPoolSet.setDesign(getDesign());
            bufferPoolSet.setStorageDesign(this);
            bufferPoolSet.initializeElements();
        }
        return bufferPoolSet;
    }

    public PrivilegesSetDB2 getPrivilegesSet() {
        if (privilegesSet == null) {
            privilegesSet = new PrivilegesSetDB2();
            privilegesSet.setDesign(getDesign());
            privilegesSet.setStorageDesign(this);
        }
        return privilegesSet;
    }

    public PermissionsSetDB2 getPermissionsSet() {
        if (permissionsSet == null) {
            permissionsSet = new PermissionsSetDB2v80();
            permissionsSet.setDesign(getDesign());
            permissionsSet.setStorageDesign(this);
        }
        return permissionsSet;
    }

    /**
     * Unlike the database and storage group sets, this set is not registered for change events.
     */
    public VCatSetDB2 getVCatSet() {
        if (vcatSet == null) {
            vcatSet = new VCatSetDB2();
            vcatSet.setDesign(getDesign());
            vcatSet.setStorageDesign(this);
        }
        return vcatSet;
    }

    /**
     * Seeds the default objects: the owners [Implicit] and PUBLIC, the buffer pools, and a
     * SYSDEFLT storage group in the default VCAT. owners and vcatSet are read directly, not
     * through their getters, so addElements must have created them first.
     */
    public void reloadDefaults() {
        // create default owners ([Implicit], PUBLIC)
        createDefaultOwners();
        //reload bufferpools
        getBufferPoolSet().initializeElements();
        //create default Storage Group in the default VCAT
        VCatDB2 defVcat=(VCatDB2)vcatSet.getNullInstance();
        // Takes the default VCAT's first child to be the collection that holds its storage groups.
        StorageObjectCollection spaceColl=(StorageObjectCollection)defVcat.getChild(0);
        // Creates the group through that collection with a null argument, then fills it in and
        // adds it back to the same collection.
        StorageGroupDB2 defStorGroup=(StorageGroupDB2)spaceColl.createElement(null);
        defStorGroup.setName(DEFAULT_STORGROUP_NAME);
        // The object ID is the same string as the name, SYSDEFLT.
        defStorGroup.setObjectID(DEFAULT_STORGROUP_NAME);
        defStorGroup.setVCat(defVcat);
        // Marks the group as a null instance, the same marking given to the default VCAT it
        // belongs to and to the built-in owners.
        defStorGroup.setIsNullInstance(true);
        spaceColl.add(defStorGroup);
    }

    public VolumesSetDB2 getVolumesSet() {
        if (volumesSet == null) {
            volumesSet = new VolumesSetDB2();
            volumesSet.setDesign(getDesign());
            volumesSet.setStorageDesign(this);
        }
        return volumesSet;
    }

    public AUXTableSetDB2 getAUXTableSet() {
        if (auxTableSet == null) {
            auxTableSet = new AUXTableSetDB2();
            auxTableSet.setDesign(getDesign());
            auxTableSet.setStorageDesign(this);
        }
        return auxTableSet;
    }

    public AUXTableIndexSetDB2 getAUXTableIndexSet() {
        if (auxTableIndexSet == null) {
            auxTableIndexSet = new AUXTableIndexSetDB2();
            auxTableIndexSet.setDesign(getDesign());
            auxTableIndexSet.setStorageDesign(this);
        }
        return auxTableIndexSet;
    }

    public StorageTemplateSetDB2 getStorageTemplateSet() {
        if (storageTemplateSet == null) {
            storageTemplateSet = new StorageTemplateSetDB2();
            storageTemplateSet.setDesign(getDesign());
            storageTemplateSet.setStorageDesign(this);
        }
        return storageTemplateSet;
    }

    public AliasSetDB2 getAliasSet() {
        if (aliasSet == null) {
            aliasSet = new AliasSetDB2();
            aliasSet.setDesign(getDesign());
            aliasSet.setStorageDesign(this);
        }
        return aliasSet;
    }

    /**
     * Returns the tablespace partition set, built as the version 8 subclass;
     * getStorageObjectSetForType gives it back for the type "Partition".
     */
    public PartitionSetDB2 getPartitionSet() {
        if (partitionSet == null) {
            partitionSet = new TableSpacePartitionSetDB2v80();
            partitionSet.setDesign(getDesign());
            partitionSet.setStorageDesign(this);
        }
        return partitionSet;
    }

    public DistinctTypeSetDB2 getDistinctTypeSet() {
        if (distinctTypeSet == null) {
            distinctTypeSet = new DistinctTypeSetDB2();
            distinctTypeSet.setDesign(getDesign());
            distinctTypeSet.setStorageDesign(this);
        }
        return distinctTypeSet;
    }

    /**
     * Holds every trigger in the design; getSubViewTriggerSet filters from it and
     * getSortedTriggerSet orders it.
     */
    public TriggerSetDB2 getTriggerSet() {
        if (triggerSet == null) {
            triggerSet = new TriggerSetDB2v80();
            triggerSet.setDesign(getDesign());
            triggerSet.setStorageDesign(this);
        }
        return triggerSet;
    }

      /**
       * If no subview is selected, returns the full trigger set. Otherwise it builds a new set on
       * every call, holding only triggers whose table belongs to the subview according to
       * StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView. The full set is created first
       * if needed, because the filter loop reads the field directly.
       */
      public TriggerSetDB2 getSubViewTriggerSet() {
        DesignPartView selectedSubView=design.getSelectedSubView();

        if (triggerSet == null) {
            triggerSet = new TriggerSetDB2v80();
            triggerSet.setDesign(getDesign());
            triggerSet.setStorageDesign(this);
        }

          if (selectedSubView!=null) {
              TriggerSetDB2v80 subViewTriggerSet=new TriggerSetDB2v80();
              subViewTriggerSet.setDesign(getDesign());
              subViewTriggerSet.setStorageDesign(this);

              subViewTriggerSet.removeAll();
              for(int i=0; i<triggerSet.size(); i++)
              {
                  // Reads triggers by index through getChild and casts each one to the version 8
                  // trigger class.
                  TriggerDB2v80 t=(TriggerDB2v80)triggerSet.getChild(i);
                  if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(t.getTable(),selectedSubView))
                      subViewTriggerSet.add(t);
              }
              return subViewTriggerSet;
          }

        return triggerSet;
    }

     /**
      * This platform has no structured types, so the getter returns null, as do the type element,
      * method and method parameter getters below; callers have to handle null.
      */
     public StructuredTypeProxySet getStructuredTypeProxySet() {
        return null;
    }

    public TypeElementProxySet getTypeElementProxySet() {
        return null;
    }

    public MethodProxySet getMethodProxySet() {
        return null;
    }

    public MethodParamProxySet getMethodParamProxySet() {
        return null;
    }

    /**
     * Builds a new set of the current triggers, taken from the subview set when a subview is
     * selected, sorted by ascending getOrder(). Arrays.sort on objects is stable, so triggers with
     * equal order keep the order of the source set. Example: orders 2, 1, 2 come out as 1, 2, 2,
     * and the two 2s keep their original order. ddlObjects uses this so trigger DDL comes out in
     * that sequence.
     */
    public TriggerSetDB2v80 getSortedTriggerSet() {
        Object[] triggers;
        if (design.getSelectedSubView()!=null) {
            triggers=getSubViewTriggerSet().toArray();
        }
        else
            triggers=getTriggerSet().toArray();

        Arrays.sort(triggers, new PossitionComparator());

        TriggerSetDB2v80 sortedTriggerSet=new TriggerSetDB2v80();
        for(int i=0; i<triggers.length; i++)
        {
            // justAdd is used to put the triggers into the new sorted set, while the sorted set
            // itself is never linked to this design.
            sortedTriggerSet.justAdd((TriggerDB2)triggers[i]);
        }
        return sortedTriggerSet;
    }

    public StoredProcedureSetDB2 getStoredProcedureSet() {
        if (storedProcedureSet == null) {
            storedProcedureSet = new StoredProcedureSetDB2v80();
            storedProcedureSet.setDesign(getDesign());
            storedProcedureSet.setStorageDesign(this);
        }
        return storedProcedureSet;
    }
    
    public SequenceSetDB2 getSequenceSet() {
        if (sequenceSet == null) {
            sequenceSet = new SequenceSetDB2v80();
            sequenceSet.setDesign(getDesign());
            sequenceSet.setStorageDesign(this);
        }
        return sequenceSet;
    }

    public IndexPartitionSetDB2 getIndexPartitionSet() {
        if (indexPartitionSet == null) {
            indexPartitionSet = new IndexPartitionSetDB2();
            indexPartitionSet.setDesign(getDesign());
            indexPartitionSet.setStorageDesign(this);
        }
        return indexPartitionSet;
    }

    public TablePartitionSetDB2 getTablePartitionSet() {
        if (tablePartitionSet == null) {
            tablePartitionSet = new TablePartitionSetDB2v80();
            tablePartitionSet.setDesign(getDesign());
            tablePartitionSet.setStorageDesign(this);
        }
        return tablePartitionSet;
    }

    /**
     * The name comes from the synonym folder label of table-view proxies, not from a storage
     * design label.
     */
    public SynonymSetDB2 getSynonymSet() {
        if (synonymSet == null) {
            synonymSet = new SynonymSetDB2();
            synonymSet.setDesign(getDesign());
            synonymSet.setName(Messages.getString("TableViewProxyDB2.Synonyms"));
            synonymSet.setStorageDesign(this);
        }
        return synonymSet;
    }

    public IndexSpaceSetDB2 getIndexSpaceSet() {
        if (indexSpaceSet == null) {
            indexSpaceSet = new IndexSpaceSetDB2();
            indexSpaceSet.setDesign(getDesign());
            indexSpaceSet.setStorageDesign(this);
        }
        return indexSpaceSet;
    }

    public ColumnIdentitySetDB2 getColumnIdentitySet() {
        if (columnIdentitySet == null) {
            columnIdentitySet = new ColumnIdentitySetDB2v80();
            columnIdentitySet.setDesign(getDesign());
            columnIdentitySet.setStorageDesign(this);
        }
        return columnIdentitySet;
    }

    /**
     * Lists the sets that are stored with the design. Synonyms, partitions, columns, indexes,
     * foreign keys, privileges and permissions are left out here, but they are part of
     * getAllSetsList.
     */
    public List getStorableSetsList() {
        List storableSets = new ArrayList();

        storableSets.add(getOwnerSet());
        storableSets.add(getDataBaseSet());
        storableSets.add(getTableSpaceSet());
        storableSets.add(getVCatSet());
        storableSets.add(getStorageGroupSet());
        storableSets.add(getAliasSet());
        storableSets.add(getDistinctTypeSet());
        storableSets.add(getTableProxySet());
        storableSets.add(getAUXTableSet());
        storableSets.add(getTableViewProxySet());
        storableSets.add(getBufferPoolSet());
        storableSets.add(getVolumesSet());
        storableSets.add(getStorageTemplateSet());
        storableSets.add(getTriggerSet());
        storableSets.add(getStoredProcedureSet());
        storableSets.add(getSequenceSet());

        return storableSets;
    }

    /**
     * Lists every set this design holds, including proxy sets and internal sets such as
     * partitions, columns and identity columns. createGeneralRH and updateGeneralRule build the
     * general rule's subject list from it, and every getter here creates its set if needed.
     */
    public List getAllSetsList() {
        List allSets = new ArrayList();
        allSets.add(getDataBaseSet());
        allSets.add(getOwnerSet());
        allSets.add(getTableSpaceSet());
        allSets.add(getPartitionSet());
        allSets.add(getVCatSet());
        allSets.add(getStorageGroupSet());
        allSets.add(getBufferPoolSet());
        allSets.add(getAliasSet());
        allSets.add(getSynonymSet());
        allSets.add(getVolumesSet());
        allSets.add(getStorageTemplateSet());
        allSets.add(getTableProxySet());
        allSets.add(getColumnProxySet());
        allSets.add(getIndexProxySet());
        allSets.add(getFKProxySet());
        allSets.add(getTablePartitionSet());
        allSets.add(getTableViewProxySet());
        allSets.add(getInstanceDescriptorColumnSet());
        allSets.add(getColumnIdentitySet());
        allSets.add(getAUXTableSet());
        allSets.add(getAUXTableIndexSet());

        allSets.add(getTriggerSet());
        allSets.add(getStoredProcedureSet());
        allSets.add(getSequenceSet());
        allSets.add(getDistinctTypeSet());
        allSets.add(getPrivilegesSet());
        allSets.add(getPermissionsSet());

        return allSets;
    }

    /**
     * Forwards set change events from the sets registered as listeners to the superclass
     * unchanged.
     */
    public void changed(StorageObjectSet set, StorageObjectSetEvent evt) {
        super.changed(set, evt);
    }

    /**
     * Built with this design as its constructor argument, and this design is also set as its
     * parent, which the index and column proxy getters do not do.
     */
    public TableProxySet getTableProxySet() {
        if (tableProxies == null) {
            tableProxies = new TableProxySetDB2v80(this);
            tableProxies.setDesign(getDesign());
            tableProxies.setStorageDesign(this);
            tableProxies.setParent(this);
        }
        return tableProxies;
    }

    /**
     * If no subview is selected, returns the shared table proxy set. Otherwise it returns a new
     * set for each call, with the same design, storage design and parent, holding only proxies
     * that belong to the selected subview. ddlObjects uses this in place of the visible tables
     * while a subview is active.
     */
    public TableProxySet getSubViewTableProxySet() {
           DesignPartView selectedSubView=design.getSelectedSubView();

        if (tableProxies == null) {
            tableProxies = new TableProxySetDB2v80(this);
            tableProxies.setDesign(getDesign());
            tableProxies.setStorageDesign(this);
            tableProxies.setParent(this);
        }
           if (selectedSubView!=null) {
              TableProxySetDB2v80 subViewTableProxySet=new TableProxySetDB2v80(this);
              subViewTableProxySet.setDesign(getDesign());
              subViewTableProxySet.setStorageDesign(this);
              subViewTableProxySet.setParent(this);

              subViewTableProxySet.clearAll();
               for(int i=0; i<tableProxies.size(); i++)
               {
                   TableProxy t=(TableProxy)tableProxies.getChild(i);
                   // Table proxies are tested directly for membership, while triggers and indexes
                   // are tested through their table.
                   if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(t,selectedSubView))
                       subViewTableProxySet.add(t);
               }
               return subViewTableProxySet;
           }
        return tableProxies;
    }

    /**
     * The localized name is assigned when the set is created, so it is the same for every caller.
     */
    public IndexProxySet getIndexProxySet() {
        if (indexProxies == null) {
            indexProxies = new IndexProxySetDB2v80(this);
            indexProxies.setDesign(getDesign());
            indexProxies.setName(Messages.getString("StorageDesignDB2v80.Indexes"));
            indexProxies.setStorageDesign(this);
        }
        return indexProxies;
    }

     /**
      * If no subview is selected, returns the shared index set. Otherwise it builds a fresh,
      * equally named set holding only indexes whose table belongs to the selected subview.
      */
     public IndexProxySet getSubViewIndexProxySet() {
       DesignPartView selectedSubView=design.getSelectedSubView();

         if (indexProxies == null) {
            indexProxies = new IndexProxySetDB2v80(this);
            indexProxies.setDesign(getDesign());
            indexProxies.setName(Messages.getString("StorageDesignDB2v80.Indexes"));
            indexProxies.setStorageDesign(this);
        }
          if (selectedSubView!=null) {
              IndexProxySetDB2v80 subViewIndexProxySet=new IndexProxySetDB2v80(this);
              subViewIndexProxySet.setDesign(getDesign());
              subViewIndexProxySet.setName(Messages.getString("StorageDesignDB2v80.Indexes"));
              subViewIndexProxySet.setStorageDesign(this);

              subViewIndexProxySet.clearAll();
              for(int i=0; i<indexProxies.size(); i++)
              {
                  IndexProxy ip=(IndexProxy)indexProxies.getChild(i);
                  if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(ip.getTable(),selectedSubView))
                      subViewIndexProxySet.add(ip);
                  }
                  return subViewIndexProxySet;

              }
        return indexProxies;
    }

    public ColumnProxySet getColumnProxySet() {
        if (columnProxies == null) {
            columnProxies = new ColumnProxySetDB2v80(this);
            columnProxies.setDesign(getDesign());
            columnProxies.setStorageDesign(this);
        }
        return columnProxies;
    }

    /**
     * Created on first use with this design as constructor argument; no parent is set, unlike the
     * table proxy set.
     */
    public TableViewProxySet getTableViewProxySet() {
        if (tableViewProxies == null) {
            tableViewProxies = new TableViewProxySetDB2v80(this);
            tableViewProxies.setDesign(getDesign());
            tableViewProxies.setStorageDesign(this);
        }
        return tableViewProxies;
    }

    @Override
    public TableViewProxySet getSubViewTableViewProxySet() {
           DesignPartView selectedSubView=design.getSelectedSubView();
        if (tableViewProxies == null) {
            tableViewProxies = new TableViewProxySetDB2v80(this);
            tableViewProxies.setDesign(getDesign());
            tableViewProxies.setStorageDesign(this);
        }
        if (selectedSubView!=null) {
             TableViewProxySetDB2v80 subViewTableViewProxySet=new TableViewProxySetDB2v80(this);
              subViewTableViewProxySet.setDesign(getDesign());
              subViewTableViewProxySet.setStorageDesign(this);

              subViewTableViewProxySet.clearAll();
               for(int i=0; i<tableViewProxies.size(); i++)
               {
                   TableViewProxy tv=(TableViewProxy)tableViewProxies.getChild(i);
                   if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(tv,selectedSubView))
                       subViewTableViewProxySet.add(tv);
               }
               return subViewTableViewProxySet;
           }
        return tableViewProxies;
    }
    
    /**
     * Holds every foreign-key proxy; getFKProxyList and getSubViewFKProxySet both read from it.
     */
    public FKProxySetDB2v80 getFKProxySet() {
        if (fkProxies == null) {
            fkProxies = new FKProxySetDB2v80(this);
            fkProxies.setDesign(getDesign());
            fkProxies.setStorageDesign(this);
        }
        return fkProxies;
    }

    /**
     * If no subview is selected, or the selected subview has the same name as the relational
     * design, returns the shared foreign-key set unchanged. Otherwise it creates a fresh set,
     * keeps it in fkProxySubView, and for each shared foreign key whose table lies outside the
     * subview calls remove on that fresh set before returning it.
     */
    public FKProxySetDB2v80 getSubViewFKProxySet() {
           DesignPartView selectedSubView=design.getSelectedSubView();
        if (fkProxies == null) {
            fkProxies = new FKProxySetDB2v80(this);
            fkProxies.setDesign(getDesign());
            fkProxies.setStorageDesign(this);
        }
           if ((selectedSubView!=null)&& !selectedSubView.getName().equals(this.getDesign().getRelationalDesign().getName())) {
              fkProxySubView=new FKProxySetDB2v80(this);
              fkProxySubView.setDesign(getDesign());
              fkProxySubView.setStorageDesign(this);
              
              for(int i=0; i<fkProxies.size(); i++)
              {
                  FKProxyDB2 fkp=(FKProxyDB2)fkProxies.getChild(i);
                  if(!StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(fkp.getTable(),selectedSubView))
                      fkProxySubView.remove(fkp);
              }
              return fkProxySubView;
           }
        return fkProxies;
    }

     public InstanceDescriptorColumnSetDB2 getInstanceDescriptorColumnSet() {
        if (instDescriptorSet == null) {
            instDescriptorSet = new InstanceDescriptorColumnSetDB2();
            instDescriptorSet.setDesign(getDesign());
            instDescriptorSet.setStorageDesign(this);
        }
         return instDescriptorSet;
    }

    public OwnerSet getOwnerSet() {
        if (owners == null) {
            owners = new OwnerSet();
            owners.setDesign(getDesign());
            owners.setStorageDesign(this);
        }
        return owners;
    }

    /**
     * Always reports that this platform supports space calculation, which showSpaceCalculation
     * provides.
     */
    public boolean hasSpaceCalculation() {
        return true;
    }

    /**
     * Opens the space-calculation dialog only if one is not already showing, so repeated calls do
     * not stack windows.
     */
    public void showSpaceCalculation() {
        if (!isScDialogVisible()) {
            new SpaceCalculationDB2(getDesign().getAppView(), this).setVisible(true);
        }
    }

    /**
     * Always reports that distinct types are supported, which showDistinctTypes provides.
     */
    public boolean hasDistinctTypes() {
        return true;
    }

    /**
     * Opens the distinct-types dialog only if one is not already visible, and loads its properties
     * before showing it.
     */
    public void showDistinctTypes() {
        if (!isDtDialogVisible()) {
            DistinctTypesDialogDB2 distinctTypeDialog = new DistinctTypesDialogDB2(getDesign().getAppView(), this);
            distinctTypeDialog.initProperties();
            distinctTypeDialog.setVisible(true);
        }
    }

    /**
     * Creates the two built-in owners. [Implicit] is marked a null instance, belongs to the system
     * design and becomes the default owner. PUBLIC is only named and marked a null instance. Uses
     * the owners field directly, so getOwnerSet must have run before this.
     */
    protected void createDefaultOwners() {
        Owner implicit = (Owner) owners.createElement("OWNER_IMPLICIT");
        implicit.setName("[Implicit]");
        implicit.setComment(Messages.getString("StorageDesignDB2v80.RepresentsAnyOwner"));
        implicit.setIsNullInstance(true);
        implicit.setOwnerDesignName(Design.getSystemDesignName());
        
        owners.setDefaultOwner(implicit);

        Owner pub = (Owner) owners.createElement("PUBLIC");
        pub.setName("PUBLIC");
        pub.setIsNullInstance(true);
    }

    /**
     * Maps a type string to its set, ignoring case. A null argument, and any string not listed
     * below, returns null. Several sets accept two spellings, for example "TSpace" and
     * "TableSpace" both return the tablespace set, and "StProc" and "StoredProcedure" both return
     * the stored-procedure set. Each matched getter creates its set on first use.
     */
    public StorageObjectSet getStorageObjectSetForType(String objectType) {
        if (objectType == null) return null;

        if (objectType.equalsIgnoreCase("DataBase")) return getDataBaseSet();
        if (objectType.equalsIgnoreCase("TSpace") ||
            objectType.equalsIgnoreCase("TableSpace")) return getTableSpaceSet();
        if (objectType.equalsIgnoreCase("StorageGroup")) return getStorageGroupSet();
        if (objectType.equalsIgnoreCase("BufPool") ||
            objectType.equalsIgnoreCase("Bufferpool")) return getBufferPoolSet();
        if (objectType.equalsIgnoreCase("Alias")) return getAliasSet();
        if (objectType.equalsIgnoreCase("Synonym")) return getSynonymSet();
        if (objectType.equalsIgnoreCase("Partition")) return getPartitionSet();
        if (objectType.equalsIgnoreCase("Owner")) return getOwnerSet();
        if (objectType.equalsIgnoreCase("VCat")) return getVCatSet();
        if (objectType.equalsIgnoreCase("Volume")) return getVolumesSet();
        if (objectType.equalsIgnoreCase("Template") ||
            objectType.equalsIgnoreCase("StorageTemplate")) return getStorageTemplateSet();
        if (objectType.equalsIgnoreCase("TablePartition")) return getTablePartitionSet();
        if (objectType.equalsIgnoreCase("ColumnIdentity")) return getColumnIdentitySet();
        if (objectType.equalsIgnoreCase("AXTable") ||
            objectType.equalsIgnoreCase("AUXTable")) return getAUXTableSet();
        if (objectType.equalsIgnoreCase("AXTIdx") ||
	        objectType.equalsIgnoreCase("AUXTableIndex")) return getAUXTableIndexSet();
		if (objectType.equalsIgnoreCase("Trigger")) return getTriggerSet();
		if (objectType.equalsIgnoreCase("StProc") ||
            objectType.equalsIgnoreCase("StoredProcedure")) return getStoredProcedureSet();
        if (objectType.equalsIgnoreCase("Sequence")) return getSequenceSet();
        if (objectType.equalsIgnoreCase("Privileges")) return getPrivilegesSet();
        if (objectType.equalsIgnoreCase("Permissions")) return getPermissionsSet();
        if (objectType.equalsIgnoreCase("DistinctType")) return getDistinctTypeSet();
        if (objectType.equalsIgnoreCase("InstanceDescriptorCol")) return getInstanceDescriptorColumnSet();

        return null;
    }

    /**
     * Builds the create-DDL generator from statement builders appended in a fixed order: distinct
     * types and privileges first, then tables, auxiliary tables, foreign keys, databases, storage
     * groups and tablespaces, followed by views, permissions, aliases, synonyms, triggers,
     * procedures and sequences.
     */
    protected DDLGenerator createDDLGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();

        generator.append(new SSBDistinctTypeDB2v80());
        generator.append(new SSBGrantSystemPrivilegesDB2v80());
        generator.append(new SSBDatabasePrivilegesDB2v80());
        generator.append(new SSBTableDB2v80());
        generator.append(new SSBAUXTableDB2v80());
        generator.append(new SSBFKeyDB2v80());
        generator.append(new SSBDataBaseDB2v80());
        generator.append(new SSBStorageGroupDB2v80());
        generator.append(new SSBTableSpaceDB2v80());

        generator.append(new SSBViewDB2v80());
        generator.append(new SSBPermissionsDB2v80());
        generator.append(new SSBAliasDB2v80());
        generator.append(new SSBSynonymDB2v80());
        generator.append(new SSBTriggerDB2v80());
        generator.append(new SSBStoredProcedureDB2v80());
        generator.append(new SSBSequenceDB2v80());


        return generator;
    }
    
    /**
     * Builds the drop-DDL generator, whose builder order matches the object order of
     * ddlDropObjects: foreign keys, indexes, views, triggers and synonyms come before tables,
     * tablespaces and databases, and storage groups come last.
     */
    protected DDLGenerator createDDLDropGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();

        generator.append(new SSBDropFKDB2v80());
        generator.append(new SSBDropIndex());
        generator.append(new SSBDropView());
        generator.append(new SSBDropTriggerDB2());
        generator.append(new SSBDropSynonymDB2());

        generator.append(new SSBDropTable());
        generator.append(new SSBDropTableSpaceDB2());
        generator.append(new SSBDropDatabaseDB2());

        generator.append(new SSBDropSequenceDB2());
        generator.append(new SSBDropProcedureDB2());
        generator.append(new SSBDropAliasDB2());
        generator.append(new SSBDropDistinctTypeDB2());
        generator.append(new SSBDropStogroupDB2());

        return generator;
    }
    
    /**
     * A generator holding only the trigger builder, for producing trigger DDL on its own.
     */
    protected DDLGenerator createDDLPhysicalTriggerGenerator() {
        DDLGeneratorSpecific generator = new DDLGeneratorSpecific();
        generator.append(new SSBTriggerDB2v80());
        return generator;
    }
      
     /**
      * Collects objects for create DDL in dependency order: owners, storage groups, databases,
      * privileges, tablespaces, distinct types, tables, auxiliary tables, foreign keys, views and
      * the rest. While a subview is selected, tables, foreign keys and views come from their
      * filtered subview sets; triggers always come through getSortedTriggerSet, which filters by
      * subview on its own.
      */
     public Iterator ddlObjects() {
        List instance = new ArrayList();
        DesignPartView selectedSubView = design.getSelectedSubView();
        // Only owners that belong to this design are added. toArray is called again on each pass,
        // so the loop reads a fresh array every time.
        for (int i = 0; i < getOwnerSet().toArray().length; i++) {
            if (((StorageObject) getOwnerSet().toArray()[i]).belongsToDesign()) {
                instance.add(getOwnerSet().toArray()[i]);
            }
        }

        addDDLStorageObjects(instance,getStorageGroupSet());
        addDDLStorageObjects(instance,getDataBaseSet());
        addDDLStorageObjects(instance,getPrivilegesSet());
        addDDLStorageObjects(instance,getTableSpaceSet());
        addDDLStorageObjects(instance,getDistinctTypeSet());
        // Without a subview, tables come from the visible-tables collection, the same source
        // ddlDropObjects uses.
        if (selectedSubView!=null)
            addDDLStorageObjects(instance, getSubViewTableProxySet());
        else
            addDDLStorageObjects(instance,getVisibleTables().getElements());
        addDDLStorageObjects(instance,getAUXTableSet());

        if (selectedSubView!=null)
            addDDLStorageObjects(instance,getSubViewFKProxySet());
        else
            addDDLStorageObjects(instance,getFKProxySet());
        if (selectedSubView!=null)
            addDDLStorageObjects(instance,getSubViewTableViewProxySet());
        else
            addDDLStorageObjects(instance,getTableViewProxySet());
        addDDLStorageObjects(instance,getPermissionsSet());
        
        addDDLStorageObjects(instance,getAliasSet());

        addDDLStorageObjects(instance,getSynonymSet());

        addDDLStorageObjects(instance,getSortedTriggerSet());

        addDDLStorageObjects(instance,getStoredProcedureSet());
        
        addDDLStorageObjects(instance,getSequenceSet());
        
        return instance.iterator();
    }

    /**
     * Returns only the site-level objects, in this order: databases, storage groups, tablespaces.
     */
    public Iterator siteObjects() {
        List siteObjects = new ArrayList();

        addDDLStorageObjects(siteObjects,getDataBaseSet());
        addDDLStorageObjects(siteObjects,getStorageGroupSet());
        addDDLStorageObjects(siteObjects,getTableSpaceSet());

        return siteObjects.iterator();
    }
    /**
     * Combines ten rule handlers. The general handler is built first, and building it assigns
     * generalRule, which updateGeneralRule then depends on.
     */
    protected RuleHandler createRuleHandler() {
        CompositeRuleHandler compositeRuleHandler = new CompositeRuleHandler();

        compositeRuleHandler.add(createGeneralRH());
        compositeRuleHandler.add(createTableProxyRH());
        compositeRuleHandler.add(createColumnProxyRH());
        compositeRuleHandler.add(createIndexProxyRH());
        compositeRuleHandler.add(createTableSpaceRH());
        compositeRuleHandler.add(createDatabaseRH());
        compositeRuleHandler.add(createStoGroupRH());
        compositeRuleHandler.add(createStoredProcedureRH());
        compositeRuleHandler.add(createTriggerRH());
        compositeRuleHandler.add(createTablePartitionRH());

        return compositeRuleHandler;
    }
    
    /**
     * Builds the reserved-word rule over every object in the design. Proxy sets add their
     * getElements(), plain storage sets add their getElementsList(), and set types that are
     * neither add nothing. The proxy check comes first, so a set that is both kinds is read as a
     * proxy set. The handler is also kept in generalRule.
     */
    protected RuleHandler createGeneralRH() {
        generalRule = new RHStorageDesign(this, StorageObject.class,
                "General");
        generalRule.addRule(new DRReservedWordName(this));
        // get all storage objects for rule subject
        List objects = new ArrayList();
        Iterator setIt = getAllSetsList().iterator();
        while(setIt.hasNext())
        {
            Object obj=setIt.next();
            if(obj instanceof RelationalObjectProxySet)
            {
                RelationalObjectProxySet proxySet=(RelationalObjectProxySet)obj;
                objects.addAll(proxySet.getElements());
            }
            else if(obj instanceof StorageObjectSet)
            {
                StorageObjectSet objectSet=(StorageObjectSet)obj;
                objects.addAll(objectSet.getElementsList());
            }
        }
        generalRule.setRuleSubjectSet(objects);
        return generalRule;
    }
    
    /**
     * Rebuilds the general rule's subject list with the same traversal as createGeneralRH, so
     * objects added since then are checked. It throws NullPointerException if createGeneralRH has
     * not yet run.
     */
    public void updateGeneralRule()
    {
        List objects = new ArrayList();
        Iterator setIt = getAllSetsList().iterator();
        while(setIt.hasNext())
        {
            Object obj=setIt.next();
            if(obj instanceof RelationalObjectProxySet)
            {
                RelationalObjectProxySet proxySet=(RelationalObjectProxySet)obj;
                objects.addAll(proxySet.getElements());
            }
            else if(obj instanceof StorageObjectSet)
            {
                StorageObjectSet objectSet=(StorageObjectSet)obj;
                objects.addAll(objectSet.getElementsList());
            }
        }
        generalRule.setRuleSubjectSet(objects);
    }
    
    protected RuleHandler createTableProxyRH() {
        RHStorageDesign rtab = new RHStorageDesign(this, TableProxyDB2v80.class,
                "Table");
        // create rules
        rtab.addRule(new DRTableProxyMaxColumns(750, getLongName()));
        // Every rule except the column-count rule receives this design; the column-count rule
        // receives a number and the long name instead.
        rtab.addRule(new DRTableProxyFKNoGenerate(this));
        rtab.addRule(new DRTableProxyIdentifyPK(this));
        rtab.addRule(new DRTableProxyClusteredIndex(this));
        rtab.addRule(new DRTableProxyMaxNameLength(this));
        rtab.addRule(new DRTableProxyWrongDatabase(this));
        rtab.addRule(new DRTableProxyParameters(this));
        rtab.addRule(new DRTableProxyEmptyMaterializedQuery(this));

        // set table sets
        rtab.setRuleSubjectSet(getVisibleTables());

        return rtab;
    }
       
    protected RuleHandler createColumnProxyRH() {
        RHStorageDesign rcol = new RHStorageDesign(this, ColumnProxyDB2v80.class,
                "Column");
        // create rules
        rcol.addRule(new DRColumnProxyMaxNameLength(this));

        // set table sets
        rcol.setRuleSubjectSet(getColumnProxySet());
        return rcol;
    }
    
    protected RuleHandler createIndexProxyRH() {
        RHStorageDesign rind = new RHStorageDesign(this, IndexProxyDB2v80.class,
                "Index");
        // create rules
        rind.addRule(new DRIndexProxyNoGenerate(this));
        rind.addRule(new DRIndexProxyMaxBytes(this));
        // As with tables, the column-count rule gets a number and the long name rather than this
        // design.
        rind.addRule(new DRIndexProxyMaxColumns(64, getLongName()));
        rind.addRule(new DRIndexProxyPKNullsAllowed(this));
        rind.addRule(new DRIndexProxyMaxNameLength(this));
        rind.addRule(new DRLOBColumnInIndex(this));
        // set table sets
        rind.setRuleSubjectSet(getIndexProxySet());
        return rind;
    }
    
    protected RuleHandler createTableSpaceRH() {
        RHStorageDesign rtsp = new RHStorageDesign(this, TableSpaceDB2.class,
                "TableSpace");
        // create rules
        rtsp.addRule(new DRTableSpaceMaxNameLength(this));
        rtsp.addRule(new DRPartitionTablespaceNumPartsCount(this));
        rtsp.addRule(new DRPartitionTablespaceWithoutPartTable(this));

        // set table sets
        rtsp.setRuleSubjectSet(getTableSpaceSet());
        return rtsp;
    }

    protected RuleHandler createStoredProcedureRH() {
        RHStorageDesign rstPr = new RHStorageDesign(this, StoredProcedureDB2v80.class,
                "Stored Procedure");
        // create rules
        rstPr.addRule(new DRStoredProcedureEmptyBody(this));

        // The stored-procedure rule is checked against the full stored-procedure set.
        rstPr.setRuleSubjectSet(getStoredProcedureSet());
        return rstPr;
    }

    protected RuleHandler createStoGroupRH() {
        RHStorageDesign rstGr = new RHStorageDesign(this, StorageGroupDB2.class,
                "Storage Group");
        // create rules
        rstGr.addRule(new DRStoGroupWithoutVolumes(this));

        // The storage-group rule runs over the storage group set, which is lazily created and
        // registered for events if it does not exist yet.
        rstGr.setRuleSubjectSet(getStorageGroupSet());
        return rstGr;
    }
    
    protected RuleHandler createTriggerRH() {
        RHStorageDesign rt = new RHStorageDesign(this, TriggerDB2v80.class,
                "Trigger");
        // create rules
        rt.addRule(new DRTriggerNoSelectedAction(this));
        rt.addRule(new DRTriggerEmptyBody(this));

        // Checked against the full trigger set, not the subview or sorted set.
        rt.setRuleSubjectSet(getTriggerSet());
        return rt;
    }
    
    protected RuleHandler createTablePartitionRH() {
        RHStorageDesign rtpt = new RHStorageDesign(this, TablePartitionDB2v80.class,
                "Table Partition");
        // create rules
        rtpt.addRule(new DRTablePartitionEmptyPartConstants(this));

        // Checked against the table partition set, which is built as the version 8 subclass.
        rtpt.setRuleSubjectSet(getTablePartitionSet());
        return rtpt;
    }
    
    protected RuleHandler createDatabaseRH() {
        RHStorageDesign rdb = new RHStorageDesign(this, DataBaseDB2.class, "Database");
        // create rules
        rdb.addRule(new DRDatabaseName(this));
        rdb.addRule(new DRDatabaseParameters(this));
        rdb.setRuleSubjectSet(getDataBaseSet());
        return rdb;
    }

  /**
   * Formats a dotted name by formatting each part with getFormatedSubname and joining the parts
   * with dots. StringTokenizer skips empty tokens, so "a..b" becomes a.b, and an empty string
   * returns "". Example: with quoted identifiers off and "s" not a reserved word, "s.1t" becomes
   * s."1t", because the second part starts with a digit.
   */
  public String getFormatedName(String name)
    {
        StringTokenizer st=new StringTokenizer(name,".");
        String formatedName="";
        boolean firstToken=true;
        while(st.hasMoreTokens())
        {
            if(firstToken)
            {
                formatedName=getFormatedSubname(st.nextToken());
                firstToken=false;
            }
            else
            {
                formatedName+="."+getFormatedSubname(st.nextToken());
            }

        }
        return formatedName;
    }

    /**
     * Wraps the part in double quotes when any of these holds: it starts with a number; it
     * contains '#', '$' or '@'; it starts with '_'; hasForbiddenCharsOracle reports it; it is a
     * reserved word; or the quoted-identifiers setting is on, in which case every part is quoted.
     * Otherwise it returns the part unchanged. A part that is already quoted is not checked for,
     * so existing quotes are kept and wrapped again.
     */
    protected String getFormatedSubname(String name) {
        if(startsWithNumber(name)||(name.indexOf('#')>-1)||(name.indexOf('$')>-1)||(name.indexOf('_')==0)||(name.indexOf('@')>-1)||hasForbiddenCharsOracle(name)
                 || reserved.isReservedWord(name)||getDesign().getAppView().getSettings().isUseQuotedIdentifiers())
            return "\"" + name + "\"";
        else
            return name;
    }

    /**
     * No collection types on this platform; returns null like the other type-related getters.
     */
    public CollectionTypeProxySet getCollectionTypeProxySet() {
        return null;
    }

 /**
    * For loaded versions < 3.0 replace the model of each integrity index
    * with a new unique plain index. <br>
    * <br>
    * <b>Note: This method must be called right after load of platform design
    * </b>
    */
   protected void transformIntegrityIndexes() {
       // Becomes true once any index is converted, and only then is the design marked dirty.
       boolean dirty = false;
       for (Iterator j = getTableProxySet().iterator(); j.hasNext();) {
           TableProxyDB2 tp = (TableProxyDB2) j.next();
           Table model = (Table) tp.getObject();
           // Tables without a relational model are skipped entirely.
           if (model != null) {
               for (Iterator ii = tp.getIntegrityIndexes().iterator(); ii.hasNext();) {
                   IndexProxyDB2 ip = (IndexProxyDB2) ii.next();
                   Index m = (Index) ip.getObject();
                   // Proxies already flagged noIntegrity are left alone, so running this again
                   // does not convert them a second time.
                   if (!ip.isNoIntegrity()) {
                       // The proxy is taken out of the integrity list before the recovered-index
                       // check, so it is removed even when no new index is created for it.
                       tp.getIntIndexes().remove(ip);
                       // replace current index with new one unless it was already recovered
                       String indexName = ip.getName();
                       String idOfRecoveredIntegrityIndex = ip.getObjectID();
                       // The old proxy's object ID is the key. If the model's key set already
                       // holds an index recovered under that ID, no second index is created.
                       if (((IndexSet) model.getKeySet()).getByIdOfRecoveredIntegrityIndex(idOfRecoveredIntegrityIndex) == null) {
                           RelationalObjectProxySet proxySet = ip.getProxySet();
                           // unregister id of original index
                           unregisterModelIDObject(ip);
                           // The new model copies the old index's name and elements and is set to
                           // the "Unique Plain Index" state.
                           Index newModel = model.createIndex();
                           // rename recovered index with its original name
                           newModel.setName(indexName);
                           // and add elements to index
                           newModel.getElementsCollection().addAll(m.getElementsCollection());
                           newModel.setIndexState("Unique Plain Index");
                           
                           // drop the proxy created for the new index
                           IndexProxyDB2 newProxy = (IndexProxyDB2) getIndexProxySet().getObjectGeneratedBy(newModel);
                           if (newProxy != null) {
                               proxySet.remove(newProxy);
                           }
                           // set new model and update id
                           ip.setObject(newModel);
                           // Takes over the new model's object ID, and stores the old ID on the
                           // model, where the recovered-index lookup above will find it next time.
                           ip.setObjectID(newModel.getObjectID());
                           newModel.setIdOfRecoveredIntegrityIndex(idOfRecoveredIntegrityIndex);
                           ip.setNoIntegrity(true);
                           dirty = true;
                           // The converted proxy joins the table's ordinary index list and is
                           // flagged noIntegrity, which keeps it out of later passes.
                           tp.getIndexes().add(ip);
                           // register new index in model
                           registerModelIDObject(ip);
                       }
                   }
               }
           }
       }
       if(dirty)
       {
           setDirty(true);
       }
   }    
  

    /**
     * Copies the current foreign-key proxies, in array order, into a new list; changes to the list
     * do not touch the set.
     */
    public List getFKProxyList()
    {
        List listOfProxies=new ArrayList();
        Object[] fkp=getFKProxySet().toArray();
        for(int i=0;i<fkp.length;i++)
            listOfProxies.add(fkp[i]);
        return listOfProxies;
    }

    /**
     * A design on this platform can be cloned to this version or to version 7.
     */
    public List getRDBMSTypesForClone() {
        List types = new ArrayList();
        types.add(RDBMS_TYPE);
        types.add(StorageDesignDB2v70.RDBMS_TYPE);
        return types;
    }

    /**
     * Built once into the inherited f2tMap and then reused. LinkedHashMap keeps insertion order,
     * so iteration follows the order listed. Each folder key maps to the same type string, and the
     * map holds entries, such as "Table" and "View", that getStorageObjectSetForType does not
     * accept.
     */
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
            f2tMap.put("Partition", "Partition");
            f2tMap.put("Volume", "Volume");
            f2tMap.put("Template", "Template");
            f2tMap.put("Trigger", "Trigger");
            f2tMap.put("StProc", "StProc");
            f2tMap.put("Sequence", "Sequence");
        }
        return f2tMap;
    }

    /**
     * After the superclass reloads proxies, the foreign-key set gets the current design assigned
     * again.
     */
    @Override
    public void reloadAllProxies() {
        super.reloadAllProxies();
        getFKProxySet().setDesign(getDesign());
    }
    
    /**
     * Sorts table partitions and sequences as well, on top of whatever the superclass sorts.
     */
    @Override
    public void sortCollections() {
        super.sortCollections();
        getTablePartitionSet().sort();
        getSequenceSet().sort();
    }
    /**
     * Orders tablespace partitions by ascending part number, using comparisons rather than
     * subtraction, so there is no integer overflow. Equal part numbers give 0, and the stable sort
     * then keeps their drained order.
     */
    static class TSPartitionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (((PartitionDB2) o1).getPartNumber()> ((PartitionDB2) o2 ).getPartNumber())
                return 1;
            if (((PartitionDB2) o1).getPartNumber() < ((PartitionDB2) o2 ).getPartNumber())
                return -1;
            //both have the same partnumber
            return 0;
        }
    }

    /**
     * Orders table partitions by ascending part number in the same way as TSPartitionComparator,
     * with TablePartitionDB2 in place of PartitionDB2.
     */
    static class PartitionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (((TablePartitionDB2) o1).getPartNumber()> ((TablePartitionDB2) o2 ).getPartNumber())
                return 1;
            if (((TablePartitionDB2) o1).getPartNumber() < ((TablePartitionDB2) o2 ).getPartNumber())
                return -1;
            //both have the same partnumber
            return 0;
        }
    }

    /**
     * Orders triggers by ascending getOrder(); equal values give 0. getSortedTriggerSet relies on
     * it.
     */
    static class PossitionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (((TriggerDB2) o1).getOrder()> ((TriggerDB2) o2 ).getOrder())
                return 1;
            if (((TriggerDB2) o1).getOrder() < ((TriggerDB2) o2 ).getOrder() )
                return -1;
            //both have the same order
            return 0;
        }
    }

    @Override
	protected List<ElementSet> createDDLSelectionSetsList() {
		// Adds the sequence set to the end of the superclass's DDL selection list.
		List<ElementSet> list = super.createDDLSelectionSetsList();
		list.add(getSequenceSet());
		return list;
	}
}
