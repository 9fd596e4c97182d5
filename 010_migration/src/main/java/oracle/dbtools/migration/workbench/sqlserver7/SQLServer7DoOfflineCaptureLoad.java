/*
 * Loads offline-captured SQL Server 7 metadata into SS7_ staging tables over one JDBC connection.
 * convertBcpDumpToXML only builds the per-database list of formatted files through
 * GenerateDSMLFormattedFiles. loadSourceModel rebuilds that list, loads the MASTER database as id
 * 1, then loads each other database whose id it finds in SS7_SYSDATABASES, creates the lookup
 * indexes and commits. Each file goes through populateSourceModel, which fetches the table's type
 * codes from the map the constructor fills and hands the file to MetadataFileParser. The static
 * encoding is shared by all instances and is read by both public calls, so it should be set before
 * either.
 */
package oracle.dbtools.migration.workbench.sqlserver7;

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
import java.util.Set;

import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.GenerateDSMLFormattedFiles;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.MetadataFileParser;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.ObjectStatusList;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.OracleDatatypeIdentifiers;

/**
 *    SQLServer7DoOfflineCaptureLoad does the following
 *    a) convertBcpDumpToXML load    -Combine the table's data files into table documents.
 *    b) loadSourceModel load    -creates SQLServer source model by parsing the xml files
 *
 */


public class SQLServer7DoOfflineCaptureLoad implements OracleDatatypeIdentifiers
{
    /**
     * Maps each database key file to its formatted files. Each public call replaces it, and
     * populateSourceModel reads the list for one key.
     */
    private HashMap< File, ArrayList< File >> _dbXMLMetadataList = new HashMap<>() ;
    /**
     * The map given to the latest public call. getDbFile searches its keys, so getDbFile before
     * either public call throws NullPointerException.
     */
    private HashMap< File, ObjectStatusList > m_dSMLMap = null;
    @SuppressWarnings("unused")
    private String _currentTableName = null;
    /**
     * Id of the database being loaded. 0 is getDbId's "not found" result, and loadSourceModel
     * skips such a database.
     */
    @SuppressWarnings("unused")
    private int _currentDbId = 0;
    public String currValue = "";
    
    // Initialized table references for lookups
    private HashMap< String, String[] > m_tableTypes = new HashMap <String, String[]>() ;
    /**
     * Supplied by the caller. Every lookup, load and index creation runs on it, and
     * loadSourceModel commits on it. This class never closes it.
     */
    private Connection conn = null;

    /**
     * The type map is filled here because populateSourceModel skips every file whose table has no
     * entry.
     */
    public SQLServer7DoOfflineCaptureLoad(Connection conn) {
    	this.conn = conn;
    	populateTableTypes();
    }

    private void errorIfFilesAreMissing(
        HashMap< File, ObjectStatusList > _dSMLMap )
    {
    }

    /**
     * Stores the map and computes _dbXMLMetadataList with the current static encoding. No rows are
     * written. Any failure is wrapped in OfflineCaptureException after the statement is closed.
     */
    public void convertBcpDumpToXML(HashMap< File, ObjectStatusList > _dSMLMap) throws OfflineCaptureException
    {
        this.m_dSMLMap = _dSMLMap;
        Statement smt = null;
        try {
        	smt    =  conn.createStatement();
            // getEncoding() returns the static value, which stays null until setEncoding is
            // called.
            _dbXMLMetadataList  =  new GenerateDSMLFormattedFiles(m_dSMLMap , getEncoding()).getDSMLFormattedFilesTable() ;
        } catch (SQLException e) {
        	try {
        		if(smt != null)
        			smt.close();
        	} catch (SQLException e2) {
			}
        	throw new OfflineCaptureException(e);
        } catch (Exception e) {
        	try {
        		if(smt != null)
        			smt.close();
        	} catch (SQLException e2) {
			}
        	throw new OfflineCaptureException(e);
		}
    }

