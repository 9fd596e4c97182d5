/*
 * Imports one SQL Server database's options and file layout into the storage design model.
 * generate picks the DATABASE-typed objects from the extracted list and calls initDataBase for
 * each. initDataBase runs one SELECT of property functions and finds or creates the model
 * database. It then copies the options through setProperties and calls initFilegroups, which calls
 * initDatafiles once per filegroup, and then initLogfiles. Each query opens its own Statement on
 * the shared connection, and most SQL errors are logged instead of thrown.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for objects of type DATABASE; it relies on the base class for getStorageDesign,
 * stampModelObject and addToHandledObjects.
 */
public class MOHDatabaseSqlServerv2k5 extends AbstractMOHandler {
    
    /**
     * Compared case-insensitively with each extracted object's type in generate, and returned by
     * getType.
     */
    protected static final String OBJECT_TYPE = "DATABASE";

    private static final Logger LOGGER = new Logger(MOHDatabaseSqlServerv2k5.class);
    
    /**
     * Each property constant is used twice: quoted, as the property argument to DATABASEPROPERTY
     * or DATABASEPROPERTYEX, and bare, as that column's alias, which setProperties then reads by
     * name. Changing a value changes both the queried property and the alias, so it must remain a
     * valid property name.
     */
    protected static final String UserAccess = "UserAccess";
    protected static final String Collation = "Collation";
    protected static final String IsCloseCursorsOnCommitEnabled = 
        "IsCloseCursorsOnCommitEnabled";
    protected static final String IsLocalCursorsDefault = "IsLocalCursorsDefault";
    protected static final String IsAnsiNullsEnabled = "IsAnsiNullsEnabled";
    protected static final String IsAnsiPaddingEnabled = "IsAnsiPaddingEnabled";
    protected static final String IsAnsiWarningsEnabled = "IsAnsiWarningsEnabled";
    protected static final String IsArithmeticAbortEnabled = 
        "IsArithmeticAbortEnabled";
    protected static final String IsAutoClose = "IsAutoClose";
    protected static final String IsAutoCreateStatistics = 
        "IsAutoCreateStatistics";
    protected static final String IsAutoShrink = "IsAutoShrink";
    protected static final String IsAutoUpdateStatistics = 
        "IsAutoUpdateStatistics";
    protected static final String IsNullConcat = "IsNullConcat";
    protected static final String IsNumericRoundAbortEnabled = 
        "IsNumericRoundAbortEnabled";
    protected static final String IsQuotedIdentifiersEnabled = 
        "IsQuotedIdentifiersEnabled";
    protected static final String IsRecursiveTriggersEnabled = 
        "IsRecursiveTriggersEnabled";
    protected static final String IsTornPageDetectionEnabled = 
        "IsTornPageDetectionEnabled";
    protected static final String Recovery = "Recovery";
    protected static final String PRIMARY = "PRIMARY";
    
    public MOHDatabaseSqlServerv2k5(AbstractDBMExtractionHandler handler, 
                              ApplicationView view) {
        super(handler, view);
    }

    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

    @Override
    public void generate(Connection connection, List mos, ImportLogger logger) throws Exception {
        // Every element is cast to DBObjectSqlServer, so the list must hold only that type;
        // elements of other types are skipped without effect.
        for (int i = 0; i < mos.size(); i++) {
            DBObjectSqlServer mo = (DBObjectSqlServer)mos.get(i);
            String id = mo.getId();
            String name = mo.getName();
            if(OBJECT_TYPE.equalsIgnoreCase(mo.getType()))
            {
                initDataBase(connection, name, id);
                // Each database handled adds one to the logger's count, and the object is then
                // recorded as handled.
                logger.incrementImportedStatements();
                addToHandledObjects(mo);
            }
        }
    }

    // Escapes a database name for use as a bracketed T-SQL identifier.
    private static String quoteIdentifier(String identifier) {
        if (identifier == null) {
            return null;
        }
        // Closing brackets are doubled so the name cannot end the identifier early; for example
        // a]b becomes [a]]b].
        return "[" + identifier.replace("]", "]]") + "]";
    }
    
