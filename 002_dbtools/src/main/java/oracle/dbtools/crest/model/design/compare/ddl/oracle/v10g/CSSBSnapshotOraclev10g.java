/*
 * Builds the Oracle CREATE MATERIALIZED VIEW statement for one compared snapshot, followed by
 * optional COMMENT ON output and the GRANT statements that refer to it. doAppend is the entry
 * point: it stores the snapshot's storage design in a field, then calls the private append helpers
 * in the order the DDL clauses must appear. The helpers write into a local StringBuffer that is
 * passed to appendToBuffer. Every helper that formats a name reads the storageDesign field, so
 * those helpers depend on doAppend having set it first. Partition, subpartition and LOB helpers
 * nest inside each other, and each one opens and closes its own parenthesised list.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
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
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Generates materialized view DDL for version 10g snapshot objects, and for the storage subtypes
 * that are checked inline, such as 11g LOB storage and 11g storage designs.
 */
public class CSSBSnapshotOraclev10g extends AbstractCSSBOracle {

	/**
	 * The snapshot's storage design, reassigned on every doAppend call. Every getFormatedName and
	 * getFormattedNameList call in this class goes through it, so appending helpers called before
	 * doAppend would find it unset.
	 */
	protected StorageDesignOraclev10g storageDesign;
	/**
	 * Optional table generator that supplies the partition clause when the snapshot has an
	 * implemented table. When it is null, doAppend falls back to the snapshot's own partition
	 * list.
	 */
	private CSSBCreateTableOraclev10g cssbCreateTableOraclev10g;

	/**
	 * The table generator is kept as given; a null argument is allowed and only changes which
	 * partitioning path doAppend takes.
	 */
	public CSSBSnapshotOraclev10g(CSSBCreateTableOraclev10g cssbCreateTableOraclev10g) {
		this.cssbCreateTableOraclev10g = cssbCreateTableOraclev10g;
	}
	
	@Override
	protected void doAppend(final StringBuffer buffer, final Object selection, final boolean pretty) {
		// Collects the statement body; the header text captured from it below is passed to both
		// appendToBuffer calls.
		final StringBuffer stringBuffer = new StringBuffer();
		String text = "";
		final SnapshotOraclev10g snapshot = (SnapshotOraclev10g) ((CompareObjectSelection) selection).getObject();
		storageDesign = (StorageDesignOraclev10g) snapshot.getStorageDesign();
		// The comment goes straight into the output buffer, ahead of the CREATE statement that is
		// assembled separately in stringBuffer.
		appendComment(buffer, snapshot);
		appendCreateSnapshot(stringBuffer, snapshot);
		// Captures only the "CREATE MATERIALIZED VIEW name" prefix, before any storage, refresh or
		// query clause is added.
		text = stringBuffer.toString();
		// With no implemented table but a prebuilt table, only ON PREBUILT TABLE is written.
		// Cluster, segment, partitioning, PARALLEL and BUILD are all skipped, because the prebuilt
		// table already carries that storage.
		if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null) {
			appendPrebuild(stringBuffer, snapshot, pretty);
		}
		else {
			// A cluster and segment storage are mutually exclusive here: a clustered snapshot gets
			// only the CLUSTER clause, with no tablespace, LOB or logging attributes.
			if (snapshot.getCluster() != null) {
				appendCluster(stringBuffer, snapshot, pretty);
			}
			else {
				appendSegment(stringBuffer, snapshot, pretty);
			}
			final TableProxyOracle table = snapshot.getImplementedTable();
			// Partitioning is written from the implemented table when a table generator is
			// available; otherwise the snapshot's own partition list is used.
			if (table != null && cssbCreateTableOraclev10g != null) {
				cssbCreateTableOraclev10g.appendPartitionList(stringBuffer, (TableProxyOraclev10g) table,pretty);
			}
			else {
				appendPartitioning(stringBuffer, snapshot, pretty);
			}
			appendParallelClause(stringBuffer, snapshot, pretty);
			// IMMEDIATE produces no BUILD clause. Any other value, for example DEFERRED, is
			// written as "BUILD DEFERRED".
			if (!snapshot.getBuild().equals("IMMEDIATE")) {
				appendStringWithSpace(stringBuffer, "BUILD");
				appendStringWithSpace(stringBuffer, snapshot.getBuild());
			}
		}
		// These clauses run on both branches and follow the storage clauses in a fixed order:
		// USING INDEX, REFRESH, FOR UPDATE, QUERY REWRITE and finally the AS subquery.
		appendUsingIndex(stringBuffer, snapshot, pretty);
		appendRefreshClause(stringBuffer, snapshot, pretty);
		appendForUpdate(stringBuffer, snapshot, pretty);
		appendQueryRewrite(stringBuffer, snapshot, pretty);
		appendSubquery(stringBuffer, snapshot, pretty);
		appendToBuffer(buffer, stringBuffer, text);
		// The statement terminator is added to stringBuffer after the body, and stringBuffer is
		// then handed to appendToBuffer with the same header text.
		appendNewLine(stringBuffer, pretty, 0);
		appendLineFinisher(stringBuffer, pretty);
		appendToBuffer(buffer, stringBuffer, text);
		// Counts one generated materialized view in the shared DDL file statistics.
		CDDLFileMaker.incrementCreateSnapshot();
		
