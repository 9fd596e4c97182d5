/*
 * Builds the Oracle 9i DDL text for a materialized view design object. doAppend is the entry
 * point: it writes a CREATE MATERIALIZED VIEW statement, then column comments, indexes and GRANT
 * statements for that object. The statement's clauses come from private helpers called in a fixed
 * order that matches the Oracle clause order, with the AS subquery last. Those helpers format
 * names through the storageDesign field, which doAppend sets from the snapshot before calling any
 * of them. An optional SSBTableOraclev9i collaborator supplies index and partition text when the
 * snapshot has an implemented table. The DDLFileMaker counters record one created snapshot per
 * generated statement and one error per LOB that has no column.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * doAppend casts its argument to SnapshotOraclev9i, the same type that canHandle accepts, so both
 * must change together.
 */
public class SSBSnapshotOraclev9i extends AbstractSSBOracle{
	
	/**
	 * Optional table generator, set through setSSBTableOraclev9i. Every use checks it for null.
	 * When it is null, indexes are skipped and the snapshot's own partition list is written
	 * instead of the table's.
	 */
	SSBTableOraclev9i ssbTableOraclev9i;

	/**
	 * Reassigned on each generated doAppend call from the snapshot being written. Almost every
	 * helper reads it to format names, so it must be set before the first helper runs.
	 */
	private StorageDesignOraclev9i storageDesign;
	
	@Override
	protected void doAppend(StringBuffer sb,Object object,boolean insertNewLine){
		SnapshotOraclev9i snapshot = (SnapshotOraclev9i)object;
		TableProxyOracle table = snapshot.getImplementedTable();
		// A snapshot not marked for generation still gets the indexes of its implemented table,
		// but only when both the table and the table generator exist. Nothing else is written for
		// it.
		if(!(snapshot.isMarkedGenerate())){
			if (table != null && ssbTableOraclev9i != null) {
				ssbTableOraclev9i.appendIndexes(sb, table, insertNewLine);
			}
			return;
		}
		StringBuffer tempSb = new StringBuffer();
		// Must come before appendCreateSnapshot, because that call and the later clause helpers
		// format names through this field.
		storageDesign = (StorageDesignOraclev9i)snapshot.getStorageDesign();
		appendComment(sb,snapshot);
		appendCreateSnapshot(tempSb,snapshot);
		String sql = tempSb.toString();
		// A snapshot on a prebuilt table, with no implemented table, gets only ON PREBUILT TABLE.
		// Cluster, segment, partitioning, PARALLEL and BUILD clauses are all skipped on this path.
		if(table == null && snapshot.getOnPrebuildTable() != null){
			appendPrebuild(tempSb, snapshot, insertNewLine);
		}else{		
			// The CLUSTER clause and the segment clauses exclude each other. A snapshot with a
			// cluster never gets PCTFREE, TABLESPACE, LOB or LOGGING/CACHE text here.
			if(snapshot.getCluster() != null)
				appendCluster(tempSb,snapshot,insertNewLine);
			else
				appendSegment(tempSb, snapshot, insertNewLine);
			// An implemented table's partition list, written by the table generator, takes
			// precedence over the snapshot's own partitioning.
			if(table != null && ssbTableOraclev9i != null){
				ssbTableOraclev9i.appendPartitionList(tempSb, (TableProxyOraclev9i)table, insertNewLine);
			}else{
				appendPartitioning(tempSb, snapshot, insertNewLine);
			}
			appendParallelClause(tempSb,snapshot,insertNewLine);
			// BUILD is written only for values other than "IMMEDIATE" (exact case), for example
			// "BUILD DEFERRED". getBuild() must not return null, since equals is called on it.
			if(!snapshot.getBuild().equals("IMMEDIATE")){
				appendStringWithSpace(tempSb,"BUILD");
				appendStringWithSpace(tempSb,snapshot.getBuild());			
			}
		}
		// These four clause helpers and the subquery run on every generated path, including the
		// prebuilt-table path. Their order follows the statement grammar, so the AS subquery must
		// stay last.
		appendUsingIndex(tempSb,snapshot,insertNewLine);
		appendRefreshClause(tempSb,snapshot,insertNewLine);
		appendForUpdate(tempSb,snapshot,insertNewLine);
		appendQueryRewrite(tempSb,snapshot,insertNewLine);
		appendSubquery(tempSb,snapshot,insertNewLine);
		appendToBuffer(sb,tempSb,sql);
		// The line finisher goes after a separate newline so that it stands on its own line when
		// insertNewLine is set.
		appendNewLine(tempSb, insertNewLine, 0);
		appendLineFinisher(tempSb,insertNewLine);
		appendToBuffer(sb,tempSb,sql);
		// Counted once per generated snapshot, after the statement text has been handed over.
		DDLFileMaker.incrementCreateSnapshot();
		appendNewLine(sb, insertNewLine, 0);
		// Comment statements are built in tempSb as well, but here the current tempSb text is
		// passed as its own header, not sql.
		appendCommentOn(tempSb, snapshot, insertNewLine);
		appendToBuffer(sb,tempSb,tempSb.toString());
		// Indexes on the implemented table are written only after the CREATE statement, because
		// Oracle needs the materialized view to exist before indexes can be created on it.
		if(table != null && ssbTableOraclev9i != null){
			ssbTableOraclev9i.appendIndexes(sb,table,insertNewLine);
		}
		appendPermissions(sb,snapshot,insertNewLine);
		appendNewLine(sb, insertNewLine, 0);
	}
	
	
	
	/**
	 * Produces the statement header. For example, a long name SALES_MV becomes "CREATE
	 * MATERIALIZED VIEW" followed by whatever getFormatedName returns for SALES_MV.
	 */
	private void appendCreateSnapshot(StringBuffer sb,SnapshotOraclev9i snapshot){
		appendCreate(sb);
		appendStringWithSpace(sb,"MATERIALIZED");
		appendStringWithSpace(sb,"VIEW");
		appendStringWithSpace(sb,storageDesign.getFormatedName(snapshot.getLongName()));
	}
	
