/*
 * Imports DB2 table metadata from the SYSIBM catalog into the current design. extract lists the
 * names of tables with TYPE 'T' for each selected owner. generate then takes the entries typed
 * TABLE and, for each one that has a catalog row, builds a relational Table and fills its DB2
 * table proxy. On the way it creates the database, tablespace, partitions, owners and privileges
 * it needs, then loads identity, synonyms, triggers, indexes and check constraints through one
 * catalog query per helper. Every helper finds and creates objects by name in the shared storage
 * design, so later tables reuse what earlier ones created. A failed prepare or execute is logged
 * and that step simply yields nothing.
 */
package oracle.dbtools.crest.imports.metadata.db2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Table Object Handler Class for DB2 Database
 */
public class MOHTableDB2 extends MOHTable {

    /**
     * Privilege names that initDBPrivileges joins with commas into a grantee's system privilege
     * list, one name for each SYSDBAUTH flag column that holds Y or G.
     */
    protected static final String DBADM = "DBADM";
    protected static final String DBCTRL = "DBCTRL";
    protected static final String DBMAINT = "DBMAINT";
    protected static final String CREATETAB = "CREATETAB";
    protected static final String CREATETS = "CREATETS";
    protected static final String DISPLAYDB = "DISPLAYDB";
    protected static final String DROP = "DROP";
    protected static final String IMAGCOMPY = "IMAGCOMPY";
    protected static final String LOAD = "LOAD";
    protected static final String RECOVERDB = "RECOVERDB";
    protected static final String REORG = "REORG";
    protected static final String REPAIR = "REPAIR";
    protected static final String STARTDB = "STARTDB";
    protected static final String STATS = "STATS";
    protected static final String STOPDB = "STOPDB";

    /**
     * Catalog flag values: Y is a plain yes; in initDBPrivileges, G counts as granted and also
     * turns on the grant option for that grantee row.
     */
    protected static final String Y = "Y";
    protected static final String G = "G";

    /**
     * Shared by every query step to record SQLExceptions and a missing storage design without
     * stopping the import.
     */
    private static final Logger LOGGER = new Logger(MOHTableDB2.class);