		appendNewLine(buffer, pretty, 0);
		// Column and table comments are emitted only when the application's settings ask for
		// comments in the RDBMS.
		if(snapshot.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
			appendCommentOn(stringBuffer, snapshot, pretty);
		}
		appendToBuffer(buffer, stringBuffer, stringBuffer.toString());
		// Grants are written last, after the CREATE statement and any comments, so they refer to
		// an object that the script has already created.
		appendPermissions(buffer, snapshot, pretty);
	}

	/**
	 * Writes the statement head, for example "CREATE MATERIALIZED VIEW name", with the long name
	 * formatted by the storage design.
	 */
	private void appendCreateSnapshot(final StringBuffer buffer, final SnapshotOraclev10g snapshot) {
		appendCreate(buffer);
		appendStringWithSpace(buffer, "MATERIALIZED");
		appendStringWithSpace(buffer, "VIEW");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(snapshot.getLongName()));
	}

	/**
	 * Writes the non-clustered physical storage: segment attributes, then tablespace, then the
	 * snapshot-level LOB clause, then LOGGING and CACHE. Each step writes nothing when its source
	 * value is absent.
	 */
	private void appendSegment(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		appendPhysicalAttributes(buffer, snapshot.getSegment(), pretty);
		appendTableSpace(buffer, snapshot, pretty);
		appendLobStorage(buffer, snapshot.getLobStorage(), pretty);
		appendAttributes(buffer, snapshot, pretty);
	}

	private void appendParallelClause(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		// The comparison is case-insensitive; any value other than YES leaves out PARALLEL
		// entirely rather than writing NOPARALLEL.
		if ("YES".equalsIgnoreCase(snapshot.getParalelClause())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "PARALLEL");
		}
	}

	/**
	 * Writes ON PREBUILT TABLE, and adds WITHOUT REDUCED PRECISION only when reduced precision is
	 * NO.
	 */
	private void appendPrebuild(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, "PREBUILT");
			appendStringWithSpace(buffer, "TABLE");
			if ("NO".equalsIgnoreCase(snapshot.getReducedPrecision())) {
				appendStringWithSpace(buffer, "WITHOUT REDUCED PRECISION");
			}
		}
		else if (!snapshot.getBuild().equals("IMMEDIATE")) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "BUILD");
			appendStringWithSpace(buffer, snapshot.getBuild());
		}
	}

	private void appendUsingIndex(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		// The comparisons here are exact and case-sensitive. YES and NO each produce a clause; any
		// other value produces no USING clause at all.
		if (snapshot.getUseIndex().equals("YES")) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "USING");
			appendStringWithSpace(buffer, "INDEX");
			// A named index tablespace takes priority, and in that case index segment attributes
			// are not written even when they are set.
			if (snapshot.getIndexTablespace() != null) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(snapshot.getIndexTablespace().getName()));
			}
			else if (snapshot.getIndexSegment() != null) {
				appendPhysicalAttributes(buffer, snapshot.getIndexSegment(), pretty);
			}
		}
		else if (snapshot.getUseIndex().equals("NO")) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "USING");
			appendStringWithSpace(buffer, "NO");
			appendStringWithSpace(buffer, "INDEX");
		}
	}

	/**
	 * Writes NEVER REFRESH or a REFRESH clause. Refresh values other than NEVER (any case) and YES
	 * (exact) produce nothing.
	 */
	private void appendRefreshClause(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		if ("NEVER".equalsIgnoreCase(snapshot.getRefresh())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "NEVER");
			appendStringWithSpace(buffer, "REFRESH");
		}
		else if ("YES".equals(snapshot.getRefresh())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "REFRESH");
			// The refresh type is written as stored, directly after REFRESH.
			appendStringWithSpace(buffer, snapshot.getRefreshType());
			// A non-empty action replaces the START WITH and NEXT clauses; both dates are printed
			// only when the action is empty.
			if (!"".equalsIgnoreCase(snapshot.getAction())) {
				appendStringWithSpace(buffer, snapshot.getAction());
			}
			else {
				if (!"".equalsIgnoreCase(snapshot.getStartDate())) {
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, "START WITH");
					appendStringWithSpace(buffer, snapshot.getStartDate());
				}
				if (!"".equalsIgnoreCase(snapshot.getNextDate())) {
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, "NEXT");
					appendStringWithSpace(buffer, snapshot.getNextDate());
				}
			}
			// The WITH value is written whether or not an action or dates were printed.
			appendStringWithSpace(buffer, "WITH");
			appendStringWithSpace(buffer, snapshot.getWith());
			// Only one USING option is written, in this order of priority: trusted constraints,
			// then the default rollback segment, then a named rollback segment. These lines always
			// break with indent 2, whatever the pretty flag.
			if (snapshot.getUsingConstraint().equalsIgnoreCase("TRUSTED")) {
				appendNewLine(buffer, true, 2);
				appendStringWithSpace(buffer, "USING");
				appendStringWithSpace(buffer, "TRUSTED");
				appendStringWithSpace(buffer, "CONSTRAINTS");
			}
			else if ("YES".equalsIgnoreCase(snapshot.getDefaultSegment())) {
				appendNewLine(buffer, true, 2);
				appendStringWithSpace(buffer, "USING");
				appendStringWithSpace(buffer, "DEFAULT");
				// LOCAL is omitted and other segment types are inserted. For example, MASTER gives
				// "USING DEFAULT MASTER ROLLBACK SEGMENT" while LOCAL gives "USING DEFAULT
				// ROLLBACK SEGMENT".
				if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())) {
					appendStringWithSpace(buffer, snapshot.getSegmentType());
				}
				appendStringWithSpace(buffer, "ROLLBACK");
				appendStringWithSpace(buffer, "SEGMENT");
			}
			else if (snapshot.getRollbackSegment() != null) {
				appendNewLine(buffer, true, 2);
				appendStringWithSpace(buffer, "USING");
				if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())) {
					appendStringWithSpace(buffer, snapshot.getSegmentType());
				}
				appendStringWithSpace(buffer, "ROLLBACK");
				appendStringWithSpace(buffer, "SEGMENT");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(snapshot.getRollbackSegment().getName()));
			}
		}
	}

	private void appendForUpdate(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		// FOR UPDATE is written only for YES (any case); other values omit the clause.
		if ("YES".equalsIgnoreCase(snapshot.getForUpdate())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "FOR");
			appendStringWithSpace(buffer, "UPDATE");
		}
	}

	private void appendQueryRewrite(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		// Only ENABLE writes a clause; any other value writes nothing, so DISABLE QUERY REWRITE is
		// never emitted here.
		if ("ENABLE".equalsIgnoreCase(snapshot.getQueryRewrite())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "ENABLE");
			appendStringWithSpace(buffer, "QUERY REWRITE");
		}
	}

	/**
	 * Always written last, so the defining query closes the statement body.
	 */
	private void appendSubquery(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "AS");
		appendStringWithSpace(buffer, snapshot.getSubquery());
	}

	@Override
	public boolean canHandle(final Object object) {
		return ((CompareObjectSelection) object).getObject() instanceof SnapshotOraclev10g;
	}

	/**
	 * Writes a full LOB storage clause, "LOB ( column ) STORE AS [type] [segment] ( ... )", with
	 * nested indent levels 1 to 3. A null lob writes nothing.
	 */
	private void appendLobStorage(final StringBuffer buffer, final LobStorageOracle lob, final boolean pretty) {
		if (lob != null) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "LOB");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lob.getColumn()));
			appendStringWithSpace(buffer, ')');
			appendStringWithSpace(buffer, "STORE AS");
			// SECUREFILE or BASICFILE is written only for 11g LOB storage objects; 10g objects and
			// other type values get neither keyword.
			if(lob instanceof LobStorageOraclev11g){
				if(((LobStorageOraclev11g)lob).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
					appendStringWithSpace(buffer, "SECUREFILE");
				} else if(((LobStorageOraclev11g)lob).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
					appendStringWithSpace(buffer, "BASICFILE");
				}
			}
			// An empty segment name is skipped, and the storage block follows STORE AS directly.
			if (!lob.getLobSegmentName().equalsIgnoreCase("")) {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(lob.getLobSegmentName()));
			}
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer, pretty, 2);
			if (lob.getTableSpace() != null) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(lob.getTableSpace().getName()));
				appendNewLine(buffer, pretty, 2);
			}
			appendStringWithSpace(buffer, "STORAGE");
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer, pretty, 3);
			// INITIAL and NEXT are written only for positive sizes, so zero leaves the database
			// default in place. PCTINCREASE, MINEXTENTS, MAXEXTENTS and FREELISTS are always
			// written.
			if (lob.getSCInitialExtent() > 0L) {
				appendStringWithSpace(buffer, "INITIAL");
				appendStringWithSpace(buffer, lob.getSCInitialExtent());
				appendNewLine(buffer, pretty, 3);
			}
			if (lob.getSCNextExtent() > 0L) {
				appendStringWithSpace(buffer, "NEXT");
				appendStringWithSpace(buffer, lob.getSCNextExtent());
				appendNewLine(buffer, pretty, 3);
			}
			appendStringWithSpace(buffer, "PCTINCREASE");
			appendStringWithSpace(buffer, lob.getSCPctIncrease());
			appendNewLine(buffer, pretty, 3);
			appendStringWithSpace(buffer, "MINEXTENTS");
			appendStringWithSpace(buffer, lob.getSCMinExtents());
			appendNewLine(buffer, pretty, 3);
			appendStringWithSpace(buffer, "MAXEXTENTS");
			appendStringWithSpace(buffer, lob.getSCMaxExtents());
			appendNewLine(buffer, pretty, 3);
			appendStringWithSpace(buffer, "FREELISTS");
			appendStringWithSpace(buffer, lob.getSCFreeLists());
			appendNewLine(buffer, pretty, 3);
			// FREELIST GROUPS appears only above 1. This same value also decides whether FREEPOOLS
			// is written further down.
			if (lob.getSCFreelistGroups() > 1) {
				appendStringWithSpace(buffer, "FREELIST");
				appendStringWithSpace(buffer, "GROUPS");
				appendStringWithSpace(buffer, lob.getSCFreelistGroups());
				appendNewLine(buffer, pretty, 3);
			}
			appendStringWithSpace(buffer, "BUFFER_POOL");
			appendStringWithSpace(buffer, lob.getSCBufferPool());
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, ')');
			appendNewLine(buffer, pretty, 2);
			if (lob.getChunk() > 0) {
				appendStringWithSpace(buffer, "CHUNK");
				appendStringWithSpace(buffer, lob.getChunk());
				appendNewLine(buffer, pretty, 2);
			}
			// RETENTION replaces PCTVERSION: exactly one of the two is written for every LOB.
			if (lob.getOldVersions().equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(buffer, "RETENTION");
			}
			else {
				appendStringWithSpace(buffer, "PCTVERSION");
				appendStringWithSpace(buffer, lob.getPCTVersion());
			}
			// FREEPOOLS is written only when positive and when FREELIST GROUPS was not written.
			// For example, freepools 4 with groups 2 omits FREEPOOLS, while groups 1 keeps it.
			if (lob.getFreepools() > 0 && lob.getSCFreelistGroups() <= 1) {
				appendNewLine(buffer, pretty, 2);
				appendStringWithSpace(buffer, "FREEPOOLS");
				appendStringWithSpace(buffer, lob.getFreepools());
			}
			appendNewLine(buffer, pretty, 2);
			if ("ENABLE".equalsIgnoreCase(lob.getStorageInRow())) {
				appendStringWithSpace(buffer, "ENABLE");
			}
			else {
				appendStringWithSpace(buffer, "DISABLE");
			}
			appendStringWithSpace(buffer, "STORAGE IN ROW");
			appendNewLine(buffer, pretty, 2);
			// The cache value is written as stored, for example CACHE or NOCACHE, and logging
			// follows on the same line.
			appendStringWithSpace(buffer, lob.getCache());
			// After a CACHE value, logging is written only for SECUREFILE storage.
			// FILESYSTEM_LIKE_LOGGING is written only for SECUREFILE; for other storage types it
			// produces nothing.
			if (!"CACHE".equalsIgnoreCase(lob.getCache()) || lob.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
				if ("YES".equalsIgnoreCase(lob.getLogging())) {
					appendStringWithSpace(buffer, "LOGGING");
				}
				else if ("NO".equalsIgnoreCase(lob.getLogging())) {
					appendStringWithSpace(buffer, "NOLOGGING");
				}
				else if ("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(lob.getLogging())){
					if(lob.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
						appendStringWithSpace(buffer, "FILESYSTEM_LIKE_LOGGING");
					}
				}
			}
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, ')');
		}
	}

	private void appendTableSpace(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		final TableSpaceOracle tableSpace = snapshot.getTablespace();
		// The name "[NONE]" in any case is treated the same as no tablespace.
		if (tableSpace != null && !"[NONE]".equalsIgnoreCase(tableSpace.getName())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
		}
	}

	private void appendAttributes(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		// LOGGING and CACHE each take YES or NO, case-insensitively. Any other value, such as
		// empty, omits the keyword so the database default applies.
		if ("YES".equalsIgnoreCase(snapshot.getLogging())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "LOGGING");
		}
		else if ("NO".equalsIgnoreCase(snapshot.getLogging())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "NOLOGGING");
		}
		if ("YES".equalsIgnoreCase(snapshot.getCache())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "CACHE");
		}
		else if ("NO".equalsIgnoreCase(snapshot.getCache())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "NOCACHE");
		}
	}

	/**
	 * Writes "CLUSTER name ( columns )". The column list is left out when the snapshot's cluster
	 * column string is empty.
	 */
	private void appendCluster(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		final ClusterOracle cluster = snapshot.getCluster();
		if (cluster != null) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "CLUSTER");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(cluster.getLongName()));
			if (!"".equalsIgnoreCase(snapshot.getClusterColumns())) {
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getClusterColumns()));
				appendStringWithSpace(buffer, ')');
			}
		}
	}

	/**
	 * Writes PCTFREE, PCTUSED and an optional INITRANS at indent 2, then the STORAGE block. Unlike
	 * the LOB variant, FREELIST GROUPS is always written here and the closing parenthesis gets no
	 * newline before it.
	 */
	private void appendPhysicalAttributes(final StringBuffer buffer, final SegmentOracle segment, final boolean pretty) {
		if (segment != null) {
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "PCTFREE");
			appendStringWithSpace(buffer, segment.getPCTFree());
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "PCTUSED");
			appendStringWithSpace(buffer, segment.getPCTUsed());
			// INITRANS is written only above 1.
			if (segment.getInitrans() > 1) {
				appendNewLine(buffer, pretty, 2);
				appendStringWithSpace(buffer, "INITRANS");
				appendStringWithSpace(buffer, segment.getInitrans());
			}
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "STORAGE");
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer, pretty, 2);
			// As in the LOB block, INITIAL and NEXT are written only when greater than zero; every
			// other storage parameter is written unconditionally.
			if (segment.getSCInitialExtent() > 0L) {
				appendStringWithSpace(buffer, "INITIAL");
				appendStringWithSpace(buffer, segment.getSCInitialExtent());
				appendNewLine(buffer, pretty, 2);
			}
			if (segment.getSCNextExtent() > 0L) {
				appendStringWithSpace(buffer, "NEXT");
				appendStringWithSpace(buffer, segment.getSCNextExtent());
				appendNewLine(buffer, pretty, 2);
			}
			appendStringWithSpace(buffer, "PCTINCREASE");
			appendStringWithSpace(buffer, segment.getSCPctIncrease());
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "MINEXTENTS");
			appendStringWithSpace(buffer, segment.getSCMinExtents());
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "MAXEXTENTS");
			appendStringWithSpace(buffer, segment.getSCMaxExtents());
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "FREELISTS");
			appendStringWithSpace(buffer, segment.getSCFreeLists());
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "FREELIST");
			appendStringWithSpace(buffer, "GROUPS");
			appendStringWithSpace(buffer, segment.getSCFreelistGroups());
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "BUFFER_POOL");
			appendStringWithSpace(buffer, segment.getSCBufferPool());
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * Writes the snapshot's own partition clause. The partition type picks the form: hash by
	 * quantity, hash by named partitions, list, or range. The subpartition type adds an optional
	 * SUBPARTITION BY clause to the range form.
	 */
	protected void appendPartitioning(final StringBuffer buffer, final SnapshotOraclev10g snapshot, final boolean pretty) {
		final PartitionListOraclev10g partitionList = (PartitionListOraclev10g) snapshot.getPartitionList();
		if (partitionList != null) {
			String pStep1 = partitionList.getPartitionType();
			String pStep2 = partitionList.getSubpartitionType();
			appendNewLine(buffer, pretty, 1);
			// RANGE, COMPOSITE BY HASH and COMPOSITE BY LIST all share the range branch below,
			// because composites are range partitions whose subpartition type differs. An
			// unrecognised type leaves only the newline written above.
			if (!"RANGE".equalsIgnoreCase(pStep1) && !"COMPOSITE BY HASH".equalsIgnoreCase(pStep1) && !"COMPOSITE BY LIST".equalsIgnoreCase(pStep1)) {
				if ("HASH BY QUANTITY".equalsIgnoreCase(pStep1)) {
					appendStringWithSpace(buffer, "PARTITION");
					appendStringWithSpace(buffer, "BY");
					appendStringWithSpace(buffer, "HASH");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
					appendStringWithSpace(buffer, ')');
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, "PARTITIONS");
					// Only a count is written here, for example "PARTITIONS 4", and the partitions
					// are not named; the list-of-partitions variant below names each one.
					appendStringWithSpace(buffer, partitionList.getHashPQuantity());
					// STORE IN and OVERFLOW STORE IN are tested on their stored strings, but are
					// written from the getAll variants of the same lists.
					if (!"".equals(partitionList.getHashPTableSpaces())) {
						appendNewLine(buffer, pretty, 1);
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
						appendStringWithSpace(buffer, ')');
					}
					if (!"".equals(partitionList.getIOTOverflowHashPTS())) {
						appendNewLine(buffer, pretty, 1);
						appendStringWithSpace(buffer, "OVERFLOW");
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
						appendStringWithSpace(buffer, ')');
					}
				}
				else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(pStep1)) {
					appendStringWithSpace(buffer, "PARTITION");
					appendStringWithSpace(buffer, "BY");
					appendStringWithSpace(buffer, "HASH");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
					appendStringWithSpace(buffer, ')');
					appendHashPartitions(buffer, partitionList, pretty);
				}
				else if ("LIST".equalsIgnoreCase(pStep1)) {
					appendStringWithSpace(buffer, "PARTITION");
					appendStringWithSpace(buffer, "BY");
					appendStringWithSpace(buffer, "LIST");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
					appendStringWithSpace(buffer, ')');
					appendListPartitions(buffer, snapshot, partitionList, pretty);
				}
			}
			else {
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "RANGE");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(buffer, ')');
				// Composite by hash. A subpartition count is written only when no storage template
				// is used and there is either more than one subpartition or a tablespace list; a
				// count of 1 with no tablespaces is left out.
				if (pStep2.equalsIgnoreCase("HASH")) {
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, "SUBPARTITION");
					appendStringWithSpace(buffer, "BY");
					appendStringWithSpace(buffer, "HASH");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
					appendStringWithSpace(buffer, ')');
					if ("NO".equals(partitionList.getUseSubpartStorageTemplate()) && (partitionList.getSubPartitionsQuantity() > 1 || !"".equals(partitionList.getSubPartitionsTableSpaces()))) {
						appendNewLine(buffer, pretty, 1);
						appendStringWithSpace(buffer, "SUBPARTITIONS");
						appendStringWithSpace(buffer, partitionList.getSubPartitionsQuantity());
						if (!"".equals(partitionList.getSubPartitionsTableSpaces())) {
							appendNewLine(buffer, pretty, 1);
							appendStringWithSpace(buffer, "STORE IN");
							appendStringWithSpace(buffer, '(');
							appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(buffer, ')');
						}
					}
				}
				else if (pStep2.equalsIgnoreCase("LIST")) {
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, "SUBPARTITION");
					appendStringWithSpace(buffer, "BY");
					appendStringWithSpace(buffer, "LIST");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
					appendStringWithSpace(buffer, ')');
				}
				// Range values are always written here. Per-partition subpartitions are requested
				// only when a subpartition type is set, and an empty type skips them.
				appendPartitions(buffer, partitionList, true, !pStep2.equalsIgnoreCase(""), pretty);
			}
		}
	}

	/**
	 * Writes the tablespace, overflow tablespace, compression and LOB clauses of one
	 * partition-like object. The values available depend on the concrete class, and fields that a
	 * class does not provide stay null or empty, so their clauses are skipped.
	 */
	protected void appendPartStorage(final StringBuffer buffer, final AbstractStorageObjectOracle availabStorage, final boolean pretty) {
		TableSpaceOracle tblSpace = null;
		TableSpaceOracle tblSpaceIOT = null;
		String dataSegmentCompression = "";
		StorageObjectCollection lobStorages = null;

		// Only the hash partition branch can supply an overflow tablespace, and only the partition
		// and list template branches supply compression.
		if (availabStorage instanceof PartitionOraclev10g) {
			tblSpace = ((PartitionOraclev10g) availabStorage).getTableSpace();
			dataSegmentCompression = ((PartitionOraclev10g) availabStorage).getDataSegmentCompression();
			lobStorages = ((PartitionOraclev10g) availabStorage).getLobs();
		}
		else if (availabStorage instanceof HashPartitionOraclev10g) {
			tblSpace = ((HashPartitionOraclev10g) availabStorage).getTableSpace();
			tblSpaceIOT = ((HashPartitionOraclev10g) availabStorage).getIotOverflowTablespace();
			lobStorages = ((HashPartitionOraclev10g) availabStorage).getLobs();
		}
		else if (availabStorage instanceof ListStorageTemplatePartitionOraclev10g) {
			tblSpace = ((ListStorageTemplatePartitionOraclev10g) availabStorage).getTablespace();
			dataSegmentCompression = ((ListStorageTemplatePartitionOraclev10g) availabStorage).getDataSegmentCompression();
			lobStorages = ((ListStorageTemplatePartitionOraclev10g) availabStorage).getLobs();
		}
		if (tblSpace != null) {
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tblSpace.getName()));
		}
		if (tblSpaceIOT != null) {
			appendNewLine(buffer, pretty, 2);
			appendStringWithSpace(buffer, "OVERFLOW");
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tblSpaceIOT.getName()));
		}
		
		// COMPRESS and NOCOMPRESS are written only when the storage design is the 11g one. With a
		// 10g design, or an empty compression value, neither keyword is written.
		if (storageDesign instanceof StorageDesignOraclev11g) {
			if (dataSegmentCompression.equalsIgnoreCase("NO")) {
				appendNewLine(buffer, pretty, 2);
				appendStringWithSpace(buffer, "NOCOMPRESS");
			}
			else if (dataSegmentCompression.equalsIgnoreCase("YES")) {
				appendNewLine(buffer, pretty, 2);
				appendStringWithSpace(buffer, "COMPRESS");
			}
		}
		if (lobStorages != null) {
			final Iterator<?> iterator = lobStorages.iterator();
			while (iterator.hasNext()) {
				final Object lob = iterator.next();
				if (lob instanceof LobStorageOraclev10g) {
					final LobStorageOraclev10g lobStorage = (LobStorageOraclev10g) lob;
					// A LOB storage with neither a tablespace nor a segment name (after trimming)
					// adds nothing, so it is skipped entirely.
					if (lobStorage.getTableSpace() == null && lobStorage.getLobSegmentName().trim().equals("")) {
						continue;
					}
					appendNewLine(buffer, pretty, 2);
					appendLobPartitioningStorage(buffer, lobStorage.getName(), lobStorage.getColumn(), lobStorage, lobStorage.getTableSpace(), pretty);
				}
				else{
					// Hash partition LOB items are written only when they name a tablespace. An
					// empty string is passed as the storage object, so no file type or segment
					// name comes from it.
					if(lob instanceof HashPartitionLobItemOraclev10g){
						HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g) lob;
						if(lobItem.getTableSpace() != null){
							appendNewLine(buffer, pretty, 2);
							appendLobPartitioningStorage(buffer, lobItem.getName(), lobItem.getLobColumn(), "", lobItem.getTableSpace(), pretty);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes each list partition as "PARTITION name VALUES ( ... )" with its own storage, LOBs and
	 * subpartitions. The list is wrapped in one pair of parentheses, with commas between entries.
	 */
	protected void appendListPartitions(final StringBuffer buffer, final SnapshotOraclev10g tbl, final PartitionListOraclev10g partList, final boolean pretty) {
		boolean pfirst = true;
		final Iterator<?> iterator = tbl.getPartitions().iterator();
		while (iterator.hasNext()) {
			// Every element of the snapshot's partitions is cast to ListPartitionOraclev10g, so
			// this method assumes the snapshot holds only list partitions.
			final ListPartitionOraclev10g listPart = (ListPartitionOraclev10g) iterator.next();
			if (pfirst) {
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer, '(');
				appendNewLine(buffer, pretty, 1);
				pfirst = false;
			}
			else {
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer, pretty, 1);
			}
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(listPart.getName()));
			appendStringWithSpace(buffer, "VALUES");
			appendStringWithSpace(buffer, '(');
			// An empty value string becomes VALUES ( DEFAULT ), which catches rows matching no
			// other partition.
			if (!"".equalsIgnoreCase(listPart.getColumns())) {
				appendStringWithSpace(buffer, listPart.getColumns());
			}
			else {
				appendStringWithSpace(buffer, "DEFAULT");
			}
			appendStringWithSpace(buffer, ')');
			if (listPart.getDataSegmentCompression().equalsIgnoreCase("NO")) {
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer, "NOCOMPRESS");
			}
			else if (listPart.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer, "COMPRESS");
			}
			// Tablespace and logging are written only when the partition has no segment. Logging
			// additionally requires the storage design to report isOpen().
			if (listPart.getSegment() == null) {
				if (listPart.getTablespace() != null) {
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(listPart.getTablespace().getName()));
				}
				if (storageDesign.isOpen()) {
					if (listPart.getLogging().equalsIgnoreCase("YES")) {
						appendNewLine(buffer, pretty, 1);
						appendStringWithSpace(buffer, "LOGGING");
					}
					else if (listPart.getLogging().equalsIgnoreCase("NO")) {
						appendNewLine(buffer, pretty, 1);
						appendStringWithSpace(buffer, "NOLOGGING");
					}
				}
			}
			final Iterator<?> iterator2 = listPart.getLobStorages().iterator();
			while (iterator2.hasNext()) {
				final LobStorageOracle lob = (LobStorageOracle) iterator2.next();
				appendLobStorage(buffer, lob, pretty);
			}
			if (partList.getSubpartitionType().length() > 0) {
				appendSubPartitions(buffer, listPart, partList, pretty);
			}
		}
		// The closing parenthesis is written only if at least one partition opened the list, so an
		// empty partition set writes nothing.
		if (pfirst == false) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * Writes range-style partitions in ascending position order. pStep2 controls whether each
	 * partition gets its subpartitions. With range set, each entry gains VALUES LESS THAN ( values
	 * ).
	 */
	protected void appendPartitions(final StringBuffer buffer, final PartitionListOraclev10g partList, final boolean range, final boolean pStep2, final boolean pretty) {
		final StorageObjectCollection availabs = partList.getSnapshot().getPartitionsCollection();
		if (availabs.size() > 0) {
			Object[] array = availabs.toArray();
			// Sorting a copy leaves the snapshot's collection order untouched. For example,
			// positions 3, 1, 2 are written as 1, 2, 3.
			Arrays.sort(array, new PossitionComparator());
			final ArrayList<Object> availabCo = new ArrayList<Object>();
			for (int x = 0; x < array.length; x++) {
				availabCo.add(array[x]);
			}
			boolean pfirst = true;
			final Iterator<?> iterator = availabCo.iterator();
			while (iterator.hasNext()) {
				final Object availab = iterator.next();
				// Elements that are not PartitionOracle are skipped without output.
				if (availab instanceof PartitionOracle) {
					final PartitionOracle availabPart = (PartitionOracle) availab;
					if (pfirst) {
						appendNewLine(buffer, pretty, 1);
						appendStringWithSpace(buffer, '(');
						pfirst = false;
					}
					else {
						appendStringWithSpace(buffer, ',');
					}
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, "PARTITION");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(availabPart.getName()));
					appendNewLine(buffer, pretty, 1);
					if (range) {
						appendStringWithSpace(buffer, "VALUES LESS THAN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, availabPart.getValueList());
						appendStringWithSpace(buffer, ')');
					}
					appendPhysicalAttributes(buffer, availabPart.getSegment(), pretty);
					final Iterator<?> lobIterator = availabPart.getLobs().iterator();
					while (lobIterator.hasNext()) {
						final LobStorageOracle lob = (LobStorageOracle) lobIterator.next();
						appendLobStorage(buffer, lob, pretty);
					}
					if (pStep2) {
						appendSubPartitions(buffer, availabPart, partList, pretty);
					}
				}
			}
			if (pfirst == false) {
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer, ')');
			}
		}
	}

	/**
	 * Chooses between hash and list subpartitions for one partition. Only PartitionOraclev10g
	 * instances produce output; other storage objects are ignored for both types.
	 */
	protected void appendSubPartitions(final StringBuffer buffer, final AbstractStorageObjectOracle availab, final PartitionListOraclev10g partList, final boolean pretty) {
		if (partList.getSubpartitionType().equalsIgnoreCase("HASH")) {
			if (availab instanceof PartitionOraclev10g) {
				final PartitionOraclev10g availabPart = (PartitionOraclev10g) availab;
				// Explicit subpartitions win. A SUBPARTITIONS count is written only when none were
				// written and the partition's quantity is positive, for example "SUBPARTITIONS 8
				// STORE IN ( ts1, ts2 )".
				if (!appendHashSubPartitions(buffer, availabPart.getPartitions(), partList, pretty) && availabPart.getSubPartitionsQuantity() > 0) {
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, "SUBPARTITIONS");
					appendStringWithSpace(buffer, availabPart.getSubPartitionsQuantity());
					if (!"".equalsIgnoreCase(availabPart.getSubPartitionsTableSpaces())) {
						appendNewLine(buffer, pretty, 1);
						appendStringWithSpace(buffer, "STORE IN");
						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(availabPart.getAllSubPartitionsTableSpaces()));
						appendStringWithSpace(buffer, ')');
					}
				}
			}
		}
		else if (partList.getSubpartitionType().equalsIgnoreCase("LIST")) {
			if (availab instanceof PartitionOraclev10g) {
				appendListSubPartitions(buffer, ((PartitionOraclev10g) availab).getListPartitions(), pretty);
			}
		}
	}

	/**
	 * Writes "( SUBPARTITION name VALUES ( ... ) storage, ... )" with nested indent 2. An empty
	 * collection writes nothing, including no parentheses.
	 */
	protected void appendListSubPartitions(final StringBuffer buffer, final StorageObjectCollection listPartitions, final boolean pretty) {
		if (listPartitions.size() > 0) {
			boolean pfirst = true;
			final Iterator<?> iterator = listPartitions.iterator();
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, '(');
			while (iterator.hasNext()) {
				// Each element is cast to ListStorageTemplatePartitionOraclev10g, which is also
				// the type appendPartStorage checks for its tablespace and compression.
				final ListStorageTemplatePartitionOraclev10g listPart = (ListStorageTemplatePartitionOraclev10g) iterator.next();
				if (!pfirst) {
					appendStringWithSpace(buffer, ',');
				}
				else {
					pfirst = false;
				}
				appendNewLine(buffer, pretty, 2);
				appendStringWithSpace(buffer, "SUBPARTITION");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(listPart.getName()));
				appendStringWithSpace(buffer, "VALUES");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, listPart.getValueList());
				appendStringWithSpace(buffer, ')');
				appendPartStorage(buffer, listPart, pretty);
			}
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * Writes the named hash subpartitions of one partition, but only when the subpartition storage
	 * template is NO. It returns true exactly when at least one subpartition was written, which
	 * tells the caller whether to fall back to a count.
	 */
	protected boolean appendHashSubPartitions(final StringBuffer buffer, final StorageObjectCollection hashSubPartitions, final PartitionListOraclev10g partList, final boolean pretty) {
		boolean result = false;
		if (partList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
			boolean pfirst = true;
			final Iterator<?> iterator = hashSubPartitions.iterator();
			while (iterator.hasNext()) {
				final HashPartitionOracle hashPart = (HashPartitionOracle) iterator.next();
				if (pfirst) {
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer, '(');
					pfirst = false;
					result = true;
				}
				else {
					appendComma(buffer);
					appendNewLine(buffer, pretty, 1);
				}
				appendStringWithSpace(buffer, "SUBPARTITION");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(hashPart.getName()));
				// LOB items of a subpartition are written only inside the tablespace branch, so a
				// subpartition without a tablespace gets no LOB clauses.
				if (hashPart.getTableSpace() != null) {
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(hashPart.getTableSpace().getName()));
					for (Iterator<?> iterator2 = hashPart.getLobItems().iterator(); iterator2.hasNext();) {
						HashPartitionLobItemOracle lobItem = (HashPartitionLobItemOracle) iterator2.next();
						appendNewLine(buffer, pretty, 1);
						appendStringWithSpace(buffer, "LOB");
						appendStringWithSpace(buffer, '(');
						// The LOB item object itself is passed as the column text, rather than a
						// column name taken from it.
						appendStringWithSpace(buffer, lobItem);
						appendStringWithSpace(buffer, ')');
						if (lobItem.getTableSpace() != null) {
							appendStringWithSpace(buffer, "STORE AS");
							appendStringWithSpace(buffer, '(');
							appendStringWithSpace(buffer, "TABLESPACE");
							appendStringWithSpace(buffer, storageDesign.getFormatedName(lobItem.getTableSpace().getName()));
							appendStringWithSpace(buffer, ')');
						}
					}
				}
			}
			// The list is closed without a preceding newline, unlike the other partition lists in
			// this class.
			if (pfirst == false) {
				appendStringWithSpace(buffer, ')');
			}
		}
		return result;
	}

	/**
	 * Writes "( PARTITION name [TABLESPACE ts] lob clauses, ... )" for the snapshot's hash
	 * partitions. It returns true when at least one partition was written.
	 */
	protected boolean appendHashPartitions(final StringBuffer buffer, final PartitionListOracle partList, final boolean pretty) {
		boolean result = false;
		boolean pfirst = true;
		final Iterator<?> iterator = partList.getSnapshot().getPartitions().iterator();
		while (iterator.hasNext()) {
			final HashPartitionOracle hashPart = (HashPartitionOracle) iterator.next();
			if (pfirst) {
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer, '(');
				appendNewLine(buffer, pretty, 1);
				pfirst = false;
				result = true;
			}
			else {
				appendComma(buffer);
				appendNewLine(buffer, pretty, 1);
			}
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(hashPart.getName()));
			if (hashPart.getTableSpace() != null) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(hashPart.getTableSpace().getName()));
			}
			appendHashPLobItems(buffer, hashPart, pretty);
		}
		if (pfirst == false) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, ')');
		}
		return result;
	}

	/**
	 * Scans the whole design's hash partition LOB item set once per partition. An item belongs to
	 * this partition when the toString values of its partition and this partition match, ignoring
	 * case.
	 */
	private void appendHashPLobItems(final StringBuffer buffer, final HashPartitionOracle hashPartition, final boolean pretty) {
		final Iterator<?> lobItems = ((StorageDesignOracle) hashPartition.getStorageDesign()).getHashPartitionLobItemSet().iterator();
		while (lobItems.hasNext()) {
			final HashPartitionLobItemOracle lobItem = (HashPartitionLobItemOracle) lobItems.next();
			if (lobItem.getHashPartition() != null) {
				if (lobItem.getHashPartition().toString().equalsIgnoreCase(hashPartition.toString())) {
					appendNewLine(buffer, pretty, 2);
					appendLobPartitioningStorage(buffer, lobItem.getName(), lobItem.getLobColumn(), "", lobItem.getTableSpace(), pretty);
				}
			}
		}
	}

	/**
	 * Writes "LOB ( column ) STORE AS ..." for partition-level LOBs. The storage object may be an
	 * 11g or 10g storage, or an empty string, and only supplies the file type and segment name
	 * when it has a matching class.
	 */
	private void appendLobPartitioningStorage(final StringBuffer buffer, final String lobName, final Object oLobColumn, final Object oLobStorage, final TableSpaceOracle tablespace, final boolean pretty) {
		appendStringWithSpace(buffer, "LOB");
		appendStringWithSpace(buffer, '(');
		String columnName = "";
		if (oLobColumn != null) {
			columnName = oLobColumn.toString();
		}
		// A LOB with no column still produces a complete clause, but with an error comment in
		// place of the column name, and the shared error counter is incremented.
		if (columnName.length() > 0) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(columnName));
		}
		else {
			appendNewLine(buffer, pretty, 0);
			buffer.append("--  ERROR: Lob ");
			buffer.append(lobName);
			buffer.append(" has no Column specified");
			CDDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(buffer, ')');
		appendStringWithSpace(buffer, "STORE AS");
		if(oLobStorage instanceof LobStorageOraclev11g){
			if(((LobStorageOraclev11g)oLobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
				appendStringWithSpace(buffer, "SECUREFILE");
			} else if(((LobStorageOraclev11g)oLobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
				appendStringWithSpace(buffer, "BASICFILE");
			}
		}
		// The segment name comes only from a 10g storage object; for other objects it stays empty.
		String lobSegment = "";
		if(oLobStorage instanceof LobStorageOraclev10g){
			lobSegment = ((LobStorageOraclev10g)oLobStorage).getLobSegmentName();
		}
		if (!lobSegment.equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lobSegment));
		}
		else if (tablespace == null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lobName));
		}
		if (tablespace != null) {
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tablespace.getName()));
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * Orders partitions by ascending getPosition; equal positions compare as 0. Every argument
	 * must be a PartitionOracle, otherwise the cast fails.
	 */
	static class PossitionComparator implements Comparator<Object> {

		@Override
		public int compare(final Object o1, final Object o2) {
			if (((PartitionOracle) o1).getPosition() > ((PartitionOracle) o2).getPosition()) {
				return 1;
			}
			else if (((PartitionOracle) o1).getPosition() < ((PartitionOracle) o2).getPosition()) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * Writes GRANT statements for every permission in the design that refers to this snapshot.
	 * Plain privileges and privileges with grant option each become a separate statement, and a
	 * permission with both produces two GRANTs.
	 */
	private void appendPermissions(StringBuffer buffer, SnapshotOraclev10g snapshot, boolean pretty){
		StringBuffer stringBuffer = new StringBuffer();
		String text = "";
		// Every entry in the design's permission set is cast to PermissionsOraclev10g.
		final Iterator<?> iterPermissions = ((StorageDesignOracle) snapshot.getStorageDesign()).getPermissionsSet().iterator();
		while (iterPermissions.hasNext()) {
			final PermissionsOraclev10g permission = (PermissionsOraclev10g) iterPermissions.next();
			// Permissions without a snapshot, or for a different snapshot, are skipped.
			if(permission.getSnapshot() != null && permission.getSnapshot().equals(snapshot)){
				if(!permission.getPrivileges().equalsIgnoreCase("")){
					appendNewLine(buffer, pretty, 0);
					appendNewLine(buffer, pretty, 0);
					appendComment(buffer, permission);
					
					appendStringWithSpace(stringBuffer, "GRANT");
					appendStringWithSpace(stringBuffer, permission.getPrivileges());
					appendObject(stringBuffer, permission, pretty);
					appendTo(stringBuffer, permission);
					// The header text is captured after TO and before the optional hierarchy
					// clause and terminator, and is passed to both appendToBuffer calls.
					text = stringBuffer.toString();
					appendHierrarchyOption(stringBuffer, permission);
					appendToBuffer(buffer, stringBuffer, text);
					appendNewLine(stringBuffer, pretty, 0);
					// The semicolon is appended directly, without the line finisher used for the
					// CREATE statement.
					stringBuffer.append(';');
					appendNewLine(stringBuffer, pretty, 0);
					appendToBuffer(buffer, stringBuffer, text);
				}
				
				// The grant-option statement repeats the same GRANT ... ON ... TO form, then adds
				// the hierarchy and grant options in that order.
				if(!permission.getPrivilegesWithGrantOption().equalsIgnoreCase("")){
					appendNewLine(buffer, pretty, 0);
					appendNewLine(buffer, pretty, 0);
					appendComment(buffer, permission);
					
					appendStringWithSpace(stringBuffer, "GRANT");
					appendStringWithSpace(stringBuffer, permission.getPrivilegesWithGrantOption());
					appendObject(stringBuffer, permission, pretty);
					appendTo(stringBuffer, permission);
					text = stringBuffer.toString();
					appendHierrarchyOption(stringBuffer, permission);
					appendGrantOption(stringBuffer, permission);
					appendToBuffer(buffer, stringBuffer, text);
					appendNewLine(stringBuffer, pretty, 0);
					stringBuffer.append(';');
					appendNewLine(stringBuffer, pretty, 0);
					appendToBuffer(buffer, stringBuffer, text);
				}
			}
		}
	}

	
	
	/**
	 * Writes "ON name" using the snapshot's long name; with no snapshot it writes nothing.
	 */
	private void appendObject(StringBuffer buffer, PermissionsOraclev10g permission, boolean pretty){
		if(permission.getSnapshot() != null){
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getSnapshot().getLongName()));
		}
	}
	
	/**
	 * PUBLIC takes priority. Otherwise the user name and the role name are each written when
	 * present, so a permission with both gets both names.
	 */
	private void appendTo(StringBuffer buffer, PermissionsOraclev10g permission){
		appendStringWithSpace(buffer, "TO");
		if("YES".equalsIgnoreCase(permission.getPublic())){
			appendStringWithSpace(buffer, "PUBLIC");
		} else{
			if(permission.getUser() != null){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getUser().getName()));
			}
			if(permission.getRole() != null){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(permission.getRole().getName()));
			}
		}
	}
	
	/**
	 * WITH GRANT OPTION is written only when no role is set, so a permission granted to a role
	 * never receives it.
	 */
	private void appendGrantOption(StringBuffer buffer, PermissionsOraclev10g permission){
		if(permission.getRole() == null){
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}
	}
	
	/**
	 * Writes WITH HIERARCHY OPTION only for YES, in any case. It is preceded by a raw NEWLINE
	 * whatever the pretty flag.
	 */
	private void appendHierrarchyOption(StringBuffer buffer, PermissionsOraclev10g permission){
		if("YES".equalsIgnoreCase(permission.getHierarchyOption())){
			buffer.append(NEWLINE);
			appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
		}
	}
}
