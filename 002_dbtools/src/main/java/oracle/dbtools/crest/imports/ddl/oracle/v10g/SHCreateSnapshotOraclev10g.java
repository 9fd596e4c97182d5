/*
 * Turns one CREATE SNAPSHOT or CREATE MATERIALIZED VIEW statement into a snapshot object in the
 * storage design of the selected RDBMS site, and hands any other statement to the next handler in
 * the chain. parseSnapshot sets the shared statement, storageDesign and snapshot fields and then
 * calls the init methods in a fixed order, each reading one clause from the statement text and
 * writing it onto the snapshot or onto objects it creates or finds (segment, LOB storage, user,
 * cluster, tablespace). initSnapshotTable builds an underlying relational table whose columns are
 * derived from the SELECT list and matched against existing tables and views. Partitioning is
 * parsed later and attached to that table. Bad numbers add warnings; other exceptions mark the
 * whole statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.oracle.AggregateFunctionsOracle;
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
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxySetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Per-statement state lives in instance fields that each call to parseSnapshot overwrites, so one
 * instance handles one statement at a time.
 */
public class SHCreateSnapshotOraclev10g extends DDLStatementHandler {

    private static final Logger LOGGER = new Logger(
            SHCreateSnapshotOraclev10g.class);

    /**
     * The snapshot being filled for the current statement; every init method writes into it, and
     * it still refers to the last snapshot once handling is over.
     */
    private SnapshotOraclev10g snapshot;
    /**
     * Storage design of the selected site, looked up again for each statement; all lookups of
     * users, tablespaces, segments, clusters, rollback segments and table proxies go through it.
     */
    private StorageDesignOraclev10g storageDesign;
    /**
     * Created on first use by initPartitioning and then reused by this instance for later
     * statements.
     */
    private SHCreateTableOraclev10g shCreateTableOraclev10g = null;

    //refresh types
    public final static String FAST = "FAST";
    public final static String COMPLETE = "COMPLETE";
    public final static String NEVER = "NEVER";

    /**
     * Constructor, accepts updated design.
     *
     * @param design The current design.
     */
    public SHCreateSnapshotOraclev10g(Design design) {
        super(design);
    }


    /* (non-Javadoc)
     *
     * @see
     * oracle.dbtools.crest.imports.ddl.DDLStatementHandler#handle(java.lang.String
     * ) */
    @Override
    public void handle(String rawStatement) {
        // The cleaned text is used only to recognise and parse the statement; rawStatement is kept
        // for the subquery and for failure reporting.
        String statement = clearCR(rawStatement);
        // Both keyword forms lead to the same parser.
        if (Token.startsWithString(statement, "create snapshot")
                || (Token.startsWithString(statement, "create materialized view"))) {
            // Double quotes are stripped so names compare without them, while the raw text still
            // goes along because initSubquery reads the query from it.
            parseSnapshot(statement.replaceAll("\"", ""), rawStatement);
        } else {
            // Anything that is not a snapshot statement is passed on unchanged.
            nextHandler(rawStatement);
        }
    }


    /**
     * Generates a Snapshot from the contents of the statement. Adds Warnings,
     * and increases the relevant counts.
     *
     * @param statement
     *            The cleaned DDL statement
     * @param rawStatement
     *            The statement as read from the file.
     */
    private void parseSnapshot(String statement, String rawStatement) {
        try {
            // The inherited statement field is what every init method reads, so it has to be set
            // before any of them runs.
            this.statement = statement;

            RDBMSSite selectedRDBMSSite = (RDBMSSite) design.getSelectedRDBMSSite();
            // The casts assume a v10g storage design; a different type raises ClassCastException,
            // which the catch below turns into a failed statement.
            storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(selectedRDBMSSite);
            // With no storage design or no snapshot nothing is built, but the statement is still
            // counted as imported below.
            if (storageDesign != null) {
                snapshot = (SnapshotOraclev10g) storageDesign.getSnapshotSet().createSnapshot();
                if (snapshot != null) {
                    // The name and user are set first because initSnapshotTable names the table
                    // after the snapshot and uses its user, and initPrebuild looks up the prebuilt
                    // table by that name.
                    initSnapshotName();
                    snapshot.setNameHasQuotes(nameHasQuotes());
                    // With a CLUSTER clause only the cluster is read; tablespace, LOB storage,
                    // logging and cache are parsed only on the segment branch.
                    if (Token.hasToken(statement, "CLUSTER")) {
                        initCluster();
                    } else {
                        initSegment();
                    }
                    // initSnapshotTable also rewrites the shared statement through initColumns,
                    // dropping brackets around the subquery, so every init method after it sees
                    // that rewritten text.
                    initSnapshotTable(); //has to create table before partitions
                    initPartitioning();
                    initParallelClause();
                    initPrebuild();
                    initUsingIndex();
                    initRefreshClause();
                    initForUpdate();
                    initQueryRewrite();
                    // The subquery is cut from the raw statement so its quotes and original
                    // spelling survive.
                    initSubquery(rawStatement);
					// Stamped only after all attributes have been set.
					design.getRelationalDesign().stampModelObjectDDL(snapshot);
               }
            }
            // Reached whenever no exception escapes, including the cases where no snapshot was
            // created.
            importLog.incrementImportedStatements();
        } catch (Exception e) {
            // A partly filled snapshot may already exist in the set at this point; only the log
            // and the failed-statement list record the problem.
            LOGGER.error(" Parsing " + statement + " for Oracle failed!", e);
            importLog.addFailedStatement(rawStatement);
        }
    }


    /**
     * @return true if the snapshot name in the statement starts with a quote
     */
    private boolean nameHasQuotes()
    {
        String name;
        // For "CREATE MATERIALIZED VIEW" the token after CREATE is MATERIALIZED, so the else
        // branch reads the name after VIEW.
        if (Token.getTokenAfter(statement, "CREATE").equalsIgnoreCase("SNAPSHOT")) {
            name = Token.getStringAfterToken(statement, "SNAPSHOT");
        } else {
            name = Token.getStringAfterToken(statement, "VIEW");
        }
        // Tests whether the text following the SNAPSHOT or VIEW keyword begins with a double
        // quote.
        return name.startsWith("\"");
    }


    /**
     * Finds the snapshot name.
     */
    private void initSnapshotName() {
        String name;
        if (Token.getTokenAfter(statement, "CREATE").equalsIgnoreCase("SNAPSHOT")) {
            // The name may carry an owner prefix, which is split off below.
            name = Token.getQuotedNameAfterToken(statement, "SNAPSHOT");
        } else {
            name = Token.getQuotedNameAfterToken(statement, "VIEW");
        }

        // For "APP.MV1" the prefix "APP" becomes the user and "MV1" the snapshot name; without a
        // dot the snapshot keeps no user from here.
        int pos = name.indexOf('.');
        if (pos > -1) {
            String userName = name.substring(0, pos);
            UserOraclev10g user = (UserOraclev10g) storageDesign.getUserSet().getByName(userName);
            // A missing user is created and stamped only when the prefix is not blank; for ".MV1"
            // the user stays null and null is set on the snapshot.
            if (user == null) {
                if (!userName.trim().equalsIgnoreCase("")) {
                    user = (UserOraclev10g) storageDesign.getUserSet().createUser();
                    user.setName(userName);
                    design.getRelationalDesign().stampModelObjectDDL(user);
                }
            }
            snapshot.setUser(user);
            name = name.substring(pos + 1);
        }
        snapshot.setName(name);
    }