    /**
     * Instantiates a new mOH table db2.
     * 
     * @param dbmeHandler the dbme handler
     * @param view the view
     */
    public MOHTableDB2(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    /**
     * Fill a list of all the tables from an owner or schema.
     * Extract all the tables from the Database.
     * 
     * @param con
     *            jdbc connection
     * @param dbObjects
     *            list of Owner objects
     * @return the list of Table objects
     */
    @Override
    public List extract(Connection con, List dbObjects) throws Exception {
        // Gets one DBObject per table found. Owners that are not selected add nothing, so the list
        // is empty when no owner is selected.
        List result = new ArrayList();
        // The raw List parameter is cast to DBObject entries. An element of any other type fails
        // here with a ClassCastException.
        for (DBObject tempOwner : (List<DBObject>) dbObjects) {
            if (tempOwner.isSelected()) {
                PreparedStatement statement = null;
                ResultSet set = null;
                try {
                    StringBuffer query = new StringBuffer();
                    // The CREATOR filter is bound from the owner name. TYPE 'T' keeps only table
                    // rows, which is the same filter generate uses later when it reads each table.
                    query.append("SELECT name from SYSIBM.SYSTABLES").append(' ');
                    query.append("WHERE TYPE = 'T' and CREATOR = ?");
                    statement = con.prepareStatement(query.toString());
                    statement.setString(1, tempOwner.getName());
                    set = statement.executeQuery();
                } catch (SQLException sqle) {
                    // A failed prepare or execute leaves set null, so this owner adds no tables
                    // and the loop moves on to the next owner.
                    LOGGER.error("MOHTableDB2.extract(): " + sqle.getMessage());
                }
                if (set != null) {
                    while (set.next()) {
                        String tableName = set.getString(1);
                        // The selection flag comes from the handler-wide isAllSelected setting.
                        // The type string "TABLE" must match the check in generate, and the schema
                        // is the owner name, which generate later binds as the CREATOR.
                        result.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), tableName, "TABLE", tempOwner.getName()));
                    }
                    set.close();
                }
                // The statement is closed after the result set. This also runs when the query
                // failed after the statement was prepared.
                if (statement != null) {
                    statement.close();
                }
            }
        }
        return result;
    }

    /**
     * Get from the Database all the collected data and files it
     * into an existing design.
     * 
     * @param con
     *            jdbc connection
     * @param dbObjects
     *            list of Table objects
     * @throws Exception
     */
    @Override
    public void generate(Connection con, List dbObjects, ImportLogger lg) throws Exception {
        // Walks the chosen objects by index. Entries whose type is not TABLE (compared
        // case-insensitively) are skipped entirely and are neither counted nor marked handled.
        for (int i = 0; i < dbObjects.size(); i++) {
            DBObject table = (DBObject) dbObjects.get(i);
            String name = table.getName();
            String schemaName = table.getSchema();
            if ("TABLE".equalsIgnoreCase(table.getType())) {
                PreparedStatement statement = null;
                ResultSet set = null;
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT TSNAME, DBNAME, OBID, EDPROC, VALPROC, ");
                    query.append("AUDITING, DATACAPTURE, ENCODING_SCHEME, ");
                    query.append("PCTROWCOMP, CREATEDBY, RECLENGTH, NPAGES, PCTPAGES ");
                    query.append("from SYSIBM.SYSTABLES ");
                    // Name and creator select at most the table row that extract listed. TYPE 'T'
                    // again excludes views and other object kinds.
                    query.append("WHERE TYPE = 'T' and NAME = ? and CREATOR = ?");
                    statement = con.prepareStatement(query.toString());
                    statement.setString(1, table.getName());
                    statement.setString(2, schemaName);
                    set = statement.executeQuery();
                } catch (SQLException sqle) {
                    // On failure set stays null, so no Table is built. The entry is still counted
                    // and marked handled further down.
                    LOGGER.error("MOHTableDB2.generate():", sqle);
                }
                if (set != null) {
                    // Only the first matching row is used. If the table has vanished since extract
                    // ran, nothing is created for it.
                    if (set.next()) {
                        String tablespaceName = set.getString(1);
                        String databaseName = set.getString(2);
                        int obid = set.getInt(3);
                        String editProc = set.getString(4);
                        String validProc = set.getString(5);
                        String audit = set.getString(6);
                        String dataCapture = set.getString(7);
                        String ccsid = set.getString(8);
                        int numberOfRows = set.getInt(9);
                        String createdBy = set.getString(10);
                        int recordLength = set.getInt(11);
                        int numberOfPages = set.getInt(12);
                        int percentageOfPages = set.getInt(13);
                        // The relational Table is created before any storage objects, because its
                        // object ID is the key used to find its DB2 table proxy.
                        Table newTable = getDesign().getRelationalDesign().createTable();
                        newTable.setSchema(table.getSchema());
                        newTable.setName(name);
                        // The cast assumes the current storage design is a DB2 one. The helpers
                        // below test with instanceof instead, but this path does not.
                        AbstractStorageDesignDB2 storageDesign = (AbstractStorageDesignDB2) getStorageDesign();
                        // The database must exist in the storage design before createTablespace
                        // runs, since createTablespace looks the database up by name and builds
                        // nothing when the lookup returns null.
                        if (storageDesign.getDataBaseSet().getByName(databaseName) == null) {
                            createDatabase(con, databaseName);
                        }
                        // The proxy is found by the new table's object ID. Its name is set at once
                        // because initColumnIdentity, initSynonyms and initTriggers bind
                        // tableProxy.getName() into their queries.
                        TableProxyDB2 tableProxy = (TableProxyDB2) storageDesign.getTableProxySet().getProxy(newTable.getObjectID());
                        tableProxy.setName(name);
                        // Columns are loaded before identity, keys and check constraints, because
                        // those steps look columns up by name and skip any that they cannot find.
                        this.initColumns(con, newTable, schemaName);
                        // An existing tablespace with this name is reused, so several tables can
                        // share one. It is only read from the catalog on first sight, and that
                        // read can still return null.
                        TableSpaceDB2 tablespaceDB2 = (TableSpaceDB2) storageDesign.getTableSpaceSet().getByName(tablespaceName);
                        if (tablespaceDB2 == null) {
                            tablespaceDB2 = this.createTablespace(con, tablespaceName, databaseName);
                        }
                        tableProxy.setTableSpace(tablespaceDB2);
                        // The owner is found or created under the schema name, so every table of
                        // one schema points at the same Owner object.
                        Owner owner = (Owner) storageDesign.getOwnerSet().getByName(schemaName);
                        if (owner == null) {
                            owner = (Owner) storageDesign.getOwnerSet().createElement(schemaName);
                            owner.setName(schemaName);
                        }
                        tableProxy.setOwner(owner);
                        tableProxy.setObid(obid);
                        tableProxy.setEditProc(editProc);
                        tableProxy.setValidProc(validProc);
                        // Catalog audit codes: A maps to ALL and C maps to CHANGES. Any other
                        // value leaves the proxy's audit setting untouched.
                        if ("A".equalsIgnoreCase(audit)) {
                            tableProxy.setAudit("ALL");
                        } else if ("C".equalsIgnoreCase(audit)) {
                            tableProxy.setAudit("CHANGES");
                        }
                        // Only Y, in any case, turns data capture on. Null or any other code turns
                        // it off.
                        if (MOHTableDB2.Y.equalsIgnoreCase(dataCapture)) {
                            tableProxy.setDataCapture(true);
                        } else {
                            tableProxy.setDataCapture(false);
                        }
                        // ENCODING_SCHEME codes E, A and U map to EBCDIC, ASCII and UNICODE after
                        // trimming. Other codes leave the ccsid unset.
                        if (ccsid.trim().equalsIgnoreCase("E")) {
                            tableProxy.setCcsid("EBCDIC");
                        } else if (ccsid.trim().equalsIgnoreCase("A")) {
                            tableProxy.setCcsid("ASCII");
                        } else if (ccsid.trim().equalsIgnoreCase("U")) {
                            tableProxy.setCcsid("UNICODE");
                        }
                        // The value labelled number of rows is read from the PCTROWCOMP column,
                        // the ninth selected column, and stored as it stands.
                        tableProxy.setNumberOfRows(numberOfRows);
                        tableProxy.setCreatedBy(createdBy);
                        tableProxy.setRecordLength(recordLength);
                        tableProxy.setNumberOfPages(numberOfPages);
                        tableProxy.setPercentageOfPages(percentageOfPages);
                        this.initColumnIdentity(con, tableProxy, schemaName, storageDesign);
                        this.initSynonyms(con, tableProxy, schemaName);
                        this.initTriggers(con, tableProxy, schemaName);
                        // When no tablespace could be built, indexes are treated as partitioned,
                        // so initIndexes still queries for their partitions.
                        boolean partitioned = true;
                        if (tablespaceDB2 != null) {
                            partitioned = tablespaceDB2.isPartitioned();
                        }
                        // Indexes that back a table constraint are excluded here and loaded by
                        // initUniqueConstraints instead, so each catalog index gives one Index.
                        this.initIndexes(con, newTable, schemaName, partitioned);
                        this.initUniqueConstraints(con, newTable, schemaName);
                        // Checks that depend on exactly one column go to that column. Checks that
                        // depend on more than one become table-level checks in the next call.
                        // Checks with no dependency rows are loaded by neither.
                        this.initColumnConstraints(con, newTable, schemaName);
                        this.initTableConstraints(con, newTable, schemaName);
                    }
                    set.close();
                }
                if (statement != null) {
                    statement.close();
                }
                // Counted and marked handled even when the catalog query failed or found no row.
                lg.incrementImportedStatements();
                this.addToHandledObjects(table);
            }
        }
    }

    /**
     * Builds a TableSpaceDB2 from its SYSTABLESPACE row, keyed by tablespace and database name. It
     * returns null when the query fails, no row matches, the storage design is not a DB2 one, or
     * the database is not in the design yet.
     */
    private TableSpaceDB2 createTablespace(Connection con, String tablespaceName, String databaseName) throws Exception {
        // Stays null unless every condition below holds, and generate passes that null on to the
        // table proxy.
        TableSpaceDB2 tablespaceDB2 = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT TYPE, PARTITIONS, ");
            query.append("DSSIZE, SEGSIZE, BPOOL, LOCKRULE, LOCKMAX, ");
            query.append("CLOSERULE, ENCODING_SCHEME, LOCKPART, MAXROWS, ");
            query.append("OBID, PSID, NACTIVE, CREATEDBY, SPACE ");
            query.append("from SYSIBM.SYSTABLESPACE").append(' ');
            query.append("WHERE NAME = ?");
            query.append(" AND DBNAME = ?");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, tablespaceName);
            statement.setString(2, databaseName);
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2v80.createTablespace():", sqle);
        }
        if (set != null) {
            // Only the first row is read; the name and database name together are expected to pick
            // out a single tablespace.
            if (set.next()) {
                StorageDesign storageDesign = getStorageDesign();
                if (storageDesign != null && storageDesign instanceof AbstractStorageDesignDB2) {
                    AbstractStorageDesignDB2 storageDesignDB2 = (AbstractStorageDesignDB2) storageDesign;
                    String type = set.getString(1);
                    int partitions = set.getInt(2);
                    int dataSetSize = set.getInt(3);
                    int segmentSize = set.getInt(4);
                    String bufferPool = set.getString(5);
                    String lockRule = set.getString(6);
                    int lockMax = set.getInt(7);
                    String closeRule = set.getString(8);
                    String ccsid = set.getString(9);
                    String lockPart = set.getString(10);
                    int maxRows = set.getInt(11);
                    int obid = set.getInt(12);
                    int psid = set.getInt(13);
                    int nActive = set.getInt(14);
                    String createdBy = set.getString(15);
                    int space = set.getInt(16);
                    // The database must already be in the design; generate ensures this by calling
                    // createDatabase first for unknown names.
                    DataBaseDB2 dataBaseDB2 = (DataBaseDB2) storageDesignDB2.getDataBaseSet().getByName(databaseName);
                    if (dataBaseDB2 != null) {
                        tablespaceDB2 = (TableSpaceDB2) storageDesignDB2.getTableSpaceSet().createTableSpace();
                        tablespaceDB2.setName(tablespaceName);
                        tablespaceDB2.setDataBase(dataBaseDB2);
                        // Only O maps to a type here, namely LOB. The type may be replaced by
                        // PARTITIONED below when the tablespace has partitions.
                        if ("O".equalsIgnoreCase(type)) {
                            tablespaceDB2.setType("LOB");
                        }
                        // DSSIZE is divided by 1048576 with integer division, so 4194304 becomes
                        // "4 G" and any remainder is dropped.
                        tablespaceDB2.setDsSize(dataSetSize / 1048576 + " G");
                        tablespaceDB2.setSegSize(segmentSize + "");
                        // Buffer pools are only looked up, never created, so an unknown pool name
                        // leaves the tablespace without one.
                        BufferPoolDB2 bufferPoolDB2 = (BufferPoolDB2) storageDesignDB2.getBufferPoolSet().getByName(bufferPool);
                        if (bufferPoolDB2 != null) {
                            tablespaceDB2.setBufferPool(bufferPoolDB2);
                        }
                        // LOCKRULE codes map as A ANY, L LOB, P PAGE, R ROW, S TABLESPACE and T
                        // TABLE. Any other code leaves the lock size unset.
                        if ("A".equalsIgnoreCase(lockRule)) {
                            tablespaceDB2.setLockSize("ANY");
                        } else if ("L".equalsIgnoreCase(lockRule)) {
                            tablespaceDB2.setLockSize("LOB");
                        } else if ("P".equalsIgnoreCase(lockRule)) {
                            tablespaceDB2.setLockSize("PAGE");
                        } else if ("R".equalsIgnoreCase(lockRule)) {
                            tablespaceDB2.setLockSize("ROW");
                        } else if ("S".equalsIgnoreCase(lockRule)) {
                            tablespaceDB2.setLockSize("TABLESPACE");
                        } else if ("T".equalsIgnoreCase(lockRule)) {
                            tablespaceDB2.setLockSize("TABLE");
                        }
                        tablespaceDB2.setLockMax(lockMax);
                        // Only N turns close off. Null and every other value, including Y, turn it
                        // on.
                        if ("N".equalsIgnoreCase(closeRule)) {
                            tablespaceDB2.setClose(false);
                        } else {
                            tablespaceDB2.setClose(true);
                        }
                        if (ccsid.trim().equalsIgnoreCase("E")) {
                            tablespaceDB2.setCcsid("EBCDIC");
                        } else if (ccsid.trim().equalsIgnoreCase("A")) {
                            tablespaceDB2.setCcsid("ASCII");
                        } else if (ccsid.trim().equalsIgnoreCase("U")) {
                            tablespaceDB2.setCcsid("UNICODE");
                        }
                        // Only Y turns lock part on; anything else, null included, turns it off.
                        if (MOHTableDB2.Y.equalsIgnoreCase(lockPart)) {
                            tablespaceDB2.setLockPart(true);
                        } else {
                            tablespaceDB2.setLockPart(false);
                        }
                        tablespaceDB2.setMaxRows(maxRows);
                        tablespaceDB2.setObid(obid);
                        tablespaceDB2.setPsid(psid);
                        tablespaceDB2.setNactive(nActive);
                        tablespaceDB2.setCreatedBy(createdBy);
                        tablespaceDB2.setSpace(space);
                        // The partition count is stored as read. A positive count overrides any
                        // LOB type with PARTITIONED and loads the partition rows. For example, 3
                        // sets the type and reads up to 3 SYSTABLEPART rows.
                        tablespaceDB2.setNumParts(partitions);
                        if (partitions > 0) {
                            tablespaceDB2.setType("PARTITIONED");
                            this.initTablespacePartitions(con, tablespaceDB2);
                        }
                    }
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
        // The caller attaches this result to the table proxy even when it is null.
        return tablespaceDB2;
    }

    /**
     * Adds one PartitionDB2, each with its own storage template, for every numbered SYSTABLEPART
     * row of the tablespace. It is called only from createTablespace, after the tablespace's name
     * and database are set, since both are bound into the query.
     */
    private void initTablespacePartitions(Connection con, TableSpaceDB2 tableSpace) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT PARTITION, COMPRESS, ");
            query.append("VCATNAME, STORNAME, PQTY, SQTY, FREEPAGE, PCTFREE, GBPCACHE, TRACKMOD ");
            query.append("from SYSIBM.SYSTABLEPART ");
            // The filter uses the tablespace name and its database.
            query.append("WHERE TSNAME = ? ");
            query.append("AND DBNAME = ? ");
            // Ordering by PARTITION creates partitions in ascending part-number order.
            query.append("ORDER BY PARTITION");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, tableSpace.getName());
            statement.setString(2, tableSpace.getDataBase().getName());
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTablespaceDB2.initTablespacePartitions():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                int partNo = set.getInt(1);
                String compress = set.getString(2);
                String vCatName = set.getString(3);
                // STORNAME is trimmed, so a blank storage group name becomes "" and selects the
                // VCAT branch below.
                String sgName = set.getString(4).trim();
                // PQTY and SQTY are each multiplied by 4 before they are stored; a PQTY of 25 is
                // stored as 100.
                int primaryQty = set.getInt(5) * 4;
                int secondaryQty = set.getInt(6) * 4;
                int freePage = set.getInt(7);
                int pctFree = set.getInt(8);
                String gbPCache = set.getString(9);
                String trackMod = set.getString(10);
                // Rows with partition number 0 or less are skipped. Only positive numbers create
                // PartitionDB2 objects.
                if (partNo > 0) {
                    StorageDesign design = getStorageDesign();
                    PartitionDB2 partition = null;
                    if (design != null && design instanceof AbstractStorageDesignDB2) {
                        AbstractStorageDesignDB2 storageDesignDB2 = (AbstractStorageDesignDB2) design;
                        // Each numbered row sets the type to PARTITIONED again, which keeps the
                        // type consistent even if the caller did not set it.
                        tableSpace.setType("PARTITIONED");
                        partition = (PartitionDB2) storageDesignDB2.getPartitionSet().createPartition();
                        partition.setTableSpace(tableSpace);
                        partition.setPartNumber(partNo);
                        if (MOHTableDB2.Y.equalsIgnoreCase(compress)) {
                            partition.setCompress(true);
                        } else {
                            partition.setCompress(false);
                        }
                        // A new storage template is created for every partition and attached
                        // before it is filled. The dedup step below relies on that attachment to
                        // compare against.
                        StorageTemplateDB2 storageTemplateDB2 = (StorageTemplateDB2) storageDesignDB2.getStorageTemplateSet()
                                .createStorageTemplate();
                        partition.setStorageTemplate(storageTemplateDB2);
                        // A non-blank storage group name is used to find an existing group, which
                        // is never created here. A blank name falls back to finding the VCAT by
                        // name; if neither lookup succeeds, the template keeps no storage target.
                        if (!"".equalsIgnoreCase(sgName)) {
                            StorageGroupDB2 groupDB2 = (StorageGroupDB2) storageDesignDB2.getStorageGroupSet().getByName(sgName);
                            if (groupDB2 != null) {
                                storageTemplateDB2.setStorageGroup(groupDB2);
                            }
                        } else {
                            VCatDB2 vCatDB2 = (VCatDB2) storageDesignDB2.getVCatSet().getByName(vCatName);
                            if (vCatDB2 != null) {
                                storageTemplateDB2.setVCat(vCatDB2);
                            }
                        }
                        storageTemplateDB2.setSgPriqty(primaryQty);
                        storageTemplateDB2.setSgSeqty(secondaryQty);
                        storageTemplateDB2.setFreePage(freePage);
                        storageTemplateDB2.setPctFree(pctFree);
                        // GBPCACHE codes map as A ALL, N NONE and S SYSTEM, and an empty string
                        // maps to CHANGED. A null or any other code leaves the setting unset.
                        if ("A".equalsIgnoreCase(gbPCache)) {
                            storageTemplateDB2.setGbCache("ALL");
                        } else if ("N".equalsIgnoreCase(gbPCache)) {
                            storageTemplateDB2.setGbCache("NONE");
                        } else if ("S".equalsIgnoreCase(gbPCache)) {
                            storageTemplateDB2.setGbCache("SYSTEM");
                        } else if ("".equalsIgnoreCase(gbPCache)) {
                            storageTemplateDB2.setGbCache("CHANGED");
                        }
                        // Only N turns track mode off; null or any other value turns it on.
                        if ("N".equalsIgnoreCase(trackMod)) {
                            storageTemplateDB2.setTrackMode(false);
                        } else {
                            storageTemplateDB2.setTrackMode(true);
                        }
                        // The completed template is handed to the template set. When the set hands
                        // back a different instance, the partition is repointed to that instance
                        // instead of the freshly built one.
                        StorageTemplateDB2 storageTemplateAux = (StorageTemplateDB2) storageDesignDB2.getStorageTemplateSet()
                                .removeIfExistEqual(storageTemplateDB2);
                        if (storageTemplateAux != partition.getStorageTemplate()) {
                            partition.setStorageTemplate(storageTemplateAux);
                        }
                    } else {
                        LOGGER.error("Unable to find Storage Design!");
                    }
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Builds a DataBaseDB2 from its SYSDATABASE row and then loads its SYSDBAUTH privileges. It
     * returns null when the query fails, no row matches, or the storage design is not a DB2 one.
     * generate ignores the returned value and relies on the database set instead.
     */
    private DataBaseDB2 createDatabase(Connection con, String databaseName) throws Exception {
        DataBaseDB2 dbDB2 = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT BPOOL, INDEXBP, TYPE, GROUP_MEMBER, STGROUP, ENCODING_SCHEME").append(' ');
            query.append("from SYSIBM.SYSDATABASE").append(' ');
            query.append("WHERE NAME = ?");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, databaseName);
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.createDatabase():", sqle);
        }
        if (set != null) {
            // Only the first row for the name is used.
            if (set.next()) {
                StorageDesign design = getStorageDesign();
                if (design != null && design instanceof AbstractStorageDesignDB2) {
                    AbstractStorageDesignDB2 storageDesignDB2 = (AbstractStorageDesignDB2) design;
                    String bufferPool = set.getString(1);
                    String indexBufferPool = set.getString(2);
                    String type = set.getString(3);
                    String member = set.getString(4);
                    String storageGroup = set.getString(5);
                    String ccsid = set.getString(6);
                    // The database is added to the design before privileges are read, because
                    // initDBPrivileges binds its name into the query.
                    dbDB2 = (DataBaseDB2) storageDesignDB2.getDataBaseSet().createDataBase();
                    dbDB2.setName(databaseName);
                    // Both the data and the index buffer pools are only looked up, never created,
                    // so unknown names are left unset.
                    BufferPoolDB2 bufferPoolDB2 = (BufferPoolDB2) storageDesignDB2.getBufferPoolSet().getByName(bufferPool);
                    if (bufferPoolDB2 != null) {
                        dbDB2.setBufferPool(bufferPoolDB2);
                    }
                    BufferPoolDB2 indexBufferDB2 = (BufferPoolDB2) storageDesignDB2.getBufferPoolSet().getByName(indexBufferPool);
                    if (indexBufferDB2 != null) {
                        dbDB2.setIndexBufferPool(indexBufferDB2);
                    }
                    // TYPE is trimmed: T maps to TEMP and W to WORKFILE. Any other code leaves the
                    // type unset.
                    if (type.trim().equalsIgnoreCase("T")) {
                        dbDB2.setType("TEMP");
                    } else if (type.trim().equalsIgnoreCase("W")) {
                        dbDB2.setType("WORKFILE");
                    }
                    dbDB2.setMember(member);
                    // A non-blank storage group is reused if already known and created otherwise,
                    // unlike the partition code, which only looks groups up.
                    if (!"".equalsIgnoreCase(storageGroup.trim())) {
                        StorageGroupDB2 groupDB2 = (StorageGroupDB2) storageDesignDB2.getStorageGroupSet().getByName(storageGroup);
                        if (groupDB2 == null) {
                            groupDB2 = (StorageGroupDB2) storageDesignDB2.getStorageGroupSet().createStorageGroup();
                            groupDB2.setName(storageGroup);
                        }
                        dbDB2.setStorageGroup(groupDB2);
                    }
                    if (ccsid.trim().equalsIgnoreCase("E")) {
                        dbDB2.setCcsid("EBCDIC");
                    } else if (ccsid.trim().equalsIgnoreCase("A")) {
                        dbDB2.setCcsid("ASCII");
                    } else if (ccsid.trim().equalsIgnoreCase("U")) {
                        dbDB2.setCcsid("UNICODE");
                    }
                    // Runs only once the database and its settings exist.
                    this.initDBPrivileges(con, dbDB2, storageDesignDB2);
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
        return dbDB2;
    }

    /**
     * Turns each SYSDBAUTH row of the database into a PrivilegesDB2 with a comma-separated
     * privilege list, a grant option and an Owner for the grantee.
     */
    private void initDBPrivileges(Connection con, DataBaseDB2 dataBaseDB2, AbstractStorageDesignDB2 storageDesignDB2) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT GRANTEE, CREATETABAUTH, CREATETSAUTH, ");
            query.append("DBADMAUTH, DBCTRLAUTH, DBMAINTAUTH, DISPLAYDBAUTH, ");
            query.append("DROPAUTH, IMAGCOPYAUTH, LOADAUTH, REORGAUTH, ");
            query.append("RECOVERDBAUTH, REPAIRAUTH, STARTDBAUTH, STATSAUTH, STOPAUTH ");
            query.append("from SYSIBM.SYSDBAUTH ");
            query.append("WHERE NAME = ?");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, dataBaseDB2.getName());
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHDatabaseDB2.initPrivileges():", sqle);
        }
        if (set != null) {
            // Each grantee row yields one PrivilegesDB2, even when none of its flags is Y or G, in
            // which case the list is empty and the grant option is NO.
            while (set.next()) {
                // The first selected column, GRANTEE, is the user recorded on the privilege. It is
                // trimmed before the owner lookup.
                String grantee = set.getString(1).trim();
                String createTab = set.getString(2);
                String createTS = set.getString(3);
                String dbadm = set.getString(4);
                String dbctrl = set.getString(5);
                String dbmaint = set.getString(6);
                String displayDB = set.getString(7);
                String drop = set.getString(8);
                String imagCopy = set.getString(9);
                String load = set.getString(10);
                String reorg = set.getString(11);
                String recoverDB = set.getString(12);
                String repair = set.getString(13);
                String startDB = set.getString(14);
                String stats = set.getString(15);
                String stop = set.getString(16);
                // first tracks whether a comma is needed before the next name. option becomes true
                // as soon as any flag holds G and stays true for the rest of the row.
                boolean first = true;
                StringBuffer systemPrivileges = new StringBuffer();
                boolean option = false;
                // Each flag block below follows the same rule: Y or G appends the name (with a
                // leading comma unless it is the first), and G also sets option. Flags are
                // compared case-insensitively.
                if (createTab.equalsIgnoreCase(MOHTableDB2.Y)) {
                    systemPrivileges.append(MOHTableDB2.CREATETAB);
                    first = false;
                } else if (createTab.equalsIgnoreCase(MOHTableDB2.G)) {
                    systemPrivileges.append(MOHTableDB2.CREATETAB);
                    first = false;
                    option = true;
                }
                if (createTS.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.CREATETS);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.CREATETS);
                    }
                } else if (createTS.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.CREATETS);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.CREATETS);
                    }
                    option = true;
                }
                if (dbadm.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DBADM);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DBADM);
                    }
                } else if (dbadm.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DBADM);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DBADM);
                    }
                    option = true;
                }
                if (dbctrl.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DBCTRL);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DBCTRL);
                    }
                } else if (dbctrl.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DBCTRL);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DBCTRL);
                    }
                    option = true;
                }
                if (dbmaint.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DBMAINT);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DBMAINT);
                    }
                } else if (dbmaint.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DBMAINT);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DBMAINT);
                    }
                    option = true;
                }
                if (displayDB.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DISPLAYDB);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DISPLAYDB);
                    }
                } else if (displayDB.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DISPLAYDB);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DISPLAYDB);
                    }
                    option = true;
                }
                if (drop.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DROP);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DROP);
                    }
                } else if (drop.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.DROP);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.DROP);
                    }
                    option = true;
                }
                if (imagCopy.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.IMAGCOMPY);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.IMAGCOMPY);
                    }
                } else if (imagCopy.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.IMAGCOMPY);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.IMAGCOMPY);
                    }
                    option = true;
                }
                if (load.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.LOAD);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.LOAD);
                    }
                } else if (load.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.LOAD);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.LOAD);
                    }
                    option = true;
                }
                // Names are appended in the order of these blocks, not the SELECT order, so
                // RECOVERDB comes before REORG. For example, CREATETAB Y, DBADM G and REORG Y give
                // "CREATETAB,DBADM,REORG" with grant option YES.
                if (recoverDB.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.RECOVERDB);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.RECOVERDB);
                    }
                } else if (recoverDB.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.RECOVERDB);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.RECOVERDB);
                    }
                    option = true;
                }
                if (reorg.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.REORG);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.REORG);
                    }
                } else if (reorg.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.REORG);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.REORG);
                    }
                    option = true;
                }
                if (repair.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.REPAIR);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.REPAIR);
                    }
                } else if (repair.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.REPAIR);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.REPAIR);
                    }
                    option = true;
                }
                if (startDB.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.STARTDB);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.STARTDB);
                    }
                } else if (startDB.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.STARTDB);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.STARTDB);
                    }
                    option = true;
                }
                if (stats.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.STATS);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.STATS);
                    }
                } else if (stats.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.STATS);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.STATS);
                    }
                    option = true;
                }
                // The STOPAUTH column is reported under the STOPDB name.
                if (stop.equalsIgnoreCase(MOHTableDB2.Y)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.STOPDB);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.STOPDB);
                    }
                } else if (stop.equalsIgnoreCase(MOHTableDB2.G)) {
                    if (first) {
                        systemPrivileges.append(MOHTableDB2.STOPDB);
                        first = false;
                    } else {
                        systemPrivileges.append(',');
                        systemPrivileges.append(MOHTableDB2.STOPDB);
                    }
                    option = true;
                }
                // The privilege is tied to the database passed in, and the grantee is found or
                // created as an Owner under its trimmed name.
                PrivilegesDB2 privilegesDB2 = (PrivilegesDB2) storageDesignDB2.getPrivilegesSet().createPriv();
                privilegesDB2.setDb(dataBaseDB2);
                Owner owner = (Owner) storageDesignDB2.getOwnerSet().getByName(grantee);
                if (owner == null) {
                    owner = (Owner) storageDesignDB2.getOwnerSet().createElement(grantee);
                    owner.setName(grantee);
                }
                privilegesDB2.setUser(owner);
                privilegesDB2.setSystemPrivileges(systemPrivileges.toString());
                // The grant option covers the whole row: one G flag among all the columns is
                // enough for YES.
                if (option) {
                    privilegesDB2.setGrantOption("YES");
                } else {
                    privilegesDB2.setGrantOption("NO");
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Creates one Column per SYSCOLUMNS row of the table, mapping the catalog type to a logical
     * datatype, then setting nullability, default, remark and label. The table's name must already
     * be set, because it is bound into the query.
     */
    private void initColumns(Connection con, Table table, String schemaName) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT NAME, COLTYPE, LENGTH, SCALE, ");
            query.append("NULLS, REMARKS, DEFAULT, DEFAULTVALUE, ");
            query.append("LABEL ");
            query.append("from SYSIBM.SYSCOLUMNS ");
            query.append("WHERE TBNAME = ?");
            query.append(" AND TBCREATOR = ?");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, table.getName());
            statement.setString(2, schemaName);
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initColumns():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                String name = set.getString(1);
                // COLTYPE is trimmed before use, so padded codes still match the translations
                // below.
                String type = set.getString(2).trim();
                int length = set.getInt(3);
                int scale = set.getInt(4);
                String nulls = set.getString(5);
                String remarks = set.getString(6);
                String defaultFlag = set.getString(7);
                String defaultValue = set.getString(8);
                String label = set.getString(9);
                // Abbreviated catalog codes are expanded to full native type names before lookup;
                // for example, TIMESTMP becomes TIMESTAMP and LONGVARG becomes LONG VARGRAPHIC.
                // Other codes are looked up as they are.
                if ("TIMESTMP".equalsIgnoreCase(type)) {
                    type = "TIMESTAMP";
                } else if ("VARG".equalsIgnoreCase(type)) {
                    type = "VARGRAPHIC";
                } else if ("LONGVARG".equalsIgnoreCase(type)) {
                    type = "LONG VARGRAPHIC";
                } else if ("LONGVAR".equalsIgnoreCase(type)) {
                    type = "LONG VARCHAR";
                }
                // The column is created before the type lookup, so a column whose type cannot be
                // mapped is still added, only without a logical datatype.
                Column column = table.createColumn(name);
                // The lookup is keyed by the native type name and the name of the connected site's
                // RDBMS type.
                LogicalDatatype nativeDatatype = getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(type,
                        getDbmeHandler().getRDBMSSite().getType().getName());
                if (nativeDatatype != null) {
                    // Size and precision both take LENGTH, while scale takes SCALE. For a length
                    // of 10 and a scale of 2, the values are size "10", precision "10" and scale
                    // "2".
                    column.setUse((short) 1);
                    column.setLogicalDatatype(nativeDatatype);
                    column.setDataTypeParameter("size", String.valueOf(length));
                    column.setDataTypeParameter("precision", String.valueOf(length));
                    column.setDataTypeParameter("scale", String.valueOf(scale));
                } else {
                    // An unmapped type is reported on standard output rather than through the
                    // logger, and processing continues.
                    System.out.println("Unable to find logical datatype for: " + type);
                }
                // Only Y allows nulls; any other NULLS code makes the column not nullable.
                if (MOHTableDB2.Y.equalsIgnoreCase(nulls)) {
                    column.setNullsAllowed(true);
                } else {
                    column.setNullsAllowed(false);
                }
                // Only N turns the default off. Any other flag marks the column as using a default
                // and copies DEFAULTVALUE, which may itself be null.
                if ("N".equalsIgnoreCase(defaultFlag)) {
                    column.setUsesDefaultValue(false);
                } else {
                    column.setUsesDefaultValue(true);
                    column.setDefaultValue(defaultValue);
                }
                // REMARKS becomes the design comment and LABEL the comment stored for the RDBMS.
                column.setComment(remarks);
                column.setCommentInRDBMS(label);
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Creates an Index for each index on the table that does not back a table constraint, fills
     * its key columns and DB2 index proxy, and loads its partitions when partitionedTS is true.
     */
    private void initIndexes(Connection con, Table table, String schemaName, boolean partitionedTS) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT i.NAME, i.UNIQUERULE, i.CLUSTERED, ");
            query.append("i.PGSIZE, i.BPOOL, i.CLOSERULE, i.COPY, i.CREATOR ");
            query.append("from SYSIBM.SYSINDEXES i ");
            query.append("WHERE i.TBNAME = ?");
            query.append(" AND i.TBCREATOR = ?");
            // Indexes listed in SYSTABCONST, matched by owner and name, are left out here;
            // initUniqueConstraints creates those, so each catalog index gives one Index.
            query.append(" AND not exists (");
            query.append(" select 1 from sysibm.systabconst t ");
            query.append("where ");
            query.append("t.ixowner = i.creator and ");
            query.append("t.ixname = i.name)");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, table.getName());
            statement.setString(2, schemaName);
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initIndexes():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                String name = set.getString(1);
                String uniqueRule = set.getString(2);
                String clustered = set.getString(3);
                int pieceSize = set.getInt(4);
                String bufferPool = set.getString(5);
                String closeRule = set.getString(6);
                String copy = set.getString(7);
                String creator = set.getString(8);
                Index index = table.createIndex();
                index.setName(name);
                boolean whereNotNull = false;
                // UNIQUERULE codes: U unique plain, P primary, C or R unique constraint, and N
                // unique plain with WHERE NOT NULL. Any other code leaves the index state unset.
                if ("U".equalsIgnoreCase(uniqueRule)) {
                    index.setIndexState("Unique Plain Index");
                } else if ("P".equalsIgnoreCase(uniqueRule)) {
                    index.setIndexState("Primary Constraint");
                } else if ("C".equalsIgnoreCase(uniqueRule)
                        || "R".equalsIgnoreCase(uniqueRule)) {
                    index.setIndexState("Unique Constraint");
                } else if ("N".equalsIgnoreCase(uniqueRule)) {
                    index.setIndexState("Unique Plain Index");
                    whereNotNull = true;
                }
                // Key columns are added before the proxy is looked up. A column that cannot be
                // found by name is left out of the index.
                this.initKeyColumns(con, index, name, table);
                StorageDesign design = getStorageDesign();
                IndexProxyDB2 indexProxy = null;
                if (design != null && design instanceof AbstractStorageDesignDB2) {
                    AbstractStorageDesignDB2 storageDesignDB2 = (AbstractStorageDesignDB2) design;
                    // The proxy is found by the index's object ID. A null result is logged, and
                    // the index then keeps its columns but gets no storage settings or partitions.
                    indexProxy = (IndexProxyDB2) storageDesignDB2.getIndexProxySet().getProxy(index.getObjectID());
                    if (indexProxy != null) {
                        // The index creator is only looked up, not created, so an unknown creator
                        // leaves the proxy without an owner.
                        Owner owner = (Owner) storageDesignDB2.getOwnerSet().getByName(creator);
                        if (owner != null) {
                            indexProxy.setOwner(owner);
                        }
                        // Only Y gives CLUSTERED_PARTITIONED; N and every other value give NONE.
                        // initIndexPartitions can still raise this to CLUSTERED_PARTITIONED later.
                        if (MOHTableDB2.Y.equalsIgnoreCase(clustered)) {
                            indexProxy.setClusterType("CLUSTERED_PARTITIONED");
                        } else if ("N".equalsIgnoreCase(clustered)) {
                            indexProxy.setClusterType("NONE");
                        } else {
                            indexProxy.setClusterType("NONE");
                        }
                        // PGSIZE is stored as text with " K" appended, so 4 becomes "4 K".
                        indexProxy.setPieceSize(pieceSize + " K");
                        BufferPoolDB2 bufferPoolDB2 = (BufferPoolDB2) storageDesignDB2.getBufferPoolSet().getByName(bufferPool);
                        if (bufferPoolDB2 != null) {
                            indexProxy.setBufferPool(bufferPoolDB2);
                        }
                        indexProxy.setWhereNotNull(whereNotNull);
                        // Close and copy are each true only for Y; null and every other value give
                        // false.
                        if (MOHTableDB2.Y.equalsIgnoreCase(closeRule)) {
                            indexProxy.setClose(true);
                        } else {
                            indexProxy.setClose(false);
                        }
                        if (MOHTableDB2.Y.equalsIgnoreCase(copy)) {
                            indexProxy.setCopy(true);
                        } else {
                            indexProxy.setCopy(false);
                        }
                        // Partitions are loaded only when the table's tablespace is partitioned,
                        // or when no tablespace could be built.
                        if (partitionedTS) {
                            this.initIndexPartitions(con, indexProxy);
                        }
                    } else {
                        LOGGER.error("Unable to find IndexProxy for table ID: " + table.getObjectID());
                    }
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Creates an Index for each table constraint that is backed by a catalog index. The Index
     * takes the constraint name, while its proxy takes the index name, and the proxy's partitions
     * are always looked up.
     */
    private void initUniqueConstraints(Connection con, Table table, String schemaName) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT t.constname, t.ixowner, t.ixname, ");
            query.append("i.uniquerule, i.CLUSTERED, i.PGSIZE, ");
            query.append("i.BPOOL, i.CLOSERULE, i.COPY ");
            query.append("FROM sysibm.systabconst t, sysibm.sysindexes i ");
            query.append("WHERE t.TBNAME = ?");
            query.append(" AND t.tbcreator = ?");
            // Joins SYSTABCONST to SYSINDEXES on owner and index name, the same pairs that
            // initIndexes excludes.
            query.append(" AND t.ixowner = i.creator");
            query.append(" AND t.ixname = i.name");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, table.getName());
            statement.setString(2, schemaName);
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initUniqueConstraints():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                String constName = set.getString(1);
                String ixOwner = set.getString(2);
                String ixName = set.getString(3);
                String uniqueRule = set.getString(4);
                String clustered = set.getString(5);
                int pgSize = set.getInt(6);
                String bufferPool = set.getString(7);
                String closeRule = set.getString(8);
                String copy = set.getString(9);
                Index index = table.createIndex();
                // The design Index is named after the constraint, but key columns are read with
                // the index name, because SYSKEYS is keyed by index name.
                index.setName(constName);
                this.initKeyColumns(con, index, ixName, table);
                boolean whereNotNull = false;
                // The same UNIQUERULE mapping as in initIndexes, so a primary key's index becomes
                // a Primary Constraint.
                if ("U".equalsIgnoreCase(uniqueRule)) {
                    index.setIndexState("Unique Plain Index");
                } else if ("P".equalsIgnoreCase(uniqueRule)) {
                    index.setIndexState("Primary Constraint");
                } else if ("C".equalsIgnoreCase(uniqueRule)
                        || "R".equalsIgnoreCase(uniqueRule)) {
                    index.setIndexState("Unique Constraint");
                } else if ("N".equalsIgnoreCase(uniqueRule)) {
                    index.setIndexState("Unique Plain Index");
                    whereNotNull = true;
                }
                StorageDesign design = getStorageDesign();
                IndexProxyDB2 indexProxy = null;
                if (design != null && design instanceof AbstractStorageDesignDB2) {
                    AbstractStorageDesignDB2 storageDesignDB2 = (AbstractStorageDesignDB2) design;
                    indexProxy = (IndexProxyDB2) storageDesignDB2.getIndexProxySet().getProxy(index.getObjectID());
                    if (indexProxy != null) {
                        // The proxy takes the catalog index name before partitions are read,
                        // because initIndexPartitions binds indexProxy.getName() into its query.
                        indexProxy.setName(ixName);
                        Owner owner = (Owner) storageDesignDB2.getOwnerSet().getByName(ixOwner);
                        if (owner != null) {
                            indexProxy.setOwner(owner);
                        }
                        if (MOHTableDB2.Y.equalsIgnoreCase(clustered)) {
                            indexProxy.setClusterType("CLUSTERED_PARTITIONED");
                        } else if ("N".equalsIgnoreCase(clustered)) {
                            indexProxy.setClusterType("NONE");
                        } else {
                            indexProxy.setClusterType("NONE");
                        }
                        indexProxy.setPieceSize(pgSize + " K");
                        BufferPoolDB2 bufferPoolDB2 = (BufferPoolDB2) storageDesignDB2.getBufferPoolSet().getByName(bufferPool);
                        if (bufferPoolDB2 != null) {
                            indexProxy.setBufferPool(bufferPoolDB2);
                        }
                        indexProxy.setWhereNotNull(whereNotNull);
                        if (MOHTableDB2.Y.equalsIgnoreCase(closeRule)) {
                            indexProxy.setClose(true);
                        } else {
                            indexProxy.setClose(false);
                        }
                        if (MOHTableDB2.Y.equalsIgnoreCase(copy)) {
                            indexProxy.setCopy(true);
                        } else {
                            indexProxy.setCopy(false);
                        }
                        // Unlike initIndexes, this step does not check whether the tablespace is
                        // partitioned; a non-partitioned index simply matches no numbered rows.
                        this.initIndexPartitions(con, indexProxy);
                    } else {
                        LOGGER.error("Unable to find IndexProxy for table ID: " + table.getObjectID());
                    }
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Adds the SYSKEYS columns of the named index to the given Index in key order and sets each
     * one's sort order. Only the index name is bound, not its creator.
     */
    private void initKeyColumns(Connection con, Index index, String ixName, Table table) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT COLNAME, ORDERING ");
            query.append("from SYSIBM.SYSKEYS ");
            query.append("WHERE IXNAME = ?");
            // Ordering by COLSEQ adds the columns in key order, which is the order the Index keeps
            // them.
            query.append(" ORDER BY COLSEQ ");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, ixName);
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initKeyColumns():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                String name = set.getString(1);
                String type = set.getString(2);
                // Columns are matched by name in the table. Key columns that are not found are
                // skipped.
                Column colObj = (Column) table.getElementByName(name);
                if (colObj != null) {
                    index.add(colObj);
                    // Only an exact, case-sensitive "A" gives ASC; every other ORDERING value,
                    // null included, gives DESC.
                    if ("A".equals(type)) {
                        index.setColumnSortOrder(colObj, "ASC");
                    } else {
                        index.setColumnSortOrder(colObj, "DESC");
                    }
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Reads the identity sequence of the table from SYSSEQUENCESDEP joined to SYSSEQUENCES and
     * attaches a ColumnIdentityDB2 to the matching column proxy. It binds the schema and the
     * proxy's name, which generate sets beforehand.
     */
    private void initColumnIdentity(Connection con, TableProxyDB2 tableProxy, String schemaName, AbstractStorageDesignDB2 storageDesignDB2) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("select d.dcolname, ");
            query.append("s.START, s.INCREMENT, s.MINVALUE, ");
            query.append("s.MAXVALUE, s.CYCLE, s.CACHE ");
            query.append("from sysibm.syssequencesdep d, sysibm.syssequences s ");
            query.append("where ");
            query.append("d.dcreator = ?");
            query.append(" and d.dname = ?");
            query.append(" and s.sequenceid = d.bsequenceid");
            // SEQTYPE 'I' keeps only identity sequences, leaving out other sequence kinds.
            query.append(" AND s.SEQTYPE = 'I'");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, schemaName);
            statement.setString(2, tableProxy.getName());
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initIdentityColumn():", sqle);
        } catch (Exception e) {
            LOGGER.error("MOHTableDB2.initIdentityColumn():", e);
        }
        if (set != null) {
            // Only the first row is used, so at most one identity column is set per table.
            if (set.next()) {
                String colName = set.getString(1);
                String start = set.getString(2);
                int increment = set.getInt(3);
                int minValue = set.getInt(4);
                int maxValue = set.getInt(5);
                String cycle = set.getString(6);
                int cache = set.getInt(7);
                // The column proxy is found by the dependent column name. When none is found, no
                // identity object is created.
                ColumnProxyDB2 columnProxyDB2 = tableProxy.getColumn(colName);
                if (columnProxyDB2 != null) {
                    ColumnIdentityDB2 identityDB2 = (ColumnIdentityDB2) storageDesignDB2.getColumnIdentitySet().createColumnIdentity();
                    identityDB2.setColumn(columnProxyDB2);
                    identityDB2.setStartWith(start);
                    identityDB2.setIncrementBy(increment);
                    // START is kept as a string, while MINVALUE and MAXVALUE are read as int and
                    // turned into decimal strings; for example, a minimum of 1 becomes "1".
                    identityDB2.setMinValue(minValue + "");
                    identityDB2.setMaxValue(maxValue + "");
                    // Only N turns cycling off; any other value turns it on.
                    if ("N".equalsIgnoreCase(cycle)) {
                        identityDB2.setCycle(false);
                    } else {
                        identityDB2.setCycle(true);
                    }
                    identityDB2.setCache(cache);
                    // The identity and the column proxy are linked both ways.
                    columnProxyDB2.setColumnIdentity(identityDB2);
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Adds one IndexPartitionDB2, with its own storage template, for each numbered partition row
     * of the index. The limit key comes from the matching table partition, and the proxy's cluster
     * type becomes CLUSTERED_PARTITIONED.
     */
    private void initIndexPartitions(Connection con, IndexProxyDB2 indexProxy) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT i.PARTITION, t.LIMITKEY, ");
            query.append("i.VCATNAME, i.STORNAME, i.PQTY, i.SQTY, ");
            query.append("i.FREEPAGE, i.PCTFREE, i.GBPCACHE, t.TRACKMOD ");
            query.append("from SYSIBM.SYSINDEXPART i, SYSIBM.SYSTABLEPART t ");
            query.append("WHERE i.IXNAME = ?");
            // SYSINDEXPART and SYSTABLEPART are joined on index name, index creator and partition
            // number, so each index partition picks up its table partition's LIMITKEY and
            // TRACKMOD.
            query.append(" AND i.IXNAME = t.IXNAME ");
            query.append(" AND i.IXCREATOR = t.IXCREATOR ");
            query.append(" AND i.PARTITION = t.PARTITION ");
            statement = con.prepareStatement(query.toString());
            // Only the index name is bound, so the proxy's name must be set before this is called.
            statement.setString(1, indexProxy.getName());
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initIndexPartitions():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                int partNo = set.getInt(1);
                String limitKey = set.getString(2);
                String vCatName = set.getString(3);
                // As for tablespace partitions, STORNAME is trimmed and PQTY and SQTY are
                // multiplied by 4; an SQTY of 12 is stored as 48.
                String sgName = set.getString(4).trim();
                int primaryQty = set.getInt(5) * 4;
                int secondaryQty = set.getInt(6) * 4;
                int freePage = set.getInt(7);
                int pctFree = set.getInt(8);
                String gbPCache = set.getString(9);
                String trackMod = set.getString(10);
                // Partition rows numbered 0 or less are skipped, leaving the proxy's cluster type
                // unchanged.
                if (partNo > 0) {
                    StorageDesign design = getStorageDesign();
                    IndexPartitionDB2 indexPartitionDB2 = null;
                    if (design != null && design instanceof AbstractStorageDesignDB2) {
                        AbstractStorageDesignDB2 storageDesignDB2 = (AbstractStorageDesignDB2) design;
                        // Any numbered partition row forces the cluster type to
                        // CLUSTERED_PARTITIONED, overriding the value set from the CLUSTERED flag.
                        indexProxy.setClusterType("CLUSTERED_PARTITIONED");
                        indexPartitionDB2 = (IndexPartitionDB2) storageDesignDB2.getIndexPartitionSet().createIndexPartition();
                        indexPartitionDB2.setIndex(indexProxy);
                        indexPartitionDB2.setPartNumber(partNo);
                        // The table partition's LIMITKEY text is stored as the partition
                        // constants, unchanged.
                        indexPartitionDB2.setPartConstants(limitKey);
                        StorageTemplateDB2 storageTemplateDB2 = (StorageTemplateDB2) storageDesignDB2.getStorageTemplateSet()
                                .createStorageTemplate();
                        indexPartitionDB2.setStorageTemplate(storageTemplateDB2);
                        // The storage target is chosen as for tablespace partitions: a known
                        // storage group when a name is present, otherwise a known VCAT; neither is
                        // ever created.
                        if (!"".equalsIgnoreCase(sgName)) {
                            StorageGroupDB2 groupDB2 = (StorageGroupDB2) storageDesignDB2.getStorageGroupSet().getByName(sgName);
                            if (groupDB2 != null) {
                                storageTemplateDB2.setStorageGroup(groupDB2);
                            }
                        } else {
                            VCatDB2 vCatDB2 = (VCatDB2) storageDesignDB2.getVCatSet().getByName(vCatName);
                            if (vCatDB2 != null) {
                                storageTemplateDB2.setVCat(vCatDB2);
                            }
                        }
                        storageTemplateDB2.setSgPriqty(primaryQty);
                        storageTemplateDB2.setSgSeqty(secondaryQty);
                        storageTemplateDB2.setFreePage(freePage);
                        storageTemplateDB2.setPctFree(pctFree);
                        // The same GBPCACHE and TRACKMOD mappings as in initTablespacePartitions.
                        if ("A".equalsIgnoreCase(gbPCache)) {
                            storageTemplateDB2.setGbCache("ALL");
                        } else if ("N".equalsIgnoreCase(gbPCache)) {
                            storageTemplateDB2.setGbCache("NONE");
                        } else if ("S".equalsIgnoreCase(gbPCache)) {
                            storageTemplateDB2.setGbCache("SYSTEM");
                        } else if ("".equalsIgnoreCase(gbPCache)) {
                            storageTemplateDB2.setGbCache("CHANGED");
                        }
                        if ("N".equalsIgnoreCase(trackMod)) {
                            storageTemplateDB2.setTrackMode(false);
                        } else {
                            storageTemplateDB2.setTrackMode(true);
                        }
                        // As with tablespace partitions, the partition is repointed when the
                        // template set returns a different instance from the one just built.
                        StorageTemplateDB2 storageTemplateAux = (StorageTemplateDB2) storageDesignDB2.getStorageTemplateSet()
                                .removeIfExistEqual(storageTemplateDB2);
                        if (storageTemplateAux != indexPartitionDB2.getStorageTemplate()) {
                            indexPartitionDB2.setStorageTemplate(storageTemplateAux);
                        }
                    } else {
                        LOGGER.error("Unable to find Storage Design!");
                    }
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Attaches a CheckConstraint to a column for each check on the table that depends on exactly
     * one column.
     */
    private void initColumnConstraints(Connection con, Table table, String schemaName) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("select c.checkname, c.checkcondition, p.colname ");
            query.append("from sysibm.syschecks c, sysibm.syscheckdep p ");
            query.append("where ");
            query.append("c.tbowner = ? and ");
            query.append("c.tbname = ? and ");
            query.append("p.tbowner = c.tbowner and ");
            query.append("p.checkname = c.checkname and ");
            query.append("p.tbname = c.tbname and ");
            // The subquery counts SYSCHECKDEP rows for the check. Requiring exactly 1 leaves one
            // joined row per check, holding that single column's name.
            query.append("1=( ");
            query.append("select count(*) ");
            query.append("from sysibm.syscheckdep d ");
            query.append("where ");
            query.append("d.tbowner = c.tbowner and ");
            query.append("d.checkname = c.checkname and ");
            query.append("d.tbname = c.tbname )");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, schemaName);
            statement.setString(2, table.getName());
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initColumnConstraints():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                String checkName = set.getString(1);
                String checkCondition = set.getString(2);
                String colName = set.getString(3);
                // The condition text is stored under the DB2 v70 RDBMS type key.
                CheckConstraint check = new CheckConstraint();
                check.setName(checkName);
                check.add(StorageDesignDB2v70.RDBMS_TYPE, checkCondition);
                Column column = (Column) table.getElementByName(colName);
                // When the column is found, domain constraints are turned off for it so that its
                // own check applies. Checks on unknown columns are dropped.
                if (column != null) {
                    column.setUseDomainConstraints(false);
                    column.setCheck(check);
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Adds a table-level check constraint for each check on the table that depends on more than
     * one column.
     */
    private void initTableConstraints(Connection con, Table table, String schemaName) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("select c.checkname, c.checkcondition ");
            query.append("from sysibm.syschecks c ");
            query.append("where ");
            query.append("c.tbowner = ? and ");
            query.append("c.tbname = ? and ");
            // Requiring more than one SYSCHECKDEP row is the complement of the column-level case,
            // so the two steps never both take the same check.
            query.append("1<( ");
            query.append("select count(*) ");
            query.append("from sysibm.syscheckdep d ");
            query.append("where ");
            query.append("d.tbowner = c.tbowner and ");
            query.append("d.checkname = c.checkname and ");
            query.append("d.tbname = c.tbname )");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, schemaName);
            statement.setString(2, table.getName());
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initColumnConstraints():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                String checkName = set.getString(1);
                String checkCondition = set.getString(2);
                // The table builds the constraint from name and condition, and it is then added to
                // the same table.
                table.addCheckConstraint(table.createCheckConstraint(checkName, checkCondition));
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Creates a SynonymDB2 for each SYSSYNONYMS row that refers to the table, binding it to the
     * table proxy and to an owner found or created under the synonym's creator.
     */
    private void initSynonyms(Connection con, TableProxyDB2 tableProxy, String schemaName) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT NAME, CREATOR ");
            query.append("from SYSIBM.SYSSYNONYMS ");
            query.append("WHERE TBNAME = ?");
            query.append(" AND TBCREATOR = ?");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, tableProxy.getName());
            statement.setString(2, schemaName);
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initSynonyms():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                String name = set.getString(1);
                String creator = set.getString(2);
                // The storage design is checked once per row. When it is not a DB2 design, each
                // synonym row logs an error and nothing is created.
                StorageDesign design = getStorageDesign();
                SynonymDB2 synonymDB2 = null;
                if (design != null && design instanceof AbstractStorageDesignDB2) {
                    AbstractStorageDesignDB2 storageDesignDB2 = (AbstractStorageDesignDB2) design;
                    synonymDB2 = (SynonymDB2) storageDesignDB2.getSynonymSet().createSynonym();
                    synonymDB2.setName(name);
                    synonymDB2.setTable(tableProxy);
                    // An unknown creator is added as a new Owner, so every synonym gets an owner.
                    Owner owner = (Owner) storageDesignDB2.getOwnerSet().getByName(creator);
                    if (owner == null) {
                        owner = (Owner) storageDesignDB2.getOwnerSet().createElement(creator);
                        owner.setName(creator);
                    }
                    if (owner != null) {
                        synonymDB2.setOwner(owner);
                    }
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Creates one TriggerDB2 per SYSTRIGGERS header row of the table and then loads its body. The owner
     * is set before the body is read, because the body query filters on the owner's name.
     */
    private void initTriggers(Connection con, TableProxyDB2 tableProxy, String schemaName) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT NAME, SCHEMA, TRIGTIME, TRIGEVENT, GRANULARITY, REMARKS ");
            query.append("from SYSIBM.SYSTRIGGERS ");
            query.append("WHERE TBNAME = ?");
            query.append(" AND TBOWNER = ?");
            // SEQNO 1 gives one row per trigger, even though its text may span several rows.
            query.append(" AND SEQNO = 1");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, tableProxy.getName());
            statement.setString(2, schemaName);
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initTriggers():", sqle);
        }
        if (set != null) {
            while (set.next()) {
                String name = set.getString(1);
                String trigSchema = set.getString(2);
                String trigTime = set.getString(3);
                String trigEvent = set.getString(4);
                String granularity = set.getString(5);
                String remarks = set.getString(6);
                StorageDesign design = getStorageDesign();
                TriggerDB2 triggerDB2 = null;
                if (design != null && design instanceof AbstractStorageDesignDB2) {
                    AbstractStorageDesignDB2 storageDesignDB2 = (AbstractStorageDesignDB2) design;
                    triggerDB2 = (TriggerDB2) storageDesignDB2.getTriggerSet().createTrigger();
                    triggerDB2.setName(name);
                    triggerDB2.setTable(tableProxy);
                    // The trigger's own SCHEMA, not the table owner, is found or created as its
                    // Owner. initTriggerBody binds this owner's name into its query.
                    Owner owner = (Owner) storageDesignDB2.getOwnerSet().getByName(trigSchema);
                    if (owner != null) {
                        triggerDB2.setOwner(owner);
                    } else {
                        owner = (Owner) storageDesignDB2.getOwnerSet().createElement(trigSchema);
                        owner.setName(trigSchema);
                        triggerDB2.setOwner(owner);
                    }
                    // Only A gives AFTER; every other TRIGTIME gives NO CASCADE BEFORE.
                    if ("A".equalsIgnoreCase(trigTime)) {
                        triggerDB2.setTriggerTime("AFTER");
                    } else {
                        triggerDB2.setTriggerTime("NO CASCADE BEFORE");
                    }
                    if ("I".equalsIgnoreCase(trigEvent)) {
                        triggerDB2.setActions("INSERT");
                    } else if ("D".equalsIgnoreCase(trigEvent)) {
                        triggerDB2.setActions("DELETE");
                    } else {
                        triggerDB2.setActions("UPDATE");
                    }
                    // R gives FOR EACH ROW; any other granularity gives FOR EACH STATEMENT.
                    if ("R".equalsIgnoreCase(granularity)) {
                        triggerDB2.setScope("FOR EACH ROW");
                    } else {
                        triggerDB2.setScope("FOR EACH STATEMENT");
                    }
                    triggerDB2.setCommentInRDBMS(remarks);
                    this.initTriggerBody(con, triggerDB2);
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Rebuilds a trigger's full text by joining its SYSTRIGGERS TEXT rows, found by schema and
     * name, in SEQNO order. The trigger's owner must be set first.
     */
    private void initTriggerBody(Connection con, TriggerDB2 triggerDB2) throws Exception {
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT TEXT ");
            query.append("FROM SYSIBM.SYSTRIGGERS ");
            query.append("WHERE SCHEMA = ? ");
            query.append("AND NAME = ?");
            // Ordering by SEQNO joins the text pieces in sequence. They are joined with no
            // separator, so pieces "AB" and "CD" give "ABCD".
            query.append(" ORDER BY SEQNO ");
            statement = con.prepareStatement(query.toString());
            statement.setString(1, triggerDB2.getOwner().getName());
            statement.setString(2, triggerDB2.getName());
            set = statement.executeQuery();
        } catch (SQLException sqle) {
            LOGGER.error("MOHTableDB2.initTriggerBody():", sqle);
        }
        // The buffer is created outside the result check, so a failed query still sets an empty
        // body rather than leaving the previous one.
        StringBuffer body = new StringBuffer();
        if (set != null) {
            while (set.next()) {
                String text = set.getString(1);
                body.append(text);
            }
            set.close();
        }
        if (statement != null) {
            statement.close();
        }
        triggerDB2.setBody(body.toString());
    }
}
