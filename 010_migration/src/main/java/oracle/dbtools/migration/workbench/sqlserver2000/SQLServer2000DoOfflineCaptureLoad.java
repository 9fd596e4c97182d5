/*
 * Loads offline-capture metadata for SQL Server 2000 databases into a representation repository
 * reached through one JDBC connection. Exported files, grouped per database, are turned into
 * DSML-formatted table files by GenerateDSMLFormattedFiles, and the per-database file lists it
 * returns are kept in _dbXMLMetadataList. loadSourceModel then loads the master database as id 1,
 * looks up an id for every other database in SS2K_SYSDATABASES and loads that database, builds
 * indexes on the repository tables and commits. Each table file is read by its own
 * MetadataFileParser, using an insert statement shaped by the column type codes that the
 * constructor puts in m_tableTypes. The static encoding should be set before conversion or
 * loading, because both pass it to the file generator.
 */
package oracle.dbtools.migration.workbench.sqlserver2000;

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
import java.util.Set;

import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.GenerateDSMLFormattedFiles;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.MetadataFileParser;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.ObjectStatusList;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.OracleDatatypeIdentifiers;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7AbstractCapturer;

/**
 * This class converts the Bcp export files to the XML format
 * and loads them into the source model.
 */
public class SQLServer2000DoOfflineCaptureLoad implements OracleDatatypeIdentifiers
{
  /**
   * Maps each database entry to its generated table files. Each convert or load call replaces it,
   * and populateSourceModel reads it, so its keys must match the entries that getDbFile returns
   * from m_dSMLMap.
   */
  private HashMap<File, ArrayList<File>> _dbXMLMetadataList = new HashMap<File, ArrayList<File>>();
  /**
   * Holds the last map passed to convertBcpDumpToXML or loadSourceModel. getDbFile searches its
   * keys, so one of those two calls has to run before getDbFile is used.
   */
  private HashMap<File, ObjectStatusList> m_dSMLMap = null;

  /**
   * Normalized name of the table being loaded, which also selects that table's column types.
   */
  private String             _currentTableName  = null;
  /**
   * Id of the database being loaded: 1 for master, otherwise the value read by getDbId.
   */
  private int                _currentDbId       = 0;
  public String currValue = "";
  
  /**
   * Maps an upper-case repository table name to one type code per column, in column order. A table
   * file whose name has no entry here is skipped during loading.
   */
  private HashMap<String, String[]> m_tableTypes = new HashMap<String, String[]>(); 
  private Connection                m_conn       = null;
               

  /**
   * @param conn the connection to the representation repository
   */
  public SQLServer2000DoOfflineCaptureLoad (Connection conn)
  {
    m_conn = conn;
    // Filling the type table here means every lookup made during loading sees it complete.
    populateTableTypes();
  }

  /**
   * Generates the DSML formatted files for the given map.
   */
  public void convertBcpDumpToXML (HashMap<File, ObjectStatusList> dSMLMap) throws OfflineCaptureException
  {

    m_dSMLMap = dSMLMap;
    Statement instStmt = null;
    ResultSet rset = null;

    try
    {
      instStmt = m_conn.createStatement( );

      // The generator receives the map and the static encoding, and its table of generated files
      // replaces any lists kept from an earlier call.
      GenerateDSMLFormattedFiles dSMLFormattedFiles = new GenerateDSMLFormattedFiles(m_dSMLMap, SQLServer2000DoOfflineCaptureLoad.getEncoding());
      _dbXMLMetadataList = dSMLFormattedFiles.getDSMLFormattedFilesTable();
    }
    catch (SQLException sql)
    {
      // On both failure paths the statement is closed, a failure to close is ignored, and the
      // cause is rethrown wrapped in OfflineCaptureException.
      try
      {
        if ( instStmt != null ) instStmt.close( );
      }
      catch (SQLException sqle)
      {
      }
      throw new OfflineCaptureException(sql);
    }
    catch (Exception sql)
    {
      try
      {
        if ( instStmt != null ) instStmt.close( );
      }
      catch (SQLException sqle)
      {
      }
      throw new OfflineCaptureException(sql);
    }
  }