    /**
     * Loads MASTER first, then every other key database that has an id, then adds indexes and
     * commits. Any failure, including a missing MASTER, is wrapped in OfflineCaptureException, and
     * the commit is then skipped.
     */
    public void loadSourceModel(HashMap< File, ObjectStatusList > _dSMLMap) throws OfflineCaptureException
    {
        this.m_dSMLMap = _dSMLMap;
        Statement smt = null;

        errorIfFilesAreMissing( m_dSMLMap ) ;
        try {
        	Connection conn1 = this.conn;
        	smt    =  conn1.createStatement();

            _dbXMLMetadataList  =  new GenerateDSMLFormattedFiles(m_dSMLMap , getEncoding()).getDSMLFormattedFilesTable() ;
            // Case-insensitive match on the key file's name, so a key named "master" is accepted.
            File msgFile = getDbFile("MASTER") ;
            // Without a MASTER file nothing is loaded. The exception carries no message.
            if(msgFile == null) {
                    throw new OfflineCaptureException(new Exception());
            }
            // MASTER always gets id 1 and is loaded before the loop. So the SS7_SYSDATABASES
            // lookups below run after MASTER's files are in.
            _currentDbId = 1 ;
            populateSourceModel(conn1,msgFile,1);
            for(File key : _dbXMLMetadataList.keySet())  {
                String dbName = key.getName();
                // MASTER was already loaded above, so it is skipped here to avoid loading its rows
                // twice.
                if (!dbName.equalsIgnoreCase("MASTER"))
                {
                	// Looks up the id by database name. A name with no row gives 0, and that
                	// database is skipped rather than loaded under a wrong id.
                	int dbId = getDbId(conn1 , dbName) ;
                	_currentDbId = dbId ;
                	if(_currentDbId==0) continue;
                	populateSourceModel(conn1 , key ,dbId) ;
                }
            }
           // Create the indexes on the loaded tables
           sourceModelIndexCreate(conn1) ;
           // Reached only after every database is loaded and all indexes are created. An exception
           // earlier leaves the commit unrun.
           conn1.commit();
           
        } catch (SQLException e) {
        	// The statement is closed before wrapping. A failure to close is ignored so that the
        	// original error is the one reported.
        	try {
        		if(smt != null)
        			smt.close();
        	} catch (SQLException e2) {
			}
        	throw new OfflineCaptureException(e);
        } catch (Exception e) {
        	try {
        		if(smt != null)
        			smt.close();
        	} catch (SQLException e2) {
			}
        	throw new OfflineCaptureException(e);
		}
    }

    /**
     * Linear, case-insensitive search over the current map's keys. Returns the first key whose
     * name matches, or null. For example, "MASTER" finds a key file named "master".
     */
    public File getDbFile(String dbName) {
		File dbFile = null;
		for (File db : m_dSMLMap.keySet()) {
			if (db.getName().equalsIgnoreCase(dbName)) {
				dbFile = db;
				break;
			}
        }
		return dbFile;
    }
    