	/**
	 * Writes the physical attributes, then the tablespace, the single snapshot-level LOB, and
	 * finally LOGGING and CACHE. Each part writes nothing when its source is null or unset.
	 */
	private void appendSegment(StringBuffer sb, SnapshotOraclev9i snapshot,
			boolean insertNewLine) {
		
		appendPhysicalAttributes(sb, snapshot.getSegment(), insertNewLine);
		appendTableSpace(sb,snapshot,insertNewLine);
		appendLobStorage(sb,snapshot.getLobStorage(),insertNewLine);
		appendAttributes(sb,snapshot,insertNewLine);	
	}
	
	/**
	 * PARALLEL is written only for "YES" in any case. Every other value, including null, writes
	 * nothing, and no NOPARALLEL is ever produced.
	 */
	private void appendParallelClause(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		if("YES".equalsIgnoreCase(snapshot.getParalelClause())){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"PARALLEL");
		}
	}
	
	/**
	 * doAppend calls this only when there is no implemented table and a prebuilt table exists, so
	 * from that caller only the first branch runs. The else branch writes BUILD exactly as
	 * doAppend does.
	 */
	private void appendPrebuild(StringBuffer sb, SnapshotOraclev9i snapshot,boolean insertNewLine){
		if(snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"ON");
			appendStringWithSpace(sb,"PREBUILT");
			appendStringWithSpace(sb,"TABLE");
			// "NO" maps to WITHOUT REDUCED PRECISION. Any other value adds nothing after ON
			// PREBUILT TABLE.
			if("NO".equalsIgnoreCase(snapshot.getReducedPrecision())){
				appendStringWithSpace(sb,"WITHOUT REDUCED PRECISION");
			}				
		}else{
			if(!snapshot.getBuild().equals("IMMEDIATE")){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"BUILD");
				appendStringWithSpace(sb,snapshot.getBuild());			
			}
		}
	}

	/**
	 * "YES" and "NO" are compared case-sensitively, and getUseIndex() must not be null. Any other
	 * value writes no index clause at all. With "YES", an index tablespace takes precedence over
	 * index segment attributes, and the two are never both written.
	 */
	private void appendUsingIndex(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		if(snapshot.getUseIndex().equals("YES")){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"USING");
			appendStringWithSpace(sb,"INDEX");
			if(snapshot.getIndexTablespace() != null){
				appendStringWithSpace(sb,"TABLESPACE");
				appendStringWithSpace(sb,storageDesign.getFormatedName(snapshot.getIndexTablespace().getName()));
			}else{
				if(snapshot.getIndexSegment() != null){
				  appendPhysicalAttributes(sb,snapshot.getIndexSegment(),insertNewLine);
				}
			}
		}else{
			if(snapshot.getUseIndex().equals("NO")){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"USING");
				appendStringWithSpace(sb,"NO");
				appendStringWithSpace(sb,"INDEX");
			}
		}
	}
	
	/**
	 * "NEVER" matches in any case, but "YES" must match exactly. For example, refresh "YES", type
	 * "COMPLETE", empty action, start "SYSDATE", next "SYSDATE+1", with "PRIMARY KEY", default
	 * segment "YES" and type "LOCAL" produce "REFRESH COMPLETE START WITH SYSDATE NEXT SYSDATE+1
	 * WITH PRIMARY KEY USING DEFAULT ROLLBACK SEGMENT".
	 */
	private void appendRefreshClause(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		if("NEVER".equalsIgnoreCase(snapshot.getRefresh())){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"NEVER");
			appendStringWithSpace(sb,"REFRESH");
		}
		else{
			if("YES".equals(snapshot.getRefresh())){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"REFRESH");
				appendStringWithSpace(sb, snapshot.getRefreshType());
				// A non-empty action is written as-is and replaces the START WITH and NEXT parts.
				// Those parts are written only when the action is empty.
				if(!"".equalsIgnoreCase(snapshot.getAction())){
					appendStringWithSpace(sb, snapshot.getAction());
				}else{
					if(!"".equalsIgnoreCase(snapshot.getStartDate())){
						appendNewLine(sb, insertNewLine, 1);
						appendStringWithSpace(sb,"START WITH");
						appendStringWithSpace(sb,snapshot.getStartDate());
					}
					if(!"".equalsIgnoreCase(snapshot.getNextDate())){
						appendNewLine(sb, insertNewLine, 1);
						appendStringWithSpace(sb,"NEXT");
						appendStringWithSpace(sb,snapshot.getNextDate());
					}
				}
				// The WITH part is written whenever refresh is "YES", whatever the action and
				// dates are.
				appendStringWithSpace(sb,"WITH");
				appendStringWithSpace(sb,snapshot.getWith());
				if("YES".equalsIgnoreCase(snapshot.getDefaultSegment())){
					appendStringWithSpace(sb,"USING");
					appendStringWithSpace(sb,"DEFAULT");
					// A segment type other than LOCAL (any case) is written between DEFAULT and
					// ROLLBACK. LOCAL itself is left out of the text.
					if(!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType()))
					  appendStringWithSpace(sb,snapshot.getSegmentType());
					appendStringWithSpace(sb,"ROLLBACK");
					appendStringWithSpace(sb,"SEGMENT");
				}else{
					// When no default segment is requested, a ROLLBACK SEGMENT clause appears only
					// if a named rollback segment is set. Otherwise the refresh clause ends after
					// WITH.
					if(snapshot.getRollbackSegment() != null){
						appendStringWithSpace(sb,"USING");
						if(!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType()))
						  appendStringWithSpace(sb,snapshot.getSegmentType());
						appendStringWithSpace(sb,"ROLLBACK");
						appendStringWithSpace(sb,"SEGMENT");
						appendStringWithSpace(sb,storageDesign.getFormatedName(snapshot.getRollbackSegment().getName()));
					}
				}
			}
		}
	}
	
	/**
	 * FOR UPDATE is written only for "YES" in any case.
	 */
	private void appendForUpdate(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		if("YES".equalsIgnoreCase(snapshot.getForUpdate())){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"FOR");
			appendStringWithSpace(sb,"UPDATE");
		}
	}
	
	/**
	 * Only "ENABLE" in any case writes a clause. "DISABLE" or any other value writes nothing,
	 * leaving the query rewrite setting unstated.
	 */
	private void appendQueryRewrite(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		if("ENABLE".equalsIgnoreCase(snapshot.getQueryRewrite())){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"ENABLE");
			appendStringWithSpace(sb,"QUERY REWRITE");			
		}
	}
	
	/**
	 * Always written, and always last. getSubquery() must not be null, because it is trimmed
	 * before being appended.
	 */
	private void appendSubquery(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		appendNewLine(sb, insertNewLine, 1);
		appendStringWithSpace(sb,"AS");
		appendStringWithSpace(sb,snapshot.getSubquery().trim());		
	}
	
	@Override
	public boolean canHandle(Object object) {
		// Accepts only 9i snapshot objects, matching the cast at the top of doAppend.
		return object instanceof SnapshotOraclev9i;
	}
	
	/**
	 * Writes a full LOB storage clause, or nothing when given null. The shape is LOB ( col ) STORE
	 * AS [segment] ( [TABLESPACE ts] STORAGE (...) [CHUNK n] RETENTION or PCTVERSION n [FREEPOOLS
	 * n] ENABLE or DISABLE STORAGE IN ROW cache [LOGGING or NOLOGGING] ). The indent levels 1 to 3
	 * only take effect when insertNewLine is set.
	 */
	private void appendLobStorage(StringBuffer sb,LobStorageOracle oracle,boolean insertNewLine){
		if(oracle != null){

			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"LOB");
			appendStringWithSpace(sb,'(');
			appendStringWithSpace(sb,storageDesign.getFormatedName(oracle.getColumn()));
			appendStringWithSpace(sb,')');
			appendStringWithSpace(sb,"STORE AS");
			// An empty segment name leaves STORE AS followed directly by the parenthesised
			// options. getLobSegmentName() must not be null.
			if(!oracle.getLobSegmentName().equalsIgnoreCase(""))
				appendStringWithSpace(sb,storageDesign.getFormatedName(oracle.getLobSegmentName()));
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,'(');
			appendNewLine(sb, insertNewLine, 2);
			if(oracle.getTableSpace() != null){
				appendStringWithSpace(sb,"TABLESPACE");
				appendStringWithSpace(sb,storageDesign.getFormatedName(oracle.getTableSpace().getName()));
				appendNewLine(sb, insertNewLine, 2);
			}			
			
			appendStringWithSpace(sb,"STORAGE");
			appendStringWithSpace(sb,'(');
			// INITIAL and NEXT appear only for positive values. PCTINCREASE, MINEXTENTS,
			// MAXEXTENTS and FREELISTS are always written, even when zero.
			if(oracle.getSCInitialExtent() > 0){
				appendNewLine(sb, insertNewLine, 3);
				appendStringWithSpace(sb,"INITIAL");
				appendStringWithSpace(sb,oracle.getSCInitialExtent());
			}
			if(oracle.getSCNextExtent() > 0){
				appendNewLine(sb, insertNewLine, 3);
				appendStringWithSpace(sb,"NEXT");
				appendStringWithSpace(sb,oracle.getSCNextExtent());
			}
			appendNewLine(sb, insertNewLine, 3);
			appendStringWithSpace(sb,"PCTINCREASE");
			appendStringWithSpace(sb,oracle.getSCPctIncrease());
			appendNewLine(sb, insertNewLine, 3);
			appendStringWithSpace(sb,"MINEXTENTS");
			appendStringWithSpace(sb,oracle.getSCMinExtents());
			appendNewLine(sb, insertNewLine, 3);
			appendStringWithSpace(sb,"MAXEXTENTS");
			appendStringWithSpace(sb,oracle.getSCMaxExtents());
			appendNewLine(sb, insertNewLine, 3);
			appendStringWithSpace(sb,"FREELISTS");
			appendStringWithSpace(sb,oracle.getSCFreeLists());
			// FREELIST GROUPS appears only above 1. The FREEPOOLS check below requires 1 or less,
			// so the two are never written together. For example, groups 2 with freepools 4 gives
			// FREELIST GROUPS 2 and no FREEPOOLS.
			if(oracle.getSCFreelistGroups() > 1){
				appendNewLine(sb, insertNewLine, 3);
				appendStringWithSpace(sb,"FREELIST");
				appendStringWithSpace(sb,"GROUPS");
				appendStringWithSpace(sb,oracle.getSCFreelistGroups());
			}
			appendNewLine(sb, insertNewLine, 3);
			appendStringWithSpace(sb,"BUFFER_POOL");
			appendStringWithSpace(sb,oracle.getSCBufferPool());

			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,')');
			
			appendNewLine(sb, insertNewLine, 2);
			
			if(oracle.getChunk() > 0){
				appendStringWithSpace(sb,"CHUNK");
				appendStringWithSpace(sb,oracle.getChunk());	
				appendNewLine(sb, insertNewLine, 2);
			}
			
			// "RETENTION" in any case writes RETENTION. Every other value writes PCTVERSION with
			// the stored percentage instead.
			if(oracle.getOldVersions().equalsIgnoreCase("RETENTION")){		
				appendStringWithSpace(sb,"RETENTION");
			}else{
				appendStringWithSpace(sb,"PCTVERSION");
				appendStringWithSpace(sb,oracle.getPCTVersion());	
			}
			
			if(oracle.getFreepools() > 0 && oracle.getSCFreelistGroups() <= 1){
				appendNewLine(sb, insertNewLine, 2);
				appendStringWithSpace(sb,"FREEPOOLS");
				appendStringWithSpace(sb,oracle.getFreepools());	
			}
			
			appendNewLine(sb, insertNewLine, 2);
			
			// Anything other than "ENABLE", null included, writes DISABLE STORAGE IN ROW.
			if("ENABLE".equalsIgnoreCase(oracle.getStorageInRow()))
				appendStringWithSpace(sb,"ENABLE");
			else
				appendStringWithSpace(sb,"DISABLE");
			appendStringWithSpace(sb,"STORAGE IN ROW");

			appendNewLine(sb, insertNewLine, 2);
			// The cache value is written verbatim. LOGGING or NOLOGGING is added only when that
			// value is not "CACHE". For example, "NOCACHE" with logging "NO" gives "NOCACHE
			// NOLOGGING", while "CACHE" gives no logging keyword.
			appendStringWithSpace(sb,oracle.getCache());
			if(!"CACHE".equalsIgnoreCase(oracle.getCache())){
				if("YES".equalsIgnoreCase(oracle.getLogging()))
					appendStringWithSpace(sb,"LOGGING");
				else if("NO".equalsIgnoreCase(oracle.getLogging()))
					appendStringWithSpace(sb,"NOLOGGING");
			}
			
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,')');
		}		
	}	

	private void appendTableSpace(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		TableSpaceOracle tableSpace = snapshot.getTablespace();
		// A tablespace named "[NONE]" in any case counts as absent. In that case, or when there is
		// none, the segment's tablespace is used if there is one.
		if(tableSpace != null && !"[NONE]".equalsIgnoreCase(tableSpace.getName())){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"TABLESPACE");
			appendStringWithSpace(sb,storageDesign.getFormatedName(tableSpace.getName()));		
		}else{
			if(snapshot.getSegment() != null){
				if(snapshot.getSegment().getTableSpace() != null){
					appendNewLine(sb, insertNewLine, 1);
					appendStringWithSpace(sb,"TABLESPACE");
					appendStringWithSpace(sb,storageDesign.getFormatedName(snapshot.getSegment().getTableSpace().getName()));
				}
			}
		}
	}
	
	/**
	 * YES and NO (any case) map to LOGGING/NOLOGGING and CACHE/NOCACHE. Any other value writes
	 * nothing for that attribute.
	 */
	private void appendAttributes(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		if("YES".equalsIgnoreCase(snapshot.getLogging())){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"LOGGING");
		}else{
			if("NO".equalsIgnoreCase(snapshot.getLogging())){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"NOLOGGING");			
			}
		}
		if("YES".equalsIgnoreCase(snapshot.getCache())){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"CACHE");
		}
		else{
			if("NO".equalsIgnoreCase(snapshot.getCache())){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"NOCACHE");			
			}
		}
		
		
	}