  /**
   * Loads the master database first, then every other database, into the source model.
   */
  public void loadSourceModel (HashMap<File, ObjectStatusList> dSMLMap) throws OfflineCaptureException
  {

    // Stored so that getDbFile can find the master entry below.
    m_dSMLMap = dSMLMap;
    
    String SrcDbName = "MASTER";

    Statement instStmt = null;

    Connection srcReprConn = null;
    ResultSet rset = null;

    try
    {
      srcReprConn = m_conn;
      instStmt = srcReprConn.createStatement( );

      // The files are regenerated here, so loading does not depend on an earlier
      // convertBcpDumpToXML call.
      GenerateDSMLFormattedFiles dSMLFormattedFiles = new GenerateDSMLFormattedFiles(m_dSMLMap, SQLServer2000DoOfflineCaptureLoad.getEncoding());
      _dbXMLMetadataList = dSMLFormattedFiles.getDSMLFormattedFilesTable();

      // The name match ignores case, so an entry named master or Master is found too. Without a
      // master entry the whole load stops before any row is inserted.
      File dbToBeProcessed = getDbFile(SrcDbName);
      
      if ( dbToBeProcessed == null ) throw new OfflineCaptureException(new Exception()) ;

      // Master is always loaded first, with the fixed id 1. The getDbId lookups in the loop read
      // SS2K_SYSDATABASES, so the rows they search for must already be in the repository when the
      // loop starts.
      _currentDbId = 1;
      populateSourceModel (srcReprConn, dbToBeProcessed, _currentDbId);

      Set fileNameSet = _dbXMLMetadataList.keySet();
      Iterator fileNameSetIter = fileNameSet.iterator();
      while (fileNameSetIter.hasNext())
      {
        File file = (File) fileNameSetIter.next();
        String fileName = file.getName();
        // The check compares the bare file name ignoring case, so master is not loaded a second
        // time.
        if ( fileName.equalsIgnoreCase("MASTER") ) continue;
        
        // A database with no matching row gets id 0 and is skipped, but the shared static field is
        // still set to 0 for it.
        int dbId = getDbId(srcReprConn, fileName);
        _currentDbId = dbId;
        // Publishes the id through the static field of SQLServer7AbstractCapturer before the load.
        // Master's id 1 is never written there.
        SQLServer7AbstractCapturer.OfflineDbId = dbId;
        if ( dbId != 0 )
          populateSourceModel (srcReprConn, file, dbId);
      }
      
      // Indexes are built only after every database's tables are filled, and the single commit
      // covers the inserts of all databases together.
      sourceModelIndexCreate (srcReprConn);            
      srcReprConn.commit();

    }
    catch (SQLException sql)
    {
      try
      {
        // A failure in any database, master or later, surfaces as OfflineCaptureException, and the
        // commit above is skipped.
        if ( instStmt != null ) instStmt.close( );
      }
      catch (SQLException sqle)
      {
      }
      throw new OfflineCaptureException(sql);
    }
    catch (Exception sql)
    {
      try
      {
        if ( instStmt != null ) instStmt.close( );
      }
      catch (SQLException sqle)
      {
      }
      throw new OfflineCaptureException(sql);
    }

  }
  
  /**
   * gets the file entry of the given database
   * @param SrcDbName the database name
   * @return file entry
   */
  public File getDbFile (String SrcDbName)
  {
    File dbFile = null;
    // Scans the map keys linearly by bare file name, ignoring case. The first match wins, and null
    // means no entry matched.
    Set dbFileNameSet = m_dSMLMap.keySet();
    Iterator dbFileNameSetIter = dbFileNameSet.iterator();
    while (dbFileNameSetIter.hasNext())
    {
      File file = (File) dbFileNameSetIter.next();
      String fileName = file.getName();
      if ( fileName.equalsIgnoreCase(SrcDbName) )
      {
        dbFile = file;
        break;
      }
    }
    return dbFile;
  }


  /**
   * gets dbid of the given database
   * @param conn the connection to the representation repository
   * @param curDb the database name
   * @return dbid
   */
  public int getDbId (Connection conn, String curDb) throws OfflineCaptureException
  {
    int dbId = 0;
    PreparedStatement stmt = null;
    ResultSet rsDbId = null;
    try
    {
      stmt = conn.prepareStatement(" SELECT DBID FROM SS2K_SYSDATABASES " + 
                                   " WHERE UPPER(NAME) = ? ");
      // Both sides are upper-cased, so the match on the name ignores case.
      stmt.setString(1, curDb.toUpperCase());
      rsDbId = stmt.executeQuery();
      // If several rows match, the last DBID read is kept. If none match, 0 is returned, and
      // loadSourceModel treats 0 as "skip this database".
      while ( rsDbId.next() )
      {
        dbId = rsDbId.getInt(1);
      }
    }
    catch (SQLException sql)
    {
      throw new OfflineCaptureException(sql);
    }
    return dbId;
  }



