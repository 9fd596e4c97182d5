/*
 * Generates Oracle CREATE MATERIALIZED VIEW DDL for a snapshot model object, followed by its
 * COMMENT ON output, the implemented table's indexes and its GRANT statements. doAppend is the
 * entry point: it casts the source to SnapshotOraclev10g, builds the statement clause by clause in
 * a scratch StringBuffer, and passes that buffer to the inherited appendToBuffer helper. The
 * storage, LOB, partition and subpartition clauses come from nested helpers that format every name
 * through the storageDesign field, which doAppend sets before any of them run. When an
 * SSBTableOraclev10g collaborator is set, the index output and the implemented table's partition
 * list are delegated to it.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Accepts only SnapshotOraclev10g sources, as canHandle checks. The only state is the two fields
 * below. One instance reused for several snapshots keeps the storageDesign of the last generated
 * snapshot and the same table collaborator.
 */
public class SSBSnapshotOraclev10g extends AbstractSSBOracle {

    /**
     * Optional collaborator for table-level output. When it is null, no indexes are written and
     * partitioning always comes from the snapshot's own partition list.
     */
    SSBTableOraclev10g sSBTableOraclev10g;

    /**
     * Set at the start of each generated doAppend call. Every helper that formats a name
     * dereferences it, so those helpers must not run before doAppend has assigned it.
     */
    protected StorageDesignOraclev10g storageDesign;

    protected void doAppend(StringBuffer buffer, Object srcObj,
            boolean formatSQL) {
        // The cast assumes the caller has already checked canHandle; any other source type throws
        // ClassCastException here.
        SnapshotOraclev10g sstmt = (SnapshotOraclev10g) srcObj;
        final TableProxyOracle implementedTable = sstmt.getImplementedTable();
        // A snapshot not marked for generation emits no CREATE statement, comment or grants, only
        // the implemented table's indexes. storageDesign is not refreshed on this path and the
        // snapshot counter is not incremented.
        if (sstmt.isMarkedGenerate() == false) {
            // only need to check for indexes
            if (implementedTable != null && sSBTableOraclev10g != null) {
                sSBTableOraclev10g.appendIndexes(buffer, implementedTable,
                        formatSQL);
            }
            return;
        }

        // Scratch buffer for the statement text. It is built up piece by piece and handed to
        // buffer in stages through appendToBuffer.
        final StringBuffer sb = new StringBuffer();
        // Must come before appendCreateSnapshot and every later helper, because they all format
        // names through this field.
        storageDesign = (StorageDesignOraclev10g) sstmt.getStorageDesign();
        // The snapshot's comment is written straight into buffer, so it comes before the CREATE
        // text that is still being built in sb.
        appendComment(buffer, sstmt);
        appendCreateSnapshot(sb, sstmt);
        // Captures only the header text, that is CREATE MATERIALIZED VIEW plus the formatted name,
        // before any options are added. The same string is passed to every appendToBuffer call for
        // this statement.
        String oracleSyntaxString = sb.toString();
        // Takes the prebuilt-table form only when there is no implemented table and a prebuilt
        // table is set. That branch skips cluster or segment storage, partitioning, PARALLEL and
        // BUILD entirely.
        if (implementedTable == null
                && sstmt.getOnPrebuildTable() != null) {
            appendPrebuild(sb, sstmt, formatSQL);
        } else {
            // Cluster and segment storage exclude each other. A clustered snapshot gets no PCTFREE
            // or STORAGE, tablespace, LOB or logging/cache clauses from appendSegment.
            if (sstmt.getCluster() != null) {
                appendCluster(sb, sstmt, formatSQL);
            } else {
                appendSegment(sb, sstmt, formatSQL);
            }
            // Partitioning comes from the table collaborator only when both the implemented table
            // and the collaborator exist. Otherwise it comes from the snapshot's own partition
            // list.
            if (implementedTable != null && sSBTableOraclev10g != null) {
                sSBTableOraclev10g.appendPartitionList(sb,
                        (TableProxyOraclev10g) implementedTable, formatSQL);
            } else {
                appendPartitioning(sb, sstmt, formatSQL);
            }
            appendParallelClause(sb, sstmt, formatSQL);
            // Compares case-sensitively, so only the exact value IMMEDIATE suppresses the clause.
            // For example, a build value of DEFERRED produces "BUILD DEFERRED". getBuild must not
            // return null.
            if (!sstmt.getBuild().equals("IMMEDIATE")) {
                appendStringWithSpace(sb, "BUILD");
                appendStringWithSpace(sb, sstmt.getBuild());
            }
        }
        // The remaining clauses are written in a fixed order for both branches: USING INDEX,
        // refresh, FOR UPDATE, query rewrite, and finally AS with the subquery, which must come
        // last.
        appendUsingIndex(sb, sstmt, formatSQL);
        appendRefreshClause(sb, sstmt, formatSQL);
        appendForUpdate(sb, sstmt, formatSQL);
        appendQueryRewrite(sb, sstmt, formatSQL);
        appendSubquery(sb, sstmt, formatSQL);
        // The statement body is handed over first. The newline and line finisher are then added to
        // sb and handed over in a second call that uses the same header string.
        appendToBuffer(buffer, sb, oracleSyntaxString);
        appendNewLine(sb, formatSQL, 0);
        appendLineFinisher(sb, formatSQL);
        appendToBuffer(buffer, sb, oracleSyntaxString);
        // Counts one created materialized view per generated snapshot. Snapshots that are not
        // marked for generation never reach this point.
        DDLFileMaker.incrementCreateSnapshot();

        appendNewLine(buffer, formatSQL, 0);
        // append comment on section
        appendCommentOn(sb, sstmt, formatSQL);
        appendToBuffer(buffer, sb, oracleSyntaxString);

        // Indexes are written after the CREATE and COMMENT output so that they follow the
        // materialized view they belong to.
        if (implementedTable != null && sSBTableOraclev10g != null) {
            sSBTableOraclev10g.appendIndexes(buffer, implementedTable,
                    formatSQL);
        }

        // Grants come last for the snapshot, followed by one trailing newline.
        appendPermissions(buffer, sstmt, formatSQL);

        appendNewLine(buffer, formatSQL, 0);
    }

    /**
     * Writes the statement header. The view name is the snapshot's long name passed through the
     * design's name formatter.
     */
    private void appendCreateSnapshot(StringBuffer result, SnapshotOraclev10g sstmt) {
        appendCreate(result);
        appendStringWithSpace(result, "MATERIALIZED");
        appendStringWithSpace(result, "VIEW");
        appendStringWithSpace(result, storageDesign.getFormatedName(sstmt.getLongName()));
    }

    /**
     * Writes segment-level storage in this order: PCTFREE and PCTUSED with the STORAGE clause,
     * then TABLESPACE, then the LOB clause, then LOGGING and CACHE flags. Each part writes nothing
     * when its source data is absent.
     */
    private void appendSegment(StringBuffer result, SnapshotOraclev10g sstmt, boolean formatSQL) {
        appendPhysicalAttributes(result, sstmt.getSegment(), formatSQL);
        appendTableSpace(result, sstmt, formatSQL);
        appendLobStorage(result, sstmt.getLobStorage(), formatSQL);
        appendAttributes(result, sstmt, formatSQL);
    }