/*
	  CLUSTER cluster_name [ (clu_col_name [, ...]) ]	
*/	
	private void appendCluster(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		ClusterOracle oracle = snapshot.getCluster();
		if(oracle != null){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"CLUSTER");
			// The cluster name is formatted by the cluster's own storage design, while its column
			// list is formatted by this snapshot's design. An empty column string leaves out the
			// parenthesised list.
			appendStringWithSpace(sb,oracle.getStorageDesign().getFormatedName(oracle.getLongName()));
			if(!"".equalsIgnoreCase(snapshot.getClusterColumns())){				
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getClusterColumns()));
				appendStringWithSpace(sb,')');
			}
		}
	}
	
	/**
	 * Writes nothing for a null segment. INITRANS and MAXTRANS appear only above 1, and INITIAL
	 * and NEXT only when positive. Unlike the LOB clause, FREELIST GROUPS is always written here.
	 * The closing ')' stays on the BUFFER_POOL line.
	 */
	private void appendPhysicalAttributes(StringBuffer sb,SegmentOracle segment,boolean insertNewLine){
		if(segment != null){
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"PCTFREE");
			appendStringWithSpace(sb,segment.getPCTFree());
 
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"PCTUSED");
			appendStringWithSpace(sb,segment.getPCTUsed());
 
			if(segment.getInitrans() > 1){
				appendNewLine(sb, insertNewLine, 2);
				appendStringWithSpace(sb,"INITRANS");
				appendStringWithSpace(sb,segment.getInitrans());
 
			}
			if(segment.getMaxTrans() > 1){
				appendNewLine(sb, insertNewLine, 2);
				appendStringWithSpace(sb,"MAXTRANS");
				appendStringWithSpace(sb,segment.getMaxTrans());
 
			}			
			
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"STORAGE");
			appendStringWithSpace(sb,'(');
			appendNewLine(sb, insertNewLine, 2);
			if(segment.getSCInitialExtent() > 0){
				appendStringWithSpace(sb,"INITIAL");
				appendStringWithSpace(sb,segment.getSCInitialExtent());
				appendNewLine(sb, insertNewLine, 2);
			}
			if(segment.getSCNextExtent() > 0){					
				appendStringWithSpace(sb,"NEXT");
				appendStringWithSpace(sb,segment.getSCNextExtent());
				appendNewLine(sb, insertNewLine, 2);
			}
			
			appendStringWithSpace(sb,"PCTINCREASE");
			appendStringWithSpace(sb,segment.getSCPctIncrease());
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"MINEXTENTS");
			appendStringWithSpace(sb,segment.getSCMinExtents());
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"MAXEXTENTS");
			appendStringWithSpace(sb,segment.getSCMaxExtents());
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"FREELISTS");
			appendStringWithSpace(sb,segment.getSCFreeLists());					
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"FREELIST");
			appendStringWithSpace(sb,"GROUPS");
			appendStringWithSpace(sb,segment.getSCFreelistGroups());
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"BUFFER_POOL");
			appendStringWithSpace(sb,segment.getSCBufferPool());
			appendStringWithSpace(sb,')');
		}
	}

	/**
	 * The partition type text, matched in any case, selects one of six layouts: RANGE, the
	 * composite HASH and LIST forms, HASH by quantity, HASH by an explicit partition list, and
	 * LIST. Any other type writes only a newline.
	 */
	private void appendPartitioning(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		PartitionListOraclev9i list = (PartitionListOraclev9i)snapshot.getPartitionList();
		if(list != null){
			String partitionType = list.getPartitionType();
			appendNewLine(sb, insertNewLine, 1);
			if("RANGE".equalsIgnoreCase(partitionType)){
				appendStringWithSpace(sb,"PARTITION BY RANGE");
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb,')');
				appendPartitions(sb,list,false,insertNewLine);
			}else if("COMPOSITE BY HASH".equalsIgnoreCase(partitionType)){
				appendStringWithSpace(sb,"PARTITION BY RANGE");
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb,')');			
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"SUBPARTITION");
				appendStringWithSpace(sb,"BY");
				appendStringWithSpace(sb,"HASH");
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
				appendStringWithSpace(sb,')');
				// A subpartition count is written only when no template is used ("NO" exactly) and
				// there is either more than one subpartition or a tablespace list. For example, 4
				// subpartitions and no tablespaces gives "SUBPARTITIONS 4"; 1 subpartition and no
				// tablespaces gives nothing.
				if("NO".equals(list.getUseSubpartStorageTemplate())){
					if(list.getSubPartitionsQuantity() > 1 || !"".equals(list.getSubPartitionsTableSpaces())){
						appendNewLine(sb, insertNewLine, 1);
						appendStringWithSpace(sb,"SUBPARTITIONS");
						appendStringWithSpace(sb,list.getSubPartitionsQuantity());
						if(!"".equals(list.getSubPartitionsTableSpaces())){
							appendNewLine(sb, insertNewLine, 1);
							appendStringWithSpace(sb,"STORE IN");
							appendStringWithSpace(sb,'(');
							appendStringWithSpace(sb,storageDesign.getFormattedNameList(list.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(sb,')');
						}
					}
				}
				// true makes appendPartitions write subpartition details after each range
				// partition.
				appendPartitions(sb,list,true,insertNewLine);
			}else if("COMPOSITE BY LIST".equalsIgnoreCase(partitionType)){
				appendStringWithSpace(sb,"PARTITION BY RANGE");
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb,')');			
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"SUBPARTITION");
				appendStringWithSpace(sb,"BY");
				appendStringWithSpace(sb,"LIST");
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
				appendStringWithSpace(sb,')');
				appendPartitions(sb,list,true,insertNewLine);
			}else if("HASH BY QUANTITY".equalsIgnoreCase(partitionType)){
				appendStringWithSpace(sb,"PARTITION");
				appendStringWithSpace(sb,"BY");
				appendStringWithSpace(sb,"HASH");
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb,')');
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"PARTITIONS");
				// The partition count is written even when it is zero. OVERFLOW STORE IN follows
				// only when IOT overflow tablespaces are set.
				appendStringWithSpace(sb,list.getHashPQuantity());		
				if(!"".equals(list.getHashPTableSpaces())){
					appendNewLine(sb, insertNewLine, 1);
					appendStringWithSpace(sb,"STORE IN");
					appendStringWithSpace(sb,'(');
					appendStringWithSpace(sb,storageDesign.getFormattedNameList(list.getAllHashPTableSpaces()));
					appendStringWithSpace(sb,')');
				}
				
				if(!"".equals(list.getIOTOverflowHashPTS())){
					appendNewLine(sb, insertNewLine, 1);
					appendStringWithSpace(sb,"OVERFLOW");
					appendStringWithSpace(sb,"STORE IN");
					appendStringWithSpace(sb,'(');
					appendStringWithSpace(sb,storageDesign.getFormattedNameList(list.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(sb,')');
				}
			}else if("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)){
				appendStringWithSpace(sb,"PARTITION");
				appendStringWithSpace(sb,"BY");
				appendStringWithSpace(sb,"HASH");
				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb,')');
				// The boolean result, which says whether any partition was written, is not needed
				// here.
				appendHashPartitions(sb,list,insertNewLine);
			}else if("LIST".equalsIgnoreCase(partitionType)){
				appendStringWithSpace(sb,"PARTITION");
				appendStringWithSpace(sb,"BY");
				appendStringWithSpace(sb,"LIST");

				appendStringWithSpace(sb,'(');
				appendStringWithSpace(sb,storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb,')');

				appendListPartitions(sb,snapshot,insertNewLine);				
			}
		}
	}
	
	/**
	 * Only a hash partition supplies all three parts: tablespace, IOT overflow tablespace and
	 * LOBs. A list template subpartition supplies tablespace and LOBs, and any other type writes
	 * nothing. A v9i LOB storage is written only when it has a tablespace or a non-blank segment
	 * name; a hash LOB item only when it has a tablespace.
	 */
	private void appendPartStorage(StringBuffer sb,AbstractStorageObjectOracle object,boolean insertNewLine){
		TableSpaceOracle ts = null;
		TableSpaceOracle iotOverflowTS = null;
		StorageObjectCollection lobStorages = null;
		if(object instanceof HashPartitionOraclev9i){
			ts = ((HashPartitionOraclev9i)object).getTableSpace();
			iotOverflowTS = ((HashPartitionOraclev9i)object).getIotOverflowTablespace();
			lobStorages = ((HashPartitionOraclev9i)object).getLobs();
		}else if(object instanceof ListStorageTemplatePartitionOraclev9i){
			ts = ((ListStorageTemplatePartitionOraclev9i)object).getTablespace();
			lobStorages = ((ListStorageTemplatePartitionOraclev9i)object).getLobs();
		}
		if(ts != null){
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"TABLESPACE");
			appendStringWithSpace(sb,storageDesign.getFormatedName(ts.getName()));				
		}
		if(iotOverflowTS != null){
			appendNewLine(sb, insertNewLine, 2);
			appendStringWithSpace(sb,"OVERFLOW");
			appendStringWithSpace(sb,"TABLESPACE");
			appendStringWithSpace(sb,storageDesign.getFormatedName(iotOverflowTS.getName()));		
		}
		if(lobStorages != null){				
			for(Iterator lit = lobStorages.iterator();lit.hasNext();)
			{
				Object o = lit.next();
				if(o instanceof LobStorageOraclev9i){
					LobStorageOraclev9i lobStorage = (LobStorageOraclev9i)o;
					if((lobStorage.getTableSpace() != null) || !lobStorage.getLobSegmentName().trim().equals("")){
						appendNewLine(sb, insertNewLine, 2);
						appendLobPartitioningStorage(sb,lobStorage.getName(), lobStorage.getColumn(),lobStorage.getLobSegmentName(), lobStorage.getTableSpace(),insertNewLine);
					}
				}else{
					if(o instanceof HashPartitionLobItemOraclev9i){
						HashPartitionLobItemOraclev9i hplLobItem = (HashPartitionLobItemOraclev9i)o;
						if(hplLobItem.getTableSpace() != null){
							appendNewLine(sb, insertNewLine, 2);
							appendLobPartitioningStorage(sb,hplLobItem.getName(), hplLobItem.getLobColumn(),"",hplLobItem.getTableSpace(),insertNewLine);
						}
					}
				}
			}							
		}		
	}
	
	/**
	 * For an empty partition list nothing is written, not even parentheses. The '(' opens before
	 * the first partition and is closed only when at least one was written. An empty value list
	 * becomes VALUES ( DEFAULT ).
	 */
	private void appendListPartitions(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		List partitions = (List)snapshot.getPartitions();
		boolean isFirst = true;
		ListPartitionOraclev9i lp;
		for(Iterator it = partitions.iterator();it.hasNext();){
			lp = (ListPartitionOraclev9i)it.next();
			if(isFirst){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,'(');
				appendNewLine(sb, insertNewLine, 1);
				isFirst = false;
			}else{
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, insertNewLine, 1);
			}
			appendStringWithSpace(sb,"PARTITION");
			appendStringWithSpace(sb,storageDesign.getFormatedName(lp.getName()));
			appendStringWithSpace(sb,"VALUES");
			appendStringWithSpace(sb,'(');
			if(!"".equalsIgnoreCase(lp.getColumns()))
				appendStringWithSpace(sb,lp.getColumns());
			else
				appendStringWithSpace(sb,"DEFAULT");
			appendStringWithSpace(sb,')');
			// getDataSegmentCompression() must not be null. Values other than YES or NO write no
			// compression keyword.
			if(lp.getDataSegmentCompression().equalsIgnoreCase("NO")){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"NOCOMPRESS");
			}else
			if(lp.getDataSegmentCompression().equalsIgnoreCase("YES")){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,"COMPRESS");
			}

			// Tablespace and logging are written only for partitions without a segment. Logging
			// also requires the storage design to report isOpen().
			if(lp.getSegment() == null){
				if(lp.getTablespace() != null){
					appendNewLine(sb, insertNewLine, 1);
					appendStringWithSpace(sb,"TABLESPACE");
					appendStringWithSpace(sb,storageDesign.getFormatedName(lp.getTablespace().getName()));
				}
				if(storageDesign.isOpen()){
					if(lp.getLogging().equalsIgnoreCase("YES")){
						appendNewLine(sb, insertNewLine, 1);
						appendStringWithSpace(sb,"LOGGING");
					}else if(lp.getLogging().equalsIgnoreCase("NO")){
						appendNewLine(sb, insertNewLine, 1);					
						appendStringWithSpace(sb,"NOLOGGING");
					}
				}
			}				
			
			LobStorageOracle lob;
			
			for(Iterator itlob = lp.getLobStorages().iterator();itlob.hasNext();){
				lob = (LobStorageOracle)itlob.next();
				appendLobStorage(sb,lob,insertNewLine);
			}
		}
		if(!isFirst){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,')');
		}
	}

	/**
	 * Reads the partitions from the snapshot attached to partList rather than from partList
	 * itself. They are sorted by position, and elements that are not PartitionOracle are skipped.
	 * Each one becomes PARTITION name VALUES LESS THAN ( values ), followed by its physical
	 * attributes and LOBs.
	 */
	private void appendPartitions(StringBuffer sb,PartitionListOracle partList,boolean isCompositeList,boolean insertNewLine){
		StorageObjectCollection collection = partList.getSnapshot().getPartitionsCollection();
		if(collection.size() > 0){
			Object[] partArray = collection.toArray();
			// Sorting a copy fixes the output order. For example, partitions at positions 3, 1, 2
			// are written as 1, 2, 3, whatever order the collection iterates in.
			Arrays.sort(partArray,new PossitionComparator());
			List partitions = new ArrayList();
			for(int cnt = 0;cnt < partArray.length;cnt++)
				partitions.add(partArray[cnt]);		
			boolean isFirst = true;
			Object o;
			PartitionOracle p;
			for(Iterator it = partitions.iterator();it.hasNext();){
				o = it.next();
				if(o instanceof PartitionOracle){
					p = (PartitionOracle)o;
					if(isFirst){
						appendNewLine(sb, insertNewLine, 1);
						appendStringWithSpace(sb,'(');
						isFirst = false;
					}else{
						appendComma(sb);
					}
					appendNewLine(sb, insertNewLine, 1);
					appendStringWithSpace(sb,"PARTITION");
					appendStringWithSpace(sb,storageDesign.getFormatedName(p.getName()));
					appendStringWithSpace(sb,"VALUES LESS THAN");
					appendStringWithSpace(sb,'(');
					appendStringWithSpace(sb,p.getValueList());
					appendStringWithSpace(sb,')');
					appendPhysicalAttributes(sb, p.getSegment(), insertNewLine);
					LobStorageOracle lob;
					
					for(Iterator itlob = p.getLobs().iterator();itlob.hasNext();){
						lob = (LobStorageOracle)itlob.next();
						appendLobStorage(sb, lob, insertNewLine);
					}
					if(isCompositeList){
						// The composite kind is re-checked on partList. A hash composite first
						// tries explicitly defined subpartitions and falls back to a SUBPARTITIONS
						// n [STORE IN] declaration only when none were written.
						if(partList.getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH")){
							if(!appendHashSubPartitions(sb,p,insertNewLine)){
								// subpartitions declaration
								if(p.getSubPartitionsQuantity() > 0){
									appendNewLine(sb, insertNewLine, 1);
									appendStringWithSpace(sb,"SUBPARTITIONS");
									appendStringWithSpace(sb,p.getSubPartitionsQuantity());						
									if(!"".equalsIgnoreCase(p.getSubPartitionsTableSpaces())){
										appendNewLine(sb, insertNewLine, 1);
										appendStringWithSpace(sb,"STORE IN");
										appendStringWithSpace(sb,'(');
										appendStringWithSpace(sb,storageDesign.getFormattedNameList(p.getAllSubPartitionsTableSpaces()));
										appendStringWithSpace(sb,')');
									}						
								}
							}
						}else{
							// A list composite writes each list subpartition with its values and
							// storage. A partition with no list subpartitions gets no parentheses.
							if(p.getListPartitions().size() > 0){
								Iterator subitit = p.getListPartitions().iterator();
								ListStorageTemplatePartitionOraclev9i list;
								boolean isFirstList = true;
								appendNewLine(sb, insertNewLine, 1);
								appendStringWithSpace(sb,'(');
								while(subitit.hasNext()){
									list = (ListStorageTemplatePartitionOraclev9i)subitit.next();
									if(!isFirstList){
										appendStringWithSpace(sb,',');
									}else
										isFirstList = false;
									appendNewLine(sb, insertNewLine, 2);
									appendStringWithSpace(sb,"SUBPARTITION");
									appendStringWithSpace(sb,storageDesign.getFormatedName(list.getName()));	
									appendStringWithSpace(sb,"VALUES");
									appendStringWithSpace(sb,'(');
									appendStringWithSpace(sb,list.getValueList());						
									appendStringWithSpace(sb,')');
									appendPartStorage(sb, list, insertNewLine);
								}			
								appendNewLine(sb, insertNewLine, 1);
								appendStringWithSpace(sb,')');							
							}
						}						
					}
				}
			}
			if(!isFirst){
				appendNewLine(sb, insertNewLine, 1);
				appendStringWithSpace(sb,')');
			}
		}
	}
	
	/**
	 * Scans every hash partition in the partition's storage design and keeps those whose
	 * getSubPartitionOf is this exact object, compared by identity. It returns true when at least
	 * one was written, and appendPartitions uses that to skip the fallback declaration.
	 */
	private boolean appendHashSubPartitions(StringBuffer sb,PartitionOracle p,boolean insertNewLine){
		StorageDesignOracle partitionDesign = (StorageDesignOracle)p.getStorageDesign();
		boolean b = false;
		boolean isFirst = true;
		HashPartitionOracle hashPartition;
		for(Iterator it = partitionDesign.getHashPartitionSet().iterator();it.hasNext();){
			hashPartition = (HashPartitionOracle)it.next();
			if(hashPartition.getSubPartitionOf() == p){
				if(isFirst){
					appendNewLine(sb, insertNewLine, 1);
					appendStringWithSpace(sb,'(');
					isFirst = false;
					b = true;
				}else{
					appendComma(sb);
					appendNewLine(sb, insertNewLine, 1);
				}

				appendStringWithSpace(sb,"SUBPARTITION");
				appendStringWithSpace(sb,storageDesign.getFormatedName(hashPartition.getName()));
				appendPartStorage(sb, hashPartition, insertNewLine);
			}
		}
		if(!isFirst)
			appendStringWithSpace(sb,')');	
		return b;
	}
	
	/**
	 * Each hash partition becomes PARTITION name [TABLESPACE ts] followed by its LOB items, and
	 * the result is true when any were written. Every element of the snapshot's partition list
	 * must be a HashPartitionOracle, or the cast fails.
	 */
	private boolean appendHashPartitions(StringBuffer sb,PartitionListOracle partList,boolean insertNewLine){
		boolean b = false;
		boolean isFirst = true;
		
		List partitions = (List)partList.getSnapshot().getPartitions();
		HashPartitionOracle p;
		for(Iterator it = partitions.iterator();it.hasNext();){
			p = (HashPartitionOracle)it.next();
				if(isFirst){
					appendNewLine(sb, insertNewLine, 1);
					appendStringWithSpace(sb,'(');
					appendNewLine(sb, insertNewLine, 1);
					isFirst = false;
					b = true;
				}else{
					appendComma(sb);
					appendNewLine(sb, insertNewLine, 1);
				}
				appendStringWithSpace(sb,"PARTITION");
				appendStringWithSpace(sb,storageDesign.getFormatedName(p.getName()));
				
				if(p.getTableSpace() != null){
					appendStringWithSpace(sb,"TABLESPACE");
					appendStringWithSpace(sb,storageDesign.getFormatedName(p.getTableSpace().getName()));
				}
				appendHashPLobItems(sb,p,insertNewLine);
		}
		
		if(!isFirst){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,')');
		}
		return b;
	}
	
	/**
	 * The local storageDesign is used only to look up the LOB items and hides the field inside
	 * this method. Items are matched to the partition by comparing toString() text in any case,
	 * not by identity. Names are still formatted through the field inside
	 * appendLobPartitioningStorage.
	 */
	private void appendHashPLobItems(StringBuffer sb,HashPartitionOracle p,boolean insertNewLine){
		StorageDesignOracle storageDesign = (StorageDesignOracle)p.getStorageDesign();
		HashPartitionLobItemOracle lobItem;
		for(Iterator it = storageDesign.getHashPartitionLobItemSet().iterator();it.hasNext();){
			lobItem = (HashPartitionLobItemOracle)it.next();
			if(lobItem.getHashPartition() != null && lobItem.getHashPartition().toString().equalsIgnoreCase(p.toString())){
				appendNewLine(sb, insertNewLine, 2);
				appendLobPartitioningStorage(sb,lobItem.getName(),lobItem.getLobColumn(),"",lobItem.getTableSpace(),insertNewLine);
			}
		}
	}
	
	/**
	 * Writes LOB ( col ) STORE AS [name] [( TABLESPACE ts )]. The segment name is used when given;
	 * the item name is used only when there is neither a segment name nor a tablespace. A missing
	 * or empty column writes an error comment line instead of the column name and increments the
	 * error counter.
	 */
	private void appendLobPartitioningStorage(StringBuffer sb,String lobItemName,Object lobColumn,String lobSegmentName,TableSpaceOracle tableSpace,boolean insertNewLine){
		appendStringWithSpace(sb,"LOB");
		appendStringWithSpace(sb,'(');
		String lobColumnName = "";
		if(lobColumn != null)
			lobColumnName = lobColumn.toString();		
		if(lobColumnName.length() > 0)
		{
			appendStringWithSpace(sb,storageDesign.getFormatedName(lobColumnName));		
		}else{
			appendNewLine(sb, insertNewLine, 0);
			sb.append("--  ERROR: Lob ");
			sb.append(lobItemName);
			sb.append(" has no Column specified");
			DDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(sb,')');
		appendStringWithSpace(sb,"STORE AS");
		if(!lobSegmentName.equalsIgnoreCase(""))
			appendStringWithSpace(sb,storageDesign.getFormatedName(lobSegmentName));
		else
		{
			if(tableSpace == null)
				appendStringWithSpace(sb,storageDesign.getFormatedName(lobItemName));
		}		
		if(tableSpace != null){
			appendStringWithSpace(sb,'(');
			appendStringWithSpace(sb,"TABLESPACE");
			appendStringWithSpace(sb,storageDesign.getFormatedName(tableSpace.getName()));
			appendStringWithSpace(sb,')');
		}
	}
	
	/**
	 * Names the object through the permission's own storage design, and writes nothing when the
	 * permission has no snapshot.
	 */
	private void appendObject(StringBuffer sb,PermissionsOracle permissions,boolean insertNewLine){
		if(permissions.getSnapshot() != null){
			appendNewLine(sb, insertNewLine, 1);
			appendStringWithSpace(sb,"ON");
			appendStringWithSpace(sb,permissions.getStorageDesign().getFormatedName(permissions.getSnapshot().getLongName()));
		}
	}	
	
	/**
	 * For each permission tied to this snapshot, writes up to two GRANT statements: plain
	 * privileges first, then the privileges with grant option. tempSql captures each statement
	 * before the hierarchy and grant options are appended, and that text is passed to
	 * appendToBuffer.
	 */
	private void appendPermissions(StringBuffer sb,SnapshotOraclev9i snapshot,boolean insertNewLine){
		StringBuffer tempSb = new StringBuffer();
		PermissionsOraclev9i permission;
		String tempSql = "";		
		for(Iterator it = ((StorageDesignOracle)snapshot.getStorageDesign()).getPermissionsSet().iterator();it.hasNext();){
			permission = (PermissionsOraclev9i)it.next();
			// Equality uses equals on the snapshot. getPrivileges() must not return null, or the
			// empty check throws.
			if(permission.getSnapshot() != null && permission.getSnapshot().equals(snapshot) && !permission.getPrivileges().equalsIgnoreCase("")){
				appendNewLine(sb, insertNewLine, 0);
				appendNewLine(sb, insertNewLine, 0);
				appendComment(sb, permission);
				appendStringWithSpace(tempSb,"GRANT");
				appendStringWithSpace(tempSb,permission.getPrivileges());
				appendObject(tempSb, permission,insertNewLine);
				appendTo(tempSb,permission);
				tempSql = tempSb.toString();
				appendHierrarchyOption(tempSb, permission);
				appendToBuffer(sb,tempSb,tempSql);
        		appendNewLine(tempSb, insertNewLine, 0);
        		tempSb.append(';'); 
				appendNewLine(tempSb, insertNewLine, 0);
				appendToBuffer(sb,tempSb,tempSql);					
			}
			// Same shape as the first statement, but built from the grant-option privileges, with
			// WITH GRANT OPTION added where allowed.
			if(permission.getSnapshot() != null && permission.getSnapshot().equals(snapshot) && !permission.getPrivilegesWithGrantOption().equalsIgnoreCase("")){
				appendNewLine(sb, insertNewLine, 0);
				appendNewLine(sb, insertNewLine, 0);
				appendComment(sb, permission);
				appendStringWithSpace(tempSb,"GRANT");
				appendStringWithSpace(tempSb,permission.getPrivilegesWithGrantOption());
				appendObject(tempSb, permission,insertNewLine);
				appendTo(tempSb,permission);
				tempSql = tempSb.toString();
				appendHierrarchyOption(tempSb, permission);
				appendGrantOption(tempSb, permission);
				appendToBuffer(sb,tempSb,tempSql);		
				appendNewLine(tempSb, insertNewLine, 0);
				tempSb.append(';');  
				appendNewLine(tempSb, insertNewLine, 0);
				appendToBuffer(sb,tempSb,tempSql);					
				
			}
		}		
	}
	
	
	/**
	 * The grantee is PUBLIC when the public flag is YES, otherwise the user, otherwise the role.
	 * When none applies, only "TO" is written.
	 */
	private void appendTo(StringBuffer sb,PermissionsOracle permissions){
			appendStringWithSpace(sb,"TO");
			if("YES".equalsIgnoreCase(permissions.getPublic()))
				appendStringWithSpace(sb,"PUBLIC");
			else if(permissions.getUser() != null)
				appendStringWithSpace(sb,storageDesign.getFormatedName(permissions.getUser().getName()));
			else if(permissions.getRole() != null)
					appendStringWithSpace(sb,storageDesign.getFormatedName(permissions.getRole().getName()));				
	}
	
	/**
	 * The option is written whenever no role is set, including grants to PUBLIC or to a user.
	 */
	private void appendGrantOption(StringBuffer sb,PermissionsOraclev9i permissions){
		if(permissions.getRole() == null)
			appendStringWithSpace(sb,"WITH GRANT OPTION");
	}
	
	/**
	 * Always breaks with a raw NEWLINE before the option, whatever the value of insertNewLine.
	 */
	private void appendHierrarchyOption(StringBuffer sb,PermissionsOraclev9i permissions){
		if("YES".equalsIgnoreCase(permissions.getHierarchyOption())){
			sb.append(NEWLINE);
			appendStringWithSpace(sb,"WITH HIERARCHY OPTION");
		}
	}


	/**
	 * Returns the table generator used for indexes and partitions, or null when none was set.
	 */
	public SSBTableOraclev9i getSSBTableOraclev9i() {
		return ssbTableOraclev9i;
	}



	/**
	 * Setting a generator makes doAppend write indexes and use the implemented table's
	 * partitioning. Passing null switches back to the snapshot's own partitioning.
	 */
	public void setSSBTableOraclev9i(SSBTableOraclev9i ssbTableOraclev9i) {
		this.ssbTableOraclev9i = ssbTableOraclev9i;
	}
	
	/**
	 * Orders PartitionOracle elements by ascending position, and equal positions compare as 0.
	 * Using < and > instead of subtraction keeps the sign right even for positions far apart.
	 */
	static class PossitionComparator implements Comparator{
		@Override
		public int compare(Object o1,Object o2){
			if(((PartitionOracle)o1).getPosition() > ((PartitionOracle)o2).getPosition()){
				return 1;
			}else if(((PartitionOracle)o1).getPosition() < ((PartitionOracle)o2).getPosition()){
				return -1;
			}
			return 0;
		}
	}
}