  /**
   * Loads every table file of the given database into the source model,
   * constructing the insert statement based on the column types of the table.
   * @param conn the connection to the representation repository
   * @param curDb the database file entry
   * @param dbId the id of the database
   */
  public void populateSourceModel (Connection  conn,
                                   File        curDb,
                                   int         dbId) throws OfflineCaptureException
  {
    MetadataFileParser parser = null;

    try
    {
      // The lookup uses the File that keys the generated table. A database with no entry yields
      // null, so the iterator call throws, and the catch below wraps that exception.
      ArrayList<File> tableFiles = (ArrayList<File>)(_dbXMLMetadataList.get(curDb));
      Iterator itr = tableFiles.iterator();
      while (itr.hasNext())
      {
        File dbTableFile = (File) itr.next();

        // If the unqualified name is SS2K5_SYSOBJECTS, getCorrectName turns it into
        // SS2K_SYSOBJECTS, which then matches a key in the type table.
        _currentTableName = GenerateDSMLFormattedFiles.getUnqualifiedName(dbTableFile.getName());
        _currentTableName = getCorrectName (_currentTableName);
        String[] fieldTypes = getFieldTypes(_currentTableName);
        // Files for tables with no known column types are skipped instead of failing the load.
        if ( fieldTypes == null ) 
          continue;
        
        // Each table gets a new parser bound to the database id, a file URL and the normalized
        // name. Its statement is built on conn from fieldTypes before loadData runs.
        parser = new MetadataFileParser(dbId, fileToURL (dbTableFile), _currentTableName);
        // Create prepared statement with the column types of the table
        parser.createPrepardStatement (conn, fieldTypes);
        parser.loadData();
      }
    }
    catch (Exception e)
    {
      // The first failing table ends this database's load, and the exception propagates to
      // loadSourceModel.
      throw new OfflineCaptureException(e);
    }
  }

  /**
   * Names already starting with SS2K_ pass through unchanged. An SS2K5 name keeps only its second
   * underscore-separated part: SS2K5_SYSUSERS becomes SS2K_SYSUSERS, and SS2K5_SYS_X becomes
   * SS2K_SYS. An SS2K5 name with no underscore makes the index lookup throw.
   */
  private String getCorrectName (String name)
  {
    // The SS2K_ check comes first because SS2K_ also starts with SS2K, and only the SS2K5 prefix
    // should be rewritten.
    if ( name.startsWith("SS2K_") ) return name;
    if ( name.startsWith("SS2K5") ) return "SS2K_" + name.split("_")[1];
    return name;
  }
  
