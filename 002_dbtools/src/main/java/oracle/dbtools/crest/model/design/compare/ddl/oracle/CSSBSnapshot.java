/*
 * Builds the Oracle CREATE MATERIALIZED VIEW DDL for one compared snapshot selection, followed by
 * an optional COMMENT ON and the GRANT statements that belong to that snapshot. doAppend is the
 * entry point: it caches the snapshot's storage design in a field that every name-formatting
 * helper reads, so it must run before any helper. It then assembles the statement clause by clause
 * in a scratch buffer, in the order Oracle expects, and flushes it into the caller's buffer.
 * Partitioning comes from the companion CSSBCreateTable when the snapshot has an implemented
 * table, and from this class's own partition helpers otherwise. Permissions are written either as
 * plain GRANT statements or, when the snapshot has an owning user, as calls to a generated
 * perm_manager PL/SQL package that is created before the first call and dropped after the last.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Handles only CompareObjectSelection objects whose wrapped object is a SnapshotOraclev9i, as
 * canHandle checks; doAppend casts without checking.
 */
public class CSSBSnapshot extends AbstractCSSBOracle {

	/**
	 * Set at the start of every doAppend from the current snapshot and read by every helper that
	 * formats names. A helper reached without going through doAppend first would see null, or the
	 * design of the previously generated snapshot.
	 */
	private StorageDesignOraclev9i storageDesign;
	/**
	 * May be null, as the constructor accepts any value; when it is null, doAppend always falls
	 * back to appendPartitioning on the snapshot's own partition list.
	 */
	private CSSBCreateTable cssbCreateTable;
	
    public CSSBSnapshot(CSSBCreateTable ct) {
    	super();
    	cssbCreateTable = ct;
    }
    
    /**
     * Writes the CREATE statement into the scratch buffer aux and hands it to the caller's buffer
     * in two flushes: first the body, then the line finisher. After that come the optional COMMENT
     * ON text and the permissions. The includeInsert flag is forwarded unchanged to every newline
     * and finisher call.
     */
    protected void doAppend(StringBuffer buffer, Object selection, boolean includeInsert) {
        StringBuffer aux = new StringBuffer();
        // Holds the bare "CREATE MATERIALIZED VIEW name" header captured before any property
        // clause is added; it is passed to appendToBuffer together with aux.
        String crtsn = "";
        // Throws ClassCastException unless the selection wraps a SnapshotOraclev9i, so callers are
        // expected to test canHandle first.
        SnapshotOraclev9i snapshot = (SnapshotOraclev9i)((CompareObjectSelection)selection).getObject();
    	// Must come before appendCreateSnapshot and all later helpers, because they format names
    	// through this field.
    	storageDesign = (StorageDesignOraclev9i)snapshot.getStorageDesign();
        // add comment
        appendComment(buffer, snapshot);
        // create snapshot
        appendCreateSnapshot(aux, snapshot);
        crtsn = aux.toString();
        // create snapshot properties
        if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null) {
        	appendPrebuild(aux, snapshot, includeInsert);	
        } else {
        	// A cluster and segment attributes exclude each other: a clustered snapshot gets only
        	// the CLUSTER clause, with no physical attributes, tablespace, LOB or logging/cache
        	// clauses.
        	if (snapshot.getCluster() != null) {
            	appendCluster(aux, snapshot, includeInsert);	
            } else {
            	appendSegment(aux, snapshot, includeInsert);
            }
	        TableProxyOracle implementedTable = snapshot.getImplementedTable();
	        // Both the implemented table and the table generator are needed to take partitions
	        // from the table. If either is missing, the snapshot's own partition list is used, and
	        // appendPartitioning writes nothing when that list is null.
	        if (implementedTable != null && cssbCreateTable != null) {
	        	cssbCreateTable.appendPartitionList(aux, (TableProxyOraclev9i)implementedTable, includeInsert);
	        }  else {
	        	appendPartitioning(aux, snapshot, includeInsert);
	        }
	        appendParallelClause(aux, snapshot, includeInsert);
	        // getBuild() must not be null here. IMMEDIATE is left implicit, and any other value is
	        // written after BUILD, so "DEFERRED" yields BUILD DEFERRED.
	        if (!snapshot.getBuild().equals("IMMEDIATE")) {
	        	appendStringWithSpace(aux, "BUILD");
	        	appendStringWithSpace(aux, snapshot.getBuild());
	        }
        }        
        // These clauses are written in both branches and in a fixed order: index, refresh, FOR
        // UPDATE, query rewrite, and finally the AS subquery, which must end the statement.
        appendUsingIndex(aux, snapshot, includeInsert);
        appendRefreshClause(aux, snapshot, includeInsert);
        appendForUpdate(aux, snapshot, includeInsert);
        appendQueryRewrite(aux, snapshot, includeInsert);
        appendSubquery(aux, snapshot, includeInsert);
        // First flush: the statement body so far goes to the caller's buffer, keyed by the header
        // text captured in crtsn.
        appendToBuffer(buffer, aux, crtsn);
        // add line finisher
        appendNewLine(aux, includeInsert, 0);
        // The finisher goes on its own line into the scratch buffer and is flushed separately from
        // the body.
        appendLineFinisher(aux, includeInsert);
        appendToBuffer(buffer, aux, crtsn);
        // Counts one created materialized view per doAppend call in CDDLFileMaker's running
        // totals.
        CDDLFileMaker.incrementCreateSnapshot();
        appendNewLine(buffer, includeInsert, 0);
        // comment for table
        if( snapshot.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
	        appendCommentOn(aux, snapshot, includeInsert);
        }
        // Flushed whether or not a comment was added; the whole current text of aux serves as the
        // prefix argument.
        appendToBuffer(buffer, aux, aux.toString());
        // permissions
        appendPermissions(buffer, snapshot, includeInsert);
    }
	    
	/**
	 * Produces the header tokens CREATE, MATERIALIZED, VIEW and the formatted long name; the
	 * storageDesign field supplies the name formatting, so doAppend must have set it.
	 */
	private void appendCreateSnapshot(StringBuffer buffer, SnapshotOraclev9i snapshot) {
		// CREATE MATERIALIZED VIEW [schema.]name
		appendCreate(buffer);
		appendStringWithSpace(buffer, "MATERIALIZED");
		appendStringWithSpace(buffer, "VIEW");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(snapshot.getLongName()));
	}
	
	/**
	 * Writes the segment-level properties in this order: physical attributes, tablespace, LOB
	 * storage, then logging and cache. Each step writes nothing when its source object or value is
	 * absent.
	 */
	private void appendSegment(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
        // add physical attributes
        appendPhysicalAttributes(buffer, snapshot.getSegment(), includeInsert);
        // add tablespace
        appendTableSpace(buffer, snapshot, includeInsert);
        // add lobs
        appendLobStorage(buffer, snapshot.getLobStorage(), includeInsert);
        // add table properties =logging& cache
        appendAttributes(buffer, snapshot, includeInsert);
	}
	
	private void appendParallelClause(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
        // The constant is the receiver, so a null parallel value simply emits nothing. Only YES,
        // compared case-insensitively, writes PARALLEL.
        if ("YES".equalsIgnoreCase(snapshot.getParalelClause())){
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "PARALLEL");        	
        }	
	}

	/**
	 * When the snapshot has no implemented table but has a prebuilt table, writes ON PREBUILT
	 * TABLE. In every other case it writes a BUILD clause unless the build value is IMMEDIATE.
	 */
	private void appendPrebuild(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
        if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null){
        	// ON PREBUILT TABLE WITH/WITHOUT REDUCED PRECISION
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "ON");        	
        	appendStringWithSpace(buffer, "PREBUILT");
        	appendStringWithSpace(buffer, "TABLE");
        	// Only the value NO, compared case-insensitively, adds the precision clause; YES,
        	// empty or null add nothing after TABLE.
        	if ("NO".equalsIgnoreCase(snapshot.getReducedPrecision())) {
        		appendStringWithSpace(buffer, "WITHOUT REDUCED PRECISION");
        	}        	
        } else {
        	//BUILD IMMEDIATE / DEFERRED
        	if (!snapshot.getBuild().equals("IMMEDIATE")) {
        		appendNewLine(buffer, includeInsert, 1);
	        	appendStringWithSpace(buffer, "BUILD");
	        	appendStringWithSpace(buffer, snapshot.getBuild());
        	}
        }
	}
	
	private void appendUsingIndex(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
        // Compares with equals, so the use-index value must be non-null and is case-sensitive. YES
        // writes USING INDEX, NO writes USING NO INDEX, and any other value writes no index clause
        // at all.
        if (snapshot.getUseIndex().equals("YES")) {
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "USING"); 
        	appendStringWithSpace(buffer, "INDEX");  
        	// An index tablespace takes precedence: when both a tablespace and an index segment
        	// are set, only TABLESPACE name is written and the segment's physical attributes are
        	// ignored.
        	if (snapshot.getIndexTablespace() != null) {
            	appendStringWithSpace(buffer, "TABLESPACE"); 
            	appendStringWithSpace(buffer, storageDesign.getFormatedName(snapshot.getIndexTablespace().getName()));        		
        	} else if (snapshot.getIndexSegment() != null) {
        		appendPhysicalAttributes(buffer, snapshot.getIndexSegment(), includeInsert);
        	}
        } else if (snapshot.getUseIndex().equals("NO")) {
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "USING"); 
        	appendStringWithSpace(buffer, "NO");   
        	appendStringWithSpace(buffer, "INDEX");   
        }
	}
	
