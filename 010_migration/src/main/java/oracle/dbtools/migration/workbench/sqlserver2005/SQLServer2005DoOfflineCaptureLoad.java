/*
 * Turns the per-database offline capture dumps of a SQL Server 2005 instance into DSML-formatted
 * files through GenerateDSMLFormattedFiles, then loads each table file into its matching SS2K5_
 * source model table over one JDBC connection, and finally indexes those tables and commits. The
 * constructor fills a map from table name to column type codes. loadSourceModel converts the
 * dumps, loads the MASTER directory with database id 1, looks up each other database's id in
 * SS2K5_DATABASES, loads it through populateSourceModel, then calls sourceModelIndexCreate. The
 * static encoding from setEncoding is read during conversion, so it must be set first. Failures
 * surface as OfflineCaptureException, except in convertBcpDumpToXML, which only prints them.
 */
package oracle.dbtools.migration.workbench.sqlserver2005;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.GenerateDSMLFormattedFiles;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.MetadataFileParser;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.ObjectStatusList;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.OracleDatatypeIdentifiers;

public class SQLServer2005DoOfflineCaptureLoad implements OracleDatatypeIdentifiers
{
	       
        
    /**
     * Maps each database directory to its DSML-formatted table files; rebuilt by loadSourceModel
     * or convertBcpDumpToXML and read by populateSourceModel, so one of those two must run before
     * populateSourceModel is called directly.
     */
    private HashMap<File, ArrayList<File>>              _dbXMLMetadataList = new HashMap<File, ArrayList<File>>();
    /**
     * Input map from database directory to object status list, kept so getDbFile can search its
     * keys; null until a load or conversion starts.
     */
    private HashMap<File, ObjectStatusList>              m_dSMLMap = null;
    /**
     * Unqualified name of the table file being loaded, overwritten for each file in
     * populateSourceModel.
     */
    private String                                      _currentTableName = null;
    /**
     * Id of the database being loaded: 1 for MASTER, otherwise the value from getDbId, including 0
     * for a database that is then skipped.
     */
    private int                                         _currentDbId = 0;       
    public String currValue = "";
    /**
     * Upper-case source model table name to the type codes handed to MetadataFileParser; filled
     * once by populateTableTypes.
     */
    private HashMap<String, String[]>                   m_tableTypes = new HashMap<String, String[]>();
    /**
     * The one connection every load, lookup and index step uses; this class commits on it but
     * never closes it.
     */
    private Connection                                  m_conn = null;

    
    
    /**
     * The type map is filled here so that each later load can look up its column types without
     * further setup.
     */
    public SQLServer2005DoOfflineCaptureLoad(Connection conn) {
            this.m_conn = conn;
            populateTableTypes();
    }
    
    
    
    /**
     * Converts the offline capture files of each database and loads them into the source model tables,
     * starting with MASTER, then creates the source model indexes and commits.
     * @param dSMLMap HashMap of database directories to their object status lists
     * @throws OfflineCaptureException
     */
	public void loadSourceModel(HashMap<File, ObjectStatusList> dSMLMap) throws OfflineCaptureException
	{

	    m_dSMLMap = dSMLMap;
	    
        Statement stmt = null;
        
        try
        {
    	    final Connection c =  m_conn;
            stmt = c.createStatement();
            _dbXMLMetadataList = new GenerateDSMLFormattedFiles(m_dSMLMap, SQLServer2005DoOfflineCaptureLoad.getEncoding()).getDSMLFormattedFilesTable();
            // MASTER is found by case-insensitive name; without it the load stops with an
            // OfflineCaptureException wrapping a bare Exception, after conversion but before any
            // table is loaded.
            File processingMaster = getDbFile("MASTER");
            
            if (processingMaster == null)
            {
                throw new OfflineCaptureException(new Exception());
            }
            // MASTER always gets id 1 and is loaded first, because getDbId finds the other ids by
            // querying SS2K5_DATABASES on this same connection and so can only see rows loaded
            // earlier in this run.
            _currentDbId = 1;
            populateSourceModel(c, processingMaster, _currentDbId);
            Iterator<File> dbIT = _dbXMLMetadataList.keySet().iterator();
            
            while (dbIT.hasNext())
            {
                File db = dbIT.next();
                // The case-insensitive check keeps MASTER from being loaded a second time; the
                // other directories come in HashMap order, which is not fixed.
                if (!db.getName().equalsIgnoreCase("MASTER"))
                {
    	            int currDbId = getDbId(c, db.getName());
    	
    	            _currentDbId = currDbId;
    	            
    	            // An id of 0 means no SS2K5_DATABASES row matched the directory name, so none
    	            // of that database's files are loaded.
    	            if (currDbId != 0)
    	                populateSourceModel(c, db, currDbId);
                }
            }
            
            // Indexes are created only after every database has been loaded, just before the
            // single commit in this class.
            sourceModelIndexCreate(c);
            c.commit();
        }
        catch (SQLException e)
        {
            // Errors while closing are swallowed so that the original failure is the one rethrown.
            try
                {if (stmt != null) stmt.close();} catch (SQLException e1){}
            
            throw new OfflineCaptureException(e);
        }
        catch (Exception e)
        {
            try
                {if (stmt != null) stmt.close();} catch (SQLException e1){}
            
            throw new OfflineCaptureException(e);
        }     
	}	
	