  /**
   * Scans the type table linearly, ignoring case. The get call upper-cases the key, which finds
   * the entry because every key is stored in upper case. Returns null when no key matches.
   */
  private String[] getFieldTypes (String tableName)
  {
    String[] fieldTypes = null;
    Set<String> s = m_tableTypes.keySet();
    for (String key : s )
    {
      if ( tableName.equalsIgnoreCase(key) )
      {
        fieldTypes = m_tableTypes.get(key.toUpperCase());
        break;
      }
    }
    return fieldTypes;
  }

  
  private void populateTableTypes()
  {
    
    // Each string is the type code for one column position of the table, in the order the data
    // file's columns appear, and the array is handed unchanged to createPrepardStatement.
    String[] ss2k_syslogins_fieldTypes = {"3", "6", "3", "5", "5", 
                                          "5", "3", "3", "3", "3", 
                                          "3", "1", "1", "1", "1", 
                                          "3", "3", "3", "3", 
                                          "3", "3", "3", "3", 
                                          "3", "3", "3", "3", 
                                          "3", "1", "3"};
    m_tableTypes.put("SS2K_SYSLOGINS", ss2k_syslogins_fieldTypes);

    String[] ss2k_sysdatabases_fieldTypes = {"3", "1", "3", "6", "3", 
                                             "3", "3", "5", "5", "3", 
                                             "3", "1", "3"};
    m_tableTypes.put("SS2K_SYSDATABASES", ss2k_sysdatabases_fieldTypes);

    String[] ss2k_sysusers_fieldTypes = {"3", "3", "3", "1", "6", 
                                         "7", "5", "5", "3", "6",
                                         "3", "1", "3", "3", "3", 
                                         "3", "3", "3", "3", 
                                         "3", "3"};
    m_tableTypes.put("SS2K_SYSUSERS", ss2k_sysusers_fieldTypes);

    String[] ss2k_syspermissions_fieldTypes = {"3", "3", "3", "3", "3",
                                               "3", "6", "6", "6", "6",
                                               "6", "6"};
    m_tableTypes.put("SS2K_SYSPERMISSIONS", ss2k_syspermissions_fieldTypes);

    String[] ss2k_sysprotects_fieldTypes = {"3", "3", "3", "3", "3",
                                            "6", "3"};
    m_tableTypes.put("SS2K_SYSPROTECTS", ss2k_sysprotects_fieldTypes);

    String[] ss2k_sysobjects_fieldTypes = {"3", "1", "3", "8", "3", 
                                           "3", "3", "3", "3", "3", 
                                           "5", "3", "3", "3", "8", 
                                           "3", "3", "3", "5", "3",
                                           "3", "3", "3", "3", "3", 
                                           "3"};
    m_tableTypes.put("SS2K_SYSOBJECTS", ss2k_sysobjects_fieldTypes);

    String[] ss2k_syscolumns_fieldTypes = {"3", "1", "3", "3", "3", 
                                           "3", "3", "3", "3", "3", 
                                           "3", "3", "3", "3", "3", 
                                           "3", "3", "3", "3", "3", 
                                           "3", "3", "3", "3", "1", 
                                           "3", "3", "3", "3", "3", 
                                           "1", "6"};
    m_tableTypes.put("SS2K_SYSCOLUMNS", ss2k_syscolumns_fieldTypes);

    String[] ss2k_systypes_fieldTypes = {"3", "1", "3", "3", "3", 
                                         "3", "3", "3", "3", "3",
                                         "3", "3", "3", "3", "3", 
                                         "3", "3", "1", "3", "3",
                                         "1"};
    m_tableTypes.put("SS2K_SYSTYPES", ss2k_systypes_fieldTypes);

    String[] ss2k_sysindexes_fieldTypes = {"3", "3", "3", "6", "3", 
                                           "6", "3", "3", "3", "3",
                                           "3", "3", "3", "3", "3", 
                                           "3", "3", "3", "3", "3", 
                                           "3", "6", "3", "3", "3", 
                                           "6", "1", "11", "3", "3"};
    // Apart from the repeated base code, this table also uses a wider code at one position. Codes
    // are passed on as strings and are not checked here.
    m_tableTypes.put("SS2K_SYSINDEXES", ss2k_sysindexes_fieldTypes);

    String[] ss2k_sysindexkeys_fieldTypes = {"3", "3", "3", "3", "3"};
    m_tableTypes.put("SS2K_SYSINDEXKEYS", ss2k_sysindexkeys_fieldTypes);

    String[] ss2k_sysreferences_fieldTypes = {"3", "3", "3", "3", "3",
                                              "3", "6", "6", "3", "3", 
                                              "3", "3", "3", "3", "3", 
                                              "3", "3", "3", "3", "3", 
                                              "3", "3", "3", "3", "3", 
                                              "3", "3", "3", "3", "3", 
                                              "3", "3", "3", "3", "3", 
                                              "3", "3", "3", "3", "3",
                                              "3", "3"};
    m_tableTypes.put("SS2K_SYSREFERENCES", ss2k_sysreferences_fieldTypes);

    String[] ss2k_sysconstraints_fieldTypes = {"3", "3", "3", "3", "3", 
                                               "3", "3", "3"};
    m_tableTypes.put("SS2K_SYSCONSTRAINTS", ss2k_sysconstraints_fieldTypes);

    String[] ss2k_syscomments_fieldTypes = {"3", "3", "3", "3", "3", 
                                            "3", "3", "3", "3", "4"};
    m_tableTypes.put("SS2K_SYSCOMMENTS", ss2k_syscomments_fieldTypes);

    String[] ss2k_sysfiles_fieldTypes = {"3", "3", "3", "3", "3", 
                                         "3", "3", "3", "1", "1"};
    m_tableTypes.put("SS2K_SYSFILES", ss2k_sysfiles_fieldTypes );

    String[] ss2k_sysmembers_fieldTypes = {"3", "3", "3"};
    m_tableTypes.put("SS2K_SYSMEMBERS", ss2k_sysmembers_fieldTypes);

    String[] ss2k_sysforeignkeys_fieldTypes = {"3", "3", "3", "3", "3", 
                                               "3", "3"};
    m_tableTypes.put("SS2K_SYSFOREIGNKEYS", ss2k_sysforeignkeys_fieldTypes);

    // The keys stored here are the only table names populateSourceModel will load. A new
    // repository table needs an entry here before its files are picked up.
    String[] ss2k_sysproperties_fieldTypes = {"3", "3", "3", "3", "1", "1"};
    m_tableTypes.put("SS2K_SYSPROPERTIES", ss2k_sysproperties_fieldTypes);
  }

  
  /**
   * Builds a file URL by hand. A Windows path such as C:\dump\x.xml becomes /C:/dump/x.xml and
   * then file:/C:/dump/x.xml, while a Unix path such as /tmp/x.xml is used as is.
   */
  private static URL fileToURL(File file)
  {
      String s = file.getAbsolutePath();
      String pathSep = System.getProperty("file.separator");

      // The separator is replaced only when it is a single character, because replace works on
      // characters.
      if (pathSep != null && pathSep.length() == 1)
          s = s.replace(pathSep.charAt(0), '/');

      // A leading slash makes the path absolute in URL form, even when it starts with a drive
      // letter.
      if (s.length() > 0 && s.charAt(0) != '/')
          s = '/' + s;

      try
      {
          return new URL("file", null, s);
      }
      catch (MalformedURLException e)
      {
          // The file protocol is always known to URL, so this case is treated as impossible and
          // escalated to an Error rather than a checked exception.
          throw new Error("Unexpected MalformedURLException");
      }
  }
  
