/*
 * Parses CREATE SNAPSHOT and CREATE MATERIALIZED VIEW DDL text into storage-model objects. These
 * are a snapshot in the selected site's storage design, plus an optional owning user, segment, LOB
 * storage and a relational table whose columns come from the defining SELECT. handle sends
 * matching statements to parseSnapshot and passes all others down the handler chain. parseSnapshot
 * runs a fixed sequence of init steps, each probing the shared statement text with Token helpers
 * to set one group of snapshot properties. The steps depend on per-statement state (the inherited
 * statement field, the snapshot and its storage design), so they only work after parseSnapshot
 * sets it.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTableOraclev9i;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * SHCreateSnapshotOracle parse CREATE SNAPSHOT statements and create defined
 * model objects.
 */
public class SHCreateSnapshotOracle extends DDLStatementHandler {

	private static final Logger LOGGER = new Logger(SHCreateSnapshotOracle.class);
	/**
	 * Snapshot being filled for the current statement. It is created in parseSnapshot, read by
	 * every init step and replaced on each matching statement.
	 */
	private SnapshotOracle snapshot;
	/**
	 * Storage design of the design's selected RDBMS site, looked up again for each statement. The
	 * cast assumes that site's storage design is the 9i Oracle type.
	 */
	private StorageDesignOraclev9i storageDesign;
	/**
	 * Table handler used here only for its partition parser. It is created on the first statement
	 * with a PARTITION BY clause and reused for later ones.
	 */
	private SHCreateTableOraclev9i shCreateTableOraclev9i = null;

	/** Fast refresh. */
	public static final String FAST = "FAST";
	/** Complete refresh. */
	public static final String COMPLETE = "COMPLETE";
	/** Never Refresh */
	public static final String NEVER = "NEVER";

	/**
	 * Create SHCreateSnapshotOracle instance
	 *
	 * @param design
	 *            data model.
	 */
	public SHCreateSnapshotOracle(Design design) {
		super(design);
	}

	@Override
	public void handle(String s) {
		// Matching is done on the cleaned copy, while the raw text s is what goes down the chain
		// and into parseSnapshot as the original.
		String ss = clearCR(s);
		if (Token.startsWithString(ss, "create snapshot ")
				|| Token.startsWithString(ss, "create materialized view ")) {
			// Double quotes are stripped only from the copy used for parsing, so names compare
			// unquoted. The untouched original still reaches initSubquery and the failed-statement
			// log.
			ss = ss.replaceAll("\"", "");
			parseSnapshot(ss, s);
		} else {
			nextHandler(s);
		}
	}

	private void parseSnapshot(String s, String originalStatement) {
		try {
			// Every init step reads this shared field, so it must be set before any of them run.
			statement = s;
			RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
			storageDesign = (StorageDesignOraclev9i) design
					.getStorageDesign(selectedRDBMSSite);
			// With no storage design for the selected site nothing is built, yet the statement is
			// still counted as imported below.
			if (storageDesign != null) {
				snapshot = storageDesign.getSnapshotSet().createSnapshot();
				if (snapshot != null) {
					// Name and owner come first because initSnapshotTable reuses
					// snapshot.getName() and snapshot.getUser() to name the table and choose its
					// schema.
					initSnapshotName();
					snapshot.setNameHasQuotes(nameHasQuotes());
					// A CLUSTER clause takes the place of the segment path, so in that case
					// tablespace, LOB, logging and cache settings are not read at all.
					if(Token.hasToken(s, "CLUSTER")) {
						initCluster();						
					} else {
						initSegment();											
					}
					// Must run before initPartitioning, which reads the snapshot's implemented
					// table. It also rewrites statement inside initColumns, so every later step
					// sees the subquery without its enclosing brackets.
					initSnapshotTable();
					initPartitioning();
					initParallelClause();
					initPrebuild();
					// initUsingIndex may call snapshot.setSegment again. A PCTFREE parsed from the
					// USING INDEX clause then replaces the segment chosen by initSegment.
					initUsingIndex();
					initRefreshClause();
					initForUpdate();
					initQueryRewrite();
					// The subquery is cut from the raw statement so the stored query keeps its
					// quotes.
					initSubquery(originalStatement);

					design.getRelationalDesign()
							.stampModelObjectDDL(snapshot);
				}
			}
			// Reached only when no step threw. Otherwise the catch records the raw statement as
			// failed and this counter is not incremented.
			importLog.incrementImportedStatements();
		} catch (Exception ex) {
			LOGGER.error(" Parsing " + s + " for Oracle failed!", ex);
			importLog.addFailedStatement(originalStatement);
		}
	}

	/**
	 * Return <code>true</code> if snapshot name was surrounded by quotes in DDL.
	 */
	private boolean nameHasQuotes() {
		String nameBefore;
		if (Token.getTokenAfter(statement, "CREATE").equalsIgnoreCase("SNAPSHOT")) {
			nameBefore = Token.getStringAfterToken(statement, "SNAPSHOT");
		} else {
			nameBefore = Token.getStringAfterToken(statement, "VIEW");
		}
		return nameBefore.startsWith("\"");
	}

	private void initSnapshotName() {
		String name;
		if (Token.getTokenAfter(statement, "CREATE").equalsIgnoreCase("SNAPSHOT")) {
			name = Token.getQuotedNameAfterToken(statement, "SNAPSHOT");
		} else {
			name = Token.getQuotedNameAfterToken(statement, "VIEW");
		}
		// A schema prefix splits the name, e.g. "S1.MV1" gives owner S1 and snapshot name MV1.
		// Unknown owners are created and stamped, and an empty owner before the dot leaves the
		// user null.
		int dotIx = name.indexOf('.');
		if(dotIx > -1){
			String userName = name.substring(0, dotIx);
			UserOracle user = (UserOracle) storageDesign.getUserSet().getByName(userName);
			if(user == null && !userName.trim().equalsIgnoreCase("")){
				user = storageDesign.getUserSet().createUser();
				user.setName(userName);
				design.getRelationalDesign().stampModelObjectDDL(user);
			}
			snapshot.setUser(user);
			name = name.substring(dotIx + 1);
		}
		snapshot.setName(name);
	}

