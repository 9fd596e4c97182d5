/*
 * Writes scanner events into repository tables over a JDBC connection: each application START
 * inserts an MD_APPLICATIONS row, each file START inserts an md_applicationfiles row under it,
 * each file FINISH updates that row's state and line count, and artifact lists are batch-inserted
 * into MD_FILE_ARTIFACTS. The generated ids returned by the inserts go back to ReportEngine, which
 * keeps the current application and file id and passes them to later calls. Application FINISH
 * commits. SQL errors are logged and the scan carries on with an id of 0.
 */
package oracle.dbtools.raptor.migration.applications.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorAppEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorArtifactEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorFileEvent;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.jdbc.internal.OraclePreparedStatement;

public class RepositoryEngine extends ReportEngine
{
 private static Logger LOGGER = Logger.getLogger(RepositoryEngine.class.getName());
 private Connection m_repo;
 private PreparedStatement artifactStatement;

 /**
  * Logs the message together with the first stack frame, at WARNING, with the full throwable
  * attached.
  */
 protected static void log(Throwable ex)
 {
  String msg = ex.getMessage() +" - " + ex.getStackTrace()[0].toString();
  LOGGER.log(Level.WARNING, msg ,ex);
 }
 public RepositoryEngine(ScannerDetails options)
 {
  try {
  // The connection stays null unless the options ask for the default repository; a lookup failure
  // is only logged.
  m_repo = getConnection(options);
  }
  catch (DBException dbe)
  {
   log(dbe);
  //need to handle this better!!
  }
 }
 
 private Connection getConnection(ScannerDetails options) throws DBException 
 {
  if (options.isRepositorySpecified() && options.isDefaultRepo())
    return Connections.getInstance().getConnection(MigrationAddin.getDefaultMigrationRepository());
   else
    return null;
 }
 
  /**
   * Empty, because every row is written as its event arrives.
   */
  public void generateReport(Summary summary)
  {
  }


  /** Inserts the application into the repository and returns its generated id,
   * or 0 if nothing was inserted.
   */
   private int createApplication(FileProcessorEvent appEvent ,Connection conn)  
   {
     int id = 0;
     FileProcessorAppEvent appTempEvent = (FileProcessorAppEvent)appEvent;
    // An application whose name is null or equals finished in any letter case is not inserted and
    // yields id 0.
    if (appTempEvent.getAppName() != null && !appTempEvent.getAppName().toLowerCase().equals("finished"))
    {
      String p_insStr = "INSERT INTO MD_APPLICATIONS ( DESCRIPTION, BASE_DIR, OUTPUT_DIR, INPLACE, CONNECTION_ID_FK,NAME) VALUES  ( ?, ?, ?, ?, ?,?)";
     try
     {
      // Asks the driver to return the generated ID column, which is read from getGeneratedKeys
      // below; if several keys come back, the last one wins.
      String[] returnId = {"ID"};
      PreparedStatement p_ins = m_repo.prepareStatement(p_insStr,returnId);
      p_ins.setString(1,appTempEvent.getDescription());
      p_ins.setString(2,appTempEvent.getBaseDir());
      p_ins.setString(3,appTempEvent.getOutputDir());
      p_ins.setInt(4,appTempEvent.isInPlace()?1:0);
      p_ins.setLong(5,appTempEvent.getCaptureId());
      p_ins.setString(6,appTempEvent.getAppName());
      p_ins.executeUpdate();
      ResultSet keys = p_ins.getGeneratedKeys();
      while (keys.next())
       id = keys.getInt(1);
      p_ins.close();
     }
     catch (SQLException sqle)
     {
      log(sqle);
     }
    }
    return id;
   }

   /**
    * appId is the id of the application row, so the file row refers to it through
    * APPLICATIONS_ID_FK.
    */
   private int createFile(FileProcessorEvent fileEvent, Connection conn, int appId)
   {
     PreparedStatement p_ins = null;
     FileProcessorFileEvent fileTempEvent = (FileProcessorFileEvent)fileEvent;
     int id;
     try
     {
      String insert_statement = "insert into md_applicationfiles (APPLICATIONS_ID_FK, NAME, URI, TYPE, STATE, LANGUAGE) values (?,?,?,?,?,?) ";
      String[] returnId = {"ID"};
      p_ins = m_repo.prepareStatement(insert_statement,returnId);
      p_ins.setInt(1,appId);
      p_ins.setString(2,fileTempEvent.getFileName());
      p_ins.setString(3,fileTempEvent.getURI());
      p_ins.setString(4,fileTempEvent.getFileType());
      String fileType = fileTempEvent.getFileType();
      String state =fileTempEvent.getState();
      String language =fileTempEvent.getLanguageType();
      // Binary files are stored as IGNORED with language NONE, whatever state and language the
      // event carried.
      if (fileType.toLowerCase().equals("binary"))
      {
       state = "IGNORED";
       language ="NONE";
      }
      p_ins.setString(5,state);
      p_ins.setString(6,language);
      p_ins.executeUpdate();
      ResultSet keys = p_ins.getGeneratedKeys();
      // Returns the generated id, or 0 when the driver gave no key; the finally block still closes
      // the statement on this return.
      if (keys.next())
       id = keys.getInt(1);
      else
       id =0;
      return id;
     }
     catch (SQLException sqle)
     {
      log(sqle);
     }
     finally
     {
      if (p_ins != null)
      {
       try
       {
        p_ins.close();
       }
       catch (SQLException close)
       {
        log(close);
       }
     }
    }
    // Reached only after an SQLException, so the file id becomes 0.
    return 0;
   }

