/*
 * Oracle 11g storage design: it keeps lazily built 11g-specific sets of table proxies, column
 * proxies, partitions, partition lists, list partitions, LOB storage and snapshots. Each set is
 * created on the first call to its getter and bound to the design and to this storage design. It
 * registers its RDBMSType with the 10g type as parent and offers 11g, 10g and 9i as clone targets.
 * DDL output is assembled in appendAll plus two end-script generators.
 * reorderPartitionedByReferenceTables moves reference-partitioned tables after their parent in a
 * given list, and a static check decides whether a table, view or proxy appears in a selected
 * sub-view.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SSBEndScript;
import oracle.dbtools.crest.exports.ddl.oracle.SSBStoredProcedureOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBClusterIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBClusterOraclev10g;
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
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSequenceOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSynonymOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBUniqueOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBViewOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v11g.SSBSnapshotOraclev11g;
import oracle.dbtools.crest.exports.ddl.oracle.v11g.SSBSpatialTableOraclev11g;
import oracle.dbtools.crest.exports.ddl.oracle.v11g.SSBTableOraclev11g;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.model.designrules.storage.DRColumnProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.RHStorageDesign;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;

public class StorageDesignOraclev11g extends StorageDesignOraclev10g {

    /**
     * Full set of table proxies, shared by getTableProxySet and getSubViewTableProxySet; it stays
     * null until one of them is first called.
     */
    private TableProxySetOraclev11g tableProxies;
    /**
     * Filtered set rebuilt on every getSubViewTableProxySet call while a sub-view is selected;
     * each call replaces the previous instance.
     */
    private TableProxySetOraclev11g tableProxiesSubView;
    private ColumnProxySetOraclev11g columnProxy;
    private PartitionListSetOraclev11g partitionListSet;
    private PartitionSetOraclev11g partitionSet;
    private LobStorageSetOraclev11g lobStorageSet = null;
    private SnapshotSetOraclev11g snapshotSet;
    private ListPartitionSetOraclev11g listPartitionSet;
    
    /**
     * Type descriptor returned by getRDBMSType and placed first in the clone list; its parent is
     * set to the 10g type in the static block below.
     */
    public final static RDBMSType RDBMS_TYPE =
            new RDBMSType("ORACLE", "Oracle Database", "11g", StorageDesignOraclev11g.class.getName(), 9);
    static {
        RDBMS_TYPE.setParentType(StorageDesignOraclev10g.RDBMS_TYPE);
    }
    
    public RDBMSType getRDBMSType() {
        return RDBMS_TYPE;
    }
    
    public StorageDesignOraclev11g(RelationalDesign design, RDBMSSite site, Design modelDesign) {
        super(design, site, modelDesign);
    }
    
    /**
     * Builds the 11g table proxy set once and returns that same instance afterwards;
     * reorderPartitionedByReferenceTables and the sub-view filter both read from it.
     */
    public TableProxySet getTableProxySet() {
        if (tableProxies == null) {
            tableProxies = new TableProxySetOraclev11g(this);
            tableProxies.setDesign(getDesign());
        }
        return tableProxies;
    }

    /**
     * Returns the full table proxy set when no sub-view is selected. Otherwise it builds a new set
     * holding only the proxies whose table has a view in the selected sub-view, as decided by
     * modelObjectBelongsToSelectedSubView.
     */
    public TableProxySet getSubViewTableProxySet() {
        DesignPartView selectedSubView = design.getSelectedSubView();

        // Same lazy creation as getTableProxySet, so the filter below always has a full set to
        // scan.
        if (tableProxies == null) {
            tableProxies = new TableProxySetOraclev11g(this);
            tableProxies.setDesign(getDesign());
        }

        if (selectedSubView != null) {
            tableProxiesSubView = new TableProxySetOraclev11g(this);
            tableProxiesSubView.setDesign(getDesign());
            // Empties the fresh set before filling it, so it ends up holding just the matching
            // proxies.
            tableProxiesSubView.clearAll();

            for (int i = 0; i < tableProxies.size(); i++) {
                TableProxy tableProxy = (TableProxy) tableProxies.getChild(i);
                if (modelObjectBelongsToSelectedSubView(tableProxy, selectedSubView)) {
                    tableProxiesSubView.add(tableProxy);
                }
            }

            return tableProxiesSubView;
        }

        return tableProxies;
    }
    
    /**
     * Lazily created column proxy set; createColumnProxyRH uses it as the subject set of its rule
     * handler.
     */
    public ColumnProxySet getColumnProxySet() {
        if (columnProxy == null) {
            columnProxy = new ColumnProxySetOraclev11g(this);
            columnProxy.setDesign(getDesign());
        }
        return columnProxy;
    }

    /**
     * Like the other set getters, the set is created once, then given both the design and this
     * storage design before it is first returned.
     */
    public PartitionListSetOracle getPartitionListSet() {
        if (partitionListSet == null) {
            partitionListSet = new PartitionListSetOraclev11g();
            partitionListSet.setDesign(getDesign());
            partitionListSet.setStorageDesign(this);
        }
        return partitionListSet;
    }
    
    public PartitionSetOracle getPartitionSet() {
        if (partitionSet == null) {
            partitionSet = new PartitionSetOraclev11g();
            partitionSet.setDesign(getDesign());
            partitionSet.setStorageDesign(this);
        }
        return partitionSet;
    }
    
    public SnapshotSetOracle getSnapshotSet() {
        if (snapshotSet == null) {
            snapshotSet = new SnapshotSetOraclev11g();
            snapshotSet.setDesign(getDesign());
            snapshotSet.setStorageDesign(this);
        }
        return snapshotSet;
    }
    
    public ListPartitionSetOracle getListPartitionSet() {
        if (listPartitionSet == null) {
            listPartitionSet = new ListPartitionSetOraclev11g();
            listPartitionSet.setDesign(getDesign());
            listPartitionSet.setStorageDesign(this);
        }
        return listPartitionSet;
    }

    /**
     * lobStorageSet starts explicitly null, so the first call creates it in the same way as the
     * other sets.
     */
    public LobStorageSetOracle getLobStorageSet() {
        if (lobStorageSet == null) {
            lobStorageSet = new LobStorageSetOraclev11g();
            lobStorageSet.setDesign(getDesign());
            lobStorageSet.setStorageDesign(this);
        }
        return lobStorageSet;
    }    
    
    /**
     * Moves each table whose partition list carries a reference constraint to a position after its
     * parent table in list. Each pass scans every table proxy. When the parent's proxy sits at a
     * higher index than the child's, the child is removed and appended to the end, and another
     * pass is requested. Passes stop after one that makes no move, or after 10 passes, which
     * bounds the work when moves keep happening, for example with two tables that reference each
     * other.
     */
    protected void reorderPartitionedByReferenceTables(List list) {

        boolean reorder = true;
        int count = 0;

        // Example: list [C, P] with C partitioned by reference to P. P's index 1 is above C's 0,
        // so C moves to the end, giving [P, C]; the second pass makes no move and the loop ends.
        while (reorder && count < 10) {

            reorder = false;
            count++;

            Iterator itrTables = getTableProxySet().iterator();
            while (itrTables.hasNext()) {
                TableProxyOracle derivedTableProxy = (TableProxyOracle) itrTables.next();
                PartitionListOracle pl = derivedTableProxy.getPartitionList();
                if (pl == null) {
                    continue;
                }

                // The cast assumes that every partition list met here is the 11g class, which is
                // the one holding the reference constraint.
                FKProxyOracle refConstraint = ((PartitionListOraclev11g) pl).getRefConstraint();
                if (refConstraint == null) {
                    continue;
                }

                // The table returned by getFKTable is treated as the parent whose proxy must come
                // first.
                Table parentTable = refConstraint.getFKTable();
                if (parentTable == null) {
                    continue;
                }

                TableProxyOracle parentTableProxy = (TableProxyOracle) getTableProxySet().getProxy(parentTable.getObjectID());
                if ((parentTableProxy != null)) {
                    // Check the index positions. If the parent is after the child then move it
                    int parentTableProxyIndex = list.indexOf(parentTableProxy);
                    int derivedTableProxyIndex = list.indexOf(derivedTableProxy);
                    if (parentTableProxyIndex > derivedTableProxyIndex) {
                        // A child missing from list has index -1, and this check keeps remove from
                        // being called with -1. A parent missing from list also has index -1,
                        // which never exceeds a child's index, so nothing moves.
                        if (derivedTableProxyIndex > -1) {
                            list.remove(derivedTableProxyIndex);
                            list.add(derivedTableProxy);
                            reorder = true;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Registers the statement builders with ddlGen in a fixed sequence, with tables ahead of their
     * unique, primary key, not-null and foreign key constraints. All but three are the 10g
     * builders; the exceptions are the 11g table builder, the 11g snapshot builder and the stored
     * procedure builder.
     */
    protected void appendAll(DDLGenerator ddlGen) {
        //Appending the database and all clusters of a design
        ddlGen.append(new SSBDataBaseOraclev10g());
        ddlGen.append(new SSBClusterOraclev10g());
        //Appending all clusterIndex of a design
        ddlGen.append(new SSBClusterIndexOraclev10g());
        //Appending all Contexts
        ddlGen.append(new SSBContextOraclev10g());
        //Appending all Directories
        ddlGen.append(new SSBDirectoryOraclev10g());
        //Appending all tables
        SSBTableOraclev11g table11g = new SSBTableOraclev11g();
        ddlGen.append(table11g);
        //Appending all Uniques Constraints
        ddlGen.append(new SSBUniqueOraclev10g());
        //Appending all PKs
        ddlGen.append(new SSBPKOraclev10g());
        //Appending all NotNull Constraints
        ddlGen.append(new SSBNotNullConstraintOraclev10g());
        //Appending all FKs
        ddlGen.append(new SSBFKOraclev10g());
        //Appending all Bitmap Join Indexes
        ddlGen.append(new SSBCreateBitmapJoinIndexOraclev10g());
        //Appending all external tables
        ddlGen.append(new SSBExternalTableOraclev10g());    
        //Appending all views
        ddlGen.append(new SSBViewOraclev10g());
        //Appending the DDL associated to the dimensions to the Generator
        ddlGen.append(new SSBDimensionOraclev10g());
        //Appending the DDL associated to the Snapshot to the Generator
        SSBSnapshotOraclev11g storageSnapshot11g = new SSBSnapshotOraclev11g();
        // The snapshot builder is handed the same table builder instance appended above, through
        // its 10g-typed setter, so both work from one table builder.
        storageSnapshot11g.setSSBTableOraclev10g(table11g);
        ddlGen.append(storageSnapshot11g);
        //Appending the DDL associated to the Sequence to the Generator
        ddlGen.append(new SSBSequenceOraclev10g());
        //Appending the DDL associated to the Synonym to the Generator
        ddlGen.append(new SSBSynonymOraclev10g());
        //Appending the DDL associated to the Triggers to the Generator
        ddlGen.append(new SSBTriggerOraclev10g());
        // Stored Procedures
        ddlGen.append(new SSBStoredProcedureOracle());
        //Appending the DDL associated to the Diskgroup to the Generator
        ddlGen.append(new SSBDiskGroupOraclev10g());
    }

    /**
     * Rule handler for 11g column proxies with a single rule, the maximum name length check,
     * applied to the lazily created column proxy set.
     */
    protected RuleHandler createColumnProxyRH() {
        RHStorageDesign rh = new RHStorageDesign(this, ColumnProxyOraclev11g.class, "Column");
        rh.addRule(new DRColumnProxyMaxNameLength(this));
        rh.setRuleSubjectSet(getColumnProxySet());
        return rh;
    }

    /**
     * Returns two separate generators, each wrapped in its own DDLGeneratorSpecific: the spatial
     * table builder first and the end script second, in list order.
     */
    protected List createDDLEndScriptGenerators() {

        List list = new ArrayList();

        //Appending the DDL associated to the spatial tables
        DDLGeneratorSpecific ddlGeneratorSpatial = new DDLGeneratorSpecific();
        ddlGeneratorSpatial.append(new SSBSpatialTableOraclev11g());
        list.add(ddlGeneratorSpatial);

        DDLGeneratorSpecific ddlGenerator2 = new DDLGeneratorSpecific();
        ddlGenerator2.append(new SSBEndScript());
        list.add(ddlGenerator2);
        return list;
    }
    
    /**
     * Types this design can be cloned to, returned as a new list on each call: 11g itself, then
     * 10g and 9i, in that order.
     */
    public List getRDBMSTypesForClone() {
        List types = new ArrayList();
        types.add(RDBMS_TYPE);
        types.add(StorageDesignOraclev10g.RDBMS_TYPE);
        types.add(StorageDesignOraclev9i.RDBMS_TYPE);
        return types;
    }
    
    /**
     * Validates if ModelObject belongs to current Selected SubView.
     */
    public static boolean modelObjectBelongsToSelectedSubView(ModelObject modelObject, DesignPartView selectedSubView) {
        // Returns false for a null object or a null sub-view. A table or table view is looked up
        // itself, while a proxy is looked up through the object it wraps. In each case the object
        // belongs when getFirstViewFor finds a view. Any other type is logged at info level and
        // reported as not belonging.
        if ((selectedSubView == null) || (modelObject == null)) {
            return false;
        }

        boolean modelObjectBelongs = false;
        if (modelObject instanceof Table) {
            Table table = (Table) modelObject;
            if (selectedSubView.getFirstViewFor(table) == null) {
                modelObjectBelongs = false;
            } else {
                modelObjectBelongs = true;
            }
        } else if (modelObject instanceof TableProxy) {
            TableProxy tblProxy = (TableProxy) modelObject;
            if (selectedSubView.getFirstViewFor(tblProxy.getObject()) == null) {
                modelObjectBelongs = false;
            } else {
                modelObjectBelongs = true;
            }
        } else if (modelObject instanceof TableView) {
            TableView tableView = (TableView) modelObject;
            if (selectedSubView.getFirstViewFor(tableView) == null) {
                modelObjectBelongs = false;
            } else {
                modelObjectBelongs = true;
            }
        } else if (modelObject instanceof TableViewProxy) {
            TableViewProxy tableViewProxy = (TableViewProxy) modelObject;
            if (selectedSubView.getFirstViewFor(tableViewProxy.getObject()) == null) {
                modelObjectBelongs = false;
            } else {
                modelObjectBelongs = true;
            }
        } else {
            LOGGER.info("StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView - ModelObject of " + modelObject.getClass().getName() + " class WAS NOT PROCESSED!");
        }

        return modelObjectBelongs;
    }    
    
    /**
     * Declared after the other statics, but only read when the method above runs, by which time
     * class initialization has set it.
     */
    private static final Logger LOGGER = new Logger(StorageDesignOraclev11g.class);
}