	private void initSegment() {
		SegmentOracle segment = null;
		// A segment is built only when PCTFREE occurs anywhere in the statement. Its physical
		// attributes are then parsed from the whole statement text.
		if (Token.hasToken(statement, "PCTFREE")) {
			segment = storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				design.getRelationalDesign().stampModelObjectDDL(segment);
				initPhysicalAttributesClause(statement, segment);
				// findEqual may return an existing equal segment in place of the new one, so
				// identical settings can share one segment object. The snapshot receives whichever
				// object it returns.
				segment = storageDesign.getSegmentSet().findEqual(segment);
				snapshot.setSegment(segment);
			}
		}
		initTableSpace();
		initLobStorage();
		initLogging();
		initCache();
	}

	/**
	 * Each attribute step is independent and does nothing when its keyword is absent. Only a
	 * present but non-numeric value produces a warning.
	 */
	private void initPhysicalAttributesClause(String s, SegmentOracle segment) {
		initPctFree(s, segment);
		initPctUsed(s, segment);
		initInitrans(s, segment);
		initMaxtrans(s, segment);
		initStorage(s, segment);
	}

	private void initPctFree(String s, SegmentOracle segment) {
		// "PCTFREE 10" sets 10. "PCTFREE x" logs an error and adds a warning naming the whole
		// statement, leaving the segment value unchanged.
		if (Token.hasToken(s, "PCTFREE")) {
			String pctFree = Token.getTokenAfter(s, "PCTFREE").trim();
			try {
				segment.setPCTFree(Integer.parseInt(pctFree));
			} catch (NumberFormatException e) {
				importLog.addWarning("Wrong PCTFREE format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctFree: "
						+ e.getMessage());
			}
		}
	}

	private void initPctUsed(String s, SegmentOracle segment) {
		if (Token.hasToken(s, "PCTUSED")) {
			String pctUsed = Token.getTokenAfter(s, "PCTUSED").trim();
			try {
				segment.setPCTUsed(Integer.parseInt(pctUsed));
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctUsed: "
						+ e.getMessage());
				importLog.addWarning("Wrong PCTUSED format in statement "
						+ statement);
			}
		}
	}

	private void initInitrans(String s, SegmentOracle segment) {
		if (Token.hasToken(s, "INITRANS")) {
			String initrans = Token.getTokenAfter(s, "INITRANS").trim();
			try {
				segment.setInitrans(Integer.parseInt(initrans));
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initInitrans: "
						+ e.getMessage());
				importLog.addWarning("Wrong INITRANS format in statement "
						+ statement);
			}
		}
	}

	private void initMaxtrans(String s, SegmentOracle segment) {
		if (Token.hasToken(s, "MAXTRANS")) {
			String maxtrans = Token.getTokenAfter(s, "MAXTRANS").trim();
			try {
				segment.setMaxTrans(Integer.parseInt(maxtrans));
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initMaxtrans: "
						+ e.getMessage());
				importLog.addWarning("Wrong MAXTRANS format in statement "
						+ statement);
			}
		}
	}

	private void initStorage(String s, SegmentOracle segment) {
		// Only a STORAGE keyword followed directly by "(" is parsed. The bracketed text is the
		// sole input to the steps below, and ls is passed as null so every value lands on the
		// segment.
		if (Token.hasToken(s, "STORAGE")) {
			String storageClause = Token.getStringAfter(s, "STORAGE");
			if (Token.getFirstToken(storageClause).equalsIgnoreCase("(")) {
				storageClause = Token.getValBetweenBrackets(storageClause, 1)
						.trim();
				initInitial(storageClause, segment, null);
				initNext(storageClause, segment, null);
				initPCtIncrease(storageClause, segment, null);
				initMinExtents(storageClause, segment, null);
				initMaxExtents(storageClause, segment, null);
				initFreeLists(storageClause, segment, null);
				initFreeListGroups(storageClause, segment, null);
				initSegBufferPool(storageClause, segment, null);
			}
		}
	}

	private void initTableSpace() {
		// The tablespace is linked only when one of that name already exists in the storage
		// design. Unknown names are ignored, not created.
		if (Token.hasToken(statement, "TABLESPACE")) {
			String tablespaceName = Token.getQuotedNameAfterToken(statement,
					"TABLESPACE");
			TableSpaceOracle ts = (TableSpaceOracle) storageDesign
					.getTableSpaceSet().getByName(tablespaceName);
			if (ts != null) {
				snapshot.setTablespace(ts);
			}
		}
	}

	private void initLogging() {
		// NOLOGGING is tested first so it wins when both words appear. With neither word, logging
		// stays unset.
		if (Token.hasToken(statement, "NOLOGGING")) {
			snapshot.setLogging("NO");
		} else if (Token.hasToken(statement, "LOGGING")) {
			snapshot.setLogging("YES");
		}
	}

	private void initCache() {
		// As with logging, NOCACHE is checked before CACHE, and with neither keyword the cache
		// setting is left unset.
		if (Token.hasToken(statement, "NOCACHE")) {
			snapshot.setCache("NO");
		} else if (Token.hasToken(statement, "CACHE")) {
			snapshot.setCache("YES");
		}
	}

	private void initLobStorage() {
		if (Token.hasToken(statement, "LOB")) {
			LobStorageOracle ls = storageDesign.getLobStorageSet()
					.createLobStorage();
			// The LOB storage and the snapshot are linked in both directions before any option is
			// parsed.
			design.getRelationalDesign().stampModelObjectDDL(ls);
			snapshot.setLobStorage(ls);
			ls.setSnapshot(snapshot);
			String storageString = Token.getStringAfter(statement, "LOB");
			// The first bracket after LOB names the column. For LOB (DOC) STORE AS LS1 (TABLESPACE
			// TS1 CHUNK 8192), the column is DOC, the name LS1, and the option text TABLESPACE TS1
			// CHUNK 8192.
			ls.setColumn(Token.getValBetweenBrackets(storageString, 1)
					.replaceAll("\"", "").trim());
			String storeString = Token.getStringAfter(storageString, "STORE AS");
			String first = Token.getFirstToken(storeString).trim();
			// When STORE AS is followed directly by "(" there is no segment name, and the name is
			// left unset.
			if (!first.equalsIgnoreCase("(")) {
				ls.setName(Token.getName(first));
			}
			// All further LOB options, the tablespace included, are read only from inside this
			// first bracket after STORE AS.
			String fromLob = Token.getValBetweenBrackets(storeString, 1).trim();
			String tablespace = Token.getQuotedNameAfterToken(fromLob,
					"TABLESPACE");
			TableSpaceOracle ts = (TableSpaceOracle) storageDesign
					.getTableSpaceSet().getByName(tablespace);
			if (ts != null) {
				ls.setTableSpace(ts);
			}
			initLobStorageStorage(fromLob, ls);
		}
	}

	private void initLobStorageStorage(String s, LobStorageOracle ls) {
		// Mirrors initStorage with a null segment, so the storage values land on the LOB storage.
		// The options below are read from the whole bracketed LOB text, not just its STORAGE part.
		if (Token.hasToken(s, "STORAGE")) {
			String storageClause = Token.getStringAfter(s, "STORAGE");
			if (Token.getFirstToken(storageClause).equalsIgnoreCase("(")) {
				storageClause = Token.getValBetweenBrackets(storageClause, 1)
						.trim();
				initInitial(storageClause, null, ls);
				initNext(storageClause, null, ls);
				initPCtIncrease(storageClause, null, ls);
				initMinExtents(storageClause, null, ls);
				initMaxExtents(storageClause, null, ls);
				initFreeLists(storageClause, null, ls);
				initFreeListGroups(storageClause, null, ls);
				initSegBufferPool(storageClause, null, ls);
			}
		}
		initChunk(s, ls);
		initRetention(s, ls);
		initPctVersion(s, ls);
		initFreePools(s, ls);
		initStorageInRow(s, ls);
		initLSCache(s, ls);
		initLogging(s, ls);
	}

	private void initChunk(String s, LobStorageOracle ls) {
		if (Token.hasToken(s, "CHUNK")) {
			try {
				ls.setChunk(Integer.parseInt(Token.getTokenAfter(s, "CHUNK")
						.trim()));
			} catch (NumberFormatException ex) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initChunk: ",
						ex);
				importLog.addWarning("Wrong CHUNK format in statement "
						+ statement);
			}
		}
	}

	private void initPctVersion(String s, LobStorageOracle ls) {
		if (Token.hasToken(s, "PCTVERSION")) {
			try {
				ls.setPCTVersion(Integer.parseInt(Token.getTokenAfter(s,
						"PCTVERSION").trim()));
			} catch (NumberFormatException ex) {
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctVersion: ",
						ex);
				importLog.addWarning("Wrong PCTVERSION format in statement "
						+ statement);
			}
		}
	}

	private void initRetention(String s, LobStorageOracle ls) {
		if (Token.hasToken(s, "RETENTION")) {
			// Only the presence of RETENTION is recorded, as the old-versions setting. PCTVERSION
			// is parsed independently, and both may be set.
			ls.setOldVersions("RETENTION");
		}
	}

	private void initFreePools(String s, LobStorageOracle ls) {
		if (Token.hasToken(s, "FREEPOOLS")) {
			try {
				ls.setFreepools(Integer.parseInt(Token.getTokenAfter(s,
						"FREEPOOLS").trim()));
			} catch (NumberFormatException ex) {
				importLog.addWarning("Wrong FREEPOOLS format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreePools: ",
						ex);
			}
		}
	}

	private void initStorageInRow(String s, LobStorageOracle ls) {
		if (Token.hasString(s, "STORAGE IN ROW")) {
			// Stores the word in front of STORAGE IN ROW as is, e.g. DISABLE for "DISABLE STORAGE
			// IN ROW".
			ls.setStorageInRow(Token.getTokenBefore(s, "STORAGE IN ROW"));
		}
	}

	private void initLSCache(String s, LobStorageOracle ls) {
		// Unlike the segment-level cache step, CACHE is tested before NOCACHE here. CACHE READS is
		// searched in upper-cased text so it matches in any letter case.
		if (Token.hasToken(s, "CACHE")) {
			if (Token.hasString(s.toUpperCase(), "CACHE READS")) {
				ls.setCache("CACHE READS");
			} else {
				ls.setCache("CACHE");
			}
		} else if (Token.hasToken(s, "NOCACHE")) {
			ls.setCache("NOCACHE");
		}
	}

	private void initLogging(String s, LobStorageOracle ls) {
		if (Token.hasToken(s, "NOLOGGING")) {
			ls.setLogging("NO");
		} else if (Token.hasToken(s, "LOGGING")) {
			ls.setLogging("YES");
		}
	}

	private void initInitial(String s, SegmentOracle segment,
			LobStorageOracle ls) {
		// Shared by segment and LOB storage: callers pass one of segment and ls as null, and
		// segment wins if both are given. The value first goes through getNumberOnly, so "64K" is
		// stored as 64 and "2M" as 2048.
		if (Token.hasToken(s, "INITIAL")) {
			String initial = Token.getTokenAfter(s, "INITIAL").trim();
			initial = getNumberOnly(initial);
			try {
				long number = Long.parseLong(initial);
				if (segment != null) {
					segment.setSCInitialExtent(number);
				} else if (ls != null) {
					ls.setSCInitialExtent(number);
				}
			} catch (NumberFormatException ex) {
				importLog.addWarning("Wrong INITIAL format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initInitial: ",
						ex);
			}
		}
	}

	private void initNext(String s, SegmentOracle segment, LobStorageOracle ls) {
		if (Token.hasToken(s, "NEXT")) {
			String next = Token.getTokenAfter(s, "NEXT").trim();
			next = getNumberOnly(next);
			try {
				long number = Long.parseLong(next);
				if (segment != null) {
					segment.setSCNextExtent(number);
				} else if (ls != null) {
					ls.setSCNextExtent(number);
				}
			} catch (NumberFormatException ex) {
				importLog.addWarning("Wrong NEXT format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initNext: ",
						ex);
			}
		}
	}

	private void initPCtIncrease(String s, SegmentOracle segment,
			LobStorageOracle ls) {
		if (Token.hasToken(s, "PCTINCREASE")) {
			String pctIncrease = Token.getTokenAfter(s, "PCTINCREASE").trim();
			pctIncrease = getNumberOnly(pctIncrease);
			try {
				int number = Integer.parseInt(pctIncrease);
				if (segment != null) {
					segment.setSCPctIncrease(number);
				} else if (ls != null) {
					ls.setSCPctIncrease(number);
				}
			} catch (NumberFormatException ex) {
				importLog.addWarning("Wrong PCTINCREASE format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initPCtIncrease: ",
						ex);
			}
		}
	}

	private void initMinExtents(String s, SegmentOracle segment,
			LobStorageOracle ls) {
		if (Token.hasToken(s, "MINEXTENTS")) {
			String minExtents = Token.getTokenAfter(s, "MINEXTENTS").trim();
			minExtents = getNumberOnly(minExtents);
			try {
				int number = Integer.parseInt(minExtents);
				if (segment != null) {
					segment.setSCMinExtents(number);
				} else if (ls != null) {
					ls.setSCMinExtents(number);
				}
			} catch (NumberFormatException ex) {
				importLog.addWarning("Wrong MINEXTENTS format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initMinExtents: ",
						ex);
			}
		}
	}

	private void initMaxExtents(String s, SegmentOracle segment,
			LobStorageOracle ls) {
		if (Token.hasToken(s, "MAXEXTENTS")) {
			String maxExtents = Token.getTokenAfter(s, "MAXEXTENTS").trim();
			maxExtents = getNumberOnly(maxExtents);
			// MAXEXTENTS is kept as text rather than parsed, so any word after it is stored
			// without a format warning.
			if (segment != null) {
				segment.setSCMaxExtents(maxExtents);
			} else {
				ls.setSCMaxExtents(maxExtents);
			}
		}
	}

	private void initFreeLists(String s, SegmentOracle segment,
			LobStorageOracle ls) {
		if (Token.hasToken(s, "FREELISTS")) {
			String freelists = Token.getTokenAfter(s, "FREELISTS").trim();
			freelists = getNumberOnly(freelists);
			try {
				int number = Integer.parseInt(freelists);
				if (segment != null) {
					segment.setSCFreeLists(number);
				} else if (ls != null) {
					ls.setSCFreeLists(number);
				}
			} catch (NumberFormatException ex) {
				importLog.addWarning("Wrong FREELISTS format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreeLists: ",
						ex);
			}
		}
	}

	private void initFreeListGroups(String s, SegmentOracle segment,
			LobStorageOracle ls) {
		// GROUPS is matched on its own, so the value is the token after the GROUPS of a FREELIST
		// GROUPS clause.
		if (Token.hasToken(s, "GROUPS")) {
			String groups = Token.getTokenAfter(s, "GROUPS").trim();
			groups = getNumberOnly(groups);
			try {
				int number = Integer.parseInt(groups);
				if (segment != null) {
					segment.setSCFreelistGroups(number);
				} else if (ls != null) {
					ls.setSCFreelistGroups(number);
				}
			} catch (NumberFormatException ex) {
				importLog.addWarning("Wrong GROUPS format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreeListGroups: ",
						ex);
			}
		}
	}

	private void initSegBufferPool(String s, SegmentOracle segment,
			LobStorageOracle ls) {
		if (Token.hasToken(s, "BUFFER_POOL")) {
			String bufferPool = Token
					.getQuotedNameAfterToken(s, "BUFFER_POOL").trim();
			if (segment != null) {
				segment.setSCBufferPool(bufferPool);
			} else if (ls != null) {
				ls.setSCBufferPool(bufferPool);
			}
		}
	}

	private String getNumberOnly(String string) {
		// A K suffix is only removed ("64K" gives "64"), while an M suffix is removed and the rest
		// multiplied by 1024 ("5M" gives "5120"). Text without either suffix is returned
		// unchanged.
		if (string.toUpperCase().endsWith("K")) {
			string = string.substring(0, string.length() - 1);
		} else if (string.toUpperCase().endsWith("M")) {
			string = string.substring(0, string.length() - 1).trim();
			try {
				string = String.valueOf(Integer.parseInt(string) * 1024);
			} catch (NumberFormatException ex) {
				// A non-integer before M, e.g. "1.5M", is logged and returned as "1.5". The
				// caller's own parse then fails and adds the format warning.
				LOGGER.error("SHCreateSnapshotOracle.getNumberOnly - Unable to parse value: "
						+ string, ex);
			}
		}
		return string;
	}

	private void initCluster() {
		String cluster = Token.getQuotedNameAfterToken(statement, "CLUSTER");
		// if is in format <username>.<clustername>
		cluster = cluster.substring(cluster.lastIndexOf('.') + 1);
		ClusterOraclev9i clusterOraclev9i = (ClusterOraclev9i) storageDesign
				.getClusterSet().getByName(cluster);
		// Unknown clusters are ignored. For a known one, the text inside the first bracket after
		// the cluster name is stored unparsed as the cluster columns.
		if (clusterOraclev9i != null) {
			snapshot.setCluster(clusterOraclev9i);
			String colNames = Token.getStringAfterToken(statement, "CLUSTER");
			snapshot.setClusterColumns(Token.getValBetweenBrackets(colNames, 1));
		}
	}


	private void initPartitioning() {
		// The partitioning text runs from PARTITION BY up to AS, and is cut again at USING when
		// present. This keeps index and refresh clauses out of the table partition parser.
		int tokenIx = statement.toUpperCase().indexOf("PARTITION BY ");
		if (tokenIx > -1) {
			String partitioningStr = statement.substring(tokenIx);
			partitioningStr = Token.getStringBeforeToken(partitioningStr, "AS");
			if (Token.hasToken(partitioningStr, "USING")) {
				partitioningStr = Token.getStringBeforeToken(partitioningStr,
						"USING");
			}
			if (shCreateTableOraclev9i == null) {
				shCreateTableOraclev9i = new SHCreateTableOraclev9i(design);
			}
			// The cast assumes the snapshot's implemented table is a 9i table proxy.
			shCreateTableOraclev9i.initPartitionsForSnapshotTable(partitioningStr,
					(TableProxyOraclev9i) snapshot.getImplementedTable());
		}
	}

	private void initParallelClause() {
		// Any PARALLEL token sets the flag. A degree written after it is not read.
		if (Token.hasToken(statement, "PARALLEL")) {
			snapshot.setParalelClause("YES");
		}
	}

	private void initPrebuild() {
		// BUILD takes precedence over ON PREBUILT TABLE, and the word after it, such as IMMEDIATE
		// or DEFERRED, is stored as the build mode.
		if (Token.hasToken(statement, "BUILD")) {
			snapshot.setBuild(Token.getTokenAfter(statement, "BUILD"));
		} else if (Token
				.hasString(statement.toUpperCase(), "ON PREBUILT TABLE")) {
			TableProxySetOracle tables = (TableProxySetOracle) storageDesign
					.getTableProxySet();
			// The prebuilt table proxy is looked up by the snapshot's own name.
			TableProxyOracle t = tables.getByName(snapshot.getName());
			snapshot.setOnPrebuildTable(t);
			if (Token.hasString(statement.toUpperCase(),
					"WITHOUT REDUCED PRECISION")) {
				// Only the WITHOUT form is recorded. Otherwise reduced precision stays unset.
				snapshot.setReducedPrecision("NO");
			}
		}
	}

	private void initUsingIndex() {
		if (Token.hasString(statement.toUpperCase(), "USING INDEX")) {
			snapshot.setUseIndex("YES");
			int tsIx = statement.toUpperCase().indexOf(
					"USING INDEX TABLESPACE");
			if (tsIx > -1) {
				// 22 is the length of "USING INDEX TABLESPACE", so the substring starts right at
				// the tablespace name. The name is linked only if it already exists.
				String tsName = Token.getFirstToken(statement.substring(
						tsIx + 22).trim());
				tsName = Token.getName(tsName);
				if (!"".equalsIgnoreCase(tsName)) {
					TableSpaceOracle ts = (TableSpaceOracle) storageDesign
							.getTableSpaceSet().getByName(tsName);
					if (ts != null) {
						snapshot.setIndexTablespace(ts);
					}
				}
			} else {
				SegmentOracle segment = null;
				// Without an index tablespace, a PCTFREE anywhere in the statement creates a new
				// segment. Its attributes are parsed from the text after USING INDEX only, and it
				// replaces the snapshot's segment from initSegment.
				if (Token.hasToken(statement, "PCTFREE")) {
					segment = storageDesign.getSegmentSet().createSegment();
					if (segment != null) {
						design.getRelationalDesign().stampModelObjectDDL(
								segment);
						initPhysicalAttributesClause(
								Token.getStringAfter(statement, "USING INDEX"),
								segment);
						segment = storageDesign.getSegmentSet().findEqual(
								segment);
						snapshot.setSegment(segment);
					}
				}
			}
		} else if (Token.hasString(statement.toUpperCase(), "USING NO INDEX")) {
			snapshot.setUseIndex("NO");
		}
	}

	private void initRefreshClause() {
		if (Token.hasToken(statement, "REFRESH")) {
			// The token before REFRESH decides: "NEVER REFRESH" records NEVER and skips every
			// other refresh option.
			if (Token.getTokenBefore(statement, "REFRESH").equalsIgnoreCase(
					"NEVER")) {
				snapshot.setRefresh("NEVER");
			} else {
				snapshot.setRefresh("YES");
				String refreshClause = Token.getStringAfterToken(statement,
						"REFRESH");
				// Only the first matching keyword counts, in the order FAST, COMPLETE, FORCE. A
				// refresh clause with none of them leaves the type unset.
				if (Token.hasToken(refreshClause, "FAST")) {
					snapshot.setRefreshType("FAST");
				} else if (Token.hasToken(refreshClause, "COMPLETE")) {
					snapshot.setRefreshType("COMPLETE");
				} else if (Token.hasToken(refreshClause, "FORCE")) {
					snapshot.setRefreshType("FORCE");
				}
				if (Token.hasString(refreshClause.toUpperCase(), "ON COMMIT")) {
					snapshot.setAction("ON COMMIT");
				} else if (Token.hasString(refreshClause.toUpperCase(), "ON DEMAND")) {
					snapshot.setAction("ON DEMAND");
				}
				if (Token.hasString(refreshClause.toUpperCase(), "NEXT")) {
					// 4 is the length of NEXT. The first token after it is stored as the
					// next-refresh text.
					String next = refreshClause.substring(
							refreshClause.toUpperCase().indexOf("NEXT") + 4)
							.trim();
					next = Token.getFirstToken(next);
					snapshot.setNextDate(next);
				}
				if (Token.hasString(refreshClause.toUpperCase(), "START")) {
					String start = refreshClause
							.substring(
									refreshClause.toUpperCase().indexOf("START") + 10)
							.trim();
					start = Token.getFirstToken(start);
					snapshot.setStartDate(start);
				}
				if (Token.hasString(refreshClause.toUpperCase(), "WITH ROWID")) {
					snapshot.setWith("ROWID");
				}
				if (Token.hasString(refreshClause.toUpperCase(), "USING")) {
					// USING DEFAULT only sets the default-segment flag. Otherwise the rollback
					// segment named after SEGMENT is linked, provided it already exists; LOCAL is
					// checked either way.
					String usingFor = Token.getTokenAfter(refreshClause, "USING");
					if (usingFor.equalsIgnoreCase("DEFAULT")) {
						snapshot.setDefaultSegment("YES");
					} else {
						String rbSegment = Token.getQuotedNameAfterToken(
								refreshClause, "SEGMENT");
						RollbackSegmentOracle rs = (RollbackSegmentOracle) storageDesign
								.getRollbackSegmentSet().getByName(rbSegment);
						if (rs != null) {
							snapshot.setRollbackSegment(rs);
						}
					}
					if (Token.hasToken(refreshClause, "LOCAL")) {
						snapshot.setSegmentType("LOCAL");
					}
				}
			}
		}
	}

	private void initForUpdate() {
		if (Token.hasString(statement.toUpperCase(), "FOR UPDATE")) {
			snapshot.setForUpdate("YES");
		}
	}

	private void initQueryRewrite() {
		if (Token.hasString(statement.toUpperCase(), "QUERY REWRITE")) {
			// Stores the upper-cased word before QUERY, so "enable query rewrite" stores ENABLE.
			snapshot.setQueryRewrite(Token.getTokenBefore(statement.toUpperCase(), "QUERY"));
		}
	}

	private void initSubquery(String originalStatement) {
		// Skips every AS that still lies before the first SELECT, e.g. a "STORE AS". For "...
		// STORE AS (X) AS SELECT A AS B FROM T", the text after each AS is kept while it is longer
		// than the text after SELECT. The loop stops at "A AS B", leaving "SELECT A AS B FROM T".
		String subquery = Token.getStringAfter(originalStatement, "AS");
		int selectPosition = Token.getStringAfter(subquery, "SELECT").length();
		if (selectPosition != 0) {
			for (;;) {
				String subq = Token.getStringAfter(subquery, "AS");
				if (subq.length() > selectPosition) {
					subquery = subq;
				} else {
					break;
				}
			}
		} else {
			// When no text follows SELECT, the subquery stays empty and is not set on the
			// snapshot.
			subquery = "";
		}
		if (!"".equalsIgnoreCase(subquery)) {
			snapshot.setSubquery(subquery);
		}
	}

	private void initSnapshotTable() {
		try {
			// A new relational table is created for the snapshot and its storage proxy fetched.
			// Every later use of the proxy is guarded against null.
			Table snTable = storageDesign.getPhysicalDesign().createTable();
			TableProxyOracle tpo = (TableProxyOracle) storageDesign
					.getProxy(snTable);
			UserOracle user = snapshot.getUser();
			if(user != null){
				String userName = user.getName();
				// The owner maps to a schema object of the same name in the table's relational
				// design. It is created and stamped when missing, unless the user name is blank.
				SchemaObjectSet sos = ((RelationalDesign)snTable.getDesignPart()).getSchemaObjectSet();
				SchemaObject so = (SchemaObject) sos.getByName(userName);
				if(so == null && !userName.trim().equalsIgnoreCase("")){
					so = sos.createSchemaObject(null);
					so.setName(userName);
					design.getRelationalDesign().stampModelObjectDDL(so);
				}
				// A user with no schema object is bound to this one. If it is already bound to a
				// different schema, the proxy is given the user explicitly.
				if(user.getSchemaObject() == null){
					user.setSchemaObject(so);
				}
				if(user.getSchemaObject() != so){
					if(tpo != null){
						tpo.setUser(user);
					}
				}
				snTable.setSchemaObject(so);
			}
			snTable.setName(snapshot.getName());
			design.getRelationalDesign().stampModelObjectDDL(snTable);
			// The table's type ID is taken from the summary classification in the design settings.
			snTable.setTypeID(storageDesign.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
			initColumns(snTable);
			if (tpo != null) {
				tpo.setSnapshot(snapshot);
			}
		} catch (Exception ex) {
			LOGGER.error(
					"wrong format in SHCreateSnapshotOracle.initSnapshotTable: ",
					ex);
			importLog.addWarning("Unable to import Snapshot " + statement);
		}
	}

	/**
	 * Add columns into table.
	 * 
	 * @param snTable
	 *            table receiving the snapshot columns.
	 */
	public void initColumns(Table snTable) {
		// stays null without alias column names
		List aliasColumnNames = null;
		// modify AS (SELECT ... to AS SELECT ...
		statement = removeBracketsAroundSubquery(statement);

		// A column list before AS SELECT, as in "MV (A, B) AS SELECT ...", supplies names that
		// override the selected ones by position. Definitions containing an OF token skip this.
		String tableDef = Token.getStringBefore(statement, "AS SELECT ");
		if(!Token.hasToken(tableDef, "OF") && Token.hasCloseAndOpenBrackets(tableDef)){
			String columnsPart = Token.getValBetweenBrackets(tableDef, 1);
			if(!"".equalsIgnoreCase(columnsPart)){
				aliasColumnNames = new ArrayList();
				StringTokenizer tk = new StringTokenizer(columnsPart,",");
				while(tk.hasMoreTokens()){
					aliasColumnNames.add(Token.getFirstName(tk.nextToken(),'"','"'));
				}
			}
		}
			
		String stmnt = Token.getStringAfter(statement, "SELECT");
		if(!"".equalsIgnoreCase(stmnt)){
			String tableAlias = "";
			String tableName = "";
			String columnName = "";
			String columnAlias = "";
			String columnsPart = stmnt;

			String selectPart = stmnt;
			String fromPart = "";
			if(Token.hasToken(selectPart, "FROM")){
				// The select list ends at the first " FROM " whose prefix has balanced
				// parentheses. For "A, (SELECT MAX(B) FROM U) C FROM T", the first FROM leaves two
				// "(" against one ")", so the search moves on to the second FROM.
				int fromPosition = selectPart.toUpperCase().indexOf(" FROM ");
				selectPart = stmnt.substring(0,fromPosition);
				fromPart = stmnt.substring(fromPosition+6);
				// there can be a subquery in column definition
				while(Token.tokenNumber(selectPart, "(") > Token.tokenNumber(selectPart, ")")){
					fromPosition = stmnt.toUpperCase().indexOf(" FROM ",fromPosition + 1);
					if(fromPosition > -1){
						selectPart = stmnt.substring(0,fromPosition);
						fromPart = stmnt.substring(fromPosition+6);
					} else {
						break;
					}
				}
				columnsPart = selectPart;
			}
			List tables = new ArrayList();
			Map alias = new HashMap();
			// The FROM list is cut at WHERE and then at the first of the clause keywords below.
			// This leaves only comma-separated table references.
			if(Token.hasToken(fromPart, "WHERE")){
				fromPart = Token.getStringBeforeToken(fromPart, "WHERE");
			}
			String [] tokens = {"CONNECT", "START", "GROUP", "HAVING", "MODEL", "UNION", "INTERSECT", "MINUS", "ORDER"};
			fromPart = fromPart.substring(0,Token.getStringToFirstMatch(fromPart.toUpperCase(), tokens).length());
			StringTokenizer tokenizer = new StringTokenizer(fromPart,",");
			// A reference may be schema-qualified. The lookup tries schema plus name in tables,
			// then views, and falls back to name only. References not found are dropped, so their
			// columns cannot be resolved.
			while(tokenizer.hasMoreTokens()){
				ContainerObject table = null;
				String tableToken = tokenizer.nextToken();
				tableName = Token.getFirstName(tableToken,'"','"');
				String schemaName = "";
				int dotPosition = tableName.indexOf('.');
				if(dotPosition > -1){
					schemaName = Token.removeQuotes(tableName.substring(0,dotPosition));
					tableName = tableName.substring(dotPosition + 1);
				}
				tableName = Token.removeQuotes(tableName);
				if(!"".equals(schemaName)){
					table = design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, tableName);
					if(table == null){
						table = (TableView) design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaName, tableName);						
					}					
				}
				if(table == null){
					table = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
					if (table == null) {
						table = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tableName);
					}
				}
				// table or view found
				if(table != null){
					tableAlias = "";
					// The alias is the word after the table name in the reference, e.g. "EMP E"
					// gives E. Without one, the table name itself becomes the key in tables and
					// alias.
					int tablePosition = tableToken.indexOf(tableName);
					if(tablePosition > -1){
						tableAlias = tableToken.substring(tablePosition + tableName.length());
						if(tableAlias.startsWith("\"")){
							tableAlias = tableAlias.substring(1);
						}
						tableAlias = Token.getFirstName(tableAlias,'"','"');
					}
					if("".equals(tableAlias)){
						tableAlias = tableName;
					}
					tables.add(tableAlias);
					alias.put(tableAlias, table);
				}
			}

			// Set quantifiers are stripped, so "DISTINCT A, B" leaves "A, B".
			if(Token.getFirstToken(columnsPart).equalsIgnoreCase("ALL")){
				columnsPart = Token.getStringAfterToken(columnsPart, "ALL").trim();
			}
			if(Token.getFirstToken(columnsPart).equalsIgnoreCase("DISTINCT")){
				columnsPart = Token.getStringAfterToken(columnsPart, "DISTINCT").trim();
			}
			if(Token.getFirstToken(columnsPart).equalsIgnoreCase("UNIQUE")){
				columnsPart = Token.getStringAfterToken(columnsPart, "UNIQUE").trim();
			}
	
			StringTokenizer tokenizer2 = new StringTokenizer(columnsPart,",");
			StringBuffer columnPart = null;
			// colIx counts the columns created so far and indexes aliasColumnNames, so the n-th
			// created column takes the n-th listed name.
			int colIx = 0;
			boolean isDerived;
			while(tokenizer2.hasMoreTokens()){
				columnPart = new StringBuffer(tokenizer2.nextToken().trim());
				columnAlias = null;
				isDerived = false;
				// there can be a subquery in column definition - join parts split onto two separated tokens (e.g. a <> (select max(a) from tab))
				while(Token.tokenNumber(columnPart.toString(), "(") > Token.tokenNumber(columnPart.toString(), ")") && tokenizer2.hasMoreTokens()){
					columnPart = columnPart.append(',').append(tokenizer2.nextToken().trim());
				}
				String columnDef = columnPart.toString();
				// function calls and expressions make a derived column
				if(!columnDef.endsWith("*") && (Token.hasCloseAndOpenBrackets(columnDef) || columnDef.indexOf('+') > -1
						|| columnDef.indexOf('-') > -1 || columnDef.indexOf('*') > -1 || columnDef.indexOf('/') > -1
						|| columnDef.indexOf("||") > -1 || Token.hasToken(columnDef, "PRIOR"))){
					isDerived = true;
				}
				// AS gives the alias directly. Otherwise a trailing word after a space becomes the
				// alias, but only when there is no alias list or the column is a plain reference.
				if(Token.hasToken(columnPart.toString(), "AS")){
					columnAlias = Token.getNameAfterToken(columnPart.toString(), "AS",'"','"');
					columnName = Token.encodeQuotedString(Token.getStringBeforeToken(columnPart.toString(), "AS"));
				} else {
					columnName = Token.encodeQuotedString(columnPart.toString());
					if(columnName.indexOf(' ') > -1 && (aliasColumnNames == null || !isDerived)){ // with alias name
						// alias name is in quotes
						if(columnName.charAt(columnName.length()-1) == '"'){
							String stringBefore = columnName.substring(0,columnName.length() - 1);
							int quotesBefore = stringBefore.lastIndexOf('"');
							columnAlias =stringBefore.substring(quotesBefore) + "\"";
							columnName = columnName.substring(0,quotesBefore - 1);
						} else {
							String lastStr = Token.getLastToken(columnName);
							// not tablename.* or other similar function... for eg. sum(table.val), not count(distinct table.val)
							if(lastStr.indexOf(')') == -1 && !lastStr.equalsIgnoreCase("END")) { // no space in function like count(distinct table1.col1)
								columnAlias = lastStr;
								columnName = columnName.substring(0,columnName.lastIndexOf(lastStr)).trim();
							} 
						}
					}
				}
				String aliasName = "";
				// if the column is a reference to another table - not derived column
				if(!isDerived){		
					int dotIx = columnName.lastIndexOf('.');
					if (dotIx > -1) {
						aliasName = columnName.substring(0, dotIx);						
						int previousDot = aliasName.lastIndexOf('.');
						if (previousDot > -1) {
							aliasName = aliasName.substring(previousDot + 1);							
						}
						aliasName = Token.removeQuotes(Token.decodeQuotedString(aliasName)).trim();
						columnName = columnName.substring(dotIx + 1);
					}
				}
				columnName = Token.removeQuotes(Token.decodeQuotedString(columnName));
				// "*" expands every matched table in FROM order, or only the one whose alias
				// equals the qualifier. Table columns copy their type definition, while view
				// columns get only a name.
				if(columnName.equalsIgnoreCase("*")){
					// all tables
					for(Iterator ts = tables.iterator(); ts.hasNext();){
						String aliasTable = (String) ts.next();
						if(!"".equals(aliasName) && !aliasName.equalsIgnoreCase(aliasTable)){
							continue;
						}
						ContainerObject to = (ContainerObject) alias.get(aliasTable);
						if(to instanceof Table){
							Iterator columns = ((Table)to).getElementsCollection().iterator();
							while(columns.hasNext()){
								Column column = (Column)columns.next();
								String name = "";
								if (aliasColumnNames != null && colIx < aliasColumnNames.size()) {
									name = (String) aliasColumnNames.get(colIx);									
								} else {
									name = column.getName();
								}
								Column newColumn = snTable.createColumn(name);
								design.getRelationalDesign().stampModelObjectDDL(newColumn);
								copyColumnDef(column, newColumn);
								colIx++;
							}
						} else if(to instanceof TableView){
							ContainedObject [] cos = ((TableView)to).getColumns();
							for(int i = 0;i < cos.length;i++){
								ColumnView columnView = (ColumnView) cos[i];
								String name = "";
								if (aliasColumnNames != null && colIx < aliasColumnNames.size()) {
									name = (String) aliasColumnNames.get(colIx);									
								} else {
									name = columnView.getName();
								}
								Column column = snTable.createColumn(name);
								design.getRelationalDesign().stampModelObjectDDL(column);
								// TODO copy columnView def -  must search into table for columns with same name
								colIx++;
							}
						}
					}
				} else if (!columnName.equalsIgnoreCase("")){
					ContainedObject to;
					String name;
					// Name priority is the positional alias list, then the column alias with
					// quotes removed, then the source column name.
					if (aliasColumnNames != null && colIx < aliasColumnNames.size()) {
						name = (String) aliasColumnNames.get(colIx);									
					} else if(columnAlias != null && !columnAlias.equals("")){
						name = Token.removeQuotes(Token.decodeQuotedString(columnAlias));
					} else {
						name = columnName;
					}
					Column column = snTable.createColumn(name);
					design.getRelationalDesign().stampModelObjectDDL(column);
					if(!isDerived){
						// A plain reference copies its definition from the first table whose alias
						// matches the qualifier. An unqualified one searches only the first FROM
						// table, and the loop stops there whether or not the column was found.
						for(Iterator ts = tables.iterator(); ts.hasNext();){
							String aliasTable = (String) ts.next();
							if(!"".equals(aliasName) && !aliasName.equalsIgnoreCase(aliasTable)){
								continue;
							}
							ContainerObject tableObject = (ContainerObject) alias.get(aliasTable);
							to = tableObject.getElementByName(columnName);
							// TODO if not found, search against StorageDesign
							if(to instanceof Column){
								copyColumnDef((Column)to, column);
							}
							break;
						}
					} else {
						// derived column
						if(isAggregateFunction(columnName)){
							column.setSourceType("Aggregate");
						} else {
							column.setSourceType("Derived");
						}
						column.setFormulaDesc(columnName);
					}
					colIx++;					
				}
			}
		}
	}

	private void copyColumnDef(Column from, Column to) {
		// The use code selects what is copied: 0 domain, 1 logical type with size, precision and
		// scale, 2 distinct, 3 structured, 4 collection. Other codes copy only the use itself.
		// Reference flag and nullability are copied in every case.
		short use = from.getUse();
		to.setUse(use);
		if(use == 0){
			to.setDomain(from.getDomain());
		} else if(use == 1){
			to.setLogicalDatatype(from.getLogicalDatatype());
			to.setDataTypeSize(from.getSize());
			to.setDataTypePrecision(from.getPrecision());
			to.setDataTypeScale(from.getScale());
		} else if(use == 3){
			to.setStructuredType(from.getStructuredType());
		} else if(use == 4){
			to.setCollectionType(from.getCollectionType());
		} else if(use == 2){
			to.setDistinctType(from.getDistinctType());
		}
		to.setReference(from.isReference());
		to.setNullsAllowed(from.getNullsAllowed());
	}

	private String removeBracketsAroundSubquery(String statement) {
		// Only the first " AS " is considered. "... AS (SELECT A FROM T)" becomes "... AS SELECT A
		// FROM T", which lets initColumns find its "AS SELECT " marker.
		int asPos = statement.toUpperCase().indexOf(" AS ");
		String result = statement;
		if (asPos > -1) {
			String firstPart = statement.substring(0, asPos + 4);
			String secondPart = statement.substring(asPos + 4).trim();
			if (secondPart.charAt(0) == '(') {
				secondPart = Token.getValBetweenBrackets(secondPart);
			}
			result = firstPart + secondPart;
		}
		return result;
	}
	
	private boolean isAggregateFunction(String column) {
		// A column counts as aggregate when its upper-cased text starts with any name in
		// FUNCTIONS_V9, e.g. "SUM(SAL)" matches SUM.
		String[] functions = AggregateFunctionsOracle.FUNCTIONS_V9;
		for (int i = 0; i < functions.length; i++) {
			String function = functions[i];
			if (column.toUpperCase().startsWith(function.toUpperCase())){
				return true;
			}
		}
		return false;
	}

}