    /**
     * Returns the first key of the input map whose last path element equals dbName ignoring case,
     * or null when none does; among names that differ only in case, which one wins depends on
     * HashMap order.
     */
    File getDbFile(final String dbName)   
    {
        File retFile = null;
        Iterator<File> dbNames = m_dSMLMap.keySet().iterator();
        
        while (dbNames.hasNext())
        {
            final File db = dbNames.next();
            if (db.getName().equalsIgnoreCase(dbName))
            {
                retFile = db;
                break;
            }
        }
        
        return retFile;
    }
    
    /**
     * Both sides of the comparison are upper-cased, so "master" and "Master" match the same row.
     * If several rows match, the last one read wins; with none, 0 is returned, which
     * loadSourceModel treats as a database to skip.
     */
    int getDbId(final Connection conn, final String dbName) throws OfflineCaptureException 
    {
        ResultSet rs = null;
        StringBuffer query = null;
        PreparedStatement stmt = null;
        int dbId = 0;
                
        try
            {
            query = new StringBuffer(" SELECT database_id FROM ");
            query.append("SS2K5_DATABASES");
            query.append("  WHERE UPPER(");
            query.append("NAME");
            query.append(") = ? ");
            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, dbName.toUpperCase());
            rs = stmt.executeQuery();
            
            while (rs.next())
                dbId = rs.getInt(1);
        return dbId;
        }
        catch (SQLException e)
        {
            throw new OfflineCaptureException(e);
        }     
    }    
    
        
    /**
     * Loads every table file listed for dbFile, tagging its rows with dbId. Files whose
     * unqualified name has no entry in the type map are skipped without notice. Any Exception,
     * including runtime ones such as a dbFile absent from _dbXMLMetadataList, is wrapped as
     * OfflineCaptureException and stops the remaining files of this and later databases.
     */
    public void populateSourceModel(final Connection conn, final File dbFile, final int dbId) throws OfflineCaptureException
    {
        
        try        
        {
           ArrayList<File> dbTables = _dbXMLMetadataList.get(dbFile);
           String[] fieldTypes = null;
           
            for(File tableFile : dbTables)
            {
                final File m = tableFile;
                
                _currentTableName = GenerateDSMLFormattedFiles.getUnqualifiedName(m.getName());
                fieldTypes = getFieldTypes(_currentTableName);
                
                if (fieldTypes == null)
                    continue;
                
                // A new parser is built for each file, and its prepared statement is created from
                // the type codes before that file's data is loaded.
                final MetadataFileParser mfp = new MetadataFileParser(dbId, fileToURL(m), _currentTableName);
                mfp.createPrepardStatement(conn, fieldTypes);
                mfp.loadData();
           }
        }        
        catch (final Exception e)
            {throw new OfflineCaptureException(e);}
    }

    /**
     * Scans the keys linearly, ignoring case; since every key is stored upper case,
     * tableKey.toUpperCase() returns the key itself and the lookup succeeds. Example:
     * "ss2k5_tables" matches SS2K5_TABLES and returns its five codes, while an unknown name
     * returns null.
     */
    private String[] getFieldTypes(final String tableName)
    {
        String[] retTypes = null;
        Iterator<String> keys = m_tableTypes.keySet().iterator();
        
        while (keys.hasNext())
        {
            final String tableKey = keys.next();
            
            if (tableName.equalsIgnoreCase(tableKey))
            {
                retTypes = m_tableTypes.get(tableKey.toUpperCase());
                break;
            }
        }
        
        return retTypes;
    }
    
    /**
     * Registers one array of string type codes per source model table, passed unchanged to
     * MetadataFileParser.createPrepardStatement; lengths differ per table, for example 12 codes
     * for SS2K5_COLUMNS and 3 for SS2K5_DATABASES. Only the tables named here are ever loaded,
     * since populateSourceModel skips the rest.
     */
    private void populateTableTypes()
    {
        String[] types = {"3", "1", "3"};  //SS2K5_DATABASES
        m_tableTypes.put("SS2K5_DATABASES", types);

        String[] types1 = {"3", "1", "1"};  //SS2K5_SCHEMATA
        m_tableTypes.put("SS2K5_SCHEMATA", types1);

        String[] types2 = {"3", "1", "1", "1", "1",
                                "1", "1"};  //SS2K5_TABLE_PRIVILEGES
        m_tableTypes.put("SS2K5_TABLE_PRIVILEGES", types2);

        String[] types3 = {"3",  "3",  "3",  "4"};  //SS2K5_CHECK_CONSTRAINTS
        m_tableTypes.put("SS2K5_CHECK_CONSTRAINTS", types3);

        String[] types4 = {"3",  "1",  "3",  "3",  "3", "3",  "3", 
                                "3",  "3",  "3", "3",  "3"};  //SS2K5_COLUMNS
        m_tableTypes.put("SS2K5_COLUMNS", types4);

        String[] types5 = {"3",  "1",  "8", "3",  "3", "1",  "6"};  //SS2K5_DATABASE_PRINCIPALS
        m_tableTypes.put("SS2K5_DATABASE_PRINCIPALS", types5);

        String[] types6 = {"3",  "3",  "3"};  //SS2K5_DATABASE_ROLE_MEMBERS
        m_tableTypes.put("SS2K5_DATABASE_ROLE_MEMBERS", types6);

        String[] types7 = {"3",  "3",  "3",  "3", "3",  "3",  "3"};  //SS2K5_FOREIGN_KEY_COLUMNS
        m_tableTypes.put("SS2K5_FOREIGN_KEY_COLUMNS", types7);

        String[] types8 = {"3",  "1",  "3"};  //SS2K5_FOREIGN_KEYS
        m_tableTypes.put("SS2K5_FOREIGN_KEYS", types8);

        String[] types9 = {"3",  "3",  "3", "3",  "3",  "3"};  //SS2K5_IDENTITY_COLUMNS
        m_tableTypes.put("SS2K5_IDENTITY_COLUMNS", types9);

        String[] types10 = {"3",  "3",  "3",  "3", "3"};  //SS2K5_INDEX_COLUMNS
        m_tableTypes.put("SS2K5_INDEX_COLUMNS", types10);

        String[] types11 = {"3",  "3",  "3",  "1",  "3", "3"};  //SS2K5_INDEXES
        m_tableTypes.put("SS2K5_INDEXES", types11);

        String[] types12 = {"3",  "3",  "3",  "1",  "8", "3",  "3"};  //SS2K5_OBJECTS
        m_tableTypes.put("SS2K5_OBJECTS", types12);

        String[] types13 = {"3",  "3",  "1"};  //SS2K5_SCHEMAS
        m_tableTypes.put("SS2K5_SCHEMAS", types13);

        String[] types14 = {"3",  "1",  "6",  "8"};  //SS2K5_SERVER_PRINCIPALS
        m_tableTypes.put("SS2K5_SERVER_PRINCIPALS", types14);

        String[] types15 = {"3",  "4",  "3"};  //SS2K5_SQL_MODULES
        m_tableTypes.put("SS2K5_SQL_MODULES", types15);

        String[] types16 = {"3",  "1",  "3",  "3",  "8"};  //SS2K5_TABLES
        m_tableTypes.put("SS2K5_TABLES", types16);

        String[] types17 = {"3",  "1",  "3",  "3"};  //SS2K5_TYPES 
        m_tableTypes.put("SS2K5_TYPES", types17); 

        String[] types18 = {"3",  "4",  "3"}; //SS2K5_DEFAULT_CONSTRAINTS  
        m_tableTypes.put("SS2K5_DEFAULT_CONSTRAINTS", types18);
        
        // SS7_SYSPROPERTIES is loaded like the SS2K5_ tables but receives no index in
        // sourceModelIndexCreate.
        String[] types19 = {"3", "3", "3", "1", "1" };  //SS7_SYSPROPERTIES
        m_tableTypes.put("SS7_SYSPROPERTIES", types19);

        
    }
            
        
    /**
     * Builds a file URL from the absolute path. Example on Windows: C:\dump\x.xml has its
     * separators replaced to give C:/dump/x.xml, gains a leading slash to give /C:/dump/x.xml, and
     * yields file:/C:/dump/x.xml.
     */
    private static URL fileToURL(final File file) 
    {
        String path = file.getAbsolutePath();
        
        final String fSep = System.getProperty("file.separator");
        
        if ((fSep != null) && (fSep.length() == 1))
            path = path.replace(fSep.charAt(0), '/');
        
        if ((path.length() > 0) && (path.charAt(0) != '/'))
            path = '/' + path;
        
        try 
            {return new URL("file", null, path);}
        catch (final MalformedURLException e) 
        {
            // The checked exception is replaced by an Error, which the catch of Exception in
            // populateSourceModel does not intercept, so it would propagate out of the load
            // unwrapped.
            System.out.println("EXCEPTION :SQLServer2KDisconnSourceModelLoad.fileToURL(): " + e.toString());
            throw new Error("Unexpected MalformedURLException");
        }
    }    
    
    

    /**
     * Creates the source model indexes one at a time on a single Statement. The first failing
     * CREATE INDEX, for example one whose name already exists, ends the loop and is rethrown
     * wrapped, so indexes made before it remain and those after it are never attempted. The
     * finally block closes the statement on that path; after a normal run the second close has no
     * effect, since JDBC makes closing a closed Statement a no-op.
     */
    public static void sourceModelIndexCreate(final Connection conn) throws OfflineCaptureException
    {
        Statement stmt = null;
        
        ArrayList<String> sqlStmts = new ArrayList<String>();
        
        try  
        {
            sqlStmts.add("CREATE INDEX SS2K5_DATABASES_DB_ID ON SS2K5_DATABASES (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_DATABASES_NAME ON SS2K5_DATABASES (\"NAME\")");
            sqlStmts.add("CREATE INDEX SS2K5_DATABASES_DATABASE_ID ON SS2K5_DATABASES (\"DATABASE_ID\")");
 
            sqlStmts.add("CREATE INDEX SS2K5_SCHEMATA_DB_ID ON SS2K5_SCHEMATA (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_SCHEMATA_SCHEMA_NAME ON SS2K5_SCHEMATA (\"SCHEMA_NAME\")");

            sqlStmts.add("CREATE INDEX SS2K5_TABLE_PRIVILEGES_DB_ID ON SS2K5_TABLE_PRIVILEGES (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_T_P_TABLE_SCHEMA ON SS2K5_TABLE_PRIVILEGES  (\"TABLE_SCHEMA\")");
            sqlStmts.add("CREATE INDEX SS2K5_T_P_TABLE_NAME ON SS2K5_TABLE_PRIVILEGES (\"TABLE_NAME\")");

            sqlStmts.add("CREATE INDEX SS2K5_CHECK_CONSTRAINTS_DB_ID ON SS2K5_CHECK_CONSTRAINTS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_C_C_OBJECT_ID ON SS2K5_CHECK_CONSTRAINTS (\"OBJECT_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_COLUMNS_DB_ID ON SS2K5_COLUMNS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_COLUMNS_COLUMN_ID ON SS2K5_COLUMNS (\"COLUMN_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_D_P_DB_ID ON SS2K5_DATABASE_PRINCIPALS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_D_P_SID ON SS2K5_DATABASE_PRINCIPALS (\"SID\")");
            sqlStmts.add("CREATE INDEX SS2K5_D_P_DEFAULT_SCHEMA_NAME  ON SS2K5_DATABASE_PRINCIPALS (\"DEFAULT_SCHEMA_NAME\")");

            sqlStmts.add("CREATE INDEX SS2K5_D_R_M_DB_ID ON SS2K5_DATABASE_ROLE_MEMBERS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_D_R_M_MEMBER_P_ID  ON SS2K5_DATABASE_ROLE_MEMBERS (\"MEMBER_PRINCIPAL_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_D_R_M_ROLE_PRINCIPAL_ID  ON SS2K5_DATABASE_ROLE_MEMBERS (\"ROLE_PRINCIPAL_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_F_K_C_DB_ID ON SS2K5_FOREIGN_KEY_COLUMNS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_F_K_C_PARENT_OBJECT_ID  ON SS2K5_FOREIGN_KEY_COLUMNS (\"PARENT_OBJECT_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_F_K_C_R_O_ID  ON SS2K5_FOREIGN_KEY_COLUMNS (\"REFERENCED_OBJECT_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_FOREIGN_KEYS_DB_ID ON SS2K5_FOREIGN_KEYS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_FOREIGN_KEYS_OBJECT_ID ON SS2K5_FOREIGN_KEYS (\"OBJECT_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_IDENTITY_COLUMNS_DB_ID ON SS2K5_IDENTITY_COLUMNS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_I_C_OBJECT_ID ON SS2K5_IDENTITY_COLUMNS (\"OBJECT_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_INDEX_COLUMNS_DB_ID ON SS2K5_INDEX_COLUMNS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_INDEX_COLUMNS_OBJECT_ID ON SS2K5_INDEX_COLUMNS (\"OBJECT_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_INDEXES_DB_ID ON SS2K5_INDEXES (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_INDEXES_OBJECT_ID ON SS2K5_INDEXES (\"OBJECT_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_OBJECTS_DB_ID ON SS2K5_OBJECTS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_OBJECTS_OBJECT_ID ON SS2K5_OBJECTS (\"OBJECT_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_OBJECTS_SCHEMA_ID ON SS2K5_OBJECTS (\"SCHEMA_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_SCHEMAS_DB_ID ON SS2K5_SCHEMAS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_SCHEMAS_NAME ON SS2K5_SCHEMAS (\"NAME\")");

            sqlStmts.add("CREATE INDEX SS2K5_SERVER_PRINCIPALS_DB_ID ON SS2K5_SERVER_PRINCIPALS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_SERVER_PRINCIPALS_NAME ON SS2K5_SERVER_PRINCIPALS (\"NAME\")");
            sqlStmts.add("CREATE INDEX SS2K5_SERVER_PRINCIPALS_SID ON SS2K5_SERVER_PRINCIPALS (\"SID\")");

            sqlStmts.add("CREATE INDEX SS2K5_SQL_MODULES_DB_ID ON SS2K5_SQL_MODULES (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_SQL_MODULES_OBJECT_ID ON SS2K5_SQL_MODULES (\"OBJECT_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_DEFAULT_DB_ID ON SS2K5_DEFAULT_CONSTRAINTS (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_DEFAULT_OBJECT_ID ON SS2K5_DEFAULT_CONSTRAINTS (\"OBJECT_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_TABLES_DB_ID ON SS2K5_TABLES (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_TABLES_OBJECT_ID ON SS2K5_TABLES (\"OBJECT_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_TABLES_SCHEMA_ID ON SS2K5_TABLES (\"SCHEMA_ID\")");

            sqlStmts.add("CREATE INDEX SS2K5_TYPES_DB_ID ON SS2K5_TYPES (\"DB_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_TYPES_SYSTEM_TYPE_ID ON SS2K5_TYPES (\"SYSTEM_TYPE_ID\")");
            sqlStmts.add("CREATE INDEX SS2K5_TYPES_USER_TYPE_ID ON SS2K5_TYPES (\"USER_TYPE_ID\")");
            
            // This composite index on OBJECT_ID and COLUMN_ID is created in addition to the
            // single-column COLUMN_ID index above.
            sqlStmts.add("CREATE INDEX SS2K5_COLUMNS_OBJID ON SS2K5_COLUMNS (\"OBJECT_ID\", \"COLUMN_ID\")");

            stmt = conn.createStatement();

            for (String sqlStmt : sqlStmts)
            {
                try 
                    {stmt.execute(sqlStmt);}
                catch (SQLException e)
                    {throw new OfflineCaptureException(e);}
            }

            stmt.close();
            sqlStmts.clear();
          
        }
        catch (SQLException e)
            {throw new OfflineCaptureException(e);}
        finally
        {
            try
                {if (stmt != null) stmt.close();} catch (SQLException e){}
        }
    }

    
    /**
     * Sets the encoding shared by all instances; it is read when GenerateDSMLFormattedFiles is
     * constructed, so it has to be set before loadSourceModel or convertBcpDumpToXML.
     */
    public static void setEncoding(String encoding)
    {
        SQLServer2005DoOfflineCaptureLoad.m_encoding = encoding;
    }
    
    
    /**
     * Runs only the conversion step of loadSourceModel, filling _dbXMLMetadataList so that
     * populateSourceModel can be called afterwards for a chosen database. Errors are printed
     * rather than thrown, and on failure the list keeps its previous contents.
     */
    public void convertBcpDumpToXML(HashMap<File, ObjectStatusList> dSMLMap)
    {
        m_dSMLMap = dSMLMap;
        Statement stmt = null;
        final Connection conn =  m_conn;
                
        try
        {
            stmt = conn.createStatement();
            _dbXMLMetadataList = new GenerateDSMLFormattedFiles(m_dSMLMap, SQLServer2005DoOfflineCaptureLoad.getEncoding()).getDSMLFormattedFilesTable();
        }        
        catch (SQLException sqle)
            {sqle.printStackTrace();}
        catch (OfflineCaptureException oce)
            {oce.printStackTrace();}
    }
    
    
    
    /**
     * Null until setEncoding is called; being static, one value serves every loader in the
     * process.
     */
    private static String m_encoding = null;
    public static String getEncoding()
    {
        return m_encoding;
    }
    
    
}