    protected void finishFile( FileProcessorFileEvent cev, int fileId)
    {
      PreparedStatement p_ins = null;
      FileProcessorFileEvent endFileEvent = cev;
      try
      {
       // Updates the row made by createFile, using the id that ReportEngine kept from that file's
       // START event.
       p_ins = m_repo.prepareStatement("update md_applicationfiles set  STATE=?, LOC=? where ID=? ");
       p_ins.setString(1,endFileEvent.getFileState());
       p_ins.setInt(2,endFileEvent.getLineCount());
       p_ins.setInt(3,fileId);
       p_ins.executeUpdate();
      }
      catch (SQLException sqle)
      {
       log(sqle);
      }
      finally
      {
       if (p_ins != null)
       {
        try
        {
         p_ins.close();
        }
        catch (SQLException close)
        {
         log(close);
        }
     }
    }
   }

  /**
   * Passes the shared repository connection; the id returned becomes ReportEngine's current
   * application id for later file inserts.
   */
  @Override
  protected int createApplication( FileProcessorAppEvent appEvent)
  {
    return createApplication(appEvent,m_repo);
  }

  /**
   * Empty: artifacts are stored only through the list form of raiseEvent, which batches them.
   */
  @Override
  protected void createArtifact( FileProcessorArtifactEvent artifactEvent,int fileId)
  {
  }

  @Override
  protected int createFile( FileProcessorFileEvent fileEvent,int appId)
  {
    return createFile( fileEvent,m_repo,appId);
  }

  @Override
  public void raiseEvent(ArrayList<FileProcessorArtifactEvent> artifactEvents) 
  {
   try 
    {
      // Uses Oracle named binds :A to :L, set by name through the Oracle driver statement; the
      // file id comes from m_fileId, so the artifacts attach to the file started most recently.
      artifactStatement =  m_repo.prepareStatement ("INSERT INTO MD_FILE_ARTIFACTS  (APPLICATIONFILES_ID, PATTERN, STRING_FOUND, STRING_REPLACED, TYPE, STATUS,LINE, PATTERN_START, PATTERN_END, DB_TYPE, CODE_TYPE,DESCRIPTION ) values (:A,:B,:C,:D,:E,:F,:G,:H,:I, :J, :K, :L)");
      int artifactCount = 0;
      for (FileProcessorArtifactEvent artifactEvent : artifactEvents)
      {
       ((OraclePreparedStatement)artifactStatement).setIntAtName("A",m_fileId);
       ((OraclePreparedStatement)artifactStatement).setStringAtName("B",artifactEvent.getRegex());
       ((OraclePreparedStatement)artifactStatement).setStringAtName("C",artifactEvent.getStringFound());
       ((OraclePreparedStatement)artifactStatement).setStringAtName("D",artifactEvent.getReplacement());
       ((OraclePreparedStatement)artifactStatement).setStringAtName("E",artifactEvent.getType());
       ((OraclePreparedStatement)artifactStatement).setStringAtName("F",artifactEvent.getStatus());
       ((OraclePreparedStatement)artifactStatement).setIntAtName("G",artifactEvent.getLineNo());
       ((OraclePreparedStatement)artifactStatement).setIntAtName("H",artifactEvent.getStart());
       ((OraclePreparedStatement)artifactStatement).setIntAtName("I",artifactEvent.getFinish());
       ((OraclePreparedStatement)artifactStatement).setStringAtName("J",artifactEvent.getDbType());
       ((OraclePreparedStatement)artifactStatement).setStringAtName("K",artifactEvent.getRegexName());
       ((OraclePreparedStatement)artifactStatement).setStringAtName("L",artifactEvent.getRegexDescription());
       artifactStatement.addBatch();
       artifactCount +=1;
       // Sends the batch every 200 rows: for example, 450 artifacts go as 200 and 200, and the
       // last 50 are sent after the loop.
       if (artifactCount >= 200)
       {
        artifactStatement.executeBatch();
        artifactCount = 0;
       }
     }
     if (artifactCount > 0)
     {
      artifactStatement.executeBatch(); 
     }
     artifactStatement.close(); 
    }
    catch (SQLException sqle)
    {
     log(sqle);
    }
  }

  /**
   * Commits the connection when an application finishes; a commit failure is only logged.
   */
  @Override
  protected void finishApplication( FileProcessorAppEvent appEvent)
  {
   try
   {
    m_repo.commit();
   }
   catch (SQLException sqle)
   {
    log(sqle);
   }
  }
}