    /**
     * Reads the database options with one SELECT of DATABASEPROPERTY and DATABASEPROPERTYEX calls, then fills the model
     * database, its filegroups and its files.
     */
    protected void initDataBase(Connection connection, String name, String id) throws SQLException, Exception {
        // The statement is created outside the try block and closed at the end of the method,
        // after the result row has been consumed.
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        // name is embedded in string literals, so single quotes are doubled
        String literalName = name == null ? null : name.replace("'", "''");
        try {
            // Builds a query of the form SELECT DATABASEPROPERTYEX ( 'db', 'UserAccess' )
            // UserAccess, ... DATABASEPROPERTYEX ( 'db', 'Recovery' ) Recovery, with 17 aliased
            // columns and no FROM clause. A name such as O'Brien appears as 'O''Brien'.
            StringBuffer sqlBuf = new StringBuffer();
            sqlBuf.append("SELECT").append(' ');
            sqlBuf.append("DATABASEPROPERTYEX").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(UserAccess).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(UserAccess);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTYEX").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(Collation).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(Collation);
            sqlBuf.append(',').append(' ');
            
            // The Is* flags are read through DATABASEPROPERTY and later fetched with getInt;
            // UserAccess, Collation and Recovery use DATABASEPROPERTYEX and are fetched with
            // getString.
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsCloseCursorsOnCommitEnabled).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsCloseCursorsOnCommitEnabled);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsLocalCursorsDefault).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsLocalCursorsDefault);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsAnsiNullsEnabled).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsAnsiNullsEnabled);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsAnsiPaddingEnabled).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsAnsiPaddingEnabled);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsAnsiWarningsEnabled).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsAnsiWarningsEnabled);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsArithmeticAbortEnabled).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsArithmeticAbortEnabled);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsAutoClose).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsAutoClose);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsAutoCreateStatistics).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsAutoCreateStatistics);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsAutoShrink).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsAutoShrink);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsAutoUpdateStatistics).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsAutoUpdateStatistics);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsNullConcat).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsNullConcat);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsNumericRoundAbortEnabled).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsNumericRoundAbortEnabled);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsQuotedIdentifiersEnabled).
                append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsQuotedIdentifiersEnabled);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsRecursiveTriggersEnabled).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsRecursiveTriggersEnabled);
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTY").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(IsTornPageDetectionEnabled).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(IsTornPageDetectionEnabled);
            // Every item except the last ends with a comma, so a new property added after Recovery
            // needs a comma added before it.
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("DATABASEPROPERTYEX").append(' ');
            sqlBuf.append('(').append(' ');
            sqlBuf.append('\'').append(literalName).append('\'');
            sqlBuf.append(',').append(' ');
            sqlBuf.append('\'').append(Recovery).append('\'');
            sqlBuf.append(')').append(' ');
            sqlBuf.append(Recovery);
            
            // If the query fails, the error is logged and rs stays null, so the model-building
            // block below is skipped.
            rs = stmt.executeQuery(sqlBuf.toString());
        } catch(SQLException e) {
            LOGGER.error("MOHDatabaseSqlServerv2k5.generate():", e);
        }
        // Only the first row is read; a SELECT with no FROM clause returns a single row.
        if (rs != null && rs.next()) {
            StorageDesign sd = getStorageDesign();
            if (sd != null && sd instanceof StorageDesignSqlServer) {
                StorageDesignSqlServer csd = (StorageDesignSqlServer)sd;
                
                // An existing model database with the same name is reused, so a repeated import
                // updates it instead of creating a second entry.
                DataBaseSqlServerv2k5 db = 
                    (DataBaseSqlServerv2k5)((StorageDesignSqlServerv2k5)sd).getDataBaseSet().
                                               getByName(name);
                if (db == null) {
                    // A new database takes its name and object id from the extracted object and is
                    // stamped with an empty parent.
                    db = (DataBaseSqlServerv2k5)csd.getDataBaseSet().createDataBase();
                    db.setName(name);
                    db.setObjectID(id);
                    stampModelObject(db, "", name);
                }
                // Properties are set first, then filegroups with their data files, then log files;
                // both later steps build their FROM clause from db.getName().
                setProperties(db, rs);
                initFilegroups(db, csd, connection);
                initLogfiles(db, csd, connection);
            } else {
                LOGGER.error("Unable to find Storage Design!");   
            }   
        }
        if (stmt != null) {
            stmt.close();  
        }
    }
    
    /**
     * Reads the rows of the database's sysfiles whose status has bit 0x40 set. Each row becomes a
     * DataFileSqlServer attached directly to the database, not to a filegroup. An SQLException is
     * logged and the method returns normally.
     */
    private void initLogfiles(DataBaseSqlServer db, StorageDesignSqlServer sd, Connection connection) {
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = null;
            StringBuffer sqlBuf = new StringBuffer();
            sqlBuf.append("SELECT").append(' ');
            sqlBuf.append("NAME").append(' ');
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("size").append(' ');
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("maxsize").append(' ');
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("growth").append(' ');
            sqlBuf.append(',').append(' ');
            
            // Column 5 is 'YES' when status has bit 0x100000 set and 'NO' otherwise; the loop maps
            // YES to the "By Percent" growth method.
            sqlBuf.append("GROWTH_IN_PERCENTAGE = ");
            sqlBuf.append("case status & 0x100000 ");
            sqlBuf.append("when 0x100000 then 'YES' ");
            sqlBuf.append("else 'NO' ");
            sqlBuf.append("end").append(' ');
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("filename").append(' ');
            
            sqlBuf.append("FROM").append(' ');
            // The three-part name reads another database's catalog over the same connection; for
            // example, Sales gives [Sales].dbo.sysfiles.
            sqlBuf.append(quoteIdentifier(db.getName())).append('.').append("dbo.sysfiles").append(' ');
            sqlBuf.append("WHERE").append(' ');
            sqlBuf.append("status & 0x40 = 0x40").append(' ');
            // Sorting by fileid makes the model files appear in the server's file order.
            sqlBuf.append("ORDER BY").append(' ');
            sqlBuf.append("fileid").append(' ');
            
            rs = stmt.executeQuery(sqlBuf.toString());
            if (rs != null) {
                while (rs.next()) {
                    // Columns are read by position 1 to 6 in SELECT order. The name and filename
                    // are trimmed, so each must be non-null.
                    String name = rs.getString(1).trim();
                    int size = rs.getInt(2);
                    int maxsize = rs.getInt(3);
                    int growth = rs.getInt(4);
                    String growthPercentage = rs.getString(5);
                    String filename = rs.getString(6).trim();
                    // A new file object is created for every row, with no lookup by name.
                    DataFileSqlServer dfile = sd.getDataFileSet().createDataFile();
                    dfile.setName(name);
                    dfile.setDataBase(db);
                    dfile.setFileName(filename);
                    dfile.setInitialSize(size);
                    // The database is the stamp parent, because these files have no filegroup.
                    stampModelObject(dfile, db, name);
                    if (growthPercentage.equalsIgnoreCase("YES")) {
                        dfile.setGrowthMethod("By Percent");   
                    } else {
                        dfile.setGrowthMethod("In MegaBytes");    
                    }
                    // The growth number is stored unchanged; the growth method set just above
                    // tells whether it is a percentage or a size.
                    dfile.setGrowthValue(growth);
                    // A maxsize of -1 marks the file as unlimited, and no max size is stored; any
                    // other value is stored as the max size.
                    if (maxsize == -1) {
                        dfile.setIsUnlimited(true);    
                    } else {
                        dfile.setIsUnlimited(false);
                        dfile.setMaxSize(maxsize);
                    }
                }  
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch(SQLException e) {
            LOGGER.error("MOHDatabaseSqlServerv2k5.initLogfiles():", e);
        }
    }

    /**
     * Reads groupname and groupid from the database's sysfilegroups. Each group is looked up by
     * name in the database's filegroups and created only if absent, and then its data files are
     * loaded. Any Exception, including one from initDatafiles, is logged and ends the loop for the
     * remaining groups.
     */
    private void initFilegroups(DataBaseSqlServer db, StorageDesignSqlServer sd, 
                                Connection connection) {
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = null;
            StringBuffer sqlBuf = new StringBuffer();
            sqlBuf.append("SELECT").append(' ');
            sqlBuf.append("groupname").append(' ');
            sqlBuf.append(',').append(' ');
            sqlBuf.append("groupid").append(' ');
            sqlBuf.append("FROM").append(' ');
            sqlBuf.append(quoteIdentifier(db.getName())).append('.').append("dbo.sysfilegroups").append(' ');
            rs = stmt.executeQuery(sqlBuf.toString());
            if (rs != null) {
                while (rs.next()) {
                    String groupName = rs.getString(1);
                    // The group id is read as a string and placed directly into initDatafiles'
                    // WHERE clause as a numeric literal.
                    String groupId = rs.getString(2);
                    FileGroupSqlServer fg = 
                        (FileGroupSqlServer)db.getFilegroups().getByName(groupName);
                    if (fg == null) {
                        // A new filegroup gets its database set before stamping; initDatafiles
                        // relies on fg.getDataBase() as the stamp parent.
                        fg = sd.getFileGroupSet().createFileGroup();
                        fg.setName(groupName);
                        fg.setDataBase(db);
                        stampModelObject(fg, db, groupName);
                    }
                    // Called for each group while this result set is still being iterated, so a
                    // second statement is open on the connection at the same time.
                    initDatafiles(fg, groupId, db.getName(), sd, connection);
                }
            }
            if (stmt != null) {
                stmt.close();  
            }
        } catch(Exception e) {
            LOGGER.error("MOHDatabaseSqlServerv2k5.initFilegroups():", e);
        }
    }

    /**
     * Loads the files of one filegroup: sysfiles rows with status bit 0x2 set and a matching
     * groupid. Each row becomes a file attached to fg. SQLException is logged; other exceptions
     * reach initFilegroups' handler.
     */
    private void initDatafiles(FileGroupSqlServer fg, String groupId, String databaseName, 
                               StorageDesignSqlServer sd, Connection connection) throws Exception {
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = null;
            StringBuffer sqlBuf = new StringBuffer();
            sqlBuf.append("SELECT").append(' ');
            sqlBuf.append("NAME").append(' ');
            sqlBuf.append(',').append(' ');
    
            sqlBuf.append("size").append(' ');
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("maxsize").append(' ');
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("growth").append(' ');
            sqlBuf.append(',').append(' ');
            
            sqlBuf.append("GROWTH_IN_PERCENTAGE = ");
            sqlBuf.append("case status & 0x100000 ");
            sqlBuf.append("when 0x100000 then 'YES' ");
            sqlBuf.append("else 'NO' ");
            sqlBuf.append("end").append(' ');
            sqlBuf.append(',').append(' ');
                
            sqlBuf.append("filename").append(' ');
            sqlBuf.append("FROM").append(' ');
            sqlBuf.append(quoteIdentifier(databaseName)).append('.').append("dbo.sysfiles").append(' ');
            sqlBuf.append("WHERE").append(' ');
            // For groupId 1 the clause reads WHERE status & 0x2 = 0x2 AND groupid = 1 ORDER BY
            // fileid.
            sqlBuf.append("status & 0x2 = 0x2").append(' ');
            sqlBuf.append("AND").append(' ');
            sqlBuf.append("groupid").append(' ').append('=').append(' ');
            sqlBuf.append(groupId).append(' ');
            sqlBuf.append("ORDER BY").append(' ');
            sqlBuf.append("fileid").append(' ');
            
            rs = stmt.executeQuery(sqlBuf.toString());
            if (rs != null) {
                while (rs.next()) {
                    // Same positional column layout and trimming as in initLogfiles; both methods
                    // must change together if the SELECT list changes.
                    String name = rs.getString(1).trim();
                    int size = rs.getInt(2);
                    int maxsize = rs.getInt(3);
                    int growth = rs.getInt(4);
                    String growthPercentage = rs.getString(5);
                    String filename = rs.getString(6).trim();
                    DataFileSqlServer dfile = sd.getDataFileSet().createDataFile();
                    dfile.setName(name);
                    dfile.setFileGroup(fg);
                    dfile.setFileName(filename);
                    dfile.setInitialSize(size);
                    // The stamp parent is the filegroup's database rather than the filegroup
                    // itself.
                    stampModelObject(dfile, fg.getDataBase(), name);
                    if (growthPercentage.equalsIgnoreCase("YES")) {
                        dfile.setGrowthMethod("By Percent");   
                    } else {
                        dfile.setGrowthMethod("In MegaBytes");    
                    }
                    dfile.setGrowthValue(growth);
                    // A maxsize of -1 marks the file as unlimited; otherwise the value is copied
                    // to the max size.
                    if (maxsize == -1) {
                        dfile.setIsUnlimited(true);    
                    } else {
                        dfile.setIsUnlimited(false);
                        dfile.setMaxSize(maxsize);
                    }
                }  
            }
            if (stmt != null) {
                stmt.close();
            }
            
        } catch(SQLException e) {
            LOGGER.error("MOHDatabaseSqlServerv2k5.initDatafiles():", e);
        }
    }

    /**
     * Reads every column of the property row by its alias. Each integer flag is mapped so that 0
     * becomes OFF (GLOBAL for the cursor default) and any nonzero value becomes ON (LOCAL). Under
     * JDBC, getInt returns 0 for SQL NULL, so a property that yields NULL is stored as OFF or
     * GLOBAL. The string properties are copied as returned.
     */
    private void setProperties(DataBaseSqlServer db, ResultSet rs) throws Exception {
        String userState = rs.getString(UserAccess);
        String collation = rs.getString(Collation);
        int isCrsClosedOnCmt = rs.getInt(IsCloseCursorsOnCommitEnabled);
        int isCrsDefaultLocal = rs.getInt(IsLocalCursorsDefault);
        int isAnsiNullsEnabled = rs.getInt(IsAnsiNullsEnabled);
        int isAnsiPaddingEnabled = rs.getInt(IsAnsiPaddingEnabled);
        int isAnsiWarningEnabled = rs.getInt(IsAnsiWarningsEnabled);
        int isArithmeticAbortEnabled = rs.getInt(IsArithmeticAbortEnabled);
        int isAutoClose = rs.getInt(IsAutoClose);
        int isAutoCreateStatisticsOn = rs.getInt(IsAutoCreateStatistics);
        int isAutoShrink = rs.getInt(IsAutoShrink);
        int isAutoUpdateStatisticsOn = rs.getInt(IsAutoUpdateStatistics);
        int isNullConcatOn = rs.getInt(IsNullConcat);
        int isNumericRoundAbortOn = rs.getInt(IsNumericRoundAbortEnabled);
        int isQuotedIdentifierOn = rs.getInt(IsQuotedIdentifiersEnabled);
        int isRecursiveTriggersOn = rs.getInt(IsRecursiveTriggersEnabled);
        int isTornPageDetectionOn = rs.getInt(IsTornPageDetectionEnabled);
        String recovery = rs.getString(Recovery);
        
        db.setUserState(userState);
        db.setCollationName(collation);
        // For example, 1 gives ON, and so would any other nonzero value.
        if (isCrsClosedOnCmt == 0) {
            db.setCursorCloseOnCommit("OFF");
        } else {
            db.setCursorCloseOnCommit("ON");
        }
        // The local-cursor flag selects the cursor default scope: 0 gives GLOBAL, nonzero gives
        // LOCAL.
        if (isCrsDefaultLocal == 0) {
            db.setCursorDefault("GLOBAL");
        } else {
            db.setCursorDefault("LOCAL");
        }
        if (isAnsiNullsEnabled == 0) {
            db.setAnsiNulls("OFF");
        } else {
            db.setAnsiNulls("ON");
        }
        if (isAnsiPaddingEnabled == 0) {
            db.setAnsiPadding("OFF");
        } else {
            db.setAnsiPadding("ON");
        }
        if (isAnsiWarningEnabled == 0) {
            db.setAnsiWarnings("OFF");
        } else {
            db.setAnsiWarnings("ON");
        }
        if (isArithmeticAbortEnabled == 0) {
            db.setArithabort("OFF");
        } else {
            db.setArithabort("ON");
        }
        if (isAutoClose == 0) {
            db.setAutoClose("OFF");
        } else {
            db.setAutoClose("ON");
        }
        if (isAutoCreateStatisticsOn == 0) {
            db.setAutoCreateStatistics("OFF");
        } else {
            db.setAutoCreateStatistics("ON");
        }
        if (isAutoShrink == 0) {
            db.setAutoShrink("OFF");
        } else {
            db.setAutoShrink("ON");
        }
        if (isAutoUpdateStatisticsOn == 0) {
            db.setAutoUpdateStatistics("OFF");
        } else {
            db.setAutoUpdateStatistics("ON");
        }
        // The IsNullConcat flag feeds the ConcatNullYieldsNull setting.
        if (isNullConcatOn == 0) {
            db.setConcatNullYieldsNull("OFF");
        } else {
            db.setConcatNullYieldsNull("ON");
        }
        if (isNumericRoundAbortOn == 0) {
            db.setNumericRoundabort("OFF");
        } else {
            db.setNumericRoundabort("ON");
        }
        if (isQuotedIdentifierOn == 0) {
            db.setQuotedIdentifier("OFF");
        } else {
            db.setQuotedIdentifier("ON");
        }
        if (isRecursiveTriggersOn == 0) {
            db.setRecursiveTriggers("OFF");
        } else {
            db.setRecursiveTriggers("ON");
        }
        if (isTornPageDetectionOn == 0) {
            db.setTornPageDetection("OFF");
        } else {
            db.setTornPageDetection("ON");
        }
        // The recovery value is the string from DATABASEPROPERTYEX, stored without mapping; it is
        // null if the property returned NULL.
        db.setRecovery(recovery);
    }
}
