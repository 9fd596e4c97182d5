/*
 * Reads a DB2 catalog (the SYSIBM tables) over JDBC and turns each chosen table into a relational
 * Table plus its DB2 storage objects. extract lists the base tables of each selected schema as
 * DBObject entries. generate takes those entries and, for each table row found, builds the
 * columns, then the table proxy's database, tablespace, owner, identity column, partitions,
 * synonyms and triggers, and finally the indexes and check constraints. Every catalog read follows
 * one pattern: a prepared query whose SQLException is logged, after which a null result set skips
 * the step. Databases and tablespaces are looked up by name in the shared storage design and built
 * from the catalog only when absent, so later tables reuse them.
 */
package oracle.dbtools.crest.imports.metadata.db2.v80;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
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
import oracle.dbtools.crest.model.design.storage.db2.TablePartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnIdentityDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Holds no state of its own beyond constants. Everything it builds goes into the design and
 * storage design reached through getDesign and getStorageDesign, so calls for several tables add
 * to the same model.
 */
public class MOHTableDB2v80 extends MOHTable
{
    /**
     * Failures to prepare or execute a catalog query, and a missing storage design or proxy
     * object, are logged here rather than thrown.
     */
    private static final Logger LOGGER = new Logger(MOHTableDB2v80.class);
    
    /**
     * Authority names written into a database privilege entry by initDBPrivileges, one per
     * SYSDBAUTH authority column. The comma-joined list follows the order in which the columns are
     * tested there, not the order of these constants.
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
     * Catalog flag values for an authority column: Y appends the authority, G appends it and also
     * marks the entry with the grant option, and any other value leaves the authority out.
     */
    protected static final String Y = "Y";
    protected static final String G = "G";

    public MOHTableDB2v80(final AbstractDBMExtractionHandler dbmeHandler,
            final ApplicationView applicationView)
    {
        super(dbmeHandler, applicationView);
    }