    private void appendParallelClause(StringBuffer result,
            SnapshotOracle sstmt, boolean formatSQL) {
        // Only a YES value, in any case, emits PARALLEL. No degree is written, and any other value
        // emits nothing.
        if ("YES".equalsIgnoreCase(sstmt.getParalelClause())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"PARALLEL");
        }
    }

    /**
     * From doAppend this runs only when the prebuilt condition already holds, so the ON PREBUILT
     * TABLE branch is the one taken there. The else branch writes BUILD with the same IMMEDIATE
     * rule as doAppend.
     */
    private void appendPrebuild(StringBuffer result, SnapshotOracle sstmt, boolean formatSQL) {
        if (sstmt.getImplementedTable() == null
                && sstmt.getOnPrebuildTable() != null) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"ON");
            appendStringWithSpace(result,"PREBUILT");
            appendStringWithSpace(result,"TABLE");
            // Only NO adds WITHOUT REDUCED PRECISION. Any other reduced-precision value leaves the
            // default wording out.
            if ("NO".equalsIgnoreCase(sstmt.getReducedPrecision())) {
                appendStringWithSpace(result,"WITHOUT REDUCED PRECISION");
            }
        } else {
            if (!sstmt.getBuild().equals("IMMEDIATE")) {
                appendNewLine(result,formatSQL, 1);
                appendStringWithSpace(result,"BUILD");
                appendStringWithSpace(result,sstmt.getBuild());
            }
        }

    }

    private void appendUsingIndex(StringBuffer result, SnapshotOracle sstmt, boolean formatSQL) {
        // YES and NO are matched case-sensitively, and any other value emits no USING clause. With
        // YES, an index tablespace takes priority over the index segment, so segment attributes
        // are written only when no tablespace is set.
        if (sstmt.getUseIndex().equals("YES")) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"USING");
            appendStringWithSpace(result,"INDEX");
            if (sstmt.getIndexTablespace() != null) {
                appendStringWithSpace(result,"TABLESPACE");
                appendStringWithSpace(result,storageDesign.getFormatedName(sstmt.getIndexTablespace().getName()));
            } else if (sstmt.getIndexSegment() != null) {
                appendPhysicalAttributes(result, sstmt.getIndexSegment(), formatSQL);
            }
        } else if (sstmt.getUseIndex().equals("NO")) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"USING");
            appendStringWithSpace(result,"NO");
            appendStringWithSpace(result,"INDEX");
        }
    }

    /**
     * NEVER, in any case, gives NEVER REFRESH. Only an exact YES gives a REFRESH clause. Any other
     * value, including an empty one, omits refresh options entirely.
     */
    private void appendRefreshClause(StringBuffer result, SnapshotOraclev10g sstmt,
            boolean formatSQL) {
        if ("NEVER".equalsIgnoreCase(sstmt.getRefresh())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"NEVER");
            appendStringWithSpace(result,"REFRESH");
        } else if ("YES".equals(sstmt.getRefresh())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"REFRESH");
            // The refresh type string is written as stored, directly after REFRESH.
            appendStringWithSpace(result,sstmt.getRefreshType());
            // A non-empty action string is written in place of the START WITH and NEXT schedule.
            // The dates are used only when the action is empty, and each date is written only when
            // it is non-empty.
            if (!"".equalsIgnoreCase(sstmt.getAction())){
                appendStringWithSpace(result,sstmt.getAction());
            } else {
                if (!"".equalsIgnoreCase(sstmt.getStartDate())){
                    appendNewLine(result,formatSQL, 1);
                    appendStringWithSpace(result,"START WITH");
                    appendStringWithSpace(result,sstmt.getStartDate());
                }
                if (!"".equalsIgnoreCase(sstmt.getNextDate())){
                    appendNewLine(result,formatSQL, 1);
                    appendStringWithSpace(result,"NEXT");
                    appendStringWithSpace(result,sstmt.getNextDate());
                }
            }
            // WITH and the stored value are always written in the YES branch, whatever the action
            // or the dates.
            appendStringWithSpace(result,"WITH");
            appendStringWithSpace(result,sstmt.getWith());
            // The three USING options are checked in priority order and at most one is written:
            // TRUSTED CONSTRAINTS, then the default rollback segment, then a named rollback
            // segment. getUsingConstraint must not return null.
            if (sstmt.getUsingConstraint().equalsIgnoreCase("TRUSTED")){
                // The newline is forced with true here regardless of formatSQL, so this sub-clause
                // always starts on its own indented line.
                appendNewLine(result,true, 2);
                appendStringWithSpace(result,"USING");
                appendStringWithSpace(result,"TRUSTED");
                appendStringWithSpace(result,"CONSTRAINTS");
            } else if ("YES".equalsIgnoreCase(sstmt.getDefaultSegment())) {
                appendNewLine(result,true, 2);
                appendStringWithSpace(result,"USING");
                appendStringWithSpace(result,"DEFAULT");
                // LOCAL is left out and any other segment type is written before ROLLBACK. For
                // example, type MASTER with the default segment gives "USING DEFAULT MASTER
                // ROLLBACK SEGMENT".
                if (!"LOCAL".equalsIgnoreCase(sstmt.getSegmentType())){
                    appendStringWithSpace(result,sstmt.getSegmentType());
                }
                appendStringWithSpace(result,"ROLLBACK");
                appendStringWithSpace(result,"SEGMENT");
            } else if (sstmt.getRollbackSegment() != null) {
                appendNewLine(result,true, 2);
                appendStringWithSpace(result,"USING");
                if (!"LOCAL".equalsIgnoreCase(sstmt.getSegmentType())){
                    appendStringWithSpace(result,sstmt.getSegmentType());
                }
                appendStringWithSpace(result,"ROLLBACK");
                appendStringWithSpace(result,"SEGMENT");
                appendStringWithSpace(result,storageDesign.getFormatedName(sstmt.getRollbackSegment().getName()));
            }
        }
    }

    private void appendForUpdate(StringBuffer result, SnapshotOracle sstmt, boolean formatSQL) {
        // Only YES, in any case, emits FOR UPDATE. Any other value, including null, emits nothing.
        if ("YES".equalsIgnoreCase(sstmt.getForUpdate())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"FOR");
            appendStringWithSpace(result,"UPDATE");
        }
    }

    private void appendQueryRewrite(StringBuffer result, SnapshotOraclev10g sstmt,
            boolean formatSQL) {
        // Only ENABLE, in any case, emits ENABLE QUERY REWRITE. Nothing is written for a disable
        // or empty setting.
        if ("ENABLE".equalsIgnoreCase(sstmt.getQueryRewrite())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"ENABLE");
            appendStringWithSpace(result,"QUERY REWRITE");
        }
    }

    /**
     * Always written as the last clause. The subquery is trimmed so that surrounding blank lines
     * in the model do not reach the DDL; getSubquery must not return null.
     */
    private void appendSubquery(StringBuffer result, SnapshotOraclev10g sstmt, boolean formatSQL) {
        appendNewLine(result,formatSQL, 1);
        appendStringWithSpace(result,"AS");
        appendStringWithSpace(result,sstmt.getSubquery().trim());
    }

    /**
     * Used to select this generator. Only SnapshotOraclev10g instances, including subclasses, are
     * accepted, which is the type doAppend casts to.
     */
    public boolean canHandle(Object obj) {
        if (obj instanceof SnapshotOraclev10g) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes a full LOB (column) STORE AS clause with a nested STORAGE block, or nothing when
     * lobStorage is null. The column name, storage type, segment name, logging and old-versions
     * fields are dereferenced, so they are expected to be non-null.
     */
    private void appendLobStorage(StringBuffer result, LobStorageOracle lobStorage, boolean formatSQL) {
        if (lobStorage != null) {
            appendNewLine(result, formatSQL, 1);
            appendStringWithSpace(result, "LOB");
            appendStringWithSpace(result, '(');
            appendStringWithSpace(result, storageDesign.getFormatedName(lobStorage.getColumn()));
            appendStringWithSpace(result, ')');
            appendStringWithSpace(result, "STORE AS");
            // The storage type is written only when it is SECUREFILE or BASICFILE in any case.
            // Other values leave the keyword out.
            if (lobStorage.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                    appendStringWithSpace(result, "SECUREFILE");
            } else if (lobStorage.getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                appendStringWithSpace(result, "BASICFILE");
            }
            if (!lobStorage.getLobSegmentName().equalsIgnoreCase("")){
                appendStringWithSpace(result, storageDesign.getFormatedName(lobStorage.getLobSegmentName()));
            }
            appendNewLine(result, formatSQL, 2);
            appendStringWithSpace(result, '(');
            appendNewLine(result, formatSQL, 2);
            if (lobStorage.getTableSpace() != null) {
                appendStringWithSpace(result, "TABLESPACE");
                appendStringWithSpace(result, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
                appendNewLine(result, formatSQL, 2);
            }
            appendStringWithSpace(result, "STORAGE");
            appendStringWithSpace(result, '(');
            appendNewLine(result, formatSQL, 3);
            // INITIAL and NEXT are written only for positive extents, so zero means the clause is
            // left out. PCTINCREASE, MINEXTENTS, MAXEXTENTS and FREELISTS are always written.
            if (lobStorage.getSCInitialExtent() > 0) {
                appendStringWithSpace(result, "INITIAL");
                appendStringWithSpace(result, lobStorage.getSCInitialExtent());
                appendNewLine(result, formatSQL, 3);
            }
            if (lobStorage.getSCNextExtent() > 0) {
                appendStringWithSpace(result, "NEXT");
                appendStringWithSpace(result, lobStorage.getSCNextExtent());
                appendNewLine(result, formatSQL, 3);
            }
            appendStringWithSpace(result, "PCTINCREASE");
            appendStringWithSpace(result, lobStorage.getSCPctIncrease());
            appendNewLine(result, formatSQL, 3);
            appendStringWithSpace(result, "MINEXTENTS");
            appendStringWithSpace(result, lobStorage.getSCMinExtents());
            appendNewLine(result, formatSQL, 3);
            appendStringWithSpace(result, "MAXEXTENTS");
            appendStringWithSpace(result, lobStorage.getSCMaxExtents());
            appendNewLine(result, formatSQL, 3);
            appendStringWithSpace(result, "FREELISTS");
            appendStringWithSpace(result, lobStorage.getSCFreeLists());
            appendNewLine(result, formatSQL, 3);
            // FREELIST GROUPS is written only for more than one group. Together with the FREEPOOLS
            // test below, this means the two options never appear together.
            if (lobStorage.getSCFreelistGroups() > 1) {
                appendStringWithSpace(result, "FREELIST");
                appendStringWithSpace(result, "GROUPS");
                appendStringWithSpace(result, lobStorage.getSCFreelistGroups());
                appendNewLine(result, formatSQL, 3);
            }
            appendStringWithSpace(result, "BUFFER_POOL");
            appendStringWithSpace(result, lobStorage.getSCBufferPool());
            appendNewLine(result, formatSQL, 2);
            appendStringWithSpace(result, ')');
            appendNewLine(result, formatSQL, 2);

            if (lobStorage.getChunk() > 0) {
                appendStringWithSpace(result, "CHUNK");
                appendStringWithSpace(result, lobStorage.getChunk());
                appendNewLine(result, formatSQL, 2);
            }
            // RETENTION replaces PCTVERSION. Any other old-versions setting writes PCTVERSION with
            // the stored percentage.
            if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(result, "RETENTION");
            } else {
                appendStringWithSpace(result, "PCTVERSION");
                appendStringWithSpace(result, lobStorage.getPCTVersion());
            }
            // FREEPOOLS needs a positive count and at most one freelist group. For example,
            // freepools 4 with freelist groups 2 writes no FREEPOOLS clause.
            if (lobStorage.getFreepools() > 0 && lobStorage.getSCFreelistGroups() <= 1){
                appendNewLine(result, formatSQL, 2);
                appendStringWithSpace(result, "FREEPOOLS");
                appendStringWithSpace(result, lobStorage.getFreepools());
            }
            appendNewLine(result, formatSQL, 2);

            if ("ENABLE".equalsIgnoreCase(lobStorage.getStorageInRow())) {
                appendStringWithSpace(result, "ENABLE");
            } else {
                appendStringWithSpace(result, "DISABLE");
            }

            appendStringWithSpace(result, "STORAGE IN ROW");
            appendNewLine(result, formatSQL, 2);
            // The cache value is written exactly as stored, which may be empty.
            appendStringWithSpace(result, lobStorage.getCache());

            // A logging keyword is considered only when the LOB is not CACHE or is SECUREFILE. For
            // example, CACHE with BASICFILE gets no logging keyword. FILESYSTEM_LIKE_LOGGING is
            // written only for SECUREFILE.
            if (!"CACHE".equalsIgnoreCase(lobStorage.getCache()) || lobStorage.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                if ("YES".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(result, "LOGGING");
                } else if ("NO".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(result, "NOLOGGING");
                } else if ("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(lobStorage.getLogging())&&
                        lobStorage.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                    appendStringWithSpace(result, "FILESYSTEM_LIKE_LOGGING");
                }
            }
            appendNewLine(result, formatSQL, 1);
            appendStringWithSpace(result, ')');
        }
    }

    /**
     * The snapshot's own tablespace wins unless its name is [NONE], in any case. In that case, or
     * when no tablespace is set, the segment's tablespace is used if present, and otherwise
     * nothing is written.
     */
    private void appendTableSpace(StringBuffer result, SnapshotOraclev10g sstmt, boolean formatSQL) {
        TableSpaceOracle ts = sstmt.getTablespace();

        if (ts != null && !"[NONE]".equalsIgnoreCase(ts.getName())) {
            appendNewLine(result, formatSQL, 1);
            appendStringWithSpace(result, "TABLESPACE");
            appendStringWithSpace(result, storageDesign.getFormatedName(ts.getName()));
        } else {
            if (sstmt.getSegment() != null
                    && sstmt.getSegment().getTableSpace() != null) {
                appendNewLine(result, formatSQL, 1);
                appendStringWithSpace(result, "TABLESPACE");
                appendStringWithSpace(result,storageDesign.getFormatedName(sstmt.getSegment().getTableSpace().getName()));
            }
        }
    }

    private void appendAttributes(StringBuffer result, SnapshotOraclev10g sstmt,
            boolean formatSQL) {
        // YES and NO, in any case, select LOGGING/NOLOGGING and CACHE/NOCACHE. Any other value
        // writes nothing, which leaves the setting to the database default.
        if ("YES".equalsIgnoreCase(sstmt.getLogging())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"LOGGING");
        } else if ("NO".equalsIgnoreCase(sstmt.getLogging())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"NOLOGGING");
        }
        if ("YES".equalsIgnoreCase(sstmt.getCache())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"CACHE");
        } else if ("NO".equalsIgnoreCase(sstmt.getCache())) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"NOCACHE");
        }
    }

    /**
     * Writes CLUSTER with the cluster's long name. The column list in parentheses is added only
     * when the cluster columns string is non-empty.
     */
    private void appendCluster(StringBuffer result, SnapshotOraclev10g sstmt, boolean formatSQL) {
        ClusterOracle cluster = sstmt.getCluster();
        if (cluster != null) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"CLUSTER");
            appendStringWithSpace(result,storageDesign.getFormatedName(cluster.getLongName()));
            if (!"".equalsIgnoreCase(sstmt.getClusterColumns())){
                appendStringWithSpace(result,'(');
                appendStringWithSpace(result,storageDesign.getFormattedNameList(sstmt.getClusterColumns()));
                appendStringWithSpace(result,')');
            }
        }
    }

    /**
     * Writes nothing unless the segment exists and is marked for generation. Partitions reuse this
     * method, so a partition without a generated segment gets no physical attributes.
     */
    private void appendPhysicalAttributes(StringBuffer result, SegmentOracle segment,
            boolean formatSQL) {
        if (segment != null && segment.isMarkedGenerate()) {
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"PCTFREE");
            appendStringWithSpace(result,segment.getPCTFree());
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"PCTUSED");
            appendStringWithSpace(result,segment.getPCTUsed());
            // INITRANS is written only above 1. INITIAL and NEXT below are written only when
            // positive, while FREELIST GROUPS is always written here, unlike in the LOB clause.
            if (segment.getInitrans() > 1) {
                appendNewLine(result,formatSQL, 2);
                appendStringWithSpace(result,"INITRANS");
                appendStringWithSpace(result,segment.getInitrans());
            }

            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"STORAGE");
            appendStringWithSpace(result,'(');
            appendNewLine(result,formatSQL, 2);
            if (segment.getSCInitialExtent() > 0) {
                appendStringWithSpace(result,"INITIAL");
                appendStringWithSpace(result,segment.getSCInitialExtent());
                appendNewLine(result,formatSQL, 2);
            }
            if (segment.getSCNextExtent() > 0) {
                appendStringWithSpace(result,"NEXT");
                appendStringWithSpace(result,segment.getSCNextExtent());
                appendNewLine(result,formatSQL, 2);
            }
            appendStringWithSpace(result,"PCTINCREASE");
            appendStringWithSpace(result,segment.getSCPctIncrease());
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"MINEXTENTS");
            appendStringWithSpace(result,segment.getSCMinExtents());
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"MAXEXTENTS");
            appendStringWithSpace(result,segment.getSCMaxExtents());
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"FREELISTS");
            appendStringWithSpace(result,segment.getSCFreeLists());
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"FREELIST");
            appendStringWithSpace(result,"GROUPS");
            appendStringWithSpace(result,segment.getSCFreelistGroups());
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"BUFFER_POOL");
            appendStringWithSpace(result,segment.getSCBufferPool());
            // The closing parenthesis follows BUFFER_POOL directly with no newline before it.
            appendStringWithSpace(result,')');
        }
    }

    /**
     * Reads the partition list and its type strings, then writes the matching PARTITION BY form.
     * Types it does not recognise write only the leading newline.
     */
    protected void appendPartitioning(StringBuffer result, SnapshotOraclev10g sstmt, boolean formatSQL) {
        PartitionListOraclev10g ptls = (PartitionListOraclev10g) sstmt.getPartitionList();
        if (ptls != null) {
            final String ptype = ptls.getPartitionType();
            final String sptype = ptls.getSubpartitionType();


            appendNewLine(result,formatSQL, 1);

			// RANGE and both COMPOSITE forms share range partitioning on the snapshot's columns.
			// The subpartition type then decides whether HASH, LIST or no subpartition clause
			// follows, and sptype must be non-null here.
			if ("RANGE".equalsIgnoreCase(ptype) || "COMPOSITE BY HASH".equalsIgnoreCase(ptype) || "COMPOSITE BY LIST".equalsIgnoreCase(ptype)) {
					appendStringWithSpace(result,"PARTITION");
					appendStringWithSpace(result,"BY");
					appendStringWithSpace(result,"RANGE");
                    appendStringWithSpace(result,'(');
					appendStringWithSpace(result,storageDesign.getFormattedNameList(sstmt.getColumns()));
                    appendStringWithSpace(result,')');
				if (sptype.equalsIgnoreCase("HASH")) {
                    appendNewLine(result,formatSQL, 1);
					appendStringWithSpace(result,"SUBPARTITION");
					appendStringWithSpace(result,"BY");
					appendStringWithSpace(result,"HASH");
                    appendStringWithSpace(result,'(');
					appendStringWithSpace(result,storageDesign.getFormattedNameList(sstmt.getSubPartColumns()));
					appendStringWithSpace(result,')');

                    // Without a subpartition storage template, a count is written only when it
                    // exceeds 1 or subpartition tablespaces are listed. For example, quantity 4
                    // with no tablespaces gives "SUBPARTITIONS 4" and no STORE IN, while quantity
                    // 1 with no tablespaces writes nothing.
                    if ("NO".equals(ptls.getUseSubpartStorageTemplate()) &&
                        (ptls.getSubPartitionsQuantity()>1 ||
                       !"".equals(ptls.getSubPartitionsTableSpaces() ))){
                        appendNewLine(result,formatSQL, 1);
						appendStringWithSpace(result,"SUBPARTITIONS");
						appendStringWithSpace(result,ptls.getSubPartitionsQuantity());
                        if (!"".equals(ptls.getSubPartitionsTableSpaces() )){
                            appendNewLine(result,formatSQL, 1);
							appendStringWithSpace(result,"STORE IN");
                            appendStringWithSpace(result,'(');
							appendStringWithSpace(result,storageDesign.getFormattedNameList(ptls.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(result,')');
						}
					}
				}  else if (sptype.equalsIgnoreCase("LIST")) {
                    appendNewLine(result,formatSQL, 1);
					appendStringWithSpace(result,"SUBPARTITION");
					appendStringWithSpace(result,"BY");
					appendStringWithSpace(result,"LIST");
                    appendStringWithSpace(result,'(');
					appendStringWithSpace(result,storageDesign.getFormattedNameList(sstmt.getSubPartColumns()));
                    appendStringWithSpace(result,')');
				}
				// Range partitions always get VALUES LESS THAN. Subpartitions are added for each
				// partition only when a subpartition type is set.
				appendPartitions(result, ptls, true, !sptype.equalsIgnoreCase(""), formatSQL);

			} else  if ("HASH BY QUANTITY".equalsIgnoreCase(ptype)) {
					appendStringWithSpace(result,"PARTITION");
					appendStringWithSpace(result,"BY");
					appendStringWithSpace(result,"HASH");
                    appendStringWithSpace(result,'(');
					appendStringWithSpace(result,storageDesign.getFormattedNameList(sstmt.getColumns()));
                    appendStringWithSpace(result,')');
                    appendNewLine(result,formatSQL, 1);
                    appendStringWithSpace(result,"PARTITIONS");
					appendStringWithSpace(result,ptls.getHashPQuantity());

                    if (!"".equals(ptls.getHashPTableSpaces() )){
                            appendNewLine(result,formatSQL, 1);
							appendStringWithSpace(result,"STORE IN");
                            appendStringWithSpace(result,'(');
							appendStringWithSpace(result,storageDesign.getFormattedNameList(ptls.getAllHashPTableSpaces()));
                            appendStringWithSpace(result,')');
					}
                    if (!"".equals(ptls.getIOTOverflowHashPTS() )){
                            appendNewLine(result,formatSQL, 1);
                            appendStringWithSpace(result,"OVERFLOW");
							appendStringWithSpace(result,"STORE IN");
                            appendStringWithSpace(result,'(');
							appendStringWithSpace(result,storageDesign.getFormattedNameList(ptls.getAllIOTOverflowHashPTS()));
                            appendStringWithSpace(result,')');
                    }
                }  else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(ptype)) {
					appendStringWithSpace(result,"PARTITION");
					appendStringWithSpace(result,"BY");
					appendStringWithSpace(result,"HASH");
                    appendStringWithSpace(result,'(');
					appendStringWithSpace(result,storageDesign.getFormattedNameList(sstmt.getColumns()));
                    appendStringWithSpace(result,')');
                    appendHashPartitions(result,ptls, formatSQL);
                }  else if ("LIST".equalsIgnoreCase(ptype)) {
					appendStringWithSpace(result,"PARTITION");
					appendStringWithSpace(result,"BY");
					appendStringWithSpace(result,"LIST");
                    appendStringWithSpace(result,'(');
					appendStringWithSpace(result,storageDesign.getFormattedNameList(sstmt.getColumns()));
                    appendStringWithSpace(result,')');
                    appendListPartitions(result,ptls, formatSQL);
                }
        }
    }

    /**
     * Extracts a tablespace, an overflow tablespace, a compression flag and LOB items from
     * whichever of the three partition kinds is passed. Each clause is written only when its value
     * is present; an unknown kind writes nothing.
     */
    protected void appendPartStorage(StringBuffer result, AbstractStorageObjectOracle part, boolean formatSQL) {
        TableSpaceOracle partTableSpace = null;
        TableSpaceOracle partOverFlowTableSpace = null;
        // Starts empty so that hash partitions, which have no compression flag, never produce
        // COMPRESS or NOCOMPRESS.
        String dataSegmentCompression = "";
        StorageObjectCollection lobs = null;
        if(part instanceof PartitionOraclev10g) {
            partTableSpace = ((PartitionOraclev10g)part).getTableSpace();
            dataSegmentCompression= ((PartitionOraclev10g)part).getDataSegmentCompression();
            lobs = ((PartitionOraclev10g)part).getLobs();
        } else if(part instanceof HashPartitionOraclev10g) {
            partTableSpace = ((HashPartitionOraclev10g)part).getTableSpace();
            partOverFlowTableSpace = ((HashPartitionOraclev10g)part).getIotOverflowTablespace();
            lobs = ((HashPartitionOraclev10g)part).getLobs();
        } else  if(part instanceof ListStorageTemplatePartitionOraclev10g) {
            partTableSpace = ((ListStorageTemplatePartitionOraclev10g)part).getTablespace();
            dataSegmentCompression = ((ListStorageTemplatePartitionOraclev10g)part).getDataSegmentCompression();
            lobs = ((ListStorageTemplatePartitionOraclev10g)part).getLobs();
        }
        if (partTableSpace != null) {
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"TABLESPACE");
            appendStringWithSpace(result,storageDesign.getFormatedName(partTableSpace.getName()));
        }
        if( partOverFlowTableSpace != null) {
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"OVERFLOW");
            appendStringWithSpace(result,"TABLESPACE");
            appendStringWithSpace(result,storageDesign.getFormatedName(partOverFlowTableSpace.getName()));
        }
        // Compression keywords are written only when the design is a StorageDesignOraclev11g. For
        // a v10g design the flag is ignored.
        if (this.storageDesign instanceof StorageDesignOraclev11g) {
            if (dataSegmentCompression.equalsIgnoreCase("NO")) {
                appendNewLine(result,formatSQL, 2);
                appendStringWithSpace(result,"NOCOMPRESS");
            } else if (dataSegmentCompression.equalsIgnoreCase("YES")) {
                appendNewLine(result,formatSQL, 2);
                appendStringWithSpace(result,"COMPRESS");
            }
        }
        // only lob part defined by lob is at partition level
        if (lobs!=null) {
            for (final Iterator itLob = lobs.iterator(); itLob.hasNext();){
                final Object objLob = itLob.next();
                if(objLob instanceof LobStorageOraclev10g) {
                    final LobStorageOraclev10g lsot = (LobStorageOraclev10g)objLob;
                    //presence of lob space indicator
                    if (lsot.getTableSpace() != null || !lsot.getLobSegmentName().trim().equals("")) {
                        appendNewLine(result,formatSQL, 2);
                        appendLobPartitioningStorage(result, lsot.getName(), lsot.getColumn(), lsot, lsot.getTableSpace(), formatSQL);
                    }
                } else if(objLob instanceof HashPartitionLobItemOraclev10g) {
                    final HashPartitionLobItemOraclev10g hplt = (HashPartitionLobItemOraclev10g) objLob;
                    if (hplt.getTableSpace() != null) {
                        appendNewLine(result,formatSQL, 2);
                        appendLobPartitioningStorage(result, hplt.getName(), hplt.getLobColumn(), "", hplt.getTableSpace(), formatSQL);
                    }
                }
            }
        }
    }

    /**
     * Iterates the snapshot's partitions as list partitions, so every element must be a
     * ListPartitionOraclev10g. The surrounding parentheses are written only when at least one
     * partition exists, which means an empty list writes nothing.
     */
    protected void appendListPartitions(StringBuffer result,PartitionListOraclev10g ptls, boolean formatSQL) {
        // table of lists
        boolean firstTime = true;
        for (final Iterator itLst = ptls.getSnapshot().getPartitions().iterator(); itLst.hasNext();){
            final ListPartitionOraclev10g ptl = (ListPartitionOraclev10g) itLst.next();
            if (firstTime) {
                appendNewLine(result,formatSQL, 1);
                appendStringWithSpace(result,'(');
                appendNewLine(result,formatSQL, 1);
                firstTime = false;
            } else {
                appendStringWithSpace(result,',');
                appendNewLine(result,formatSQL, 1);
            }
            appendStringWithSpace(result,"PARTITION");
            appendStringWithSpace(result,storageDesign.getFormatedName(ptl.getName()));
            appendStringWithSpace(result,"VALUES");
            appendStringWithSpace(result,'(');
            // An empty value string becomes the DEFAULT partition. For example, values 'A','B'
            // give "VALUES ( 'A','B' )", and an empty string gives "VALUES ( DEFAULT )".
            if (!"".equalsIgnoreCase(ptl.getColumns())) {
                appendStringWithSpace(result,ptl.getColumns());
            } else {
                appendStringWithSpace(result,"DEFAULT");
            }
            appendStringWithSpace(result,')');

            if (ptl.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(result,formatSQL, 1);
                appendStringWithSpace(result,"NOCOMPRESS");
            } else if (ptl.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(result,formatSQL, 1);
                appendStringWithSpace(result,"COMPRESS");
            }
            // Tablespace and logging are written only for partitions without a segment. Logging
            // additionally requires the storage design to report isOpen.
            if(ptl.getSegment() == null) {
                if (ptl.getTablespace() != null) {
                    appendNewLine(result,formatSQL, 1);
                    appendStringWithSpace(result,"TABLESPACE");
                    appendStringWithSpace(result,storageDesign.getFormatedName(ptl.getTablespace().getName()));
                }
                if (storageDesign.isOpen()) {
                    if (ptl.getLogging().equalsIgnoreCase("YES")){
                        appendNewLine(result,formatSQL, 1);
                        appendStringWithSpace(result,"LOGGING");
                    } else if (ptl.getLogging().equalsIgnoreCase("NO")) {
                        appendNewLine(result,formatSQL, 1);
                        appendStringWithSpace(result,"NOLOGGING");
                    }
                }
            }
            for (final Iterator lit = ptl.getLobStorages().iterator(); lit.hasNext();) {
                final LobStorageOracle lobStorage = (LobStorageOracle)lit.next();
                appendLobStorage(result, lobStorage, formatSQL);
            }
            // Subpartitions are appended when any subpartition type is set. appendSubPartitions
            // then handles only PartitionOraclev10g parts, so list partitions of another class get
            // no subpartition output.
            if (ptls.getSubpartitionType().length()>0) {
                appendSubPartitions(result, ptl, ptls, formatSQL);
            }
        }
        if (!firstTime) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,')');
        }
    }
    /**
     * Writes range or plain partition entries in position order. Both flags control output:
     * addPartitionValue adds VALUES LESS THAN and addSubPartitions adds each partition's
     * subpartitions.
     */
    protected void appendPartitions(StringBuffer result,PartitionListOraclev10g ptls, boolean addPartitionValue, boolean addSubPartitions, boolean formatSQL) {
        final StorageObjectCollection partCollection =  ptls.getSnapshot().getPartitionsCollection();

        // An empty collection returns early so that no empty parentheses are written.
        if (partCollection.size() <= 0) {
            return;
        }

        // need to sort elements as could be any order out of here
        final Object[] array = partCollection.toArray();
        // Sorting happens on a copy because the collection's iteration order is not guaranteed.
        // The comparator casts every element, so all elements must be PartitionOracle by the time
        // this line runs.
        Arrays.sort( array, new PossitionComparator());

        // convert array into collection for further iterator
        final java.util.List list = new ArrayList();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }

        boolean firstTime = true;
        PartitionOracle pt;
        for (final Iterator iPT = list.iterator(); iPT.hasNext();){
            final Object iob = iPT.next();
            // Elements that are not partitions are skipped without adding a comma, so commas
            // separate only the partitions actually written.
            if (!(iob instanceof PartitionOracle)) {
                continue;
            }
            pt = (PartitionOracle)iob;

            if (firstTime) {
                appendNewLine(result,formatSQL, 1);
                appendStringWithSpace(result,'(');
                firstTime = false;
            } else {
                appendStringWithSpace(result,',');
            }

            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"PARTITION");
            appendStringWithSpace(result,storageDesign.getFormatedName(pt.getName()));

            if (addPartitionValue) {
                appendStringWithSpace(result,"VALUES LESS THAN");
                appendStringWithSpace(result,'(');
                appendStringWithSpace(result,pt.getValueList());
                appendStringWithSpace(result,')');
            }
            appendPhysicalAttributes(result, pt.getSegment(), formatSQL);
            for (final Iterator lit = pt.getLobs().iterator(); lit.hasNext();) {
                final LobStorageOracle lobStorage = (LobStorageOracle)lit.next();
                appendLobStorage(result, lobStorage, formatSQL);
            }
            if (addSubPartitions) {
                appendSubPartitions(result, pt, ptls, formatSQL);
            }
        }

        if (!firstTime) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,')');
        }
    }

    /**
     * HASH subpartitions are written explicitly when possible, and otherwise as a SUBPARTITIONS
     * count. LIST subpartitions come from the partition's list-partition collection. Only
     * PartitionOraclev10g parts produce output.
     */
    protected void appendSubPartitions(StringBuffer result, AbstractStorageObjectOracle part,PartitionListOraclev10g ptls, boolean formatSQL) {
        if (ptls.getSubpartitionType().equalsIgnoreCase("HASH")){
            if (part instanceof PartitionOraclev10g) {
                final PartitionOraclev10g pt = (PartitionOraclev10g)part;
                // The count form is used only when no explicit subpartitions were written and the
                // count is positive. For example, a template in use with quantity 8 gives
                // "SUBPARTITIONS 8", plus STORE IN when tablespaces are set.
                if (!appendHashSubPartitions(result, pt.getPartitions(), ptls, formatSQL) &&
                  pt.getSubPartitionsQuantity()>0) {
                    appendNewLine(result,formatSQL, 1);
                    appendStringWithSpace(result,"SUBPARTITIONS");
                    appendStringWithSpace(result,pt.getSubPartitionsQuantity());
                    if (!"".equalsIgnoreCase(pt.getSubPartitionsTableSpaces())) {
                        appendNewLine(result,formatSQL, 1);
                        appendStringWithSpace(result,"STORE IN");
                        appendStringWithSpace(result,'(');
                        appendStringWithSpace(result,storageDesign.getFormattedNameList(pt.getAllSubPartitionsTableSpaces()));
                        appendStringWithSpace(result,')');
                    }
                }
            }
        } else if (ptls.getSubpartitionType().equalsIgnoreCase("LIST")){
            if (part instanceof PartitionOraclev10g) {
                appendListSubPartitions(result, ((PartitionOraclev10g)part).getListPartitions(), formatSQL);
            }
        }
    }

    /**
     * Writes nothing for an empty collection. Otherwise it writes each subpartition with its
     * VALUES list and then its storage clauses through appendPartStorage. Every element must be a
     * ListStorageTemplatePartitionOraclev10g.
     */
    protected void appendListSubPartitions(StringBuffer result, StorageObjectCollection subCol,boolean formatSQL) {
        if (subCol.size() <= 0) {
            return;
        }

        boolean firstTime = true;
        final Iterator it = subCol.iterator();

        appendNewLine(result,formatSQL, 1);
        appendStringWithSpace(result,'(');
        while (it.hasNext()) {
            ListStorageTemplatePartitionOraclev10g pt = (ListStorageTemplatePartitionOraclev10g)it.next();
            if (!firstTime) {
                appendStringWithSpace(result,',');
            } else {
                firstTime = false;
            }
            appendNewLine(result,formatSQL, 2);
            appendStringWithSpace(result,"SUBPARTITION");
            appendStringWithSpace(result,storageDesign.getFormatedName(pt.getName()));

            appendStringWithSpace(result,"VALUES");
            appendStringWithSpace(result,'(');
            appendStringWithSpace(result,pt.getValueList());
            appendStringWithSpace(result,')');

            appendPartStorage(result, pt, formatSQL);
        }
        appendNewLine(result,formatSQL, 1);
        appendStringWithSpace(result,')');
    }

    /**
     * Writes explicit hash subpartitions only when no storage template is used, meaning the
     * template setting is NO. The result is true only if at least one subpartition was written,
     * and callers use it to decide whether a SUBPARTITIONS count is still needed.
     */
    protected boolean appendHashSubPartitions(StringBuffer result, StorageObjectCollection subCol,PartitionListOraclev10g ptls, boolean formatSQL) {
        // return true if pt array generated else false
        boolean ret = false;
        boolean firstTime = true;
        if (ptls.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
            for (final java.util.Iterator it = subCol.iterator(); it.hasNext();) {
                final HashPartitionOracle pt = (HashPartitionOracle)it.next();
                if (firstTime) {
                    appendNewLine(result,formatSQL, 1);
                    appendStringWithSpace(result,'(');
                    firstTime = false;
                    ret = true;
                } else {
                    appendComma(result);
                    appendNewLine(result,formatSQL, 1);
                }
                appendStringWithSpace(result,"SUBPARTITION");
                appendStringWithSpace(result,storageDesign.getFormatedName(pt.getName()));
                // LOB items of a subpartition are written only when the subpartition itself has a
                // tablespace. Each LOB gets STORE AS with a TABLESPACE only when that LOB has its
                // own tablespace.
                if (pt.getTableSpace() != null) {
                    appendStringWithSpace(result,"TABLESPACE");
                    appendStringWithSpace(result,storageDesign.getFormatedName(pt.getTableSpace().getName()));
                // lob storage
                    StorageObjectCollection lobCol =  pt.getLobItems();
                    for (final java.util.Iterator itl = lobCol.iterator(); itl.hasNext();) {
                        HashPartitionLobItemOracle plob = (HashPartitionLobItemOracle)itl.next();
                        appendNewLine(result,formatSQL, 1);
                        appendStringWithSpace(result,"LOB");
                        appendStringWithSpace(result,'(');
                        appendStringWithSpace(result,plob);
                        appendStringWithSpace(result,')');
                        if (plob.getTableSpace() != null) {
                            appendStringWithSpace(result,"STORE AS");
                            appendStringWithSpace(result,'(');
                            appendStringWithSpace(result,"TABLESPACE");
                            appendStringWithSpace(result,storageDesign.getFormatedName(plob.getTableSpace().getName()));
                            appendStringWithSpace(result,')');
                        }
                    }
                }
            }
            if (!firstTime) {
                appendStringWithSpace(result,')');
            }
        }
        return ret;
    }

    /**
     * Writes one PARTITION entry per hash partition with an optional tablespace and its LOB items.
     * getPartitions must return a List of HashPartitionOracle. Returns true only when at least one
     * partition was written.
     */
    protected boolean appendHashPartitions(StringBuffer result,PartitionListOracle ptls, boolean formatSQL) {
        // return true if pt array generated else false
        boolean ret = false;
        final List partCol =  (List) ptls.getSnapshot().getPartitions();
        boolean firstTime = true;
        for (final Iterator it = partCol.iterator(); it.hasNext();){
            final HashPartitionOracle pt = (HashPartitionOracle)it.next();
            if (firstTime) {
                appendNewLine(result,formatSQL, 1);
                appendStringWithSpace(result,'(');
                appendNewLine(result,formatSQL, 1);
                firstTime = false;
                ret = true;
            } else {
                appendComma(result);
                appendNewLine(result,formatSQL, 1);
            }
            appendStringWithSpace(result,"PARTITION");
            appendStringWithSpace(result,storageDesign.getFormatedName(pt.getName()));
            if (pt.getTableSpace() != null) {
                appendStringWithSpace(result,"TABLESPACE");
                appendStringWithSpace(result,storageDesign.getFormatedName(pt.getTableSpace().getName()));
            }
            appendHashPLobItems(result, pt, formatSQL);
        }
        if (!firstTime) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,')');
        }
        return ret;
    }

    /**
     * Scans the design's whole set of hash-partition LOB items for each partition and keeps those
     * whose partition's string form matches this partition's, ignoring case. The cost grows with
     * partitions times LOB items.
     */
    private void appendHashPLobItems(StringBuffer result, HashPartitionOracle pt, boolean formatSQL) {
        final Set lobItems = ((StorageDesignOracle)pt.getStorageDesign()).getHashPartitionLobItemSet();
        HashPartitionLobItemOracle lit;
        for (final Iterator iterator = lobItems.iterator(); iterator.hasNext();) {
            lit = (HashPartitionLobItemOracle)iterator.next();
            if (lit.getHashPartition() != null &&
                    lit.getHashPartition().toString().equalsIgnoreCase(pt.toString())) {
                appendNewLine(result,formatSQL, 2);
                appendLobPartitioningStorage(result, lit.getName(), lit.getLobColumn(), "", lit.getTableSpace(), formatSQL);
            }
        }
    }

    /**
     * The third argument is either a LOB storage object or an empty string. Only
     * LobStorageOraclev11g adds the storage type, and only LobStorageOraclev10g supplies a segment
     * name. An empty string gets neither.
     */
    private void appendLobPartitioningStorage(StringBuffer result, String name, Object column, Object tablespace, TableSpaceOracle tsp, boolean formatSQL) {
        appendStringWithSpace(result,"LOB");
        appendStringWithSpace(result,'(');
        String lobColumn = "";
        if (column != null) {
            lobColumn = column.toString();
        }
        // A missing LOB column does not stop generation. Instead an ERROR comment line naming the
        // LOB goes into the DDL and the error counter is incremented.
        if (lobColumn.length()>0) {
            appendStringWithSpace(result,storageDesign.getFormatedName(lobColumn));
        } else {
            appendNewLine(result,formatSQL, 0);
            result.append("--  ERROR: Lob ").append(name).append( " has no Column specified");
            DDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(result,')');
        appendStringWithSpace(result,"STORE AS");
        if (tablespace instanceof LobStorageOraclev11g ) {
            if (((LobStorageOraclev11g)tablespace).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                appendStringWithSpace(result,"SECUREFILE");
            } else if (((LobStorageOraclev11g)tablespace).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                appendStringWithSpace(result,"BASICFILE");
            }
        }
        String LobSegmentName = "";
        if (tablespace instanceof LobStorageOraclev10g) {
            LobSegmentName = ((LobStorageOraclev10g)tablespace).getLobSegmentName();
        }
        // A stored segment name takes priority. Without one, the LOB's own name is used as the
        // segment name only when no tablespace is given, so a tablespace-only item writes just "(
        // TABLESPACE ts )".
        if (!LobSegmentName.equalsIgnoreCase("")){
            appendStringWithSpace(result,storageDesign.getFormatedName(LobSegmentName));
        } else {
           if (tsp == null){
              appendStringWithSpace(result,storageDesign.getFormatedName(name));
           }
        }


        if (tsp != null) {
            appendStringWithSpace(result,'(');
            appendStringWithSpace(result,"TABLESPACE");
            appendStringWithSpace(result,storageDesign.getFormatedName(tsp.getName()));
            appendStringWithSpace(result,')');
        }
    }

    /**
     * Writes GRANT statements for every permission in the design that refers to this snapshot. The
     * local storageDesign only supplies the permission set, while name formatting in the helpers
     * uses the field set by doAppend.
     */
    private void  appendPermissions(StringBuffer returnValue, SnapshotOraclev10g sstmt, boolean formatSQL) {
        final StringBuffer result = new StringBuffer();
        String oracleSyntaxString = "";
        StorageDesignOracle storageDesign = (StorageDesignOracle)sstmt.getStorageDesign();
        for (Iterator iterator = storageDesign.getPermissionsSet().iterator();iterator.hasNext();){
            PermissionsOraclev10g permission = (PermissionsOraclev10g) iterator.next();
            // Each matching permission can produce two statements: one for plain privileges, and
            // one for privileges with grant option. Each is written only when its privilege string
            // is non-empty. For example, SELECT to user U gives "GRANT SELECT ON name TO U"
            // followed by ";".
            if (permission.getSnapshot() != null &&
                    permission.getSnapshot().equals(sstmt) &&
                    !permission.getPrivileges().equalsIgnoreCase("")) {
                appendNewLine(returnValue, formatSQL, 0);
                appendNewLine(returnValue, formatSQL, 0);
                appendComment(returnValue, permission);
                appendStringWithSpace(result, "GRANT");
                appendStringWithSpace(result, permission.getPrivileges());
                appendObject(result, permission, formatSQL);
                appendTo(result, permission);
                // The captured string is the statement up to the grantee, taken before the
                // hierarchy option is added. It is then passed to both appendToBuffer calls for
                // this statement.
                oracleSyntaxString = result.toString();
                appendHierrarchyOption(result, permission);
                appendToBuffer(returnValue, result, oracleSyntaxString);
                appendNewLine(result, formatSQL, 0);
                result.append(';');
                appendNewLine(result, formatSQL, 0);
                appendToBuffer(returnValue, result, oracleSyntaxString);
            }
            if (permission.getSnapshot() != null &&
                    permission.getSnapshot().equals(sstmt) &&
                    !permission.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
                appendNewLine(returnValue, formatSQL, 0);
                appendNewLine(returnValue, formatSQL, 0);
                appendComment(returnValue, permission);
                appendStringWithSpace(result, "GRANT");
                appendStringWithSpace(result, permission.getPrivilegesWithGrantOption());
                appendObject(result, permission, formatSQL);
                appendTo(result, permission);
                oracleSyntaxString = result.toString();
                appendHierrarchyOption(result, permission);
                // The grant-option statement differs only in the privilege string and this clause,
                // which appendGrantOption adds only when no role is set.
                appendGrantOption(result, permission);
                appendToBuffer(returnValue, result, oracleSyntaxString);
                appendNewLine(result, formatSQL, 0);
                result.append(';');
                appendNewLine(result, formatSQL, 0);
                appendToBuffer(returnValue, result, oracleSyntaxString);
            }
        }
    }

    private void appendObject(StringBuffer result, PermissionsOraclev10g permission, boolean formatSQL) {
        if (permission.getSnapshot()!=null) {
            appendNewLine(result,formatSQL, 1);
            appendStringWithSpace(result,"ON");
            appendStringWithSpace(result,storageDesign.getFormatedName(permission.getSnapshot().getLongName()));
        }
    }

    private void appendTo(StringBuffer result, PermissionsOraclev10g permission) {
        appendStringWithSpace(result,"TO");
        // PUBLIC, matched case-insensitively, overrides any user or role. Otherwise the user and
        // role names are each written if present, one after the other.
        if("YES".equalsIgnoreCase(permission.getPublic()) ) {
            appendStringWithSpace(result,"PUBLIC");
        } else {
            if(permission.getUser() !=  null) {
                appendStringWithSpace(result,storageDesign.getFormatedName(permission.getUser().getName()));
            }
            if(permission.getRole() !=  null) {
                appendStringWithSpace(result,storageDesign.getFormatedName(permission.getRole().getName()));
            }
        }
    }

    /**
     * WITH GRANT OPTION is written only when the permission has no role. A role grantee gets the
     * privileges without it.
     */
    private void appendGrantOption(StringBuffer result, PermissionsOraclev10g permission) {
        if(permission.getRole()==null ){
            appendStringWithSpace(result,"WITH GRANT OPTION");
        }
    }

    private void appendHierrarchyOption(StringBuffer result, PermissionsOraclev10g permission) {
        if("YES".equalsIgnoreCase(permission.getHierarchyOption())){
            // The raw NEWLINE constant is used here instead of appendNewLine, so this line break
            // is added whatever formatSQL is.
            result.append(NEWLINE);
            appendStringWithSpace(result,"WITH HIERARCHY OPTION");

        }
    }

    public SSBTableOraclev10g getSSBTableOraclev10g() {
        return sSBTableOraclev10g;
    }

    /**
     * Setting null turns off index output and makes partitioning always come from the snapshot's
     * own partition list.
     */
    public void setSSBTableOraclev10g(SSBTableOraclev10g sb) {
        this.sSBTableOraclev10g = sb;
    }

    // orders partitions by their position
    static class PossitionComparator implements Comparator{
        /**
         * Orders ascending by position and returns -1, 0 or 1. For example, positions 3, 1, 2 sort
         * to 1, 2, 3. Arrays.sort on objects is stable, so partitions with equal positions keep
         * their collection order.
         */
        public int compare(Object o1, Object o2) {
            if (((PartitionOracle)o1).getPosition() > ((PartitionOracle)o2).getPosition()) {return 1;}
            else if (((PartitionOracle)o1).getPosition() < ((PartitionOracle)o2).getPosition()) {return -1;}
            else {return 0;}
        }
    }
}