    /**
     * Finds the segment.
     */
    private void initSegment() {
        SegmentOracle segment = null;

        // A segment is built only when PCTFREE is present, so PCTUSED, INITRANS or STORAGE written
        // without PCTFREE are not recorded here.
        if (Token.hasToken(statement, "PCTFREE")) {
            SegmentOraclev10g newSegment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();
            if (newSegment != null) {
            	design.getRelationalDesign().stampModelObjectDDL(newSegment);
               // The physical attributes are read from the whole statement text.
               initPhysicalAttributesClause(statement, newSegment);

                // The snapshot gets whatever segment findEqual returns for the parsed attributes,
                // not newSegment itself.
                segment = storageDesign.getSegmentSet().findEqual(newSegment);
                snapshot.setSegment(segment);
            }
        }

        // These four run whether or not a segment was built.
        initTableSpace();
        initLobStorage();
        initLogging();
        initCache();
    }


    /**
     * Finds the Physical Attributes.
     *
     * @param statement
     * @param segment
     */
    private void initPhysicalAttributesClause(String statement, SegmentOraclev10g segment) {
        // Each helper searches for its own keyword on its own, so their order does not matter and
        // a missing keyword leaves that segment attribute untouched.
        initPctFree(statement, segment);
        initPctUsed(statement, segment);
        initInitrans(statement, segment);
        initMaxtrans(statement, segment);
        initStorage(statement, segment);
    }


    /**
     * Finds the pct free.
     *
     * @param statement
     * @param segment
     */
    private void initPctFree(String statement, SegmentOraclev10g segment) {
        String value;
        if (Token.hasToken(statement, "PCTFREE")) {
            // Only the single token after the keyword is parsed, e.g. "PCTFREE 10" gives 10.
            value = Token.getTokenAfter(statement, "PCTFREE").trim();

            try {
                int pctFree = Integer.parseInt(value);
                segment.setPCTFree(pctFree);
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong PCTFREE format in statement " + this.statement);
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctFree : " + e.getMessage());
            }
        }
    }


    /**
     * Finds the pct used.
     *
     * @param statement
     * @param segment
     */
    private void initPctUsed(String statement, SegmentOraclev10g segment) {
        String value;
        if (Token.hasToken(statement, "PCTUSED")) {
            // Same pattern as PCTFREE: one token after the keyword, parsed as an int.
            value = Token.getTokenAfter(statement, "PCTUSED").trim();

            try {
                int pctUsed = Integer.parseInt(value);
                segment.setPCTUsed(pctUsed);
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong PCTUSED format in statement " + this.statement);
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctUsed : " + e.getMessage());
            }
        }
    }


    /**
     * Finds the initrans.
     *
     * @param statement
     * @param segment
     */
    private void initInitrans(String statement, SegmentOraclev10g segment) {
        String value;
        if (Token.hasToken(statement, "INITRANS")) {
            // A bad value only produces a warning; parsing of the other attributes goes on.
            value = Token.getTokenAfter(statement, "INITRANS").trim();

            try {
                int initrans = Integer.parseInt(value);
                segment.setInitrans(initrans);
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong INITRANS format in statement " + this.statement);
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initInitrans : " + e.getMessage());
            }
        }
    }


    /**
     * Finds the maxtrans.
     *
     * @param statement
     * @param segment
     */
    private void initMaxtrans(String statement, SegmentOraclev10g segment) {
        String value;
        if (Token.hasToken(statement, "MAXTRANS")) {
            // Parsed as an int like the other transaction settings.
            value = Token.getTokenAfter(statement, "MAXTRANS").trim();

            try {
                int maxTrans = Integer.parseInt(value);
                segment.setMaxTrans(maxTrans);
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong MAXTRANS format in statement " + this.statement);
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initMaxtrans : " + e.getMessage());
            }
        }
    }


    /**
     * Finds the storage.
     *
     * @param statement
     * @param segment
     */
    private void initStorage(String statement, SegmentOraclev10g segment) {
        String tmp;
        String storageCl;
        if (Token.hasToken(statement, "STORAGE")) {
            tmp = Token.getStringAfter(statement, "STORAGE");
            // The storage clause is read only when the next token is an opening bracket; the
            // bracket's contents are then searched keyword by keyword.
            if (Token.getFirstToken(tmp).equalsIgnoreCase("(")) {
                storageCl = Token.getValBetweenBrackets(tmp, 1).trim();

                // Passing null for the LOB argument sends every value to the segment.
                initInitial(storageCl, segment, null);
                initNext(storageCl, segment, null);
                initPCtIncrease(storageCl, segment, null);
                initMinExtents(storageCl, segment, null);
                initMaxExtents(storageCl, segment, null);
                initFreeLists(storageCl, segment, null);
                initFreeListGroups(storageCl, segment, null);
                initSegBufferPool(storageCl, segment, null);
            }
        }
    }


    /**
     * Finds the tablespace.
     */
    private void initTableSpace() {
        String tablespaceName;

        if (Token.hasToken(statement, "TABLESPACE")) {
            // The tablespace name may be quoted; it is resolved against existing tablespaces only.
            tablespaceName = Token.getQuotedNameAfterToken(statement, "TABLESPACE");

            TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet()
                                                                                  .getByName(tablespaceName);
            // An unknown tablespace is ignored rather than created.
            if (tablespace != null) {
                snapshot.setTablespace(tablespace);
            }
        }
    }


    /**
     * Finds the logging attribute.
     */
    private void initLogging() {
        // NOLOGGING is tested first so it wins when both keywords appear.
        if (Token.hasToken(statement, "NOLOGGING")) {
            snapshot.setLogging("NO");
        } else if (Token.hasToken(statement, "LOGGING")) {
            snapshot.setLogging("YES");
        }
    }


    /**
     * Finds the cache atribute.
     */
    private void initCache() {
        // NOCACHE is tested before CACHE, for the same reason as logging.
        if (Token.hasToken(statement, "NOCACHE")) {
            snapshot.setCache("NO");
        } else if (Token.hasToken(statement, "CACHE")) {
            snapshot.setCache("YES");
        }
    }