//	 REFRESH
//	[[FAST
//	|COMPLETE
//	|FORCE]
//	[ON DEMAND
//	|ON COMMIT]]
//	[[START WITH
//	|NEXT]date]

	private void appendRefreshClause(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
        // NEVER is matched case-insensitively but YES case-sensitively, so "yes" produces no
        // refresh clause. For YES the output is REFRESH and the refresh type, then either the
        // action or the START WITH/NEXT dates, then WITH and the with-value, and finally an
        // optional rollback-segment clause.
        if ("NEVER".equalsIgnoreCase(snapshot.getRefresh())){
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "NEVER"); 
        	appendStringWithSpace(buffer, "REFRESH"); 
        } else if ("YES".equals(snapshot.getRefresh())){
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "REFRESH"); 
        	appendStringWithSpace(buffer, snapshot.getRefreshType()); 
        	// A non-empty action replaces the date clauses entirely. For example, type FAST with
        	// action "" and start date "SYSDATE" and next date "" gives REFRESH FAST, then START
        	// WITH SYSDATE on a new line. Because "".equalsIgnoreCase(null) is false, a null
        	// action counts as non-empty.
        	if (!"".equalsIgnoreCase(snapshot.getAction())){
        		appendStringWithSpace(buffer, snapshot.getAction()); 
        	} else {
        		if (!"".equalsIgnoreCase(snapshot.getStartDate())){
        			appendNewLine(buffer, includeInsert, 1);
                	appendStringWithSpace(buffer, "START WITH"); 
                	appendStringWithSpace(buffer, snapshot.getStartDate()); 
                }
                if (!"".equalsIgnoreCase(snapshot.getNextDate())){
                	appendNewLine(buffer, includeInsert, 1);
                	appendStringWithSpace(buffer, "NEXT"); 
                	appendStringWithSpace(buffer, snapshot.getNextDate()); 
                }
        	}
        	// The WITH keyword and the with-value are always written in the YES branch, even when
        	// the with-value is empty.
        	appendStringWithSpace(buffer, "WITH");
        	appendStringWithSpace(buffer, snapshot.getWith()); 
        	// The default-segment form wins over a named rollback segment. The segment type is
        	// written unless it is LOCAL, so type MASTER gives USING DEFAULT MASTER ROLLBACK
        	// SEGMENT and type LOCAL gives USING DEFAULT ROLLBACK SEGMENT.
        	if ("YES".equalsIgnoreCase(snapshot.getDefaultSegment())) {
        		appendStringWithSpace(buffer, "USING"); 
        		appendStringWithSpace(buffer, "DEFAULT"); 
        		if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())) {
        			appendStringWithSpace(buffer, snapshot.getSegmentType()); 
        		}
        		appendStringWithSpace(buffer, "ROLLBACK"); 
        		appendStringWithSpace(buffer, "SEGMENT");         		
        	} else if (snapshot.getRollbackSegment() != null){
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
	
	private void appendForUpdate(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
        // YES, compared case-insensitively, writes FOR UPDATE; any other value, including null,
        // writes nothing.
        if ("YES".equalsIgnoreCase(snapshot.getForUpdate())){
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "FOR"); 
        	appendStringWithSpace(buffer, "UPDATE");        	
        }	
	}
	
	private void appendQueryRewrite(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
        // Only ENABLE, compared case-insensitively, writes ENABLE QUERY REWRITE; no DISABLE clause
        // is ever produced.
        if ("ENABLE".equalsIgnoreCase(snapshot.getQueryRewrite())){
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "ENABLE"); 
        	appendStringWithSpace(buffer, "QUERY REWRITE");        	
        }	
	}
	
	/**
	 * Always written, unconditionally and last, with the subquery text copied verbatim after AS.
	 */
	private void appendSubquery(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
	    appendNewLine(buffer, includeInsert, 1);
	    appendStringWithSpace(buffer, "AS");
	    appendStringWithSpace(buffer, snapshot.getSubquery());
	}	
	
	/**
	 * Throws ClassCastException if the selection is not a CompareObjectSelection; otherwise it is
	 * true only for SnapshotOraclev9i objects.
	 */
	public boolean canHandle(Object selection) {
		return (((CompareObjectSelection)selection).getObject() instanceof SnapshotOraclev9i);
	}
	
	/**
	 * Writes nothing for a null LOB. Otherwise it writes LOB (column) STORE AS [segment] followed
	 * by a parenthesised block: optional TABLESPACE, a STORAGE(...) list, CHUNK, RETENTION or
	 * PCTVERSION, FREEPOOLS, in-row storage, and cache/logging, indented at levels 1 to 3.
	 */
	private void appendLobStorage(StringBuffer buffer, LobStorageOracle lob, boolean includeInsert) {
		if (lob != null) {
			appendNewLine(buffer, includeInsert, 1);
			appendStringWithSpace(buffer, "LOB");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lob.getColumn()));
			appendStringWithSpace(buffer, ')');
			appendStringWithSpace(buffer, "STORE AS");
	        // getLobSegmentName() must be non-null; an empty name leaves STORE AS with no segment
	        // name.
	        if (!lob.getLobSegmentName().equalsIgnoreCase(""))
	        	appendStringWithSpace(buffer, storageDesign.getFormatedName(lob.getLobSegmentName()));
			appendNewLine(buffer, includeInsert, 2);
	        appendStringWithSpace(buffer, '(');
			appendNewLine(buffer, includeInsert, 2);
			if (lob.getTableSpace() != null) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(lob.getTableSpace().getName()));
				appendNewLine(buffer, includeInsert, 2);
			}
			appendStringWithSpace(buffer, "STORAGE");
        	appendStringWithSpace(buffer, '('); 
        	// INITIAL and NEXT are written only when positive, while PCTINCREASE, MINEXTENTS,
        	// MAXEXTENTS and FREELISTS are always written, even at zero.
        	if (lob.getSCInitialExtent() > 0) {
        		appendNewLine(buffer, includeInsert, 3);
        		appendStringWithSpace(buffer, "INITIAL");
        		appendStringWithSpace(buffer, lob.getSCInitialExtent()); 
        	}
        	if (lob.getSCNextExtent() > 0) {
        		appendNewLine(buffer, includeInsert, 3);
        		appendStringWithSpace(buffer, "NEXT");
        		appendStringWithSpace(buffer, lob.getSCNextExtent()); 
        	}
        	appendNewLine(buffer, includeInsert, 3);
        	appendStringWithSpace(buffer, "PCTINCREASE");
        	appendStringWithSpace(buffer, lob.getSCPctIncrease()); 
        	appendNewLine(buffer, includeInsert, 3);
        	appendStringWithSpace(buffer, "MINEXTENTS");
        	appendStringWithSpace(buffer, lob.getSCMinExtents()); 
        	appendNewLine(buffer, includeInsert, 3);
        	appendStringWithSpace(buffer, "MAXEXTENTS");
        	appendStringWithSpace(buffer, lob.getSCMaxExtents()); 
        	appendNewLine(buffer, includeInsert, 3);
        	appendStringWithSpace(buffer, "FREELISTS");
        	appendStringWithSpace(buffer, lob.getSCFreeLists());
    		appendNewLine(buffer, includeInsert, 3);
        	// FREELIST GROUPS appears only above 1, and FREEPOOLS appears only while groups are 1
        	// or less, so the two never appear together. For example, groups 1 with freepools 4
        	// gives FREEPOOLS 4, while groups 2 gives FREELIST GROUPS 2 and suppresses FREEPOOLS.
        	if (lob.getSCFreelistGroups() > 1) {
	        	appendStringWithSpace(buffer, "FREELIST");
	        	appendStringWithSpace(buffer, "GROUPS");
	        	appendStringWithSpace(buffer, lob.getSCFreelistGroups());
	    		appendNewLine(buffer, includeInsert, 3);
        	}
    		appendStringWithSpace(buffer, "BUFFER_POOL");
    		appendStringWithSpace(buffer, lob.getSCBufferPool()); 
        	appendNewLine(buffer, includeInsert, 2);
        	appendStringWithSpace(buffer, ')');
        	appendNewLine(buffer, includeInsert, 2);
        	// CHUNK appears only for a positive size; zero or a negative value leaves Oracle's
        	// default chunk.
        	if (lob.getChunk() > 0) {
        		appendStringWithSpace(buffer, "CHUNK");
        		appendStringWithSpace(buffer, lob.getChunk());
                appendNewLine(buffer, includeInsert, 2);
        	}
        	// getOldVersions() must be non-null. RETENTION in any case writes RETENTION; every
        	// other value writes PCTVERSION with the stored percentage.
        	if (lob.getOldVersions().equalsIgnoreCase("RETENTION")) {
        		appendStringWithSpace(buffer, "RETENTION");
        	}else {
        		appendStringWithSpace(buffer, "PCTVERSION");
        		appendStringWithSpace(buffer, lob.getPCTVersion());
        	}
            if (lob.getFreepools() > 0 && lob.getSCFreelistGroups() <= 1) {
            	appendNewLine(buffer, includeInsert, 2);
            	appendStringWithSpace(buffer, "FREEPOOLS");
        		appendStringWithSpace(buffer, lob.getFreepools());
            }
        	appendNewLine(buffer, includeInsert, 2);
        	// Anything other than ENABLE, including null, yields DISABLE STORAGE IN ROW, so the
        	// in-row clause is always present.
        	if ("ENABLE".equalsIgnoreCase(lob.getStorageInRow())) {
        		appendStringWithSpace(buffer, "ENABLE");
        	}else {
        		appendStringWithSpace(buffer, "DISABLE");
        	}
        	appendStringWithSpace(buffer, "STORAGE IN ROW");
            appendNewLine(buffer, includeInsert, 2);
            // The cache value is written verbatim. A logging keyword follows only when that value
            // is not CACHE, and only for YES or NO; other logging values add nothing.
            appendStringWithSpace(buffer, lob.getCache());
            if (!"CACHE".equalsIgnoreCase(lob.getCache())) {
	            if ("YES".equalsIgnoreCase(lob.getLogging()))
	            	appendStringWithSpace(buffer, "LOGGING");
	            else if ("NO".equalsIgnoreCase(lob.getLogging()))
	            	appendStringWithSpace(buffer, "NOLOGGING");
            }
            appendNewLine(buffer, includeInsert, 1);
            appendStringWithSpace(buffer, ')');
		}
	}
	
	private void appendTableSpace(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
		TableSpaceOracle tablespace = snapshot.getTablespace();
		// A tablespace named [NONE], in any letter case, counts as no tablespace, just like a null
		// one.
		if (tablespace != null && !"[NONE]".equalsIgnoreCase(tablespace.getName())) {
			appendNewLine(buffer, includeInsert, 1);
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tablespace.getName()));
		}
	}
	
	private void appendAttributes(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
    	// Logging and cache are each three-way: YES writes the positive keyword, NO writes the
    	// NO-form, and any other value, including null, writes nothing.
    	if ("YES".equalsIgnoreCase(snapshot.getLogging())){
    		appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "LOGGING");        	
        } else if ("NO".equalsIgnoreCase(snapshot.getLogging())){
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "NOLOGGING");
        }
        if ("YES".equalsIgnoreCase(snapshot.getCache())){
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "CACHE");        	
        } else if ("NO".equalsIgnoreCase(snapshot.getCache())) {
        	appendNewLine(buffer, includeInsert, 1);
        	appendStringWithSpace(buffer, "NOCACHE");
        }
	}

	private void appendCluster(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
		ClusterOracle cluster = snapshot.getCluster();
		// The null test repeats the one doAppend already made. Cluster columns are optional: an
		// empty column string writes only CLUSTER name.
		if (cluster != null) {
			appendNewLine(buffer, includeInsert, 1);
			appendStringWithSpace(buffer, "CLUSTER");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(cluster.getLongName()));
			if (!"".equalsIgnoreCase(snapshot.getClusterColumns())){
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getClusterColumns()));
				appendStringWithSpace(buffer, ')');
			}
		}
	}
	
	/**
	 * Writes nothing for a null segment. PCTFREE and PCTUSED are always written, INITRANS and
	 * MAXTRANS only above 1, and then a STORAGE(...) block whose fields follow the same rules as
	 * in appendLobStorage, except that FREELIST GROUPS is always written here.
	 */
	private void appendPhysicalAttributes(StringBuffer buffer, SegmentOracle segment, boolean includeInsert) {
		if (segment != null) {
			appendNewLine(buffer, includeInsert, 2);
			appendStringWithSpace(buffer, "PCTFREE"); 
			appendStringWithSpace(buffer, segment.getPCTFree()); 
			appendNewLine(buffer, includeInsert, 2);
			appendStringWithSpace(buffer, "PCTUSED"); 
			appendStringWithSpace(buffer, segment.getPCTUsed()); 
	        if (segment.getInitrans() > 1) {
	        	appendNewLine(buffer, includeInsert, 2);
	        	appendStringWithSpace(buffer, "INITRANS"); 
	        	appendStringWithSpace(buffer, segment.getInitrans()); 
	        }

	        if (segment.getMaxTrans() > 1) {
	        	appendNewLine(buffer, includeInsert, 2);
	        	appendStringWithSpace(buffer, "MAXTRANS"); 
	        	appendStringWithSpace(buffer, segment.getMaxTrans());
	        }
	        
	        appendNewLine(buffer, includeInsert, 1);
	        appendStringWithSpace(buffer, "STORAGE"); 
        	appendStringWithSpace(buffer, '('); 

        	appendNewLine(buffer, includeInsert, 2);
        	// The newline after each optional extent value sits inside its if, so a skipped
        	// INITIAL or NEXT leaves no empty line before PCTINCREASE.
        	if (segment.getSCInitialExtent() > 0) { 
	        	appendStringWithSpace(buffer, "INITIAL"); 
	        	appendStringWithSpace(buffer, segment.getSCInitialExtent()); 
	            appendNewLine(buffer, includeInsert, 2);
	      
        	}
        	if (segment.getSCNextExtent() > 0) { 
	        	appendStringWithSpace(buffer, "NEXT"); 
	        	appendStringWithSpace(buffer, segment.getSCNextExtent()); 
	            appendNewLine(buffer, includeInsert, 2);
        	}
        	appendStringWithSpace(buffer, "PCTINCREASE"); 
        	appendStringWithSpace(buffer, segment.getSCPctIncrease()); 
  
            appendNewLine(buffer, includeInsert, 2);
        	appendStringWithSpace(buffer, "MINEXTENTS"); 
        	appendStringWithSpace(buffer, segment.getSCMinExtents()); 
        	
            appendNewLine(buffer, includeInsert, 2);
        	appendStringWithSpace(buffer, "MAXEXTENTS"); 
        	appendStringWithSpace(buffer, segment.getSCMaxExtents()); 
                         
            appendNewLine(buffer, includeInsert, 2);
        	appendStringWithSpace(buffer, "FREELISTS"); 
        	appendStringWithSpace(buffer, segment.getSCFreeLists()); 
            
            appendNewLine(buffer, includeInsert, 2);
        	appendStringWithSpace(buffer, "FREELIST");
        	appendStringWithSpace(buffer, "GROUPS");
        	appendStringWithSpace(buffer, segment.getSCFreelistGroups());

            appendNewLine(buffer, includeInsert, 2);
        	appendStringWithSpace(buffer, "BUFFER_POOL"); 
        	appendStringWithSpace(buffer, segment.getSCBufferPool()); 
        	
        	appendStringWithSpace(buffer, ')');    	
	
		}
	}
	
	/**
	 * Selects the syntax by partition type, matched case-insensitively. An unknown type writes
	 * only the leading newline. Partition key columns always come from the snapshot's column list,
	 * formatted as a name list.
	 */
	private void appendPartitioning(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
		PartitionListOraclev9i partitionList = (PartitionListOraclev9i)snapshot.getPartitionList();
		if (partitionList != null) {
			String partitionType = partitionList.getPartitionType();
			appendNewLine(buffer, includeInsert, 1);
			
			if ("RANGE".equalsIgnoreCase(partitionType)) {
//				PARTITION BY RANGE (columns)
//				(PARTITION partition VALUES LESS THAN (values)
//				[physicalAttributesClause] [ [SUBPARTITION] ...] ,...)
				appendStringWithSpace(buffer, "PARTITION BY RANGE");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(buffer, ')');
				appendPartitions(buffer, partitionList, false, includeInsert);				
			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(partitionType)) {
//				PARTITION BY RANGE (columns)
//				SUBPARTITION BY HASH (subpartcolumns)
//				[SUBPARTITIONS (hash_ subpartition_quantity) [STORE IN (tablespace)]
//				[ [SUBPARTITION]...] ,...)	
				appendStringWithSpace(buffer, "PARTITION BY RANGE");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(buffer, ')');
				appendNewLine(buffer, includeInsert, 1);          
				appendStringWithSpace(buffer, "SUBPARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "HASH");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
				appendStringWithSpace(buffer, ')');
				
				// The list-level SUBPARTITIONS clause is considered only when the template flag is
				// exactly NO, compared case-sensitively. It is written when the quantity exceeds 1
				// or subpartition tablespaces are set: quantity 4 with no tablespaces gives
				// SUBPARTITIONS 4, and quantity 1 with no tablespaces gives nothing.
				if ("NO".equals(partitionList.getUseSubpartStorageTemplate())){
					if (partitionList.getSubPartitionsQuantity() > 1 ||
					    !"".equals(partitionList.getSubPartitionsTableSpaces())){
						appendNewLine(buffer, includeInsert, 1);
						appendStringWithSpace(buffer, "SUBPARTITIONS");
						appendStringWithSpace(buffer, partitionList.getSubPartitionsQuantity());
						// The test uses the plain subpartition tablespace string, but the output
						// formats the list returned by getAllSubPartitionsTableSpaces.
						if (!"".equals(partitionList.getSubPartitionsTableSpaces())){
    						appendNewLine(buffer, includeInsert, 1);
    						appendStringWithSpace(buffer, "STORE IN");
    						appendStringWithSpace(buffer, '(');
    						appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
    						appendStringWithSpace(buffer, ')');
						}
					}
				}
				// The true flag makes appendPartitions add per-partition subpartition clauses
				// after each partition.
				appendPartitions(buffer, partitionList, true, includeInsert);			
			} else if ("COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
//				PARTITION BY RANGE (columns)
//				SUBPARTITION BY LIST subpartcolumns)
//				(PARTITION partition VALUES LESS THAN
//				(values)[ [SUBPARTITION] ...] ,...)
				appendStringWithSpace(buffer, "PARTITION BY RANGE");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(buffer, ')');
				appendNewLine(buffer, includeInsert, 1);          
				appendStringWithSpace(buffer, "SUBPARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "LIST");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
				appendStringWithSpace(buffer, ')');
				// Composite list partitioning uses the same per-partition subpartition logic as
				// composite hash: explicit hash subpartitions first, with a SUBPARTITIONS count as
				// the fallback.
				appendPartitions(buffer, partitionList, true, includeInsert);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
//				PARTITION BY HASH (columns)
//				(PARTITIONS hashpartition_quantity
//				[STORE IN (tablespaces)]
//				[ [LOB] ...])
//				[ [ [LOB] ...]
//				 OVERFLOW [STORE IN (tablespaces)]
//				[LOB ...]]
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "HASH");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(buffer, ')');
				appendNewLine(buffer, includeInsert, 1); 
				// In quantity-based hash partitioning the partitions are not listed individually;
				// only the count, an optional STORE IN list and an optional OVERFLOW STORE IN list
				// are written.
				appendStringWithSpace(buffer, "PARTITIONS");
				appendStringWithSpace(buffer, partitionList.getHashPQuantity());		  
				if (!"".equals(partitionList.getHashPTableSpaces())){
					appendNewLine(buffer, includeInsert, 1); 
					appendStringWithSpace(buffer, "STORE IN");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
					appendStringWithSpace(buffer, ')');	
				}	
				if (!"".equals(partitionList.getIOTOverflowHashPTS())){
					appendNewLine(buffer, includeInsert, 1); 
					appendStringWithSpace(buffer, "OVERFLOW");
					appendStringWithSpace(buffer, "STORE IN");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(buffer, ')');	
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
//				PARTITION BY HASH (columns)
//				(PARTITION partition [STORE IN (tablespace)] [ [LOB] ...]
//				[ [ [LOB]...]
//				 OVERFLOW [STORE IN (tablespaces) ] [LOB ...] ,...)
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "HASH");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(buffer, ')');
				// Writes one PARTITION entry per snapshot partition; the boolean result of
				// appendHashPartitions is not used here.
				appendHashPartitions(buffer, partitionList, includeInsert);       
			} else if ("LIST".equalsIgnoreCase(partitionType)) {
//				PARTITION BY LIST (columns)
//				(PARTITION partition VALUES (list_values)
//				[physicalAttributesClause]
//				[ [SUBPARTITION]...
//				[LOB]...],...)
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "BY");
				appendStringWithSpace(buffer, "LIST");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(buffer, ')');
				// List partitions are read from the snapshot's own partitions, not from the
				// partition list, and are written in collection order with no sorting.
				appendListPartitions(buffer, snapshot, includeInsert);
			}			
		}
	}		
	
	/**
	 * The opening parenthesis is written only when the first partition is met, so an empty
	 * collection writes nothing. Later partitions are preceded by a comma. For example, p1 with
	 * values 'A','B' and p2 with empty values give, in token order: ( PARTITION p1 VALUES (
	 * 'A','B' ) , PARTITION p2 VALUES ( DEFAULT ) ).
	 */
	private void appendListPartitions(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean includeInsert) {
		boolean firstPartition = true; 
		Iterator iterator = snapshot.getPartitions().iterator();
		ListPartitionOraclev9i partition;
		LobStorageOracle lob;
		while (iterator.hasNext()) {
			// Every element of the snapshot's partitions must be a ListPartitionOraclev9i, or the
			// cast throws.
			partition = (ListPartitionOraclev9i)iterator.next();
	        if (firstPartition) {
	        	appendNewLine(buffer, includeInsert, 1); 
	        	appendStringWithSpace(buffer, '(');
	        	appendNewLine(buffer, includeInsert, 1); 
	        	firstPartition = false;
	        }
	        else {
	        	appendStringWithSpace(buffer, ',');
	        	appendNewLine(buffer, includeInsert, 1); 
	        }
        	appendStringWithSpace(buffer, "PARTITION");
        	appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));
        	appendStringWithSpace(buffer, "VALUES"); 
        	appendStringWithSpace(buffer, '('); 
        	if (!"".equalsIgnoreCase(partition.getColumns()))
        		appendStringWithSpace(buffer, partition.getColumns());
        	else
        		appendStringWithSpace(buffer, "DEFAULT");
        	
        	appendStringWithSpace(buffer, ')'); 
        	
        	// The compression value must be non-null. NO and YES, compared case-insensitively,
        	// choose NOCOMPRESS or COMPRESS; any other value writes neither.
        	if (partition.getDataSegmentCompression().equalsIgnoreCase("NO")) {
        		appendNewLine(buffer, includeInsert, 1);
        		appendStringWithSpace(buffer, "NOCOMPRESS");
        	}
        	else if (partition.getDataSegmentCompression().equalsIgnoreCase("YES")) {
        		appendNewLine(buffer, includeInsert, 1);
        		appendStringWithSpace(buffer, "COMPRESS");
        	}

        	// Tablespace and logging are written only when the partition has no segment.
        	if (partition.getSegment() == null) {
	        	if (partition.getTablespace() != null){
	        		appendNewLine(buffer, includeInsert, 1);
	        		appendStringWithSpace(buffer, "TABLESPACE");
	        		appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getTablespace().getName()));
	        	}	
	        	// Logging is further restricted to storage designs for which isOpen() is true; the
	        	// logging value must then be non-null.
	        	if (storageDesign.isOpen()) {
	        		if (partition.getLogging().equalsIgnoreCase("YES")) {
	            		appendNewLine(buffer, includeInsert, 1);
	            		appendStringWithSpace(buffer, "LOGGING");
	            	}
	            	else if (partition.getLogging().equalsIgnoreCase("NO")) {
	            		appendNewLine(buffer, includeInsert, 1);
	            		appendStringWithSpace(buffer, "NOLOGGING");
	            	}
	    		} 
        	}
        	
        	// Every LOB storage of the partition is appended after its attributes through the same
        	// formatter that is used for the snapshot-level LOB.
        	Iterator lobss = ((ListPartitionOraclev9i)partition).getLobStorages().iterator();
        	while (lobss.hasNext()) {
	    		lob = (LobStorageOracle)lobss.next();
	    		appendLobStorage(buffer, lob, includeInsert);
        	}        		
		}
		
		// Closes the parenthesis only when one was opened, keeping the output balanced for an
		// empty partition collection.
		if (!firstPartition) {
			appendNewLine(buffer, includeInsert, 1);
			appendStringWithSpace(buffer, ')');
		}
	}
	
	/**
	 * Reads the partitions through the list's snapshot and orders them by position before writing
	 * RANGE-style entries: PARTITION name VALUES LESS THAN (values) plus physical attributes and
	 * LOBs. When subPartitions is true, subpartition clauses follow each entry. An empty
	 * collection writes nothing.
	 */
	private void appendPartitions(StringBuffer buffer, PartitionListOracle partitionList, boolean subPartitions, boolean includeInsert) {
		boolean firstPartition = true; 
		StorageObjectCollection spos = partitionList.getSnapshot().getPartitionsCollection();
		if (spos.size() > 0) {
			// need to sort partitions by position
			Object[] sorter = spos.toArray();
			// Arrays.sort on objects is stable, so partitions with equal positions keep their
			// collection order; the comparator casts every element to PartitionOracle.
			Arrays.sort(sorter, new PossitionComparator());
			List partitions = new ArrayList();
			for (int i = 0; i < sorter.length; i++) {
				partitions.add(sorter[i]);        		
			}
			PartitionOracle partition;
			for (Iterator ip = partitions.iterator(); ip.hasNext(); ) {
				Object object = ip.next();
				// Only PartitionOracle entries produce output; the comma and opening-parenthesis
				// logic is driven by these entries alone.
				if (object instanceof PartitionOracle) {
		            partition = (PartitionOracle)object;
		            if (firstPartition) {
		            	appendNewLine(buffer, includeInsert, 1);
		            	appendStringWithSpace(buffer, '(');
		            	firstPartition = false;
		            } else {
		            	appendStringWithSpace(buffer, ',');
		            }     
	        		appendNewLine(buffer, includeInsert, 1);
	            	appendStringWithSpace(buffer, "PARTITION");
		            appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));
	        		appendNewLine(buffer, includeInsert, 1);
		            appendStringWithSpace(buffer, "VALUES LESS THAN");
	            	appendStringWithSpace(buffer, '('); 
	            	appendStringWithSpace(buffer, partition.getValueList()); 
	            	appendStringWithSpace(buffer, ')'); 
	            	appendPhysicalAttributes(buffer, partition.getSegment(), includeInsert);            	
	            	LobStorageOracle lob;
					for (Iterator iterator = partition.getLobs().iterator(); iterator.hasNext(); ) {
						lob = (LobStorageOracle)iterator.next();
						appendLobStorage(buffer, lob, includeInsert);
					}
	            	            	
	            	// Explicit hash subpartitions take precedence. Only when none belong to this
	            	// partition does the SUBPARTITIONS count appear, and only for a positive
	            	// count. For example, quantity 2 with tablespaces "ts1" gives SUBPARTITIONS 2
	            	// STORE IN (ts1).
	            	if (subPartitions) {
			            if(!appendHashSubPartitions(buffer, partition, includeInsert)){
				            if (partition.getSubPartitionsQuantity() > 0){
				            	appendNewLine(buffer, includeInsert, 1);
				            	appendStringWithSpace(buffer, "SUBPARTITIONS");
				            	appendStringWithSpace(buffer, partition.getSubPartitionsQuantity());
				            	if (!"".equalsIgnoreCase(partition.getSubPartitionsTableSpaces())){
				            		appendNewLine(buffer, includeInsert, 1);
				            		appendStringWithSpace(buffer, "STORE IN");
				            		appendStringWithSpace(buffer, '(');
				            		appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partition.getAllSubPartitionsTableSpaces()));
				            		appendStringWithSpace(buffer, ')');
				            	}
				            }
			            }
	            	}
				}
			}
			
			if (!firstPartition) {
				appendNewLine(buffer, includeInsert, 1);
				appendStringWithSpace(buffer, ')');
			}
		}
	}
	
	/**
	 * Scans every hash partition in the whole storage design and keeps those whose parent is this
	 * exact partition object, compared by identity. Returns true only when at least one
	 * subpartition was written, which tells the caller not to add a SUBPARTITIONS count.
	 */
	private boolean appendHashSubPartitions(StringBuffer buffer, PartitionOracle partition, boolean includeInsert) {
		HashPartitionOracle hp;
		boolean firstHashPartition = true;
		boolean subpartitionsClause = false; 
		Iterator hashPartitions = ((StorageDesignOracle)partition.getStorageDesign()).getHashPartitionSet().iterator();
		while (hashPartitions.hasNext()) {
			hp = (HashPartitionOracle)hashPartitions.next();
			HashPartitionLobItemOracle lobItem; 
			if (hp.getSubPartitionOf() == partition) {
                if (firstHashPartition) {
                	appendNewLine(buffer, includeInsert, 1);
                	appendStringWithSpace(buffer, '(');
                	firstHashPartition = false;
                	subpartitionsClause = true;
                } else {
                	appendComma(buffer);
                	appendNewLine(buffer, includeInsert, 1);
                }
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(hp.getName()));
                // LOB items of a subpartition are written only when the subpartition has a
                // tablespace; without one, only SUBPARTITION name is written.
                if (hp.getTableSpace() != null) {
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(hp.getTableSpace().getName()));
	                Iterator lobItems = hp.getLobItems().iterator();
	                while (lobItems.hasNext()) {
	                	lobItem = (HashPartitionLobItemOracle)lobItems.next();
						appendNewLine(buffer, includeInsert, 1);
	                    appendStringWithSpace(buffer, "LOB");
	                    appendStringWithSpace(buffer, '(');
	                    appendStringWithSpace(buffer, lobItem);
	                    appendStringWithSpace(buffer, ')');
					    // Each LOB item is written as LOB (item); STORE AS (TABLESPACE ts) is
					    // added only when the item has its own tablespace.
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
		}
		
		// Closes the subpartition list without a preceding newline, unlike the partition-level
		// lists.
		if (!firstHashPartition)
			appendStringWithSpace(buffer, ')');
		
		return subpartitionsClause;
	}
	
	/**
	 * Every snapshot partition must be a HashPartitionOracle. Each one becomes PARTITION name,
	 * with an optional TABLESPACE and its LOB items, inside one parenthesised, comma-separated
	 * list. Returns true when at least one partition was written.
	 */
	private boolean appendHashPartitions(StringBuffer buffer, PartitionListOracle partitionList, boolean includeInsert) {
		HashPartitionOracle hp;
		boolean firstHashPartition = true;
		boolean subpartitionsClause = false; 
		Iterator hashPartitions = partitionList.getSnapshot().getPartitions().iterator();
		while (hashPartitions.hasNext()) {
			hp = (HashPartitionOracle)hashPartitions.next();
            if (firstHashPartition) {
            	appendNewLine(buffer, includeInsert, 1);
            	appendStringWithSpace(buffer, '(');
            	appendNewLine(buffer, includeInsert, 1);
            	firstHashPartition = false;
            	subpartitionsClause = true;
            } else {
            	appendComma(buffer);
            	appendNewLine(buffer, includeInsert, 1);
            }
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(hp.getName()));
            if (hp.getTableSpace() != null) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(hp.getTableSpace().getName()));
			}
            appendHashPLobItems(buffer, hp, includeInsert);
		}
		
		if (!firstHashPartition) {
			appendNewLine(buffer, includeInsert, 1);
			appendStringWithSpace(buffer, ')');
		}
		
		return subpartitionsClause;
	}
	
	/**
	 * Looks through the design's whole LOB item set and matches items to this partition by
	 * comparing toString() values case-insensitively rather than by identity; an item with no hash
	 * partition is skipped.
	 */
	private void appendHashPLobItems(StringBuffer buffer, HashPartitionOracle partition, boolean includeInsert) {
		HashPartitionLobItemOracle lobItem;
		Iterator lobItems = ((StorageDesignOracle)partition.getStorageDesign()).getHashPartitionLobItemSet().iterator();
		while (lobItems.hasNext()) {
			lobItem = (HashPartitionLobItemOracle)lobItems.next();
			if (lobItem.getHashPartition() != null && lobItem.getHashPartition().toString().equalsIgnoreCase(partition.toString())) {
				appendNewLine(buffer, includeInsert, 2);
				// The segment name is passed as empty, so the item's own name becomes the STORE AS
				// segment name whenever the item has no tablespace.
				appendLobPartitioningStorage(buffer, lobItem.getName(), lobItem.getLobColumn(), "", lobItem.getTableSpace(), includeInsert); 
			}
		}
	}

	/**
	 * Writes LOB (column) STORE AS followed by either a segment name or a (TABLESPACE ts) block. A
	 * non-empty lobSegment is written as the segment name; otherwise the LOB name is used only
	 * when there is no tablespace. For example, name LOB1, column C1 and no tablespace give LOB (
	 * C1 ) STORE AS LOB1.
	 */
	private void appendLobPartitioningStorage(StringBuffer buffer, String name, Object column, String lobSegment, TableSpaceOracle tablespace, boolean includeInsert) {
		appendStringWithSpace(buffer, "LOB");
	    appendStringWithSpace(buffer, '(');
	    String col = "";
	    if (column != null){
	    	col = column.toString();
	    }
	    // A null column or one whose string form is empty does not stop generation. An error
	    // comment line naming the LOB is written inside the parentheses instead, and
	    // CDDLFileMaker's error count is raised by one.
	    if (col.length() > 0){
	    	appendStringWithSpace(buffer, storageDesign.getFormatedName(col));
	    }
	    else {
	    	appendNewLine(buffer, includeInsert, 0);
	    	buffer.append("--  ERROR: Lob ");
	    	buffer.append(name);
	    	buffer.append(" has no Column specified");	    	
	    	CDDLFileMaker.incrementErrors();
	    }
	    
	    appendStringWithSpace(buffer, ')');
	    appendStringWithSpace(buffer, "STORE AS");
        if (!lobSegment.equalsIgnoreCase(""))
        	appendStringWithSpace(buffer, storageDesign.getFormatedName(lobSegment));
        else if (tablespace == null)
        	appendStringWithSpace(buffer, storageDesign.getFormatedName(name));
	    if (tablespace != null) {
	        appendStringWithSpace(buffer, '(');
	        appendStringWithSpace(buffer, "TABLESPACE");
	        appendStringWithSpace(buffer, storageDesign.getFormatedName(tablespace.getName()));
	        appendStringWithSpace(buffer, ')');
	    }		
	}

	/**
	 * Scans every permission in the design and acts only on those whose snapshot equals this one.
	 * Each permission is handled twice: once for its plain privileges and once for its privileges
	 * with grant option, and an empty privilege string skips that half. The layout argument is the
	 * includeInsert flag from doAppend.
	 */
	private void appendPermissions(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean layout) {
		StringBuffer aux = new StringBuffer();
        String crtsn = "";
        boolean firstvalue = true;
        Iterator iterator = ((StorageDesignOracle)snapshot.getStorageDesign()).getPermissionsSet().iterator();
    	while (iterator.hasNext()) {
			PermissionsOraclev9i perm = (PermissionsOraclev9i)iterator.next();
			
			if (perm.getSnapshot() != null 
					&& perm.getSnapshot().equals(snapshot) 
					&& !perm.getPrivileges().equalsIgnoreCase("")) {
				
				// A snapshot with an owning user is granted through the generated perm_manager
				// package instead of literal GRANT statements. firstvalue makes the package get
				// created before the first call and dropped after the last.
				if (snapshot.getUser() != null) {
					String __buffer = null;
					AbstractStorageObjectOracle grantee;
					// A user grantee is preferred; the role is used otherwise, and it may itself
					// be null.
					if (perm.getUser() != null)
						grantee = perm.getUser();
					else
						grantee = perm.getRole();
					
					// Passing firstvalue as true on the first permission makes
					// appendExecutePackage emit the package definition ahead of that call.
					appendExecutePackage(buffer, perm.getPrivileges(), perm.getSnapshot(), grantee, firstvalue, false);
					firstvalue = false;
				}
				else {
					// The literal path writes two blank lines and the permission's comment. It
					// then writes GRANT privileges ON name TO grantee, with an optional hierarchy
					// option, and flushes it keyed by the GRANT-plus-privileges prefix before
					// adding the terminating semicolon line.
					appendNewLine(buffer, layout, 0);
					appendNewLine(buffer, layout, 0);
					appendComment(buffer, perm);
					appendStringWithSpace(aux, "GRANT"); 	
					appendStringWithSpace(aux, perm.getPrivileges());
					crtsn = aux.toString();
					appendObject(aux, perm);
					appendTo(aux, perm);
					appendHierrarchyOption(aux, perm);
					appendToBuffer(buffer, aux, crtsn);
					appendNewLine(aux, layout, 0);
					aux.append(';');
					appendNewLine(aux, layout, 0);
					appendToBuffer(buffer, aux, crtsn);
				}
			}
			
			// Same structure as the plain-privilege half, but uses the grant-option privilege list
			// and adds WITH GRANT OPTION for non-role grantees.
			if (perm.getSnapshot() != null 
				&& perm.getSnapshot().equals(snapshot) 
				&& !perm.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
				
				if (snapshot.getUser() != null) {
					String __buffer = null;
					AbstractStorageObjectOracle grantee;
					if (perm.getUser() != null)
						grantee = perm.getUser();
					else
						grantee = perm.getRole();

					// The true flag asks for the grant option inside the package call;
					// appendExecutePackage still turns it into false for a role grantee.
					appendExecutePackage(buffer, perm.getPrivilegesWithGrantOption(), perm.getSnapshot(), grantee, firstvalue, true);
					firstvalue = false;
				}
				else {
					appendNewLine(buffer, layout, 0);
					appendNewLine(buffer, layout, 0);
					appendComment(buffer, perm);
					appendStringWithSpace(aux, "GRANT");
					appendStringWithSpace(aux, perm.getPrivilegesWithGrantOption());
					crtsn = aux.toString();
					appendObject(aux, perm);
					appendTo(aux, perm);
					appendHierrarchyOption(aux, perm);
					appendGrantOption(aux, perm);
					appendToBuffer(buffer, aux, crtsn);
					appendNewLine(aux, layout, 0);
					aux.append(';');
					appendNewLine(aux, layout, 0);
					appendToBuffer(buffer, aux, crtsn);
				}
			}
    	}
    	
    	// firstvalue is cleared only on the package path, which requires snapshot.getUser() to be
    	// non-null, so the drop statement is written once, after every package call.
    	if (!firstvalue)
    		appendDropPackage(buffer, storageDesign.getFormatedName(snapshot.getUser().getName())); 
	}
	
	/**
	 * Starts a new line with ON and the snapshot's formatted long name; with no snapshot, only ON
	 * is written.
	 */
	private void appendObject(StringBuffer buffer, PermissionsOraclev9i perm) {
		buffer.append(NEWLINE);
		buffer.append("ON ");
		if (perm.getSnapshot() != null)
			buffer.append(storageDesign.getFormatedName(perm.getSnapshot().getLongName()));
	}
	
	/**
	 * PUBLIC, when set to YES, overrides any user or role. Otherwise a user is preferred over a
	 * role, and with neither, nothing follows TO.
	 */
	private void appendTo(StringBuffer buffer, PermissionsOraclev9i perm) {
		buffer.append(" TO ");
			if ("YES".equalsIgnoreCase(perm.getPublic())){
				appendStringWithSpace(buffer, "PUBLIC");
			} else {
				if (perm.getUser() != null) {
					appendStringWithSpace(buffer, storageDesign.getFormatedName(perm.getUser().getName()));
				} else if (perm.getRole() != null) {
					appendStringWithSpace(buffer, storageDesign.getFormatedName(perm.getRole().getName()));
				}
			}
	}
	
	/**
	 * The grant option is added only when the permission has no role, so grants to roles never
	 * carry WITH GRANT OPTION.
	 */
	private void appendGrantOption(StringBuffer buffer, PermissionsOraclev9i perm) {
		if (perm.getRole() == null) {
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}		
	}
	
	private void appendHierrarchyOption(StringBuffer buffer, PermissionsOraclev9i perm) {
		// YES, compared case-insensitively, puts WITH HIERARCHY OPTION on its own line; any other
		// value, including null, adds nothing.
		if ("YES".equalsIgnoreCase(perm.getHierarchyOption())) {
			buffer.append(NEWLINE);
			appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
		}
	}
	
	/**
	 * Emits the specification and body of schema.perm_manager, whose perm_grant procedure builds
	 * and runs a GRANT statement dynamically. Each unit is closed by a line holding a slash so
	 * that it runs as a separate block.
	 */
	private void createPackage(StringBuffer buffer, String schemaName) { 
		StringBuffer aux = new StringBuffer();
        String crtsn = "";
		
        buffer.append(NEWLINE);
        buffer.append(NEWLINE);
        
        // crtsn keeps only the first CREATE OR REPLACE PACKAGE line as the prefix passed to
        // appendToBuffer with the full package text.
        aux.append("CREATE OR REPLACE PACKAGE ").append(schemaName).append(".perm_manager IS");
        crtsn = aux.toString();
        
        aux.append(NEWLINE);
        aux.append(NEWLINE);
        aux.append("v_option VARCHAR(20) DEFAULT NULL;");
        aux.append(NEWLINE);
        aux.append("v_statement VARCHAR(2000) DEFAULT NULL;");
        aux.append(NEWLINE);
        
        aux.append(NEWLINE);
        aux.append("procedure perm_grant(p_privilege IN VARCHAR2,");
        aux.append(NEWLINE).append("    ").append("    ");
        aux.append("p_object IN VARCHAR2,");
        aux.append(NEWLINE).append("    ").append("    ");
        aux.append("p_grantee IN VARCHAR2,");
        aux.append(NEWLINE).append("    ").append("    ");
        aux.append("p_option IN BOOLEAN DEFAULT FALSE);");
        aux.append(NEWLINE);
        aux.append(NEWLINE);
        aux.append("END perm_manager;");
        aux.append(NEWLINE);
        aux.append("/");
        aux.append(NEWLINE);
        aux.append(NEWLINE);
        aux.append("CREATE OR REPLACE PACKAGE BODY ").append(schemaName).append(".perm_manager IS");
        aux.append(NEWLINE);
        aux.append(NEWLINE);
        aux.append("procedure perm_grant(p_privilege IN VARCHAR2,");
        aux.append(NEWLINE).append("    ").append("    ");
        aux.append("p_object IN VARCHAR2,");
        aux.append(NEWLINE).append("    ").append("    ");
        aux.append("p_grantee IN VARCHAR2,");
        aux.append(NEWLINE).append("    ").append("    ");
        aux.append("p_option IN BOOLEAN DEFAULT FALSE) IS");
        aux.append(NEWLINE);
        aux.append(NEWLINE);
        aux.append("BEGIN");
        aux.append(NEWLINE);
        aux.append("    ").append("IF (NOT p_option)");
        aux.append(NEWLINE);
        aux.append("    ").append(" THEN v_option := '';");
        aux.append(NEWLINE);
        aux.append("    ").append("ELSE v_option := 'WITH GRANT OPTION';");
        aux.append(NEWLINE);
        aux.append("    ").append("END IF;");
        aux.append(NEWLINE);
        // The generated procedure concatenates its arguments. For example, perm_grant('SELECT',
        // 'S.MV1', 'U2', true) builds and executes GRANT SELECT ON S.MV1 TO U2 WITH GRANT OPTION,
        // and a false option leaves a trailing space instead.
        aux.append("    ").append("v_statement := 'GRANT '||p_privilege||");
        aux.append(NEWLINE);
        aux.append("    ").append("    ").append("' ON ' ||p_object||");
        aux.append(NEWLINE);
        aux.append("    ").append("    ").append("' TO ' ||p_grantee||");
        aux.append(NEWLINE);
        aux.append("    ").append("    ").append("' ' ||v_option;");
        aux.append(NEWLINE);
        aux.append(NEWLINE);
        aux.append("    ").append("EXECUTE IMMEDIATE v_statement;");
        aux.append(NEWLINE);
        aux.append("END perm_grant;");
        aux.append(NEWLINE);
        aux.append(NEWLINE);
        aux.append("END perm_manager;");
        aux.append(NEWLINE);
        aux.append("/");
        
        appendToBuffer(buffer, aux, crtsn);
	}

	/**
	 * Writes one anonymous block calling schema.perm_manager.perm_grant, creating the package
	 * first when firstvalue is true. The schema comes from the object's user, so both object and
	 * user must be non-null before anything else happens.
	 */
	private void appendExecutePackage(StringBuffer buffer, String privilege, SnapshotOracle object, StorageObject grantee, boolean firstvalue, boolean isoption) {
		StringBuffer aux = new StringBuffer();
		String schemaName = storageDesign.getFormatedName(object.getUser().getName());
		
		if (firstvalue) {
			createPackage(buffer, schemaName);
		}
		
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
    	appendStringWithSpace(aux, "BEGIN");
    	aux.append(NEWLINE);
    	// The privilege text is inserted between single quotes verbatim, as are the object name
    	// and the grantee's string form.
    	aux.append("    ").append(schemaName).append(".perm_manager.perm_grant('").append(privilege).append("', '");
    	if (object != null)
    		aux.append(storageDesign.getFormatedName(object.getLongName())); 
		aux.append("', '");
    	// StringBuffer.append(Object) writes the grantee through its toString(), not through the
    	// storage design's name formatting.
    	if (grantee != null)
    		aux.append(grantee);
    	aux.append("', ");
    	if (isoption){
    	    // The grant option is passed only when the grantee is not a role, matching
    	    // appendGrantOption.
    	    if (!(grantee instanceof RoleOracle) && grantee != null)
    	    	aux.append("true");
    	    else
    	    	aux.append("false");
    	} else {
    		// Plain privileges always pass false, so the generated procedure adds no grant option
    		// for them.
    		aux.append("false");
    	}
    	aux.append(");");
    	aux.append(NEWLINE);
    	aux.append("END;");
    	aux.append(NEWLINE);
    	aux.append("/");
    	
    	// The whole block text serves as its own prefix when it is flushed into the caller's
    	// buffer.
    	appendToBuffer(buffer, aux, aux.toString());
	}

	/**
	 * Removes the helper package once all grant calls have run; appendPermissions writes it only
	 * after at least one call.
	 */
	private void appendDropPackage(StringBuffer buffer, String schemaName) { 
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);		
		buffer.append("DROP PACKAGE ").append(schemaName).append(".perm_manager;");
	}
    /**
     * Needd this class for the sort
     */
    static class PossitionComparator implements Comparator {
		/**
		 * Orders partitions by ascending getPosition() and returns 0 for equal positions; both
		 * arguments must be PartitionOracle instances, or the casts throw.
		 */
		public int compare(Object o1, Object o2) {
			if (((PartitionOracle)o1).getPosition() > ((PartitionOracle)o2).getPosition())
				return 1;
			else if (((PartitionOracle)o1).getPosition() < ((PartitionOracle)o2).getPosition())
				return -1;
			else
				return 0;
		}
    }
}