    /**
     * Treats each selected input DBObject as a schema and returns one TABLE DBObject for each base
     * table (TYPE 'T') whose CREATOR equals that schema's name, with the schema name recorded as
     * the new object's schema. Unselected inputs are skipped, and an empty input list yields an
     * empty list. A failed query for one schema is logged and leaves that schema with no entries
     * while the loop goes on. The selected flag of each result comes from isAllSelected, not from
     * the input object.
     */
    public List extract(final Connection connection, final List inputObjects)
            throws Exception
    {
        final List result = new ArrayList();
        for (Iterator it = inputObjects.iterator(); it.hasNext();)
        {
            DBObject dbObject = (DBObject) it.next();
            if (dbObject.isSelected())
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try
                {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT name from SYSIBM.SYSTABLES").append(' ');
                    query.append("WHERE TYPE = 'T' and CREATOR = ?");
                    ps = connection.prepareStatement(query.toString());
                    ps.setString(1, dbObject.getName());
                    rs = ps.executeQuery();
                } 
                catch (SQLException e)
                {
                    LOGGER.error("MOHTableDB2v80.extract(): " + e.getMessage());
                }

                // rs stays null when prepare or execute threw, so this guard turns a failed query
                // into an empty result for that schema. ps may still be non-null and is closed
                // below.
                if (rs != null)
                {
                    while (rs.next())
                    {
                        final String name = rs.getString(1);
                        result.add(new DBObject(
                            AbstractDBMExtractionHandler.isAllSelected(),
                            name, "TABLE", dbObject.getName()));
                    }
                    rs.close();
                }
                if (ps != null)
                {
                    ps.close();
                }
            }
        }
        return result;
    }

    /**
     * Processes only elements whose type is TABLE, ignoring case. The element's name and schema
     * select one SYSTABLES row, whose fields fill the new Table and its DB2 table proxy. Each
     * TABLE element is counted on the import logger and added to the handled objects even when the
     * catalog returns no row for it. Elements of other types are passed over without being
     * counted.
     */
    public void generate(final Connection connection, final List elements,
            final ImportLogger importLogger)
            throws Exception
    {
        for (int i = 0; i < elements.size(); i++)
        {
            final DBObject dbObject = (DBObject) elements.get(i);
            final String tableName = dbObject.getName();
            final String owner = dbObject.getSchema();
            if ("TABLE".equalsIgnoreCase(dbObject.getType()))
            {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try
                {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT TSNAME, DBNAME, OBID, EDPROC, VALPROC, ");
                    query.append("AUDITING, DATACAPTURE, ENCODING_SCHEME, ");
                    query.append("PCTROWCOMP, CREATEDBY, RECLENGTH, NPAGES, PCTPAGES ");
                    query.append("from SYSIBM.SYSTABLES ");
                    query.append("WHERE TYPE = 'T' and NAME = ? and CREATOR = ?");
                    ps = connection.prepareStatement(query.toString());
                    ps.setString(1, dbObject.getName());
                    ps.setString(2, owner);
                    rs = ps.executeQuery();
                }
                catch (SQLException e)
                {
                    LOGGER.error("MOHTableDB2v80.generate(): " + owner + "." + tableName, e);
                }
                if (rs != null)
                {
                    // Only the first row is used. NAME plus CREATOR identify the table, and when
                    // there is no row no Table is created at all.
                    if (rs.next())
                    {
                        final String tablespaceName = rs.getString(1);
                        final String databaseName = rs.getString(2);
                        final int obid = rs.getInt(3);
                        final String edproc = rs.getString(4);
                        final String valproc = rs.getString(5);
                        final String auditing = rs.getString(6);
                        final String dataCapture = rs.getString(7);     
                        final String encodingScheme = rs.getString(8);
                        final int percentageRowsCompressed = rs.getInt(9);
                        final String createdby = rs.getString(10);
                        final int recordLength = rs.getInt(11);
                        final int numberOfPages = rs.getInt(12);
                        final int percentageOfPages = rs.getInt(13);
                        
                        // The Table is created and named first because its object ID is what
                        // locates the table proxy. initColumns must run before the index and check
                        // steps, since those find columns by name through getElementByName.
                        final Table table = getDesign().getRelationalDesign()
                                .createTable();
                        table.setSchema(dbObject.getSchema());
                        table.setName(tableName);
                        this.initColumns(connection, table, owner);
                        
                        // Table Space
                        TableSpaceDB2 ts = null;
                        // Everything from here down to the indexes needs a DB2 storage design.
                        // Without one, no tablespace is resolved, ts stays null and the table
                        // keeps only its relational parts.
                        StorageDesign tableSD = getStorageDesign();
                        if (tableSD != null
                                && tableSD instanceof AbstractStorageDesignDB2)
                        {
                            AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)tableSD;
                            // The database named in the table row is reused if the storage design
                            // already has it; otherwise createDatabase builds it from SYSDATABASE.
                            // This must happen before the tablespace step, because
                            // createTablespace only builds a tablespace when it can find the
                            // database by name. createDatabase can still return null, which then
                            // leads to a null tablespace.
                            DataBaseDB2 db = (DataBaseDB2) sd.getDataBaseSet()
                                .getByName(databaseName);
                            if (db == null)
                            {
                                db = this.createDatabase(connection, databaseName);
                            }
                            // The proxy is looked up by the new table's object ID and cast to the
                            // v8 proxy type. When it is missing, only an error is logged, and no
                            // tablespace, owner, identity, partition, synonym or trigger data is
                            // recorded for the table.
                            final TableProxyDB2v80 tp = (TableProxyDB2v80)sd.getTableProxySet().getProxy(table.getObjectID());
                            if (tp != null)
                            {                           
                                tp.setName(tableName);
                                // Tablespaces are shared between tables, so one found by name is
                                // reused. createTablespace may return null, which leaves the proxy
                                // with a null tablespace and skips the partition step below.
                                ts = (TableSpaceDB2)sd.getTableSpaceSet().getByName(tablespaceName);
                                if (ts == null)
                                {
                                    ts = this.createTablespace(connection, tablespaceName, databaseName);                                   
                                }
                                tp.setTableSpace(ts);
                                // Unlike an index owner, a table owner missing from the owner set
                                // is created here, so every table proxy that reaches this point
                                // gets an owner object named after the creator.
                                Owner tableOwner = (Owner)sd.getOwnerSet().getByName(owner);
                                if (tableOwner == null)
                                {
                                    tableOwner = (Owner)sd.getOwnerSet().createElement(owner);
                                    tableOwner.setName(owner);
                                }
                                tp.setOwner(tableOwner);
                                tp.setObid(obid);
                                tp.setEditProc(edproc);
                                tp.setValidProc(valproc);
                                // AUDITING A maps to ALL and C maps to CHANGES. Any other value,
                                // including blank, leaves the audit setting untouched.
                                if ("A".equalsIgnoreCase(auditing))
                                {
                                    tp.setAudit("ALL");
                                }
                                else if ("C".equalsIgnoreCase(auditing))
                                {
                                    tp.setAudit("CHANGES");
                                }
                                // DATACAPTURE Y turns capture on. Any other value, including
                                // blank, sets it off explicitly rather than leaving it as it was.
                                if ("Y".equalsIgnoreCase(dataCapture))
                                {
                                    tp.setDataCapture(true);
                                }
                                else
                                {
                                    tp.setDataCapture(false);
                                }
                                // After trimming, ENCODING_SCHEME E, A and U map to EBCDIC, ASCII
                                // and UNICODE; other codes leave the CCSID unset. The same mapping
                                // is repeated in createTablespace and createDatabase.
                                if (encodingScheme.trim().equalsIgnoreCase("E"))
                                {
                                    tp.setCcsid("EBCDIC");
                                }
                                else if (encodingScheme.trim().equalsIgnoreCase("A"))
                                {
                                    tp.setCcsid("ASCII");
                                }
                                else if (encodingScheme.trim().equalsIgnoreCase("U"))
                                {
                                    tp.setCcsid("UNICODE");
                                }
                                // These catalog figures are copied as read. getInt returns 0 for a
                                // SQL NULL, so a table without statistics gets zeros here.
                                tp.setNumberOfRows(percentageRowsCompressed);
                                tp.setCreatedBy(createdby);
                                tp.setRecordLength(recordLength);
                                tp.setNumberOfPages(numberOfPages);
                                tp.setPercentageOfPages(percentageOfPages);
                                // Identity, partitions, synonyms and triggers are all filed
                                // against this proxy, whose name was set above and is bound by
                                // their queries. Partitions are read only when the resolved
                                // tablespace reports isPartitioned.
                                this.initColumnIdentity(connection, tp, owner, sd);
                                if (ts != null && ts.isPartitioned())
                                {
                                    this.initPartitions(connection, tp, ts, databaseName);
                                }
                                this.initSynonyms(connection, tp, owner);
                                this.initTriggers(connection, tp, owner);
                            }
                            else
                            {
                                LOGGER.error("Unable to find TableProxy for table ID: " +  table.getObjectID());
                            }
                        }
                        else
                        {
                            LOGGER.error("Unable to find Storage Design!");
                        }
                        // partitioned starts true so that initIndexes still looks for index
                        // partitions when no tablespace was resolved. For example, with a storage
                        // design but no table proxy, ts is null, partitioned stays true and
                        // initIndexPartitions runs for each index proxy found. With a resolved
                        // non-partitioned tablespace it is false and index partitions are skipped.
                        boolean partitioned = true;
                        if (ts != null)
                        {
                            partitioned = ts.isPartitioned();
                        }
                        // Indexes that back table constraints are left to initUniqueConstraints.
                        // Checks are split between the last two calls by how many columns they
                        // depend on.
                        this.initIndexes(connection, table, owner, partitioned);
                        this.initUniqueConstraints(connection, table, owner);
                        this.initColumnConstraints(connection, table, owner);
                        this.initTableConstraints(connection, table, owner);                        
                    }
                    rs.close();
                }
                if (ps != null)
                {
                    ps.close();
                }
                // Counted after the statement is closed, whether or not a row was found.
                importLogger.incrementImportedStatements();
                addToHandledObjects(dbObject);

            }
        }
    }
    
    /**
     * Builds a tablespace from its SYSTABLESPACE row, selected by tablespace name and database
     * name, and returns it. It returns null when the query fails, when no row is found, when the
     * storage design is not a DB2 one, or when no database with that name is in the storage design
     * yet. The new tablespace is created inside the storage design's tablespace set, so a later
     * table in the same tablespace finds it by name in generate instead of reaching this method.
     */
    private TableSpaceDB2 createTablespace(final Connection connection, 
        final String tablespace, final String databaseName) throws Exception
    {
        TableSpaceDB2 ts = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT TYPE, PARTITIONS, ");
            query.append("DSSIZE, SEGSIZE, BPOOL, LOCKRULE, LOCKMAX, ");
            query.append("CLOSERULE, ENCODING_SCHEME, LOCKPART, MAXROWS, ");
            query.append("OBID, PSID, NACTIVE, CREATEDBY, SPACE ");
            query.append("from SYSIBM.SYSTABLESPACE").append(' ');
            query.append("WHERE NAME = ?");
            query.append(" AND DBNAME = ?");
            ps = connection.prepareStatement(query.toString());
            ps.setString(1, tablespace);
            ps.setString(2, databaseName);
            rs = ps.executeQuery();
        }
        catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.createTablespace():", e);
        }
        if (rs != null)
        {
            if (rs.next())
            {
                StorageDesign tableSD = getStorageDesign();
                if (tableSD != null
                        && tableSD instanceof AbstractStorageDesignDB2)
                {
                    AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)tableSD;
                    final String type = rs.getString(1);
                    final int numOfPartitions = rs.getInt(2);
                    final int dssize = rs.getInt(3);
                    final int segsize = rs.getInt(4);
                    final String bufferPool = rs.getString(5);
                    final String lockRule = rs.getString(6);
                    final int lockMax = rs.getInt(7);
                    final String closeRule = rs.getString(8);
                    final String encodingScheme = rs.getString(9);
                    final String lockPart = rs.getString(10);
                    final int maxRows = rs.getInt(11);
                    final int obid = rs.getInt(12);
                    final int psid = rs.getInt(13);
                    final int nactive = rs.getInt(14);
                    final String createdBy = rs.getString(15);
                    final int space = rs.getInt(16);
                    
                    DataBaseDB2 db = (DataBaseDB2)sd.getDataBaseSet().getByName(databaseName);
                    // When the database is not in the set, no tablespace is built and null is
                    // returned, even though the catalog row was found.
                    if (db != null)
                    {                   
                        ts = sd.getTableSpaceSet().createTableSpace();
                        ts.setName(tablespace);
                        ts.setDataBase(db);
                        // TYPE O marks a LOB tablespace, and every other code leaves the type
                        // unset here. A partitioned tablespace has the type overwritten with
                        // PARTITIONED further down.
                        if ("O".equalsIgnoreCase(type))
                        {
                            ts.setType("LOB");
                        }
                        // DSSIZE is divided by 1048576 using integer division and given a G
                        // suffix. For example, 4194304 gives "4 G", 67108864 gives "64 G", and any
                        // value below 1048576, including 0, gives "0 G".
                        ts.setDsSize((dssize/1048576 + " G"));
                        ts.setSegSize("" + segsize);
                        // The buffer pool is only looked up, never created. An unknown BPOOL name
                        // leaves the tablespace without a buffer pool.
                        BufferPoolDB2 bp = (BufferPoolDB2)sd.getBufferPoolSet().getByName(bufferPool);
                        if (bp != null)
                        {
                            ts.setBufferPool(bp);
                        }
                        // LOCKRULE A, L, P, R, S and T map to ANY, LOB, PAGE, ROW, TABLESPACE and
                        // TABLE. Any other code leaves the lock size unset.
                        if ("A".equalsIgnoreCase(lockRule))
                        {
                            ts.setLockSize("ANY");
                        }
                        else if ("L".equalsIgnoreCase(lockRule))
                        {
                            ts.setLockSize("LOB");
                        }
                        else if ("P".equalsIgnoreCase(lockRule))
                        {
                            ts.setLockSize("PAGE");
                        }
                        else if ("R".equalsIgnoreCase(lockRule))
                        {
                            ts.setLockSize("ROW");
                        }
                        else if ("S".equalsIgnoreCase(lockRule))
                        {
                            ts.setLockSize("TABLESPACE");
                        }
                        else if ("T".equalsIgnoreCase(lockRule))
                        {
                            ts.setLockSize("TABLE");
                        }
                        ts.setLockMax(lockMax);
                        // Only CLOSERULE N turns close off; blank or any other value counts as
                        // close on. LOCKPART works the other way: it is on only for Y.
                        if ("N".equalsIgnoreCase(closeRule))
                        {
                            ts.setClose(false);
                        }
                        else
                        {
                            ts.setClose(true);
                        }
                        if (encodingScheme.trim().equalsIgnoreCase("E"))
                        {
                            ts.setCcsid("EBCDIC");
                        }
                        else if (encodingScheme.trim().equalsIgnoreCase("A"))
                        {
                            ts.setCcsid("ASCII");
                        }
                        else if (encodingScheme.trim().equalsIgnoreCase("U"))
                        {
                            ts.setCcsid("UNICODE");
                        }
                        if ("Y".equalsIgnoreCase(lockPart))
                        {
                            ts.setLockPart(true);
                        }
                        else
                        {
                            ts.setLockPart(false);
                        }
                        ts.setMaxRows(maxRows);
                        ts.setObid(obid);
                        ts.setPsid(psid);
                        ts.setNactive(nactive);
                        ts.setCreatedBy(createdBy);
                        ts.setSpace(space);
                        // if the tablespace is partitioned, 
                        // create partitions and get necessary info
                        ts.setNumParts(numOfPartitions);
                        // A NUMPARTS value above zero marks the tablespace PARTITIONED, replacing
                        // LOB if that was set, and its partitions are loaded right away. A value
                        // of 0, or a NULL read as 0, leaves the tablespace with no partition
                        // objects.
                        if (numOfPartitions > 0)
                        {
                            ts.setType("PARTITIONED");
                            this.initTablespacePartitions(connection, ts);                   
                        }
                    }
                }
                else
                {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
        return ts;
    }
    
    /**
     * Creates one partition object, each with its own storage template, for each numbered
     * SYSTABLEPART row of the tablespace, in partition order. Rows with PARTITION 0 are skipped.
     * The tablespace must already have its name and database set, because both are bound into the
     * query.
     */
    private void initTablespacePartitions(final Connection connection, 
        final TableSpaceDB2 tablespace) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT PARTITION, COMPRESS, ");
            query.append("VCATNAME, STORNAME, PQTY, SQTY, FREEPAGE, PCTFREE, GBPCACHE, TRACKMOD ");
            query.append("from SYSIBM.SYSTABLEPART ");
            // Filters by table space name and its database.
            query.append("WHERE TSNAME = ? ");
            query.append("AND DBNAME = ? ");
            query.append("ORDER BY PARTITION");
            ps = connection.prepareStatement(query.toString());
            ps.setString(1, tablespace.getName());
            ps.setString(2, tablespace.getDataBase().getName());
            rs = ps.executeQuery();
        }
        catch (SQLException e)
        {
            LOGGER.error("MOHTablespaceDB2.initTablespacePartitions():", e);
        }

        if (rs != null)
        {
            while (rs.next())
            {
                final int partNumber = rs.getInt(1);
                final String compress = rs.getString(2);
                final String vcatName = rs.getString(3);
                // STORNAME is trimmed so that a blank-padded value compares equal to the empty
                // string below. VCATNAME is used untrimmed.
                final String storName = rs.getString(4).trim();
                // PQTY and SQTY are multiplied by 4 before being stored as the template's
                // quantities. For example, a PQTY of 12 is stored as 48, and a SQTY of 0 stays 0.
                final int pqty = rs.getInt(5)*4;
                final int sqty = rs.getInt(6)*4;
                final int freePage = rs.getInt(7);
                final int pctFree = rs.getInt(8);
                final String gbpCache = rs.getString(9);
                final String trackMod = rs.getString(10);
                if (partNumber > 0)
                {
                    StorageDesign tableSD = getStorageDesign();
                    AbstractStorageDesignDB2 sd = null;
                    if (tableSD != null
                            && tableSD instanceof AbstractStorageDesignDB2)
                    {
                        sd = (AbstractStorageDesignDB2)tableSD;
                        // Each kept row sets the type again, so one positive partition number is
                        // enough to mark the tablespace PARTITIONED.
                        tablespace.setType("PARTITIONED");
                        PartitionDB2 part = sd.getPartitionSet()
                            .createPartition();
                        part.setTableSpace(tablespace);
                        part.setPartNumber(partNumber);
                        if ("Y".equalsIgnoreCase(compress))
                        {
                            part.setCompress(true);
                        }
                        else
                        {
                            part.setCompress(false);
                        }
                        StorageTemplateDB2 st = sd.getStorageTemplateSet()
                            .createStorageTemplate();
                        part.setStorageTemplate(st);
                        // A non-blank storage group name takes precedence, and the VCAT name is
                        // used only when that name is empty. Either object is only looked up, so a
                        // name not yet in the storage design leaves the template with neither.
                        if (!"".equalsIgnoreCase(storName)) 
                        {
                            StorageGroupDB2 sg = (StorageGroupDB2)sd.getStorageGroupSet()
                                .getByName(storName);
                            if (sg != null)
                            {
                                st.setStorageGroup(sg);
                            }
                        }
                        else
                        {
                            VCatDB2 vcat = (VCatDB2)sd.getVCatSet().getByName(vcatName);
                            if (vcat != null)
                            {
                                st.setVCat(vcat);
                            }
                        }                        
                        st.setSgPriqty(pqty);
                        st.setSgSeqty(sqty);
                        st.setFreePage(freePage);
                        st.setPctFree(pctFree);
                        // GBPCACHE A, N and S map to ALL, NONE and SYSTEM, and only the exact
                        // empty string maps to CHANGED. The value is not trimmed, so a
                        // blank-padded code matches none of these and leaves the setting unset.
                        if ("A".equalsIgnoreCase(gbpCache))
                        {
                            st.setGbCache("ALL");
                        }
                        else if ("N".equalsIgnoreCase(gbpCache))
                        {
                            st.setGbCache("NONE");                      
                        }
                        else if ("S".equalsIgnoreCase(gbpCache))
                        {
                            st.setGbCache("SYSTEM");                    
                        }
                        else if ("".equalsIgnoreCase(gbpCache))
                        {
                            st.setGbCache("CHANGED");
                        }
                        // TRACKMOD N turns tracking off. Y, blank or any other value leaves it on.
                        if ("N".equalsIgnoreCase(trackMod))
                        {
                            st.setTrackMode(false);
                        }
                        else
                        {
                            st.setTrackMode(true);
                        }                       
                        // The template is finished before this call so the set compares complete
                        // settings. Whatever instance the set returns is what the partition keeps;
                        // the partition is repointed only when that instance differs from the
                        // template built here.
                        StorageTemplateDB2 storageTemp = sd.getStorageTemplateSet().removeIfExistEqual(st);
                        if (storageTemp != part.getStorageTemplate())
                        {
                            part.setStorageTemplate(storageTemp);
                        }
                    }
                    else
                    {
                        LOGGER.error("Unable to find Storage Design!");
                    }
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Builds a database from its SYSDATABASE row, attaches its buffer pools, storage group and
     * privileges, and returns it. It returns null when the query fails, when no row exists, or
     * when the storage design is not a DB2 one. The database is created and named in the storage
     * design's database set before its privileges are read, because initDBPrivileges binds
     * db.getName() and links each privilege entry to this object.
     */
    private DataBaseDB2 createDatabase(final Connection con, final String databaseName)
        throws Exception
    {
        DataBaseDB2 db = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT BPOOL, INDEXBP, TYPE, GROUP_MEMBER, STGROUP, ENCODING_SCHEME")
                .append(' ');
            query.append("from SYSIBM.SYSDATABASE").append(' ');
            query.append("WHERE NAME = ?");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, databaseName);
            rs = ps.executeQuery();
        } 
        catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2.createDatabase():", e);
        }

        if (rs != null)
        {
            if (rs.next())
            {
                StorageDesign tableSD = getStorageDesign();
                if (tableSD != null
                        && tableSD instanceof AbstractStorageDesignDB2)
                {
                    AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)tableSD;
                    final String bufferPool = rs.getString(1);
                    final String indexBufferPool = rs.getString(2);
                    final String type = rs.getString(3);
                    final String groupMember = rs.getString(4);
                    final String storageGroupName = rs.getString(5);
                    final String encodingScheme = rs.getString(6);
          
                    db = sd.getDataBaseSet()
                        .createDataBase();
                    db.setName(databaseName);
                    // The data and index buffer pools are only looked up. A name not already in
                    // the buffer pool set leaves the matching reference unset.
                    final BufferPoolDB2 bufferPoolDB2 = 
                        (BufferPoolDB2)sd.getBufferPoolSet().getByName(bufferPool);
                    if (bufferPoolDB2 != null)
                    {
                        db.setBufferPool(bufferPoolDB2);
                    }
                    final BufferPoolDB2 indexBufferPoolDB2 = 
                        (BufferPoolDB2)sd.getBufferPoolSet().getByName(indexBufferPool);
                    if (indexBufferPoolDB2 != null)
                    {
                        db.setIndexBufferPool(indexBufferPoolDB2);
                    }                   
                    // After trimming, TYPE T becomes TEMP and W becomes WORKFILE. Other codes
                    // leave the type unset.
                    if (type.trim().equalsIgnoreCase("T"))
                    {
                        db.setType("TEMP");
                    }
                    else if (type.trim().equalsIgnoreCase("W"))
                    {
                        db.setType("WORKFILE");
                    }
                    db.setMember(groupMember);
                    // A blank STGROUP means no storage group. Otherwise the group is reused by
                    // name, or created and named here, so the database points at a group object
                    // whenever the catalog names one.
                    if (!"".equalsIgnoreCase(storageGroupName.trim()))
                    {
                        StorageGroupDB2 storageGroup = (StorageGroupDB2)sd.getStorageGroupSet()
                            .getByName(storageGroupName);
                        if (storageGroup == null)
                        {
                            storageGroup = sd.getStorageGroupSet().createStorageGroup();
                            storageGroup.setName(storageGroupName);
                        }
                        db.setStorageGroup(storageGroup);
                    }
                    if (encodingScheme.trim().equalsIgnoreCase("E"))
                    {
                        db.setCcsid("EBCDIC");
                    }
                    else if (encodingScheme.trim().equalsIgnoreCase("A"))
                    {
                        db.setCcsid("ASCII");
                    }
                    else if (encodingScheme.trim().equalsIgnoreCase("U"))
                    {
                        db.setCcsid("UNICODE");
                    }
                    this.initDBPrivileges(con, db, sd);
                }
                else
                {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
        return db;
    }
    
    /**
     * Each SYSDBAUTH row becomes one privilege entry: a comma-separated list of the granted
     * authorities for that row's grantee.
     */
    private void initDBPrivileges(final Connection con,
       final DataBaseDB2 db, final AbstractStorageDesignDB2 sd) 
           throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            // Every SYSDBAUTH row for the database name is read. The result set columns are taken
            // by position, so the order of the authority columns in this SELECT must match the
            // rs.getString indexes below: REORGAUTH is column 11 and RECOVERDBAUTH is column 12.
            StringBuffer query = new StringBuffer();
            query.append("SELECT GRANTEE, CREATETABAUTH, CREATETSAUTH, ");
            query.append("DBADMAUTH, DBCTRLAUTH, DBMAINTAUTH, DISPLAYDBAUTH, ");
            query.append("DROPAUTH, IMAGCOPYAUTH, LOADAUTH, REORGAUTH, ");
            query.append("RECOVERDBAUTH, REPAIRAUTH, STARTDBAUTH, STATSAUTH, STOPAUTH ");
            query.append("from SYSIBM.SYSDBAUTH ");
            query.append("WHERE NAME = ?");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, db.getName());
            rs = ps.executeQuery();
        } 
        catch (SQLException e)
        {
            LOGGER.error("MOHDatabaseDB2.initPrivileges():", e);
        }

        if (rs != null)
        {
            while (rs.next())
            {
                // Only the grantee is trimmed. The flag columns are compared with equalsIgnoreCase
                // against Y and G, so a flag counts only when it is a single unpadded letter.
                final String grantor = rs.getString(1).trim();
                final String createTab = rs.getString(2);
                final String createTs = rs.getString(3);
                final String dbadm = rs.getString(4);
                final String dbctrl = rs.getString(5);
                final String dbmaint = rs.getString(6);
                final String displayDb = rs.getString(7);
                final String drop = rs.getString(8);
                final String imagCompy = rs.getString(9);
                final String load = rs.getString(10);
                final String reorg = rs.getString(11);
                final String recoverDb = rs.getString(12);
                final String repair = rs.getString(13);
                final String startDb = rs.getString(14);
                final String stats = rs.getString(15);
                final String stopDb = rs.getString(16);
                // privilege collects the granted authority names, and isFirst decides whether a
                // comma goes before the next one. grantOption becomes true as soon as any column
                // holds G.
                StringBuffer privilege = new StringBuffer();
                boolean grantOption = false;
                boolean isFirst = true;
                // Every authority below follows the same pattern: Y or G appends its name,
                // preceded by a comma unless it is the first, and G also sets grantOption. For a
                // row with CREATETABAUTH Y, DBADMAUTH G and all other columns blank, privilege
                // ends as "CREATETAB,DBADM" and the grant option is YES.
                if (createTab.equalsIgnoreCase(Y))
                {
                    privilege.append(CREATETAB);
                    isFirst = false;
                }
                else if (createTab.equalsIgnoreCase(G))
                {
                    privilege.append(CREATETAB);
                    isFirst = false;
                    grantOption = true;
                }
                if (createTs.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(CREATETS);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(CREATETS);
                    }
                }
                else if (createTs.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(CREATETS);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(CREATETS);
                    }
                    grantOption = true;
                }
                if (dbadm.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(DBADM);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DBADM);
                    }
                }
                else if (dbadm.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(DBADM);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DBADM);
                    }
                    grantOption = true;                 
                }
                if (dbctrl.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(DBCTRL);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DBCTRL);
                    }
                }
                else if (dbctrl.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(DBCTRL);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DBCTRL);
                    }
                    grantOption = true;                 
                }
                if (dbmaint.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(DBMAINT);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DBMAINT);
                    }
                }
                else if (dbmaint.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(DBMAINT);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DBMAINT);
                    }
                    grantOption = true;                 
                }
                if (displayDb.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(DISPLAYDB);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DISPLAYDB);
                    }
                }
                else if (displayDb.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(DISPLAYDB);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DISPLAYDB);
                    }
                    grantOption = true;
                }
                if (drop.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(DROP);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DROP);
                    }
                }
                else if (drop.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(DROP);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(DROP);
                    }
                    grantOption = true; 
                }
                if (imagCompy.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(IMAGCOMPY);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(IMAGCOMPY);
                    }
                }
                else if (imagCompy.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(IMAGCOMPY);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(IMAGCOMPY);
                    }
                    grantOption = true;
                }
                if (load.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(LOAD);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(LOAD);
                    }
                }
                else if (load.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(LOAD);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(LOAD);
                    }
                    grantOption = true;
                }
                // The list follows the order of these tests, so RECOVERDB is appended before REORG
                // even though REORGAUTH comes before RECOVERDBAUTH in the query. For example,
                // LOADAUTH Y, REORGAUTH Y and RECOVERDBAUTH Y give "LOAD,RECOVERDB,REORG".
                if (recoverDb.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(RECOVERDB);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(RECOVERDB);
                    }
                }
                else if (recoverDb.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(RECOVERDB);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(RECOVERDB);
                    }
                    grantOption = true;
                }
                if (reorg.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(REORG);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(REORG);
                    }
                }
                else if (reorg.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(REORG);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(REORG);
                    }
                    grantOption = true;
                }
                if (repair.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(REPAIR);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(REPAIR);
                    }
                }
                else if (repair.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(REPAIR);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(REPAIR);
                    }
                    grantOption = true;
                }
                if (startDb.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(STARTDB);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(STARTDB);
                    }
                }
                else if (startDb.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(STARTDB);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(STARTDB);
                    }
                    grantOption = true;
                }
                if (stats.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(STATS);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(STATS);
                    }
                }
                else if (stats.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(STATS);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(STATS);
                    }
                    grantOption = true;
                }
                if (stopDb.equalsIgnoreCase(Y))
                {
                    if (isFirst)
                    {
                        privilege.append(STOPDB);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(STOPDB);
                    }
                }
                else if (stopDb.equalsIgnoreCase(G))
                {
                    if (isFirst)
                    {
                        privilege.append(STOPDB);
                        isFirst = false;
                    }
                    else
                    {
                        privilege.append(',');
                        privilege.append(STOPDB);
                    }
                    grantOption = true;
                }
                // A privilege entry is created for every row, even one with no authority granted.
                // In that case the system privileges are an empty string and the grant option is
                // NO.
                final PrivilegesDB2 privs = sd.getPrivilegesSet().createPriv();
                privs.setDb(db);
                // The grantee is stored as the privilege user and is created as an owner on first
                // sight.
                Owner owner = (Owner)sd.getOwnerSet().getByName(grantor);
                if (owner == null)
                {
                    owner = (Owner)sd.getOwnerSet().createElement(grantor);
                    owner.setName(grantor);
                }
                privs.setUser(owner);
                privs.setSystemPrivileges(privilege.toString());
                // The grant option is a single value for the whole entry. One G among the fifteen
                // authority columns makes it YES, even when the other granted authorities are Y.
                if (grantOption)
                {
                    privs.setGrantOption("YES");
                }
                else
                {
                    privs.setGrantOption("NO");
                }
            }
            rs.close();

        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Reads identity-column sequence settings from SYSSEQUENCESDEP joined to SYSSEQUENCES, keeping
     * only sequences of SEQTYPE 'I'. The dependent creator and name are matched against the owner
     * and the proxy's name. Only the first row is used, so at most one identity column is recorded
     * per table. Unlike the other readers, this method also catches and logs any other exception
     * raised while building or running the query.
     */
    private void initColumnIdentity(final Connection con,
        final TableProxyDB2 tp, final String owner, 
        final AbstractStorageDesignDB2 sd) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("select d.dcolname, ");
            query.append("s.START, s.INCREMENT, s.MINVALUE, ");
            query.append("s.MAXVALUE, s.CYCLE, s.CACHE, s.ORDER ");
            query.append("from sysibm.syssequencesdep d, sysibm.syssequences s ");
            query.append("where ");
            query.append("d.dcreator = ?");
            query.append(" and d.dname = ?");
            query.append(" and s.sequenceid = d.bsequenceid");
            query.append(" AND s.SEQTYPE = 'I'");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, owner);
            ps.setString(2, tp.getName());
            rs = ps.executeQuery();
        } 
        catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2.initIdentityColumn():", e);
        }
        catch (Exception e)
        {
            LOGGER.error("MOHTableDB2.initIdentityColumn():", e);
        }
        if (rs != null)
        {
            if (rs.next())
            {
                final String columnName = rs.getString(1);
                // START is kept as a string. MINVALUE and MAXVALUE are read with getInt and turned
                // back into strings, so a catalog value of 1 becomes "1" and a NULL becomes "0".
                final String start = rs.getString(2);
                final int increment = rs.getInt(3);
                final int minValue = rs.getInt(4);
                final int maxValue = rs.getInt(5);
                final String cycle = rs.getString(6);
                final int cache = rs.getInt(7);
                final String order = rs.getString(8);
                final ColumnProxyDB2 column = tp.getColumn(columnName);
                // If the column named in the sequence dependency is not a column of the proxy,
                // nothing is created and the sequence settings are dropped.
                if (column != null)
                {
                    final ColumnIdentityDB2v80 columnIdentity = (ColumnIdentityDB2v80)sd.getColumnIdentitySet()
                        .createColumnIdentity();
                    columnIdentity.setColumn(column);
                    columnIdentity.setStartWith(start);
                    columnIdentity.setIncrementBy(increment);
                    columnIdentity.setMinValue("" + minValue);
                    columnIdentity.setMaxValue("" + maxValue);
                    // CYCLE and ORDER are off only for N. Any other value, including blank, turns
                    // them on (cycle true, order YES).
                    if ("N".equalsIgnoreCase(cycle))
                    {
                        columnIdentity.setCycle(false);
                    }
                    else
                    {
                        columnIdentity.setCycle(true);
                    }
                    columnIdentity.setCache(cache);
                    if ("N".equalsIgnoreCase(order))
                    {
                        columnIdentity.setOrder("NO");
                    }
                    else
                    {
                        columnIdentity.setOrder("YES");
                    }
                    column.setColumnIdentity(columnIdentity);
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    /**
     * Creates a column in the Table for each SYSCOLUMNS row matching the table name and owner, and
     * sets its datatype, nullability, default and comments. A column is created even when no
     * logical datatype is found; in that case a message goes to standard output and the column
     * gets no datatype parameters. Column order follows the order the catalog returns, since the
     * query has no ORDER BY.
     */
    private void initColumns(final Connection con, 
        final Table table, final String owner) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT NAME, COLTYPE, LENGTH, SCALE, ");
            query.append("NULLS, REMARKS, DEFAULT, DEFAULTVALUE, ");
            query.append("LABEL ");
            query.append("from SYSIBM.SYSCOLUMNS ");
            query.append("WHERE TBNAME = ?");
            query.append(" AND TBCREATOR = ?");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, table.getName());
            ps.setString(2, owner);
            rs = ps.executeQuery();
        } 
        catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initColumns():", e);
        }
        
        // The storage design's RDBMS type selects which native type table StandardDatatypeNames
        // consults. It is read once and used for all columns.
        final RDBMSType type = this.getStorageDesign().getRDBMSType();

        if (rs != null)
        {
            while (rs.next())
            {
                final String name = rs.getString(1);
                String dataType = rs.getString(2).trim();
                final int length = rs.getInt(3);
                final int scale = rs.getInt(4);
                final String nulls = rs.getString(5);
                final String remarks = rs.getString(6);                            
                final String defaultFlag = rs.getString(7);                         
                final String defaultValue = rs.getString(8);                        
                final String label = rs.getString(9);

                // Abbreviated catalog type codes are rewritten to full type names before lookup:
                // TIMESTMP becomes TIMESTAMP, VARG becomes VARGRAPHIC, LONGVARG becomes LONG
                // VARGRAPHIC and LONGVAR becomes LONG VARCHAR. Other trimmed codes pass through
                // unchanged.
                if ("TIMESTMP".equalsIgnoreCase(dataType))
                {
                    dataType = "TIMESTAMP";
                }
                else if ("VARG".equalsIgnoreCase(dataType))
                {
                    dataType = "VARGRAPHIC";
                }
                else if ("LONGVARG".equalsIgnoreCase(dataType))
                {
                    dataType = "LONG VARGRAPHIC";
                }
                else if ("LONGVAR".equalsIgnoreCase(dataType))
                {
                    dataType = "LONG VARCHAR";
                }
                final Column column = table.createColumn(name);
                LogicalDatatype logicalDatatype = null;

                // Resolution first tries the native type's own logical datatype. It then falls
                // back to the design's logical datatype set, keyed by the native type name and the
                // site's RDBMS type name. Only when both give null is the column left without a
                // datatype.
                NativeDBType nativeDBType = StandardDatatypeNames.getNativeDBType(type, dataType);

                if (nativeDBType != null)
                {
                    logicalDatatype = nativeDBType.getLogicalDatatype();
                }
                if (logicalDatatype == null)
                {
                    logicalDatatype = this.getDesign().getLogicalDatatypeSet()
                            .getLogTypeByNativeType(dataType,
                                    getDbmeHandler().getRDBMSSite().getType().getName()); 
                }               
                if (logicalDatatype != null)
                {
                    column.setUse((short) 1);
                    column.setLogicalDatatype(logicalDatatype);
                    // LENGTH is stored as both size and precision, and SCALE as scale, whatever
                    // the type. For example, a row with LENGTH 9 and SCALE 2 gives size 9,
                    // precision 9 and scale 2.
                    column.setDataTypeParameter("size", String.valueOf(length));
                    column.setDataTypeParameter("precision",
                            String.valueOf(length));
                    column.setDataTypeParameter("scale", String.valueOf(scale));
                }
                else 
                {
                    System.out.println("Unable to find logical datatype for: " + dataType);
                }
                // NULLS Y allows nulls. Any other value makes the column not nullable.
                if ("Y".equalsIgnoreCase(nulls))
                {
                    column.setNullsAllowed(true);
                }
                else
                {
                    column.setNullsAllowed(false);
                }
                // DEFAULT N means no default. Every other code marks the column as using a default
                // and copies DEFAULTVALUE as read, which may be null.
                if ("N".equalsIgnoreCase(defaultFlag))
                {
                    column.setUsesDefaultValue(false);
                }
                else
                {
                    column.setUsesDefaultValue(true);
                    column.setDefaultValue(defaultValue);
                }
                // REMARKS becomes the model comment, and LABEL becomes the comment kept in the
                // RDBMS.
                column.setComment(remarks);
                column.setCommentInRDBMS(label);
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Adds the table's plain indexes. The NOT EXISTS filter drops every index that SYSTABCONST
     * names as backing a constraint; initUniqueConstraints handles those. Each index gets its
     * state from UNIQUERULE and its key columns, and its index proxy gets the owner, clustering,
     * piece size, buffer pool, close and copy flags. Index partitions are read only when
     * partitioned is true.
     */
    private void initIndexes(final Connection con, 
        final Table table, final String owner, final boolean partitioned)
            throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT i.NAME, i.UNIQUERULE, i.CLUSTERED, ");
            query.append("i.PGSIZE, i.BPOOL, i.CLOSERULE, i.COPY, i.CREATOR ");
            query.append("from SYSIBM.SYSINDEXES i ");
            query.append("WHERE i.TBNAME = ?");
            query.append(" AND i.TBCREATOR = ?");
            query.append(" AND not exists (");
            query.append(" select 1 from sysibm.systabconst t ");
            query.append("where ");
            query.append("t.ixowner = i.creator and ");
            query.append("t.ixname = i.name)");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, table.getName());
            ps.setString(2, owner);
            rs = ps.executeQuery();
        } 
        catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initIndexes():", e);
        }
        if (rs != null)
        {
            while (rs.next())
            {
                final String name = rs.getString(1);
                final String uniquerule = rs.getString(2);
                final String clustered = rs.getString(3);                          
                final int pgsize = rs.getInt(4);                           
                final String bpool = rs.getString(5);                           
                final String closeRule = rs.getString(6);                            
                final String copy = rs.getString(7);                           
                final String creator = rs.getString(8);
                final Index index = table.createIndex();
                index.setName(name);
                boolean whereClauseNotNull = false;
                // UNIQUERULE U and N both give a unique plain index, and N also sets WHERE NOT
                // NULL on the proxy. P gives a primary constraint, C and R give a unique
                // constraint, and any other code leaves the state unset.
                if ("U".equalsIgnoreCase(uniquerule))
                {
                    index.setIndexState("Unique Plain Index");
                }
                else if ("P".equalsIgnoreCase(uniquerule))
                {
                    index.setIndexState("Primary Constraint");
                }
                else if ("C".equalsIgnoreCase(uniquerule) 
                    || "R".equalsIgnoreCase(uniquerule))
                {
                    index.setIndexState("Unique Constraint");
                }
                else if ("N".equalsIgnoreCase(uniquerule))
                {
                    index.setIndexState("Unique Plain Index");
                    whereClauseNotNull = true;
                }
                // Key columns are loaded before the proxy step, using the catalog index name. This
                // relies on initColumns having already created the table's columns, since keys are
                // matched by column name.
                this.initKeyColumns(con, index, name, table);
                StorageDesign tableSD = getStorageDesign();
                AbstractStorageDesignDB2 sd = null;
                if (tableSD != null
                        && tableSD instanceof AbstractStorageDesignDB2)
                {
                    sd = (AbstractStorageDesignDB2)tableSD;
                }
                if (sd != null)
                {
                    // The index proxy is found through the new index's object ID. When it is
                    // absent, all storage settings for the index, including partitions, are
                    // skipped and only an error is logged.
                    final IndexProxyDB2 ip = (IndexProxyDB2)sd.getIndexProxySet().getProxy(index.getObjectID());
                    if (ip != null)
                    {
                        // The index owner is only looked up. A creator not yet added to the owner
                        // set by a table, synonym, trigger or privilege step leaves the proxy
                        // without an owner.
                        Owner indexOwner = (Owner)sd.getOwnerSet().getByName(creator);
                        if (indexOwner != null)
                        {
                            ip.setOwner(indexOwner);
                        }
                        // CLUSTERED Y and N set the flag. Any other value leaves it as the proxy
                        // had it.
                        if ("Y".equalsIgnoreCase(clustered))
                        {
                            ip.setClustered(true);
                        }
                        else if ("N".equalsIgnoreCase(clustered))
                        {
                            ip.setClustered(false);
                        }
                        // PGSIZE is written with a K suffix as the piece size; for example, 4
                        // becomes "4 K".
                        ip.setPieceSize((pgsize + " K"));
                        BufferPoolDB2 bufferPool = (BufferPoolDB2)sd.getBufferPoolSet().getByName(bpool);
                        if (bufferPool != null)
                        {
                            ip.setBufferPool(bufferPool);
                        }                   
                        ip.setWhereNotNull(whereClauseNotNull);
                        // For indexes, CLOSERULE must be Y to turn close on, whereas the
                        // tablespace reader treats every value except N as close on.
                        if ("Y".equalsIgnoreCase(closeRule))
                        {
                            ip.setClose(true);
                        }
                        else
                        {
                            ip.setClose(false);
                        }
                        if ("Y".equalsIgnoreCase(copy))
                        {
                            ip.setCopy(true);
                        }
                        else
                        {
                            ip.setCopy(false);
                        }
                        if (partitioned)
                        {
                            this.initIndexPartitions(con, ip);
                        }
                    }
                    else
                    {
                        LOGGER.error("Unable to find IndexProxy for table ID: " +  table.getObjectID());
                    }
                }
                else
                {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Creates an index partition, each with its own storage template, for each numbered partition
     * of the index. SYSINDEXPART is joined with SYSTABLEPART on index name, index creator and
     * partition, so TRACKMOD comes from the table partition. The query binds only the proxy's
     * name, the rows are not ordered, and partition number 0 is skipped. The first kept row marks
     * the proxy partitioned, so an index with no such rows is left as it was.
     */
    private void initIndexPartitions(final Connection con,
            final IndexProxyDB2 indexProxy)
            throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT i.PARTITION, ");
            query.append("i.VCATNAME, i.STORNAME, i.PQTY, i.SQTY, ");
            query.append("i.FREEPAGE, i.PCTFREE, i.GBPCACHE, t.TRACKMOD ");
            query.append("from SYSIBM.SYSINDEXPART i, SYSIBM.SYSTABLEPART t ");
            query.append("WHERE i.IXNAME = ?");
            query.append(" AND i.IXNAME = t.IXNAME ");
            query.append(" AND i.IXCREATOR = t.IXCREATOR ");
            query.append(" AND i.PARTITION = t.PARTITION ");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, indexProxy.getName());
            rs = ps.executeQuery();
        } 
        catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initIndexPartitions():", e);
        }
        if (rs != null)
        {
            while (rs.next())
            {
                final int partNumber = rs.getInt(1);
                final String vcatName = rs.getString(2);
                // The conversions match those for tablespace partitions: STORNAME is trimmed, PQTY
                // and SQTY are multiplied by 4 (PQTY 25 gives 100), the storage group takes
                // precedence over the VCAT, and GBPCACHE and TRACKMOD are mapped the same way.
                final String storName = rs.getString(3).trim();
                final int pqty = rs.getInt(4)*4;
                final int sqty = rs.getInt(5)*4;
                final int freePage = rs.getInt(6);
                final int pctFree = rs.getInt(7);
                final String gbpCache = rs.getString(8);
                final String trackMod = rs.getString(9);
                if (partNumber > 0)
                {
                    StorageDesign tableSD = getStorageDesign();
                    AbstractStorageDesignDB2 sd = null;
                    if (tableSD != null
                            && tableSD instanceof AbstractStorageDesignDB2)
                    {
                        sd = (AbstractStorageDesignDB2)tableSD;
                        indexProxy.setPartitioned(true);
                        IndexPartitionDB2 part = sd.getIndexPartitionSet()
                            .createIndexPartition();
                        part.setIndex(indexProxy);
                        part.setPartNumber(partNumber);
                        StorageTemplateDB2 st = sd.getStorageTemplateSet()
                            .createStorageTemplate();
                        part.setStorageTemplate(st);
                        if (!"".equalsIgnoreCase(storName)) 
                        {
                            StorageGroupDB2 sg = (StorageGroupDB2)sd.getStorageGroupSet()
                                .getByName(storName);
                            if (sg != null)
                            {
                                st.setStorageGroup(sg);
                            }
                        }
                        else
                        {
                            VCatDB2 vcat = (VCatDB2)sd.getVCatSet().getByName(vcatName);
                            if (vcat != null)
                            {
                                st.setVCat(vcat);
                            }
                        }                        
                        st.setSgPriqty(pqty);
                        st.setSgSeqty(sqty);
                        st.setFreePage(freePage);
                        st.setPctFree(pctFree);
                        if ("A".equalsIgnoreCase(gbpCache))
                        {
                            st.setGbCache("ALL");
                        }
                        else if ("N".equalsIgnoreCase(gbpCache))
                        {
                            st.setGbCache("NONE");                      
                        }
                        else if ("S".equalsIgnoreCase(gbpCache))
                        {
                            st.setGbCache("SYSTEM");                    
                        }
                        else if ("".equalsIgnoreCase(gbpCache))
                        {
                            st.setGbCache("CHANGED");
                        }
                        if ("N".equalsIgnoreCase(trackMod))
                        {
                            st.setTrackMode(false);
                        }
                        else
                        {
                            st.setTrackMode(true);
                        }                       
                        // As with tablespace partitions, the template returned by the set is the
                        // one the partition ends up with.
                        StorageTemplateDB2 storageTemp = sd.getStorageTemplateSet().removeIfExistEqual(st);
                        if (storageTemp != part.getStorageTemplate())
                        {
                            part.setStorageTemplate(storageTemp);
                        }
                    }
                    else
                    {
                        LOGGER.error("Unable to find Storage Design!");
                    }                   
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Handles the indexes that back table constraints, found by joining SYSTABCONST to SYSINDEXES
     * on index owner and name. The model index is named after the constraint, while its proxy is
     * renamed to the catalog index name, and key columns come from that index name. A cluster type
     * is written instead of the clustered flag, and index partitions are not read for these
     * indexes.
     */
    private void initUniqueConstraints(final Connection con, 
        final Table table, final String owner) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT t.constname, t.ixowner, t.ixname, ");
            query.append("i.uniquerule, i.CLUSTERED, i.PGSIZE, ");
            query.append("i.BPOOL, i.CLOSERULE, i.COPY ");
            query.append("FROM sysibm.systabconst t, sysibm.sysindexes i ");
            query.append("WHERE t.TBNAME = ?");
            query.append(" AND t.tbcreator = ?");
            query.append(" AND t.ixowner = i.creator");
            query.append(" AND t.ixname = i.name");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, table.getName());
            ps.setString(2, owner);
            rs = ps.executeQuery();
        } catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initUniqueConstraints():", e);
        }
        if (rs != null)
        {
            while (rs.next())
            {
                final String constrName = rs.getString(1);
                final String indexCreator = rs.getString(2);
                final String indexName = rs.getString(3);
                final String uniquerule = rs.getString(4);
                final String clustered = rs.getString(5);                          
                final int pgsize = rs.getInt(6);                           
                final String bpool = rs.getString(7);                           
                final String closeRule = rs.getString(8);                            
                final String copy = rs.getString(9);
                final Index index = table.createIndex();
                index.setContainerObject(table);
                index.setName(constrName);
                boolean whereClauseNotNull = false;
                if ("U".equalsIgnoreCase(uniquerule))
                {
                    index.setIndexState("Unique Plain Index");
                }
                else if ("P".equalsIgnoreCase(uniquerule))
                {
                    index.setIndexState("Primary Constraint");
                }
                else if ("C".equalsIgnoreCase(uniquerule) 
                    || "R".equalsIgnoreCase(uniquerule))
                {
                    index.setIndexState("Unique Constraint");
                }
                else if ("N".equalsIgnoreCase(uniquerule))
                {
                    index.setIndexState("Unique Plain Index");
                    whereClauseNotNull = true;
                }
                this.initKeyColumns(con, index, indexName, table);
                StorageDesign tableSD = getStorageDesign();
                AbstractStorageDesignDB2 sd = null;
                if (tableSD != null
                        && tableSD instanceof AbstractStorageDesignDB2)
                {
                    sd = (AbstractStorageDesignDB2)tableSD;
                }
                if (sd != null)
                {
                    final IndexProxyDB2 ip = (IndexProxyDB2)sd.getIndexProxySet()
                        .getProxy(index.getObjectID());
                    if (ip != null)
                    {
                        ip.setName(indexName);
                        Owner oWner = (Owner)sd.getOwnerSet().getByName(indexCreator);
                        if (oWner != null)
                        {
                            ip.setOwner(oWner);
                        }
                        // CLUSTERED Y maps to CLUSTERED_PARTITIONED. N and every other value map
                        // to NONE.
                        if ("Y".equalsIgnoreCase(clustered))
                        {
                            ip.setClusterType("CLUSTERED_PARTITIONED");
                        }
                        else if ("N".equalsIgnoreCase(clustered))
                        {
                            ip.setClusterType("NONE");
                        }
                        else
                        {
                            ip.setClusterType("NONE");
                        }
                        ip.setPieceSize((pgsize + " K"));
                        BufferPoolDB2 bufferPool = (BufferPoolDB2)sd.getBufferPoolSet().getByName(bpool);
                        if (bufferPool != null)
                        {
                            ip.setBufferPool(bufferPool);
                        }                   
                        ip.setWhereNotNull(whereClauseNotNull);
                        if ("Y".equalsIgnoreCase(closeRule))
                        {
                            ip.setClose(true);
                        }
                        else
                        {
                            ip.setClose(false);
                        }
                        if ("Y".equalsIgnoreCase(copy))
                        {
                            ip.setCopy(true);
                        }
                        else
                        {
                            ip.setCopy(false);
                        }
                    }
                    else
                    {
                        LOGGER.error("Unable to find IndexProxy for table ID: " +  table.getObjectID());
                    }
                }
                else
                {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Adds the index's key columns in COLSEQ order with their sort direction, looking up each
     * column by name in the table. The query filters on index name alone. A column name the table
     * does not contain is skipped without a message.
     */
    private void initKeyColumns(final Connection con,
        final Index index, final String indexName, final Table table) 
            throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT COLNAME, ORDERING ");
            query.append("from SYSIBM.SYSKEYS ");
            query.append("WHERE IXNAME = ?");
            query.append(" ORDER BY COLSEQ ");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, indexName);
            rs = ps.executeQuery();
        } catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initKeyColumns():", e);
        }
        if (rs != null)
        {
           while (rs.next())
           {
               final String columnName = rs.getString(1);
               final String order = rs.getString(2);
               final Column column = (Column)table.getElementByName(columnName);
               if (column != null)
               {
                   index.add(column);
                   // Only an exact uppercase A means ascending. Any other ORDERING value,
                   // including a lowercase a, becomes DESC.
                   if ("A".equals(order))
                   {
                       index.setColumnSortOrder(column, "ASC");
                   }
                   else
                   {
                       index.setColumnSortOrder(column, "DESC");
                   }
               }
           }
           rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Records the table's partitions as table partitions on the v8 proxy, reading SYSTABLEPART for
     * the tablespace in partition order and storing each LIMITKEY value. Partition 0 is skipped,
     * and the first kept row sets the proxy's partitioned value to YES. generate calls this only
     * for a tablespace that reports isPartitioned.
     */
    private void initPartitions(final Connection con, 
        final TableProxyDB2v80 table, 
        final TableSpaceDB2 tablespace, final String databaseName) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT PARTITION, LIMITKEY ");
            query.append("from SYSIBM.SYSTABLEPART ");
            query.append("WHERE TSNAME = ? ");
            query.append("AND DBNAME = ? ");
            query.append("ORDER BY PARTITION");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, tablespace.getName());
            ps.setString(2, databaseName);
            rs = ps.executeQuery();
        }
        catch (SQLException e)
        {
            LOGGER.error("MOHTablespaceDB2.initTablespacePartitions():", e);
        }
        if (rs != null)
        {
            while (rs.next())
            {
                final int partition = rs.getInt(1);
                final String limitKey = rs.getString(2);
                if (partition > 0)
                {
                    final StorageDesign tableSD = getStorageDesign();
                    AbstractStorageDesignDB2 sd = null;
                    if (tableSD != null
                            && tableSD instanceof AbstractStorageDesignDB2)
                    {
                        // The table partition set is reached through the v8 storage design type,
                        // so the cast goes to StorageDesignDB2v80 rather than stopping at the
                        // abstract DB2 type.
                        sd = (StorageDesignDB2v80) tableSD;
                        table.setPartitioned("YES");
                        TablePartitionDB2 part = ((StorageDesignDB2v80) sd)
                                .getTablePartitionSet().createTablePartition();
                        part.setTable(table);
                        part.setPartNumber(partition);
                        // LIMITKEY is stored as read, untrimmed, as the partition's constants.
                        part.setPartConstants(limitKey);                      
                    }
                    else
                    {
                        LOGGER.error("Unable to find Storage Design!");
                    }
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }

    
    /**
     * Attaches single-column check constraints. The count subquery keeps only checks that
     * SYSCHECKDEP lists with exactly one dependent column, and the join supplies that column's
     * name. Checks that depend on two or more columns go to initTableConstraints, and a check with
     * no SYSCHECKDEP row is picked up by neither method.
     */
    private void initColumnConstraints(final Connection con, 
        final Table table, final String owner) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("select c.checkname, c.checkcondition, p.colname ");
            query.append("from sysibm.syschecks c, sysibm.syscheckdep p ");
            query.append("where ");
            query.append("c.tbowner = ? and ");
            query.append("c.tbname = ? and ");
            query.append("p.tbowner = c.tbowner and ");
            query.append("p.checkname = c.checkname and ");
            query.append("p.tbname = c.tbname and ");
            query.append("1=( ");
            query.append("select count(*) ");
            query.append("from sysibm.syscheckdep d ");
            query.append("where ");
            query.append("d.tbowner = c.tbowner and ");
            query.append("d.checkname = c.checkname and ");
            query.append("d.tbname = c.tbname ");
            query.append(")");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, owner);
            ps.setString(2, table.getName());
            rs = ps.executeQuery();
        } catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initColumnConstraints():", e);
        }
        if (rs != null)
        {
           while (rs.next())
           {
               final String checkName = rs.getString(1);
               final String checkCondition = rs.getString(2);
               final String columnName = rs.getString(3);
               final CheckConstraint checkConstraint = new CheckConstraint();
               checkConstraint.setName(checkName);
               // The condition text is stored under the v8 RDBMS type key, and the column is set
               // not to use domain constraints before the check is assigned to it. A check whose
               // column is not in the table is dropped.
               checkConstraint.add(StorageDesignDB2v80.RDBMS_TYPE, checkCondition);
               final Column column = (Column)table.getElementByName(columnName);
               if (column != null)
               {
                   column.setUseDomainConstraints(false);
                   column.setCheck(checkConstraint);
               }
           }
           rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Adds each check of the table that depends on more than one column as a table-level check
     * constraint, built from its name and condition text. For example, a check comparing
     * START_DATE with END_DATE has two SYSCHECKDEP rows, so it is added here rather than to a
     * column.
     */
    private void initTableConstraints(final Connection con, 
        final Table table, final String owner) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("select c.checkname, c.checkcondition ");
            query.append("from sysibm.syschecks c ");
            query.append("where ");
            query.append("c.tbowner = ? and ");
            query.append("c.tbname = ? and ");
            query.append("1<( ");
            query.append("select count(*) ");
            query.append("from sysibm.syscheckdep d ");
            query.append("where ");
            query.append("d.tbowner = c.tbowner and ");
            query.append("d.checkname = c.checkname and ");
            query.append("d.tbname = c.tbname ");
            query.append(")");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, owner);
            ps.setString(2, table.getName());
            rs = ps.executeQuery();
        } catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initColumnConstraints():", e);
        }
        if (rs != null)
        {
           while (rs.next())
           {
               final TableLevelConstraint tc = table.createCheckConstraint(
                   rs.getString(1), rs.getString(2));
               table.addCheckConstraint(tc);
           }
           rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Creates a synonym in the storage design for each SYSSYNONYMS row that points at this table
     * and owner. Each synonym is owned by its CREATOR, which is added to the owner set when it is
     * not already there. The query binds the proxy's name, which generate sets before calling this
     * method.
     */
    private void initSynonyms(final Connection con, 
        final TableProxyDB2 table, final String owner) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT NAME, CREATOR ");
            query.append("from SYSIBM.SYSSYNONYMS ");
            query.append("WHERE TBNAME = ?");
            query.append(" AND TBCREATOR = ?");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, table.getName());
            ps.setString(2, owner);
            rs = ps.executeQuery();
        } 
        catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initSynonyms():", e);
        }
        if (rs != null)
        {
            while (rs.next())
            {
                final String name = rs.getString(1);
                final String creator = rs.getString(2);
                final StorageDesign tableSD = getStorageDesign();
                AbstractStorageDesignDB2 sd = null;
                if (tableSD != null
                        && tableSD instanceof AbstractStorageDesignDB2)
                {
                    sd = (AbstractStorageDesignDB2) tableSD;
                    final SynonymDB2 synonym = sd.getSynonymSet().createSynonym();
                    synonym.setName(name);
                    synonym.setTable(table);
                    Owner synOwner = (Owner)sd.getOwnerSet().getByName(creator);
                    if (synOwner == null)
                    {
                        synOwner = (Owner)sd.getOwnerSet().createElement(creator);
                        synOwner.setName(creator);
                    }
                    if (synOwner != null)
                    {
                        synonym.setOwner(synOwner);
                    }
                }
                else
                {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Creates one trigger for each SYSTRIGGERS entry of the table. The SEQNO = 1 filter keeps one
     * row per trigger, because the trigger text can span several rows, which initTriggerBody reads
     * afterwards.
     */
    private void initTriggers(final Connection con, 
        final TableProxyDB2 table, final String owner) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT NAME, SCHEMA, TRIGTIME, TRIGEVENT, GRANULARITY, REMARKS ");
            query.append("from SYSIBM.SYSTRIGGERS ");
            query.append("WHERE TBNAME = ?");
            query.append(" AND TBOWNER = ?");
            query.append(" AND SEQNO = 1");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, table.getName());
            ps.setString(2, owner);
            rs = ps.executeQuery();
        } 
        catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initTriggers():", e);
        }
        if (rs != null)
        {
            while (rs.next())
            {
                final String name = rs.getString(1);
                final String schema = rs.getString(2);
                final String trigTime = rs.getString(3);
                final String trigEvent = rs.getString(4);
                final String granularity = rs.getString(5);
                final String remarks = rs.getString(6);
                final StorageDesign tableSD = getStorageDesign();
                AbstractStorageDesignDB2 sd = null;
                if (tableSD != null
                        && tableSD instanceof AbstractStorageDesignDB2)
                {
                    sd = (AbstractStorageDesignDB2) tableSD;
                    final TriggerDB2 trigger = sd.getTriggerSet().createTrigger();
                    trigger.setName(name);
                    trigger.setTable(table);
                    // The owner is taken from the trigger's SCHEMA and created when missing. It
                    // must be set before initTriggerBody runs, because that method binds
                    // trigger.getOwner().getName() to find the text rows.
                    Owner oWner = (Owner)sd.getOwnerSet().getByName(schema);
                    if (oWner != null)
                    {
                        trigger.setOwner(oWner);
                    }
                    else
                    {
                        oWner = (Owner)sd.getOwnerSet().createElement(schema);
                        oWner.setName(schema);
                        trigger.setOwner(oWner);
                    }
                    if ("A".equalsIgnoreCase(trigTime))
                    {
                        trigger.setTriggerTime("AFTER");                       
                    }
                    else
                    {
                        trigger.setTriggerTime("NO CASCADE BEFORE");
                    }
                    if ("I".equalsIgnoreCase(trigEvent))
                    {
                        trigger.setActions("INSERT");
                    }
                    else if ("D".equalsIgnoreCase(trigEvent))
                    {
                        trigger.setActions("DELETE");
                    }
                    else
                    {
                        trigger.setActions("UPDATE");
                    }
                    if ("R".equalsIgnoreCase(granularity))
                    {
                        trigger.setScope("FOR EACH ROW");
                    }
                    else
                    {
                        trigger.setScope("FOR EACH STATEMENT");
                    }
                    trigger.setCommentInRDBMS(remarks);
                    this.initTriggerBody(con, trigger);
                }
                else
                {
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
    }
    
    /**
     * Concatenates the TEXT rows for the trigger's schema and name in SEQNO order and stores the
     * result as the body. For rows "CREATE TRIGGER T1 AFTER " and "INSERT ON T ...", the body is
     * the two joined directly. If the query fails or finds no rows, the body is set to an empty
     * string.
     */
    private void initTriggerBody(final Connection con,
            final TriggerDB2 trigger)
        throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT TEXT ");
            query.append("FROM SYSIBM.SYSTRIGGERS ");
            query.append("WHERE SCHEMA = ? ");
            query.append("AND NAME = ?");
            query.append(" ORDER BY SEQNO ");
            ps = con.prepareStatement(query.toString());
            ps.setString(1, trigger.getOwner().getName());
            ps.setString(2, trigger.getName());
            rs = ps.executeQuery();
        } catch (SQLException e)
        {
            LOGGER.error("MOHTableDB2v80.initTriggerBody():", e);
        }
        final StringBuffer trigBody = new StringBuffer();
        if (rs != null)
        {
            while (rs.next())
            {
                // No trimming and no separator is added between chunks, so the spacing at each
                // chunk boundary is exactly what the catalog stores.
                trigBody.append(rs.getString(1));
            }
            rs.close();
        }
        if (ps != null)
        {
            ps.close();
        }
        trigger.setBody(trigBody.toString());
    }
}