    /**
     * Both sides are upper-cased, so "Pubs" is sent as "PUBS" and matches "pubs" or "PUBS". If
     * several rows match, the last one read wins. No row leaves the result at 0.
     */
    public int getDbId(Connection conn ,String dbName) throws OfflineCaptureException {
        ResultSet resultSet = null ;
        int dbId = 0  ;  
        try{
            StringBuilder sb = new StringBuilder() ;
            sb.append(" SELECT DBID FROM SS7_SYSDATABASES " ) ;
            sb.append( " WHERE UPPER(NAME) = ? " ) ;
            String sql = sb.toString() ;
            PreparedStatement statement = conn.prepareStatement(sql) ;
            statement.setString(1, dbName.toUpperCase());
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
				dbId = resultSet.getInt(1);
			}
		} catch (SQLException e) {
		  	throw new OfflineCaptureException(e);
		}
        return dbId ;
    }
    
      /**
       * Loads every formatted file listed for key under dbId. If key is absent from
       * _dbXMLMetadataList the loop throws, and that error is wrapped like any other.
       */
      public void populateSourceModel(Connection conn ,File key, int dbId) throws OfflineCaptureException
    {
        try{
            for(File msgFile : _dbXMLMetadataList.get(key))
            {
                // The table name comes from the file name with its qualifier removed, and it
                // selects the type codes.
                _currentTableName = GenerateDSMLFormattedFiles.getUnqualifiedName(msgFile.getName()) ;
                String[] fieldTypes = getFieldTypes(_currentTableName);
                // Files for tables with no type entry are skipped silently.
                if(fieldTypes == null) continue ;
                // The parser gets the database id, the file as a file: URL and the table name. Its
                // prepared statement must be built with the type codes before loadData runs.
                MetadataFileParser mdt  =  new MetadataFileParser(dbId, fileToURL(msgFile) , _currentTableName) ;
                mdt.createPrepardStatement(conn , fieldTypes) ;
                mdt.loadData() ;
            }
        } catch (Exception e) {
		  	throw new OfflineCaptureException(e);
		}
        
    }
    
    
    /**
     * Looks up the field types of a table, ignoring the case of its name.
     * Returns null for unknown tables.
     */ 
    private  String[] getFieldTypes( String tableName) {
		String[] fieldTypes = null;
		Set<String> tables = m_tableTypes.keySet();
		// Keys are compared ignoring case, so "ss7_sysobjects" finds "SS7_SYSOBJECTS". The get
		// uses the upper-cased key, which equals the stored key because every key is upper-case.
		for (String table : tables) {
			if (tableName.equalsIgnoreCase(table)) {
				fieldTypes = (String[]) m_tableTypes.get(table.toUpperCase());
				break;
			}
		}
		return fieldTypes;
    }
    
    /**
     * Hard-coded table types
     */
    private void populateTableTypes() {
    	// SS7_SYSLOGINS
		String[] array = {"3", "3", "6", "3", "5", "5", "5", "3", "3", "3", "3", "3", "1", "1", "1", "1", "3", "3", "3",
				"3", "3", "3", "3", "3", "3", "3", "3", "3", "1"};
    	// Each array holds the type codes that MetadataFileParser.createPrepardStatement receives
    	// for that table. Their order and count are kept as written, for example 29 entries for
    	// SS7_SYSLOGINS.
    	m_tableTypes.put("SS7_SYSLOGINS", array);
    	// SS7_SYSDATABASES
    	array = new String[] {"3", "1", "3", "6", "3", "3", "3", "5", "5", "3", "3", "1", "3", "3"};
     	// array is reassigned to a fresh array for each table, so every map entry keeps its own
     	// array.
     	m_tableTypes.put("SS7_SYSDATABASES", array);
    	// SS7_SYSUSERS
    	array = new String[] {"3", "3", "3", "1", "6", "7", "5", "5", "3", "6", "3", "3", "1", "3", "3", "3", "3", "3", "3",
				"3", "3", "3"};
    	m_tableTypes.put("SS7_SYSUSERS", array);
      	// SS7_SYSPERMISSIONS
     	array = new String[] {"3", "3", "3", "3", "3", "3", "6", "6", "6", "6", "6", "6"};
     	m_tableTypes.put("SS7_SYSPERMISSIONS", array);
      	// SS7_SYSPROTECTS
     	array = new String[] {"3", "3", "3", "3", "3", "6", "3"};
     	m_tableTypes.put("SS7_SYSPROTECTS", array);
      	// SS7_SYSOBJECTS
     	array = new String[] {"3", "1", "3", "8", "3", "3", "3", "3", "3", "3", "5", "3", "3", "3", "8", "3", "3", "3", "5",
				"3", "3", "3", "3", "3", "3", "3"};
     	m_tableTypes.put("SS7_SYSOBJECTS", array);
       	// SS7_SYSCOLUMNS
     	array = new String[] {"3", "1", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "6",
				"3", "3", "3", "3", "3", "3", "3", "3", "3"};
     	m_tableTypes.put("SS7_SYSCOLUMNS", array);
       	// SS7_SYSTYPES
     	array = new String[] {"3", "1", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "1", "3", "3"};
     	m_tableTypes.put("SS7_SYSTYPES", array);
       	// SS7_SYSINDEXES
     	array = new String[] {"3", "3", "3", "6", "3", "6", "3", "3", "3", "3", "3", "3", "6", "3", "3", "3", "3", "3", "3",
				"3", "3", "6", "3", "3", "3", "6", "1", "3", "3"};
     	m_tableTypes.put("SS7_SYSINDEXES", array);
       	// SS7_SYSINDEXKEYS
     	array = new String[] {"3", "3", "3", "3", "3"};
     	m_tableTypes.put("SS7_SYSINDEXKEYS", array);
       	// SS7_SYSREFERENCES
     	array = new String[] {"3", "3", "3", "3", "3", "3", "6", "6", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3",
				"3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3", "3",
				"3", "3"};
     	m_tableTypes.put("SS7_SYSREFERENCES", array);
       	// SS7_SYSCONSTRAINTS
     	array = new String[] {"3", "3", "3", "3", "3", "3", "3", "3"};
     	m_tableTypes.put("SS7_SYSCONSTRAINTS", array);
       	// SS7_SYSCOMMENTS
     	array = new String[] {"3", "3", "3", "3", "3", "3", "3", "3", "3", "4"};
     	// Only the last code of SS7_SYSCOMMENTS differs from the rest; the codes are passed on
     	// without being interpreted here.
     	m_tableTypes.put("SS7_SYSCOMMENTS", array);
       	// SS7_SYSFILES
      	array = new String[] {"3", "3", "3", "3", "3", "3", "3", "3", "1", "1"};
      	m_tableTypes.put("SS7_SYSFILES", array);
       	// SS7_SYSMEMBERS
      	array = new String[] {"3", "3", "3"};
      	m_tableTypes.put("SS7_SYSMEMBERS", array);
       	// SS7_SYSFOREIGNKEYS
      	array = new String[] {"3", "3", "3", "3", "3", "3", "3"};
      	m_tableTypes.put("SS7_SYSFOREIGNKEYS", array);
       	// SS7_SYSPROPERTIES
      	array = new String[] {"3", "3", "3", "3", "1", "1"};
      	// The keys put here must match the unqualified names of the formatted files, ignoring
      	// case, or those files are skipped.
      	m_tableTypes.put("SS7_SYSPROPERTIES", array);
    }
  
  /**
   * Builds a file: URL from the absolute path. The separator is turned into '/' and a leading '/'
   * is added when one is missing. For example, C:\dump\t.xml becomes /C:/dump/t.xml and then
   * file:/C:/dump/t.xml.
   */
  private static URL fileToURL(File file) {
        String path = file.getAbsolutePath();
        String fSep = System.getProperty("file.separator");
        // The separator is replaced only when it is a single character. A path that already uses
        // '/' is left as it is.
        if (fSep != null && fSep.length() == 1)
            path = path.replace(fSep.charAt(0), '/');
        if (path.length() > 0 && path.charAt(0) != '/')
            path = '/' + path;
        try {
            return new URL("file", null, path);
        }
        catch (MalformedURLException e) {
        	System.out.println("Exception :" +
                "SQLServer7DisconnSourceModelLoad.fileToURL(): " + e.toString());
            // With the "file" protocol a MalformedURLException is not expected, so it is raised as
            // an Error rather than a checked exception.
            throw new Error("Unexpected MalformedURLException");
        }
    }
    
    /**
     * Runs a fixed list of 50 CREATE INDEX statements, in order, on one Statement. The first
     * failure stops the run, and the indexes already created stay in place.
     */
    private void sourceModelIndexCreate(Connection conn)  throws OfflineCaptureException {
        Statement statement  =  null ;
        ArrayList<String> sqlList = new ArrayList<String>() ;
        try {
        	sqlList.add("CREATE INDEX SS7_syslogins_sid on SS7_syslogins (\"SID\")"); 
        	sqlList.add("CREATE INDEX SS7_sysdatabases_db_id on SS7_sysdatabases (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysdatabases_name on SS7_sysdatabases (\"NAME\")");
        	sqlList.add("CREATE INDEX SS7_sysdatabases_dbid on SS7_sysdatabases (\"DBID\")"); 
        	sqlList.add("CREATE INDEX SS7_sysusers_uid on SS7_sysusers (\"UID\")");
        	sqlList.add("CREATE INDEX SS7_sysusers_suid on SS7_sysusers (\"SUID\")");
        	sqlList.add("CREATE INDEX SS7_sysusers_gid on SS7_sysusers (\"GID\")");
        	sqlList.add("CREATE INDEX SS7_sysusers_db_id on SS7_sysusers (\"DB_ID\")");  
        	sqlList.add("CREATE INDEX SS7_permissions_db_id on SS7_syspermissions (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_permissions_id on SS7_syspermissions (\"ID\")");
        	sqlList.add("CREATE INDEX SS7_sysprotects_db_id on SS7_sysprotects (DB_ID)");
        	sqlList.add("CREATE INDEX SS7_sysprotects_id on SS7_sysprotects (\"ID\")");
        	sqlList.add("CREATE INDEX SS7_sysprotects_uid on SS7_sysprotects (\"UID\")");
        	sqlList.add("CREATE INDEX SS7_sysprotects_action on SS7_sysprotects (\"ACTION\")");
        	sqlList.add("CREATE INDEX SS7_sysprotects_protecttype on SS7_sysprotects (\"PROTECTTYPE\")");
        	sqlList.add("CREATE INDEX SS7_sysobj_db_id on SS7_sysobjects (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysobj_id on SS7_sysobjects (\"ID\")"); 
        	sqlList.add("CREATE INDEX SS7_sysobj_name on SS7_sysobjects (\"NAME\")");
        	sqlList.add("CREATE INDEX SS7_sysobj_xtype on SS7_sysobjects (\"XTYPE\")");
        	sqlList.add("CREATE INDEX SS7_sysobj_uid on SS7_sysobjects (\"UID\")"); 
        	sqlList.add("CREATE INDEX SS7_syscol_id on SS7_syscolumns (\"ID\")");
        	sqlList.add("CREATE INDEX SS7_syscol_db_id on SS7_syscolumns (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_systypes_xutype on SS7_systypes (\"XUSERTYPE\")");
        	sqlList.add("CREATE INDEX SS7_systypes_db_id on SS7_systypes (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_systypes_name on SS7_systypes (\"NAME\")");
        	sqlList.add("CREATE INDEX SS7_sysindex_db_id on SS7_sysindexes (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysindex_id on SS7_sysindexes (\"ID\")");
        	sqlList.add("CREATE INDEX SS7_sysindex_indid on SS7_sysindexes (\"INDID\")");
        	sqlList.add("CREATE INDEX SS7_sysindexkeys_db_id on SS7_sysindexkeys (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysindexkeys_id on SS7_sysindexkeys (\"ID\")");
        	sqlList.add("CREATE INDEX SS7_sysindexkeys_indid on SS7_sysindexkeys (\"INDID\")");
        	sqlList.add("CREATE INDEX SS7_sysreferences_rkeyid on SS7_sysreferences (\"RKEYID\")");
        	sqlList.add("CREATE INDEX SS7_sysreferences_Fkeyid on SS7_sysreferences (\"FKEYID\")");
        	sqlList.add("CREATE INDEX SS7_sysreferences_constid on SS7_sysreferences (\"CONSTID\")");
        	sqlList.add("CREATE INDEX SS7_sysreferences_db_id on SS7_sysreferences (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysconstraints_constid on SS7_sysconstraints (\"CONSTID\")");
        	sqlList.add("CREATE INDEX SS7_sysconstraints_db_id on SS7_sysconstraints (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysconstraints_id on SS7_sysconstraints (\"ID\")");
        	sqlList.add("CREATE INDEX SS7_syscomments_dbid on SS7_syscomments (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_syscomments_id on SS7_syscomments (\"ID\")");
        	sqlList.add("CREATE INDEX SS7_syscomments_colid on SS7_syscomments (\"COLID\")");
        	sqlList.add("CREATE INDEX SS7_sysfiles_db_id on SS7_sysfiles (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysfiles_fileid on SS7_sysfiles (\"FILEID\")");
        	sqlList.add("CREATE INDEX SS7_sysmembers_db_id on SS7_sysmembers (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysmembers_memberuid on SS7_sysmembers (\"MEMBERUID\")");
        	sqlList.add("CREATE INDEX SS7_sysmembers_groupuid on SS7_sysmembers (\"GROUPUID\")");
        	sqlList.add("CREATE INDEX SS7_sysforeignkeys_db_id on SS7_sysforeignkeys (\"DB_ID\")");
        	sqlList.add("CREATE INDEX SS7_sysforeignkeys_constid on SS7_sysforeignkeys (\"CONSTID\")");
        	sqlList.add("CREATE INDEX SS7_sysforeignkeys_fkeyid on SS7_sysforeignkeys (\"FKEYID\")");
        	sqlList.add("CREATE INDEX SS7_sysforeignkeys_rkeyid on SS7_sysforeignkeys (\"RKEYID\")");
        	 
           	// One Statement is reused for every DDL string, because none of them returns rows.
           	statement = conn.createStatement() ;
           	for (String sql : sqlList) {
           		try {
           			statement.execute(sql) ;
           		}catch(SQLException se) {
                	// Wrapping here stops the loop, so the statements after a failed one never
                	// run.
                	throw new OfflineCaptureException(se) ;
            	}
            }
           	statement.close();
           	sqlList.clear();
        } catch (SQLException ex) {
        	try {
        		if(statement != null)
        			statement.close();
        	} catch (SQLException e2) {
			}
            throw new OfflineCaptureException(ex) ;
        }
   }

    /**
     * Drops, by the same names, the indexes that sourceModelIndexCreate creates. As with creation,
     * the first failing drop aborts the rest.
     */
    private void sourceModelIndexDrop(Connection conn)  throws OfflineCaptureException {
        Statement smt  =  null ;
        ArrayList<String> sqlList = new ArrayList<String>() ;
        try {
          	smt = conn.createStatement() ;
           	sqlList.add("DROP INDEX SS7_syslogins_sid"); 
           	sqlList.add("DROP INDEX SS7_sysdatabases_db_id");
           	sqlList.add("DROP INDEX SS7_sysdatabases_name");
           	sqlList.add("DROP INDEX SS7_sysdatabases_dbid"); 
           	sqlList.add("DROP INDEX SS7_sysusers_uid");
           	sqlList.add("DROP INDEX SS7_sysusers_suid");
           	sqlList.add("DROP INDEX SS7_sysusers_gid");
           	sqlList.add("DROP INDEX SS7_sysusers_db_id");  
           	sqlList.add("DROP INDEX SS7_permissions_db_id");
           	sqlList.add("DROP INDEX SS7_permissions_id");
           	sqlList.add("DROP INDEX SS7_sysprotects_db_id");
           	sqlList.add("DROP INDEX SS7_sysprotects_id");
           	sqlList.add("DROP INDEX SS7_sysprotects_uid");
           	sqlList.add("DROP INDEX SS7_sysprotects_action");
           	sqlList.add("DROP INDEX SS7_sysprotects_protecttype");
           	sqlList.add("DROP INDEX SS7_sysobj_db_id");
           	sqlList.add("DROP INDEX SS7_sysobj_id"); 
           	sqlList.add("DROP INDEX SS7_sysobj_xtype");
           	sqlList.add("DROP INDEX SS7_sysobj_name");
           	sqlList.add("DROP INDEX SS7_sysobj_uid"); 
           	sqlList.add("DROP INDEX SS7_syscol_id");
           	sqlList.add("DROP INDEX SS7_syscol_db_id");
           	sqlList.add("DROP INDEX SS7_systypes_xutype");
           	sqlList.add("DROP INDEX SS7_systypes_db_id");
           	sqlList.add("DROP INDEX SS7_systypes_name");
           	sqlList.add("DROP INDEX SS7_sysindex_db_id");
           	sqlList.add("DROP INDEX SS7_sysindex_id");
           	sqlList.add("DROP INDEX SS7_sysindex_indid");
           	sqlList.add("DROP INDEX SS7_sysindexkeys_db_id");
           	sqlList.add("DROP INDEX SS7_sysindexkeys_id");
           	sqlList.add("DROP INDEX SS7_sysindexkeys_indid");
           	sqlList.add("DROP INDEX SS7_sysreferences_rkeyid");
           	sqlList.add("DROP INDEX SS7_sysreferences_fkeyid");
           	sqlList.add("DROP INDEX SS7_sysreferences_constid");
           	sqlList.add("DROP INDEX SS7_sysreferences_db_id");
           	sqlList.add("DROP INDEX SS7_sysconstraints_constid");
           	sqlList.add("DROP INDEX SS7_sysconstraints_db_id");
           	sqlList.add("DROP INDEX SS7_sysconstraints_id");
           	sqlList.add("DROP INDEX SS7_syscomments_dbid");
           	sqlList.add("DROP INDEX SS7_syscomments_id");
           	sqlList.add("DROP INDEX SS7_syscomments_colid");
           	sqlList.add("DROP INDEX SS7_sysfiles_db_id");
           	sqlList.add("DROP INDEX SS7_sysfiles_fileid");
           	sqlList.add("DROP INDEX SS7_sysmembers_db_id");
           	sqlList.add("DROP INDEX SS7_sysmembers_memberuid");
           	sqlList.add("DROP INDEX SS7_sysmembers_groupuid");
           	sqlList.add("DROP INDEX SS7_sysforeignkeys_db_id");
           	sqlList.add("DROP INDEX SS7_sysforeignkeys_constid");
           	sqlList.add("DROP INDEX SS7_sysforeignkeys_fkeyid");
           	sqlList.add("DROP INDEX SS7_sysforeignkeys_rkeyid");
           	
           	for (String sql : sqlList) {
           		try {
           			smt.execute(sql) ;
           		}catch(SQLException se) {
                	throw new OfflineCaptureException(se) ;
            	}
            }
           	smt.close();
           	sqlList = new ArrayList<String>() ;
        } catch (SQLException ex) {
        	try {
        		if(smt != null)
        			smt.close();
        	} catch (SQLException e2) {
        		 // Here a failure to close is reported in place of the original error, unlike the
        		 // other close paths in this class.
        		 throw new OfflineCaptureException(e2) ;
			}
            throw new OfflineCaptureException(ex) ;
        }
   }

    /**
     * Static, so the value applies to every instance and every later load call.
     */
    public static void setEncoding(String m_encoding) {
		SQLServer7DoOfflineCaptureLoad.m_encoding = m_encoding;
	}

	public static String getEncoding() {
		return m_encoding;
	}
	/**
	 * Null until setEncoding is called. Both public load methods pass it to
	 * GenerateDSMLFormattedFiles.
	 */
	private static String m_encoding = null;



}