    /**
     * Finds the LOB Storage.
     */
    private void initLobStorage() {
        String tmp;
        String storeKeyword;
        String storeClause;
        String lobStorageName;
        LobStorageOraclev10g lobStorage;
        TableSpaceOraclev10g tableSpace;

        // Any LOB token triggers a new LOB storage, linked to the snapshot in both directions.
        if (Token.hasToken(statement, "LOB")) {
            lobStorage = (LobStorageOraclev10g) storageDesign.getLobStorageSet().createLobStorage();
            design.getRelationalDesign().stampModelObjectDDL(lobStorage);
            snapshot.setLobStorage(lobStorage);
            lobStorage.setSnapshot(snapshot);

            tmp = Token.getStringAfter(statement, "LOB"); //$NON-NLS-1$

            // The LOB column is the first bracketed text after LOB with quotes removed, e.g. "LOB
            // (DOC) STORE AS ..." gives DOC.
            lobStorage.setColumn(Token.getValBetweenBrackets(tmp, 1).replaceAll("\"", "").trim());

            // By default parsing continues after "STORE AS"; when SECUREFILE or BASICFILE follows,
            // parsing continues after that keyword instead.
            storeKeyword = "STORE AS";
            if (Token.getTokenAfter(tmp.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) {
                storeKeyword = "SECUREFILE";
                // Only a v11g LOB storage records the SECUREFILE or BASICFILE type; on other
                // objects the keyword only shifts where parsing resumes.
                if (lobStorage instanceof LobStorageOraclev11g) {
                    ((LobStorageOraclev11g) lobStorage).setLobStorageType("SECUREFILE");
                }
            } else if (Token.getTokenAfter(tmp.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")) {
                storeKeyword = "BASICFILE";
                if (lobStorage instanceof LobStorageOraclev11g) {
                    ((LobStorageOraclev11g) lobStorage).setLobStorageType("BASICFILE");
                }
            }

            tmp = Token.getStringAfter(tmp, storeKeyword);

            // For "STORE AS LOBSEG (TABLESPACE T1)" the name is LOBSEG; when the first token is
            // "(" no segment name was given and the name is left unset.
            lobStorageName = Token.getName(Token.getFirstToken(tmp).trim());
            if (!lobStorageName.equalsIgnoreCase("(")) {
                lobStorage.setName(lobStorageName);
            }

            // The bracketed store clause holds the tablespace, storage and LOB-specific attributes
            // read below.
            storeClause = Token.getValBetweenBrackets(tmp, 1).trim();

            tmp = Token.getQuotedNameAfterToken(storeClause, "TABLESPACE"); //$NON-NLS-1$

            // An unknown LOB tablespace is skipped, as with the snapshot tablespace.
            tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tmp);
            if (tableSpace != null) {
                lobStorage.setTableSpace(tableSpace);
            }

            initLobStorageStorage(storeClause, lobStorage);
        }
    }


    /**
     * Finds the LOB table storage.
     *
     * @param statement
     * @param lobStorage
     */
    private void initLobStorageStorage(String statement, LobStorageOraclev10g lobStorage) {
        // Here the statement parameter is only the LOB store clause and hides the field, so the
        // search for LOB attributes stays inside that clause.
        String tmp;
        String storageCl;

        if (Token.hasToken(statement, "STORAGE")) {
            tmp = Token.getStringAfter(statement, "STORAGE");
            if (Token.getFirstToken(tmp).equalsIgnoreCase("(")) {
                storageCl = Token.getValBetweenBrackets(tmp, 1).trim();
                // Passing null for the segment routes every storage value to the LOB storage.
                initInitial(storageCl, null, lobStorage);
                initNext(storageCl, null, lobStorage);
                initPCtIncrease(storageCl, null, lobStorage);
                initMinExtents(storageCl, null, lobStorage);
                initMaxExtents(storageCl, null, lobStorage);
                initFreeLists(storageCl, null, lobStorage);
                initFreeListGroups(storageCl, null, lobStorage);
                initSegBufferPool(storageCl, null, lobStorage);
            }
        }

        // These are read from the whole store clause, not just the STORAGE brackets.
        initChunk(statement, lobStorage);
        initRetention(statement, lobStorage);
        initPctVersion(statement, lobStorage);
        initFreePools(statement, lobStorage);
        initStorageInRow(statement, lobStorage);
        initLSCache(statement, lobStorage);
        initLogging(statement, lobStorage);
    }


    /**
     * Gets CHUNK attribute.
     *
     * @param statement
     * @param lobStorage
     */
    private void initChunk(String statement, LobStorageOraclev10g lobStorage) {
        if (Token.hasToken(statement, "CHUNK")) { //$NON-NLS-1$

            try {
                // A non-integer CHUNK value is logged and reported as a warning that quotes the
                // full DDL via this.statement.
                int chunk = Integer.parseInt(Token.getTokenAfter(statement, "CHUNK").trim()); //$NON-NLS-1$

                lobStorage.setChunk(chunk);
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initChunk : ", e);
                importLog.addWarning("Wrong CHUNK format in statement " + this.statement);
            }
        }
    }


    /**
     * Gets PCTVERSION attribute.
     *
     * @param statement
     * @param lobStorage
     */
    private void initPctVersion(String statement, LobStorageOraclev10g lobStorage) {
        if (Token.hasToken(statement, "PCTVERSION")) { //$NON-NLS-1$

            try {
                // Parsed as an int; a bad value leaves PCTVERSION unset.
                int pctVersion = Integer.parseInt(Token.getTokenAfter(statement, "PCTVERSION").trim()); //$NON-NLS-1$

                lobStorage.setPCTVersion(pctVersion);
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initPctVersion : ", e);
                importLog.addWarning("Wrong PCTVERSION format in statement " + this.statement); //$NON-NLS-1$
            }
        }
    }


    /**
     * Gets RETENTION attribute.
     *
     * @param statement
     * @param lobStorage
     */
    private void initRetention(String statement, LobStorageOraclev10g lobStorage) {
        if (Token.hasToken(statement, "RETENTION")) { //$NON-NLS-1$

            // Only the presence of RETENTION is recorded; any value after it is not read.
            lobStorage.setOldVersions("RETENTION");
        }
    }


    /**
     * Gets FreePools attribute.
     *
     * @param statement
     * @param lobStorage
     */
    private void initFreePools(String statement, LobStorageOraclev10g lobStorage) {
        if (Token.hasToken(statement, "FREEPOOLS")) { //$NON-NLS-1$

            try {
                // Parsed the same way as CHUNK.
                int freePools = Integer.parseInt(Token.getTokenAfter(statement, "FREEPOOLS").trim()); //$NON-NLS-1$

                lobStorage.setFreepools(freePools);
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreePools : ", e);
                importLog.addWarning("Wrong FREEPOOLS format in statement " + this.statement); //$NON-NLS-1$
            }
        }
    }


    /**
     * Gets STORAGE IN ROW attribute.
     *
     * @param statement
     * @param lobStorage
     */
    private void initStorageInRow(String statement, LobStorageOraclev10g lobStorage) {
        String inrow;
        if (Token.hasString(statement, "STORAGE IN ROW")) { //$NON-NLS-1$
            // The word in front of the phrase, ENABLE or DISABLE, is stored as written.
            inrow = Token.getTokenBefore(statement, "STORAGE IN ROW");
            lobStorage.setStorageInRow(inrow);
        }
    }


    /**
     * Gets the LOB Storage Cache attribute.
     *
     * @param statement
     * @param lobStorage
     */
    private void initLSCache(String statement, LobStorageOraclev10g lobStorage) {
        // CACHE is tested first; "CACHE READS" is told apart by a phrase match on the upper-cased
        // clause.
        if (Token.hasToken(statement, "CACHE")) { //$NON-NLS-1$

            if (Token.hasString(statement.toUpperCase(), "CACHE READS")) {
                lobStorage.setCache("CACHE READS");
            } else {
                lobStorage.setCache("CACHE");
            }
        } else if (Token.hasToken(statement, "NOCACHE")) { //$NON-NLS-1$
            lobStorage.setCache("NOCACHE");
        }
    }


    /**
     * Gets the logging attribute.
     *
     * @param statement
     * @param lobStorage
     */
    private void initLogging(String statement, LobStorageOraclev10g lobStorage) {
        // The three logging options are checked in this order and only the first match is stored.
        if (Token.hasToken(statement, "NOLOGGING")) { //$NON-NLS-1$
            lobStorage.setLogging("NO");
        } else if (Token.hasToken(statement, "LOGGING")) { //$NON-NLS-1$
            lobStorage.setLogging("YES");
        } else if (Token.hasToken(statement, "FILESYSTEM_LIKE_LOGGING")) { //$NON-NLS-1$
            lobStorage.setLogging("FILESYSTEM_LIKE_LOGGING");
        }
    }


    /**
     * Finds the segment Initial storage attribute.
     *
     * @param statement
     *            the storage clause
     * @param segment
     *            the part of the storage for the segment (null if lob storage)
     * @param lobStorage
     *            the part of the storage for the lob (null if segment storage)
     */
    private void initInitial(String statement, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
        String storeValue;
        long size;

        if (Token.hasToken(statement, "INITIAL")) {
            // The size passes through getNumberOnly, so "64K" is stored as 64 and "1M" as 1024.
            storeValue = Token.getTokenAfter(statement, "INITIAL").trim();
            storeValue = getNumberOnly(storeValue);
            try {
                size = Long.parseLong(storeValue);
                // The segment takes precedence; with both targets null the value is parsed and
                // then dropped.
                if (segment != null) {
                    segment.setSCInitialExtent(size);
                } else if (lobStorage != null) {
                    lobStorage.setSCInitialExtent(size);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initInitial : ", e);
                importLog.addWarning("Wrong INITIAL format in statement " + this.statement);
            }
        }
    }


    /**
     * Gets the segment Next storage clause attribute.
     *
     * @param statement
     *            the storage clause
     * @param segment
     *            the part of the storage for the segment (null if lob storage)
     * @param lobStorage
     *            the part of the storage for the lob (null if segment storage)
     */
    private void initNext(String statement, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
        String storeValue;
        long size;

        if (Token.hasToken(statement, "NEXT")) {
            storeValue = Token.getTokenAfter(statement, "NEXT").trim();
            // Units are handled the same way as INITIAL.
            storeValue = getNumberOnly(storeValue);
            try {
                size = Long.parseLong(storeValue);
                if (segment != null) {
                    segment.setSCNextExtent(size);
                } else if (lobStorage != null) {
                    lobStorage.setSCNextExtent(size);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initNext: ", e);
                importLog.addWarning("Wrong NEXT format in statement " + this.statement);
            }
        }
    }


    /**
     * Gets the PctIncrease storage attribute.
     *
     * @param statement
     *            the storage clause
     * @param segment
     *            the part of the storage for the segment (null if lob storage)
     * @param lobStorage
     *            the part of the storage for the lob (null if segment storage)
     */
    private void initPCtIncrease(String statement, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
        String value;
        int increase;

        if (Token.hasToken(statement, "PCTINCREASE")) {
            value = Token.getTokenAfter(statement, "PCTINCREASE").trim();

            // A unit suffix is stripped before the int parse, as for the extent sizes.
            value = getNumberOnly(value);
            try {
                increase = Integer.parseInt(value);
                if (segment != null) {
                    segment.setSCPctIncrease(increase);
                } else if (lobStorage != null) {
                    lobStorage.setSCPctIncrease(increase);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initPCtIncrease: ", e);
                importLog.addWarning("Wrong PCTINCREASE format in statement " + this.statement);
            }
        }
    }


    /**
     * Gets the segment MinExtents storage attribute.
     *
     * @param statement
     *            the storage clause
     * @param segment
     *            the part of the storage for the segment (null if lob storage)
     * @param lobStorage
     *            the part of the storage for the lob (null if segment storage)
     */
    private void initMinExtents(String statement, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
        String value;
        int minExtents;

        if (Token.hasToken(statement, "MINEXTENTS")) {
            value = Token.getTokenAfter(statement, "MINEXTENTS").trim();

            // Parsed as an int after any unit suffix is removed.
            value = getNumberOnly(value);
            try {
                minExtents = Integer.parseInt(value);
                if (segment != null) {
                    segment.setSCMinExtents(minExtents);
                } else if (lobStorage != null) {
                    lobStorage.setSCMinExtents(minExtents);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initMinExtents: ", e);
                importLog.addWarning("Wrong MINEXTENTS format in statement " + this.statement);
            }
        }
    }


    /**
     * Gets the segment MaxExtents storage attribute.
     *
     * @param statement
     *            the storage clause
     * @param segment
     *            the part of the storage for the segment (null if lob storage)
     * @param lobStorage
     *            the part of the storage for the lob (null if segment storage)
     */
    private void initMaxExtents(String statement, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
        String value;

        if (Token.hasToken(statement, "MAXEXTENTS")) {
            value = Token.getTokenAfter(statement, "MAXEXTENTS").trim();

            // Kept as a string after unit handling, so a word such as UNLIMITED is stored as
            // written.
            value = getNumberOnly(value);

            // Unlike the other storage helpers, there is no null test for the LOB target here.
            if (segment != null) {
                segment.setSCMaxExtents(value);
            } else {
                lobStorage.setSCMaxExtents(value);
            }
        }
    }


    /**
     * Gets the segment Freelists storage attribute.
     *
     * @param statement
     *            the storage clause
     * @param segment
     *            the part of the storage for the segment (null if lob storage)
     * @param lobStorage
     *            the part of the storage for the lob (null if segment storage)
     */
    private void initFreeLists(String statement, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
        String value;
        int freeLists;

        if (Token.hasToken(statement, "FREELISTS")) {
            value = Token.getTokenAfter(statement, "FREELISTS").trim();

            // FREELISTS is a different token from the FREELIST of "FREELIST GROUPS", which the
            // next helper reads through GROUPS.
            value = getNumberOnly(value);
            try {
                freeLists = Integer.parseInt(value);
                if (segment != null) {
                    segment.setSCFreeLists(freeLists);
                } else if (lobStorage != null) {
                    lobStorage.setSCFreeLists(freeLists);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreeLists: ", e);
                importLog.addWarning("Wrong FREELISTS format in statement " + this.statement);
            }
        }
    }


    /**
     * Gets the segment FreeListGroups storage attribute.
     *
     * @param statement
     *            the storage clause
     * @param segment
     *            the part of the storage for the segment (null if lob storage)
     * @param lobStorage
     *            the part of the storage for the lob (null if segment storage)
     */
    private void initFreeListGroups(String statement, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
        String value;
        int fileListGroups;

        // Matches the GROUPS of "FREELIST GROUPS" and takes the token after it.
        if (Token.hasToken(statement, "GROUPS")) {
            value = Token.getTokenAfter(statement, "GROUPS").trim();

            value = getNumberOnly(value);
            try {
                fileListGroups = Integer.parseInt(value);
                if (segment != null) {
                    segment.setSCFreelistGroups(fileListGroups);
                } else if (lobStorage != null) {
                    lobStorage.setSCFreelistGroups(fileListGroups);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateSnapshotOracle.initFreeListGroups: ", e);
                importLog.addWarning("Wrong GROUPS format in statement " + this.statement);
            }
        }
    }


    /**
     * Gets the segment BufferPool storage attribute.
     *
     * @param statement
     *            the storage clause
     * @param segment
     *            the part of the storage for the segment (null if lob storage)
     * @param lobStorage
     *            the part of the storage for the lob (null if segment storage)
     */
    private void initSegBufferPool(String statement, SegmentOraclev10g segment, LobStorageOraclev10g lobStorage) {
        String value;

        if (Token.hasToken(statement, "BUFFER_POOL")) {
            // The buffer pool is read as a name, so a quoted value keeps its exact spelling.
            value = Token.getQuotedNameAfterToken(statement, "BUFFER_POOL").trim();

            if (segment != null) {
                segment.setSCBufferPool(value);
            } else if (lobStorage != null) {
                lobStorage.setSCBufferPool(value);
            }
        }
    }


    /**
     * Takes a size string and returns it as a number of kilobytes: a trailing
     * K is removed, and a value with a trailing M is multiplied by 1024. If the
     * M value can't be parsed, it is returned without the M.
     *
     * @param value
     * @return the number String, or the value without its unit for
     *         unparseable M values.
     */
    private String getNumberOnly(String value) {
        // For example "128K" becomes "128" and "2M" becomes "2048"; a value with any other suffix
        // is returned unchanged and fails the caller's parse, which then warns.
        if (value.toUpperCase().endsWith("K")) {
            value = value.substring(0, value.length() - 1);
        } else if (value.toUpperCase().endsWith("M")) {
            value = value.substring(0, value.length() - 1).trim();

            try {
                // When the part before M is not an integer, that part is returned without the M
                // and the caller's own parse decides what happens next.
                value = String.valueOf(Integer.parseInt(value) * 1024);
            } catch (NumberFormatException e) {
                LOGGER.error("SHCreateSnapshotOracle10g.getNumberOnly - " //$NON-NLS-1$
                        + "Unable to parse value: " + value, e); //$NON-NLS-1$
            }
        }

        return value;
    }


    /**
     * If a cluster is specified, initialise the cluster.
     */
    private void initCluster() {
        String clusterName;
        ClusterOraclev10g cluster;

        // The cluster name may be qualified by a schema, which is dropped next.
        clusterName = Token.getQuotedNameAfterToken(statement, "CLUSTER");

        // lastIndexOf returns -1 when there is no dot, so +1 keeps the whole name; "S.C1" gives
        // "C1".
        clusterName = clusterName.substring(clusterName.lastIndexOf('.') + 1);
        cluster = (ClusterOraclev10g) storageDesign.getClusterSet().getByName(clusterName);
        // Only an existing cluster is linked; an unknown one leaves the snapshot without cluster
        // data.
        if (cluster != null) {
            snapshot.setCluster(cluster);
            // The text inside the first brackets after the cluster name becomes the cluster column
            // string, e.g. "CLUSTER C1 (ID)" gives "ID".
            clusterName = Token.getValBetweenBrackets(Token.getStringAfterToken(statement, "CLUSTER"), 1);
            snapshot.setClusterColumns(clusterName);
        }
    }


    /**
     * Gets partitions.
     */
    private void initPartitioning() {
        String tmp;
        String partitionString;

        // The partition clause runs from "PARTITION BY " to the AS before the query, cut again at
        // USING when an index clause follows.
        int pos = statement.toUpperCase().indexOf("PARTITION BY ");
        if (pos > -1) {
            tmp = statement.substring(pos);
            partitionString = Token.getStringBeforeToken(tmp, "AS");
            if (Token.hasToken(partitionString, "USING")) {
                partitionString = Token.getStringBeforeToken(partitionString, "USING");
            }

            if (shCreateTableOraclev10g == null) {
                shCreateTableOraclev10g = new SHCreateTableOraclev10g(design);
            }
            // The table handler attaches the partitions to the snapshot's implemented table proxy,
            // which initSnapshotTable must already have created.
            shCreateTableOraclev10g.initPartitionsForSnapshotTable(partitionString,
                    (TableProxyOraclev10g) snapshot.getImplementedTable());
        }
    }


    /**
     * Gets PARALLEL clause attribute.
     */
    private void initParallelClause() {
        // Only the presence of PARALLEL is recorded; a degree is not read.
        if (Token.hasToken(statement, "PARALLEL")) {
            snapshot.setParalelClause("YES");
        }
    }


    /**
     * Gets BUILD attribute.
     */
    private void initPrebuild() {
        if (Token.hasToken(statement, "BUILD")) {
            // The token after BUILD, such as IMMEDIATE or DEFERRED, is stored as written.
            snapshot.setBuild(Token.getTokenAfter(statement, "BUILD"));
        } else if (Token.hasString(statement.toUpperCase(), "ON PREBUILT TABLE")) { //$NON-NLS-1$

            // The prebuilt table is found by the snapshot's own name; when no proxy matches, null
            // is stored.
            TableProxyOraclev10g tableProxy = (TableProxyOraclev10g) ((TableProxySetOraclev10g) storageDesign.getTableProxySet()).getByName(
                    snapshot.getName());
            snapshot.setOnPrebuildTable(tableProxy);
            // Only the WITHOUT form is recorded; WITH REDUCED PRECISION leaves the default.
            if (Token.hasString(
                    statement.toUpperCase(),
                    "WITHOUT REDUCED PRECISION")) { //$NON-NLS-1$

                snapshot.setReducedPrecision("NO");
            }
        }
    }


    /**
     * Finds the use index attribute.
     */
    private void initUsingIndex() {
        String tbs;
        SegmentOracle segment = null;
        TableSpaceOraclev10g tableSpace;

        if (Token.hasString(statement.toUpperCase(), "USING INDEX")) { //$NON-NLS-1$
            snapshot.setUseIndex("YES");
            // An index tablespace and index physical attributes are handled as alternatives: when
            // the tablespace form is present, no attributes are read.
            int pos = statement.toUpperCase().indexOf("USING INDEX TABLESPACE"); //$NON-NLS-1$

            if (pos > -1) {
                // 22 is the length of "USING INDEX TABLESPACE", so the substring starts just after
                // the phrase.
                tbs = statement.substring(pos + 22).trim();

                tbs = Token.getName(Token.getFirstToken(tbs));
                // A blank name or an unknown tablespace leaves the index tablespace unset.
                if (!"".equalsIgnoreCase(tbs)) { //$NON-NLS-1$
                    tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tbs);
                    if (tableSpace != null) {
                        snapshot.setIndexTablespace(tableSpace);
                    }
                }
            } else {
                segment = null;

                // PCTFREE is checked in the whole statement, but the attributes are read from the
                // text after USING INDEX.
                if (Token.hasToken(statement, "PCTFREE")) {
                    SegmentOraclev10g newSegment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();
                    if (newSegment != null) {
                       initPhysicalAttributesClause(
                                Token.getStringAfter(statement, "USING INDEX"), newSegment);

                        segment = storageDesign.getSegmentSet().findEqual(newSegment);
                        // This replaces any segment that initSegment set earlier for the same
                        // snapshot.
                        snapshot.setSegment(segment);
                    }
                }
            }
        } else {
            // USING NO INDEX records "NO"; when neither phrase appears, the index setting is left
            // alone.
            if (Token.hasString(statement.toUpperCase(), "USING NO INDEX")) { //$NON-NLS-1$
                snapshot.setUseIndex("NO");
            }
        }
    }


    /**
     * Finds refresh clause.
     */
    private void initRefreshClause() {
        String tmp;

        if (Token.hasToken(statement, "REFRESH")) { //$NON-NLS-1$

            // "NEVER REFRESH" is detected by the token in front of REFRESH; anything else there
            // means a refresh is defined.
            String tmpToken = Token.getTokenBefore(statement, "REFRESH"); //$NON-NLS-1$

            if (tmpToken.equalsIgnoreCase("NEVER")) {
                snapshot.setRefresh("NEVER");
            } else {
                snapshot.setRefresh("YES");
                tmp = Token.getStringAfterToken(statement, "REFRESH"); //$NON-NLS-1$

                // Only the first method found in this order is kept: FAST, then COMPLETE, then
                // FORCE.
                if (Token.hasToken(tmp, "FAST")) { //$NON-NLS-1$
                    snapshot.setRefreshType(FAST);
                } else if (Token.hasToken(tmp, "COMPLETE")) { //$NON-NLS-1$
                    snapshot.setRefreshType(COMPLETE);
                } else if (Token.hasToken(tmp, "FORCE")) { //$NON-NLS-1$
                    snapshot.setRefreshType("FORCE");
                }

                // ON COMMIT is checked before ON DEMAND, and only one action is stored.
                if (Token.hasString(tmp.toUpperCase(), "ON COMMIT")) { //$NON-NLS-1$
                    snapshot.setAction("ON COMMIT");
                } else if (Token.hasString(tmp.toUpperCase(), "ON DEMAND")) { //$NON-NLS-1$
                    snapshot.setAction("ON DEMAND");
                }

                if (Token.hasString(tmp.toUpperCase(), "NEXT")) {
                    int indx = (tmp.toUpperCase()).indexOf("NEXT"); //$NON-NLS-1$
                    // 4 is the length of "NEXT"; only the first token of the following expression
                    // is kept as the next date.
                    tmpToken = tmp.substring(indx + 4).trim();

                    tmpToken = Token.getFirstToken(tmpToken);
                    snapshot.setNextDate(tmpToken);
                }
                if (Token.hasString(tmp.toUpperCase(), "START")) {
                    int indx = (tmp.toUpperCase()).indexOf("START"); //$NON-NLS-1$
                    // 10 is the length of "START WITH"; as with NEXT, only the first token after
                    // it is stored.
                    tmpToken = tmp.substring(indx + 10).trim();

                    tmpToken = Token.getFirstToken(tmpToken);
                    snapshot.setStartDate(tmpToken);
                }

                if (Token.hasString(tmp.toUpperCase(), "WITH ROWID")) {
                    snapshot.setWith("ROWID");
                }
                // After USING, DEFAULT marks the default segment, ENFORCED or TRUSTED sets the
                // constraint mode, and any other word sets ENFORCED and looks up a rollback
                // segment named after SEGMENT.
                if (Token.hasString(tmp.toUpperCase(), "USING")) {
                    if (Token.getTokenAfter(tmp, "USING").equalsIgnoreCase("DEFAULT")) {
                        snapshot.setDefaultSegment("YES");

                    } else {
                        if (Token.getTokenAfter(tmp, "USING").equalsIgnoreCase("ENFORCED")) {
                            String enf = Token.getTokenAfter(tmp, "USING");
                            snapshot.setUsingConstraint(enf);
                        } else if (Token.getTokenAfter(tmp, "USING").equalsIgnoreCase("TRUSTED")) {
                            String tru = Token.getTokenAfter(tmp, "USING");
                            snapshot.setUsingConstraint(tru);
                        } else {
                            snapshot.setUsingConstraint("ENFORCED");
                            String segment = Token.getTokenAfter(tmp, "SEGMENT");
                            // An unknown rollback segment is ignored.
                            RollbackSegmentOracle segmentOracle = (RollbackSegmentOracle) storageDesign.getRollbackSegmentSet().getByName(segment);
                            if (segmentOracle != null) {
                                snapshot.setRollbackSegment(segmentOracle);
                            }
                        }
                    }
                    // LOCAL is recorded only inside the USING branch.
                    if (Token.hasToken(tmp, "LOCAL")) {
                        snapshot.setSegmentType("LOCAL");
                    }
                }
            }
        }
    }


    /**
     * Finds For update attribute.
     */
    private void initForUpdate() {
        // Only the presence of FOR UPDATE is recorded.
        if (Token.hasString(statement.toUpperCase(), "FOR UPDATE")) {
            snapshot.setForUpdate("YES");
        }
    }


    /**
     * Finds query rewrite attribute.
     */
    private void initQueryRewrite() {
        if (Token.hasString(statement.toUpperCase(), "QUERY REWRITE")) {
            // The word before QUERY, upper-cased (ENABLE or DISABLE), is stored.
            snapshot.setQueryRewrite(Token.getTokenBefore(
                    statement.toUpperCase(), "QUERY"));
        }
    }


    /**
     * Finds sub query.
     *
     * @param statement
     */
    private void initSubquery(String statement) {
        // The text after the first AS may not be the query yet, since STORE AS or a partition
        // clause can put an AS before it.
        String tmp = Token.getStringAfter(statement, "AS");

        // This length is the remainder after SELECT; when there is no SELECT it is 0 and no
        // subquery is stored.
        int length = Token.getStringAfter(tmp, "SELECT").length();
        if (0 != length) {
            // move on to the last "AS" that still precedes the select list
            String next = Token.getStringAfter(tmp, "AS");
            // Each step moves past the next AS for as long as the remainder is still longer than
            // the text after SELECT, which means that AS lies in front of SELECT. For "... STORE
            // AS S (...) AS SELECT A AS X FROM T" the loop stops once tmp begins with "SELECT A AS
            // X".
            while (next.length() > length) {
                tmp = next;
                next = Token.getStringAfter(tmp, "AS");
            }
        } else {
            tmp = "";
        }
        // An empty result leaves the snapshot's subquery unset.
        if (!"".equalsIgnoreCase(tmp)) { //$NON-NLS-1$
            snapshot.setSubquery(tmp);
        }
    }


    /**
     * Creates an underlying table to the snapshot.
     */
    private void initSnapshotTable() {
        try {

            // The table is created in the relational model behind the physical design, and its
            // storage proxy is fetched to link it back to the snapshot.
            Table tabl = storageDesign.getPhysicalDesign().createTable();
            TableProxyOracle tableProxy = (TableProxyOracle) storageDesign.getProxy(tabl);
            //user
            UserOracle user = (UserOracle) snapshot.getUser();

            if (user != null) {

                // The snapshot user's name doubles as the relational schema name.
                String schemaObjectName = user.getName();

                RelationalDesign relationalModel = (RelationalDesign) tabl.getDesignPart();
                SchemaObjectSet schemaObjectSet = relationalModel.getSchemaObjectSet();

                SchemaObject schemaObject = (SchemaObject) schemaObjectSet.getByName(schemaObjectName);
                if (schemaObject == null) {
                    // A missing schema is created and stamped only when the user name is not
                    // blank; otherwise schemaObject stays null and the table gets no schema.
                    if (!schemaObjectName.trim().equalsIgnoreCase("")) {
                        schemaObject = schemaObjectSet.createSchemaObject(null);
                        schemaObject.setName(schemaObjectName);
                        design.getRelationalDesign().stampModelObjectDDL(schemaObject);
                    }
                }
                // A user with no schema yet is bound to this one.
                if (user.getSchemaObject() == null) {
                    user.setSchemaObject(schemaObject);
                }
                // When the user was already bound to a different schema, the proxy is given the
                // user directly so that the owner is not lost.
                if (user.getSchemaObject() != schemaObject) {
                    if (tableProxy != null) {
                        tableProxy.setUser(user);
                    }
                }
                tabl.setSchemaObject(schemaObject);
            }
            // The table shares the snapshot's name; initPrebuild later looks up a proxy by the
            // same name.
            tabl.setName(snapshot.getName());
			design.getRelationalDesign().stampModelObjectDDL(tabl);
            // The table is classified with the summary type looked up in the design's settings.
            tabl.setTypeID(
                    storageDesign.getDesign().getDLSettings().getClassificationTypeByName(
                            ContainerObject.TYPE_SUMMARY).getTypeID());

            this.initColumns(tabl);
            if (tableProxy != null) {
                // Links the proxy back to the snapshot so storage for the table resolves to it.
                tableProxy.setSnapshot(snapshot);
            }

        } catch (Exception e) {
            LOGGER.error(
                    "wrong format in SHCreateSnapshotOracle10g.initSnapshotTable: ",
                    e);
            importLog.addWarning("Unable to import Snapshot " + statement);
        }
    }


	/**
	 * Creates one column on tabl for each SELECT-list item, or one for each source column when the
	 * item is a star, copying definitions from the source tables or views where the item can be
	 * matched. Names come from an explicit column list, then an alias, then the source column
	 * name.
	 */
	public void initColumns(Table tabl) {

        List requiredNames = null;
        // This writes back to the shared statement field, so later init methods also see the
        // bracket-free query.
        statement = removeBracketsAroundSubquery(statement);
        String sql = Token.getStringBefore(statement, "AS SELECT ");
        // A header such as "MV1 (A, B) AS SELECT ..." gives requiredNames [A, B]; a header
        // containing OF is not read as a column list.
        if (!Token.hasToken(sql, "OF") && Token.hasCloseAndOpenBrackets(sql)) {
            String cols = Token.getValBetweenBrackets(sql, 1);
            if (!"".equalsIgnoreCase(cols)) {
                requiredNames = new ArrayList();
                StringTokenizer st = new StringTokenizer(cols, ",");
                while (st.hasMoreTokens()) {
                    cols = st.nextToken();
                    String col = Token.getFirstName(cols, '"', '"');
                    requiredNames.add(col);
                }
            }
        }

        // isolate col clause
        String selectClause = Token.getStringAfter(statement, "SELECT");
        // Without a SELECT, no columns are created.
        if ("".equalsIgnoreCase(selectClause)) {
            return;
        }
        String colClause = selectClause;

        // isolate table clause
        String tabClause = "";
        if (Token.hasToken(colClause, "FROM")) {
            // Splits at " FROM " and then moves on while the column part has more "(" than ")", so
            // a FROM inside brackets, as in "EXTRACT(YEAR FROM D) Y FROM T", is skipped.
            int pos = selectClause.toUpperCase().indexOf(" FROM ");
            colClause = selectClause.substring(0, pos);
            tabClause = selectClause.substring(pos + 6);
            while (Token.tokenNumber(colClause, "(")
                    > Token.tokenNumber(colClause, ")")) {
                pos = selectClause.toUpperCase().indexOf(" FROM ", pos + 1);
                if (pos > -1) {
                    colClause = selectClause.substring(0, pos);
                    tabClause = selectClause.substring(pos + 6);
                } else {
                    // If no later FROM balances the brackets, the last split tried is kept.
                    break;
                }
            }
        }

        // get list of tables and aliases
        List tabAliases = new ArrayList();
        Map tables = new HashMap();
        if (Token.hasToken(tabClause, "WHERE")) {
            tabClause = Token.getStringBeforeToken(tabClause, "WHERE");
        }
        // The table list ends at the first of these clause keywords; for "T1 A, T2 B GROUP BY X"
        // only "T1 A, T2 B " remains.
        String[] stopWords = new String[]{"CONNECT", "START", "GROUP",
                                          "HAVING", "MODEL", "UNION",
                                          "INTERSECT", "MINUS", "ORDER"};
        tabClause = tabClause.substring(0, Token.getStringToFirstMatch(tabClause.toUpperCase(), stopWords).length());
        StringTokenizer st = new StringTokenizer(tabClause, ",");
        while (st.hasMoreTokens()) {
            tabClause = st.nextToken();

            // Each comma-separated entry starts with a possibly schema-qualified table name.
            String tabName = Token.getFirstName(tabClause, '"', '"');
            String schemaName = "";
            int pos = tabName.indexOf('.');

            if (pos > -1) {
                schemaName = Token.removeQuotes(tabName.substring(0, pos));
                tabName = tabName.substring(pos + 1);
            }
            tabName = Token.removeQuotes(tabName);

            ContainerObject con = null;
            // A schema-qualified lookup tries tables, then views; if that finds nothing, or there
            // is no schema, tables then views are tried by name alone.
            if (!"".equals(schemaName)) {
                con = design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, tabName);
                if (con == null) {
                    con = (TableView) design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaName, tabName);
                }
            }
            if (con == null) {
                con = (Table) design.getRelationalDesign().getTableSet().getByName(tabName);
                if (con == null) {
                    con = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tabName);
                }
            }
            // Entries that match no known table or view get no alias, so their columns cannot be
            // matched below.
            if (con != null) {
                pos = tabClause.indexOf(tabName);
                String tabAlias = "";
                if (pos > -1) {
                    tabAlias = tabClause.substring(pos + tabName.length());
                    // The table name had its quotes removed, so for a quoted name the text after
                    // it in the entry begins with the closing quote, which is dropped before the
                    // alias is read.
                    if (tabAlias.startsWith("\"")) {
                        tabAlias = tabAlias.substring(1);
                    }
                    tabAlias = Token.getFirstName(tabAlias, '"', '"');
                }
                if (tabAlias.equals("")) {
                    // With no alias, the table name itself serves as the alias.
                    tabAlias = tabName;
                }
                tabAliases.add(tabAlias);
                // The list keeps the FROM order used for matching; a repeated alias overwrites the
                // map entry but stays twice in the list.
                tables.put(tabAlias, con);
            }
        }

        // clean up column clause
        if (Token.getFirstToken(colClause).equalsIgnoreCase("ALL")) {
            colClause = Token.getStringAfterToken(colClause, "ALL").trim();
        }
        if (Token.getFirstToken(colClause).equalsIgnoreCase("DISTINCT")) {
            colClause = Token.getStringAfterToken(colClause, "DISTINCT").trim();
        }
        if (Token.getFirstToken(colClause).equalsIgnoreCase("UNIQUE")) {
            colClause = Token.getStringAfterToken(colClause, "UNIQUE").trim();
        }

        // split on comma
        st = new StringTokenizer(colClause, ",");
        int colCount = 0;
        while (st.hasMoreTokens()) {
            String col = st.nextToken().trim();

            // Some columns contain sufficient brackets to have caused  a slightly early split.
            // patch them up.
            StringBuffer buffer = new StringBuffer(col);
            // A comma inside brackets splits an item too early; pieces are glued back while
            // brackets are open, so "NVL(A" and "0) X" become "NVL(A,0) X".
            while (Token.tokenNumber(col, "(") > Token.tokenNumber(col, ")") && st.hasMoreTokens()) {
                buffer.append(",").append(st.nextToken().trim());
                col = buffer.toString().trim();
            }

            String newCol = null;
            boolean derivedColumn = false;
            // An item ending in "*" is never treated as derived; any other item with brackets,
            // arithmetic, "||" or PRIOR is an expression with no single source column.
            if (!col.endsWith("*")) {
                // detect a derived column...
                if (Token.hasCloseAndOpenBrackets(col) || col.indexOf('+') > -1
                        || col.indexOf('-') > -1 || col.indexOf('*') > -1
                        || col.indexOf('/') > -1 || col.indexOf("||") > -1
                        || Token.hasToken(col, "PRIOR")) {
                    derivedColumn = true;
                }
            }

            // Get New Column name
            if (Token.hasToken(col, "AS")) {
                // An explicit AS alias wins; the expression before it is encoded with
                // Token.encodeQuotedString and decoded again before names are compared.
                newCol = Token.getNameAfterToken(col, "AS", '"', '"');
                col = Token.encodeQuotedString(Token.getStringBeforeToken(col, "AS"));
            } else {
                col = Token.encodeQuotedString(col);
                // A space without AS means a trailing alias, except when an explicit column list
                // exists and the item is derived, where the list supplies the name.
                if (col.indexOf(' ') > -1
                        && (requiredNames == null || !derivedColumn)) {
                    // A trailing quoted alias is cut out from its opening quote to the end.
                    if (col.charAt(col.length() - 1) == '"') {
                        String tmp = col.substring(0, col.length() - 1);
                        int pos = tmp.lastIndexOf('"');
                        newCol = tmp.substring(pos) + "\"";
                        col = col.substring(0, pos - 1);
                    } else {
                        newCol = Token.getLastToken(col);
                        // The last token is taken as the alias unless it contains ")" or is END,
                        // so "SUM(X) TOTAL" gives TOTAL while a CASE ... END expression keeps no
                        // alias.
                        if ((newCol.indexOf(')') == -1) && !newCol.equalsIgnoreCase("END")) {
                            col = col.substring(0, col.lastIndexOf(newCol)).trim();
                        } else {
                            newCol = null;
                        }
                    }
                } else {
                    newCol = null;
                }
            }

            // Get Server Column name
            String schemaName = "";
            if (!derivedColumn) {
                // Only the qualifier right before the column is kept, so "S.T.C" gives qualifier
                // "T" and column "C"; that qualifier is matched against the table aliases.
                int pos = col.lastIndexOf('.');
                if (pos > -1) {
                    schemaName = col.substring(0, pos);
                    int qualifierPos = schemaName.lastIndexOf('.');
                    if (qualifierPos > -1) {
                        schemaName = schemaName.substring(qualifierPos + 1);
                    }
                    schemaName = Token.removeQuotes(Token.decodeQuotedString(schemaName)).trim();
                    col = col.substring(pos + 1);
                }
            }

            col = Token.removeQuotes(Token.decodeQuotedString(col));
            // A star expands to every column of each table whose alias matches the qualifier, or
            // of all tables when it is unqualified.
            if (col.equalsIgnoreCase("*")) {
                // can't handle derived columns with *
                Iterator it = tabAliases.iterator();
                while (it.hasNext()) {
                    String alias = (String) it.next();
                    if (schemaName.equals("") || schemaName.equalsIgnoreCase(alias)) {
                        ContainerObject tab = (ContainerObject) tables.get(alias);
                        if (tab instanceof Table) {
                            Collection cols = ((Table) tab).getElementsCollection();
                            Iterator itCol = cols.iterator();
                            while (itCol.hasNext()) {
                                Column selectedCol = (Column) itCol.next();
                                String colName = selectedCol.getName();
                                // requiredNames renames columns by position, counted across all
                                // items through colCount.
                                if ((requiredNames != null) && (colCount < requiredNames.size())) {
                                    colName = (String) requiredNames.get(colCount);
                                }
                                Column aColumn = tabl.createColumn(colName);
                                design.getRelationalDesign().stampModelObjectDDL(aColumn);
                                copyColumnDef(selectedCol, aColumn);
                                colCount++;
                            }
                        } else if (tab instanceof TableView) {
                            // View columns give only their names; no definition is copied from
                            // them.
                            ContainedObject[] cols = ((TableView) tab).getColumns();
                            for (int i = 0; i < cols.length; i++) {
                                ColumnView selectedCol = (ColumnView) cols[i];
                                String colName = selectedCol.getName();
                                if ((requiredNames != null) && (colCount < requiredNames.size())) {
                                    colName = (String) requiredNames.get(colCount);
                                }
                                Column aColumn = tabl.createColumn(colName);
                                design.getRelationalDesign().stampModelObjectDDL(aColumn);
                                colCount++;
                            }
                        }
                    }
                }
            } else if (!col.equalsIgnoreCase("")) {
                String colName;
                // Naming precedence: explicit column list by position, then alias, then the source
                // column name.
                if ((requiredNames != null) && (colCount < requiredNames.size())) {
                    colName = (String) requiredNames.get(colCount);
                } else if ((newCol != null) && !newCol.equals("")) {
                    colName = Token.removeQuotes(Token.decodeQuotedString(newCol));
                } else {
                    colName = col;
                }

                Column aColumn = tabl.createColumn(colName);
                design.getRelationalDesign().stampModelObjectDDL(aColumn);

                if (!derivedColumn) {
                    Iterator it = tabAliases.iterator();
                    while (it.hasNext()) {
                        String alias = (String) it.next();
                        // An unqualified column is looked up only in the first listed table,
                        // because the loop breaks after the first alias that matches, whether or
                        // not the column was found there.
                        if (schemaName.equals("") || schemaName.equalsIgnoreCase(alias)) {
                            ContainerObject tab = (ContainerObject) tables.get(alias);
                            ContainedObject selectedCol = tab.getElementByName(col);
                            // Only a found table column copies its definition; otherwise the new
                            // column keeps its defaults.
                            if (selectedCol instanceof Column) {
                                copyColumnDef((Column) selectedCol, aColumn);
                            }
                            break;
                        }
                    }
                } else {
                    // The expression is kept as the formula and tagged Aggregate or Derived
                    // according to its leading function name.
                    if (isAggregateFunction(col)) {
                        aColumn.setSourceType("Aggregate");
                    } else {
                        aColumn.setSourceType("Derived");
                    }
                    aColumn.setFormulaDesc(col);
                }
                // Only created columns are counted, so empty items do not shift the requiredNames
                // index.
                colCount++;
            }
        }
    }


    /**
     * Copies column definition.
     */
    private void copyColumnDef(Column fromColumn, Column toColumn) {

        // The use code decides which type information is copied: 0 domain, 1 logical type with
        // size, precision and scale, 2 distinct type, 3 structured type, 4 collection type; any
        // other code copies only the use, reference flag and nullability.
        short columnUse = fromColumn.getUse();
        toColumn.setUse(columnUse);
        if (columnUse == 0) {
            toColumn.setDomain(fromColumn.getDomain());
        } else if (columnUse == 1) {
            toColumn.setLogicalDatatype(fromColumn.getLogicalDatatype());
            toColumn.setDataTypeSize(fromColumn.getSize());
            toColumn.setDataTypePrecision(fromColumn.getPrecision());
            toColumn.setDataTypeScale(fromColumn.getScale());
        } else if (columnUse == 3) {
            toColumn.setStructuredType(fromColumn.getStructuredType());
        } else if (columnUse == 4) {
            toColumn.setCollectionType(fromColumn.getCollectionType());
        } else if (columnUse == 2) {
            toColumn.setDistinctType(fromColumn.getDistinctType());
        }
        toColumn.setReference(fromColumn.isReference());
        toColumn.setNullsAllowed(fromColumn.getNullsAllowed());
    }


    /**
     * Tidies up subquery. Removes unnecessary brackets.
     *
     * @param statement
     *            The snapshot create statement
     */
    private String removeBracketsAroundSubquery(String statement) {
        // Only the text after the first " AS " is examined, e.g. "... MV1 AS (SELECT A FROM T)"
        // becomes "... MV1 AS SELECT A FROM T".
        int pos = statement.toUpperCase().indexOf(" AS ");
        String statementCopy = statement;
        if (pos > -1) {
            String start = statement.substring(0, pos + 4);
            String end = statement.substring(pos + 4).trim();
            // Only a leading opening bracket is removed, along with its matching contents'
            // enclosing pair; text without one is rejoined unchanged.
            if (end.charAt(0) == '(') {
                end = Token.getValBetweenBrackets(end);
            }
            statementCopy = start + end;
        }
        return statementCopy;
    }

    /**
     * Checks if it is  an aggregate function
     *
     * @param col
     * @return true if it is an aggregate function
     */
    private boolean isAggregateFunction(String col) {
        boolean aggFunction = false;

        // A case-insensitive prefix match against the v10 function list, so if COUNT is listed,
        // "count(*)" counts as aggregate.
        for(String aggregateFunction: AggregateFunctionsOracle.FUNCTIONS_V10){
            if (col.toUpperCase().startsWith(aggregateFunction.toUpperCase())){
                aggFunction = true;
                break;
            }
        }
        return aggFunction;
    }
}