  /**
   * Creates the lookup indexes on the loaded repository tables, one statement per index, mostly on
   * DB_ID and the id columns. Column names are quoted in upper case, while table and index names
   * are unquoted.
   */
  public void sourceModelIndexCreate( Connection conn) throws OfflineCaptureException
  {
     Statement stmt = null;
     
     ArrayList<String> sql = new ArrayList<String>();
     
     try
     {
       
       sql.add("CREATE INDEX SS2K_syslogins_sid on SS2K_syslogins (\"SID\")");
       sql.add("CREATE INDEX SS2K_sysdatabases_db_id on SS2K_sysdatabases (\"DB_ID\")");
       sql.add("CREATE INDEX SS2K_sysdatabases_name on SS2K_sysdatabases (\"NAME\")");
       sql.add("CREATE INDEX SS2K_sysdatabases_dbid on SS2K_sysdatabases (\"DBID\")");  

       sql.add("CREATE INDEX SS2K_sysusers_uid on SS2K_sysusers (\"UID\")");
       sql.add("CREATE INDEX SS2K_sysusers_sid on SS2K_sysusers (\"SID\")");
       sql.add("CREATE INDEX SS2K_sysusers_gid on SS2K_sysusers (\"GID\")");
       sql.add("CREATE INDEX SS2K_sysusers_db_id on SS2K_sysusers (\"DB_ID\")");

       sql.add("CREATE INDEX SS2K_permissions_db_id on SS2K_syspermissions (\"DB_ID\")");
       sql.add("CREATE INDEX SS2K_permissions_id on SS2K_syspermissions (\"ID\")");

       sql.add("CREATE INDEX SS2K_sysprotects_db_id on SS2K_sysprotects (DB_ID)");
      sql.add("CREATE INDEX SS2K_sysprotects_id on SS2K_sysprotects (\"ID\")");
      sql.add("CREATE INDEX SS2K_sysprotects_uid on SS2K_sysprotects (\"UID\")");
      sql.add("CREATE INDEX SS2K_sysprotects_action on SS2K_sysprotects (\"ACTION\")");
      sql.add("CREATE INDEX SS2K_sysprotects_protecttype on SS2K_sysprotects (\"PROTECTTYPE\")");

      sql.add("CREATE INDEX SS2K_sysobj_db_id on SS2K_sysobjects (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_sysobj_id on SS2K_sysobjects (\"ID\")");
      sql.add("CREATE INDEX SS2K_sysobj_name on SS2K_sysobjects (\"NAME\")");
      sql.add("CREATE INDEX SS2K_sysobj_xtype on SS2K_sysobjects (\"XTYPE\")");
      sql.add("CREATE INDEX SS2K_sysobj_uid on SS2K_sysobjects (\"UID\")");

      sql.add("CREATE INDEX SS2K_syscol_id on SS2K_syscolumns (\"ID\")");          
      sql.add("CREATE INDEX SS2K_syscol_db_id on SS2K_syscolumns (\"DB_ID\")");
      
      sql.add("CREATE INDEX SS2K_systypes_xutype on SS2K_systypes (\"XUSERTYPE\")");
      sql.add("CREATE INDEX SS2K_systypes_db_id on SS2K_systypes (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_systypes_name on SS2K_systypes (\"NAME\")");

      sql.add("CREATE INDEX SS2K_sysindex_db_id on SS2K_sysindexes (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_sysindex_id on SS2K_sysindexes (\"ID\")");
      sql.add("CREATE INDEX SS2K_sysindex_indid on SS2K_sysindexes (\"INDID\")");

      sql.add("CREATE INDEX SS2K_sysindexkeys_db_id on SS2K_sysindexkeys (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_sysindexkeys_id on SS2K_sysindexkeys (\"ID\")");
      sql.add("CREATE INDEX SS2K_sysindexkeys_indid on SS2K_sysindexkeys (\"INDID\")");

      sql.add("CREATE INDEX SS2K_sysreferences_rkeyid on SS2K_sysreferences (\"RKEYID\")");
      sql.add("CREATE INDEX SS2K_sysreferences_Fkeyid on SS2K_sysreferences (\"FKEYID\")");
      sql.add("CREATE INDEX SS2K_sysreferences_constid on SS2K_sysreferences (\"CONSTID\")");
      sql.add("CREATE INDEX SS2K_sysreferences_db_id on SS2K_sysreferences (\"DB_ID\")");

      sql.add("CREATE INDEX SS2K_sysconstraints_constid on SS2K_sysconstraints (\"CONSTID\")");
      sql.add("CREATE INDEX SS2K_sysconstraints_db_id on SS2K_sysconstraints (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_sysconstraints_id on SS2K_sysconstraints (\"ID\")");

      sql.add("CREATE INDEX SS2K_syscomments_dbid on SS2K_syscomments (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_syscomments_id on SS2K_syscomments (\"ID\")");
      sql.add("CREATE INDEX SS2K_syscomments_colid on SS2K_syscomments (\"COLID\")");

      sql.add("CREATE INDEX SS2K_sysfiles_db_id on SS2K_sysfiles (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_sysfiles_fileid on SS2K_sysfiles (\"FILEID\")");

      sql.add("CREATE INDEX SS2K_sysmembers_db_id on SS2K_sysmembers (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_sysmembers_memberuid on SS2K_sysmembers (\"MEMBERUID\")");
      sql.add("CREATE INDEX SS2K_sysmembers_groupuid on SS2K_sysmembers (\"GROUPUID\")");

      sql.add("CREATE INDEX SS2K_sysforeignkeys_db_id on SS2K_sysforeignkeys (\"DB_ID\")");
      sql.add("CREATE INDEX SS2K_sysforeignkeys_constid on SS2K_sysforeignkeys (\"CONSTID\")");
      sql.add("CREATE INDEX SS2K_sysforeignkeys_fkeyid on SS2K_sysforeignkeys (\"FKEYID\")");
      sql.add("CREATE INDEX SS2K_sysforeignkeys_rkeyid on SS2K_sysforeignkeys (\"RKEYID\")");
      
       stmt = conn.createStatement();
       for (String query : sql )
       {
         try
         {
           // The statements run in list order on one Statement. The first failure stops the run
           // and is wrapped, and the indexes created before it remain.
           stmt.execute(query);
         }
         catch (SQLException e) 
         {
           throw new OfflineCaptureException(e);
         }
       }
       // The statement is closed here only after every index has been created.
       stmt.close();
       sql.clear();
     }
     catch (SQLException se)
     {
       try
       {
         // Reached when creating or closing the statement fails; a failure while closing it again
         // is ignored.
         if ( stmt != null ) stmt.close();
       }
       catch (SQLException sqle)
       {
       }
       throw new OfflineCaptureException(se);
     }
   }      

  /**
   * The encoding is static, so one value is shared by every instance. It must be set before
   * convertBcpDumpToXML or loadSourceModel passes it to the generator.
   */
  public static void setEncoding(String encoding)
  {
    m_encoding = encoding;
  }

  public static String getEncoding()
  {
    return m_encoding;
  }
  /**
   * Remains null until setEncoding is called, and getEncoding then returns null as well.
   */
  private static String m_encoding = null;
}
