/*
 * Runs an offline capture of a SQL Server 2000 source into the repository. captureInitializeImpl
 * drops and recreates the staging tables, indexes each database directory's .dat files and has the
 * load helper convert them. captureStarting then fills the source model from MASTER and the next
 * queued database and commits. captureObjects delegates to a helper capturer, and cleanUp
 * truncates the staging tables. captureStarting and captureObjects use state that
 * captureInitializeImpl creates, so it has to run first.
 */
package oracle.dbtools.migration.workbench.sqlserver2000;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.ObjectStatusList;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7AbstractCapturer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7OfflineCapturer;

public class SQLServer2000OfflineCapturer extends SQLServer7OfflineCapturer {
  protected Connection m_repositoryConnection = null;
  protected MigrationStorer m_storer = null;
  protected SQLServer2000CaptureObjectsOfflineCapturer m_captureObjectsOfflineCapturer =
    null;
  /**
   * Load helper built in captureInitializeImpl and read again by captureStarting; it is null until
   * captureInitializeImpl has run.
   */
  protected SQLServer2000DoOfflineCaptureLoad dsml = null;
  // For each database directory, the list of its .dat files
  protected HashMap<File, ObjectStatusList> m_DSMLMap = null;

  private String m_modelName;
  private static SQLServer2000CaptureQueries s_captureQueries;

  public String captureInitializeImpl(String captureDir,
                                      Properties properties) throws OfflineCaptureException {
    setRepositoryConnection(MigrationAddin.getPersistenceManager().getConn());
    m_captureObjectsOfflineCapturer =
        new SQLServer2000CaptureObjectsOfflineCapturer(getStorer(), MigrationAddin.getPersistenceManager().getConn());
    m_DSMLMap = new HashMap<File, ObjectStatusList>();
    Connection rConn = null;
    Statement stmt = null;
    ArrayList databasesSelected = getSelectedDatabaseList();
    rConn = getRepositoryConnection();
    // Clean up source model before calling initialize
    try {
      ArrayList<String> stmts = null;
        {
          SQLServer2000OfflineCaptureTables offlineCaptureTables = new SQLServer2000OfflineCaptureTables();
          stmts =  offlineCaptureTables.getDropStatements();
        }
      // Drop the tables
      for (int i = 0; i < stmts.size(); i++) {
        try {
          stmt = rConn.createStatement();
          stmt.executeUpdate(stmts.get(i));
        } catch (SQLException e) {
          // Don't care if table does not exist or is already dropped
        } finally {
          if (stmt != null) {
            try {
              stmt.close();
            } catch (SQLException e) {
            }
          }
        }
      }
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException e) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
    }
    // Now create the tables
    try {
      ArrayList<String> stmts = null;
        {
          SQLServer2000OfflineCaptureTables offlineCaptureTables = new SQLServer2000OfflineCaptureTables();
          stmts =  offlineCaptureTables.getCreateStatements();
        }
      // Unlike the drops, any failed create stops initialization with an OfflineCaptureException.
      for (int i = 0; i < stmts.size(); i++) {
        try {
          stmt = rConn.createStatement();
          stmt.executeUpdate(stmts.get(i));
        } catch (SQLException e) {
          throw new OfflineCaptureException(e);
        } finally {
          if (stmt != null) {
            try {
              stmt.close();
            } catch (SQLException e) {
              Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
          }
        }
      }

    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException e) {
      }
    }

    // File.list returns null when captureDir is not a readable directory, so captureDir must exist
    // before this call.
    String[] list = new File(captureDir).list();
    for (int i = 0; i < list.length; i++) {
      if (new File(captureDir + File.separator + list[i]).isDirectory()) {
        // Only selected databases are queued for capture. Every subdirectory is still indexed
        // below, and its .dat files are converted.
        if (databasesSelected.contains(list[i])) {
          addDatabaseToCapture(list[i]);
        }

        File dirFile = new File(captureDir + File.separator + list[i]);
        ObjectStatusList datFiles = new ObjectStatusList();

        String[] dirList = dirFile.list();


        for (int a = 0; a < dirList.length; a++) {
          // The match is case-sensitive beyond the two spellings given: "t.dat" and "T.DAT" are
          // kept, but "t.Dat" is skipped.
          if (dirList[a].endsWith(".dat") || dirList[a].endsWith(".DAT")) {
            datFiles.add(new File(captureDir + File.separator + list[i] +
                                  File.separator + dirList[a]), SQLServer2000Messages.getString("SQLServer2000OfflineCapturer.0"));
          }
        }
        // The key is the database directory itself. A directory with no .dat files still gets an
        // entry, with an empty list.
        m_DSMLMap.put(dirFile, datFiles);
      }
    }
    // Instantiate the SQLServer2000DoOfflineCaptureLoad class
    dsml = new SQLServer2000DoOfflineCaptureLoad(rConn);
    // The encoding has to be set before the conversion call below, which reads the dump files.
    dsml.setEncoding(getEncoding());
    try {
      // Will load and convert files located in captureDir into XML files
      dsml.convertBcpDumpToXML(m_DSMLMap);
    } catch (Exception exc) {
      throw new OfflineCaptureException(exc);
    }
    // Session id
    String sessionIdStr = "SQLServer2000" + captureDir;
    // For example, captureDir "/cap" gives the session id "SQLServer2000/cap".
    return sessionIdStr;
  }

  /**
   * Fills the source model with MASTER first, using id 1, then with the next queued database under
   * its looked-up id. Any failure is logged, the partial work is rolled back and the failure is
   * rethrown as an unchecked exception.
   */
  public void captureStarting() {
    try {
      File masterDBFile = dsml.getDbFile("MASTER");
      Connection rConn = getRepositoryConnection();

      /*
       * NOTE: The source model is populated with the MASTER db
       * first, before the database the user selected.
       */
      this.dsml.populateSourceModel(rConn, masterDBFile, 1);
      String dbNameToCapture = getNextDatabase();
      File modelDatabaseFile = dsml.getDbFile(dbNameToCapture);
      int dbId = dsml.getDbId(rConn, dbNameToCapture);
      // This is a static field on the base capturer, so the id is shared by every capturer
      // instance.
      SQLServer7AbstractCapturer.OfflineDbId = dbId;
      this.dsml.populateSourceModel(rConn, modelDatabaseFile, dbId);
      // Committed only after both databases load; an exception before this rolls the work back
      // on the repository connection.
      rConn.commit();
    } catch (Exception ee) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ee.getStackTrace()[0].toString(), ee);
      try {
        getRepositoryConnection().rollback();
      } catch (Exception re) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, re.getMessage(), re);
      }
      throw new RuntimeException(ee);
    }
  }

  /**
   * Empties the staging tables that captureInitializeImpl created and leaves their definitions in
   * place. The first failing statement stops the loop with an OfflineCaptureException.
   */
  public void cleanUp() throws OfflineCaptureException {
    Connection rConn = getRepositoryConnection();
    Statement stmt = null;
    try {
      String[] stmts  = null;
        {
          SQLServer2000OfflineCaptureTables offlineCaptureTables = new SQLServer2000OfflineCaptureTables();
          stmts =  offlineCaptureTables.getTruncateStatements();
        }
      stmt = rConn.createStatement();
      for (int i = 0; i < stmts.length; i++) {
        try {
          stmt = rConn.createStatement();
          stmt.executeUpdate(stmts[i]);
        } catch (SQLException e) {
          throw new OfflineCaptureException(e);
        } finally {
          if (stmt != null) {
            try {
              stmt.close();
            } catch (SQLException e) {
            }
          }
        }
      }
    } catch (SQLException e) {
      throw new OfflineCaptureException(e);
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException e) {
      }
    }
  }

  public String[] getScriptFiles(int captureMode) throws OfflineCaptureException {
    return null;
  }

  /**
   * Writes four bundled resources from the sqlserver2000files resource directory through
   * writeFile, using property, and returns their names. The returned order is not the order they
   * are written in.
   */
  public String[] generateScripts(String property, int Mode) throws OfflineCaptureException {
    String pluginName = "sqlserver2000";
    String resourceDir = "/oracle/dbtools/migration/workbench/plugin/" + pluginName + "files";
    writeFile(property, resourceDir, "OMWB_OFFLINE_CAPTURE.BAT");
    writeFile(property, resourceDir, "SS2K_BCP_SCRIPT.BAT");

    writeFile(property, resourceDir, "properties.sql");

    writeFile(property, resourceDir, "sqlserver2000.ocp");
    

    return new String[] { "OMWB_OFFLINE_CAPTURE.BAT", "sqlserver2000.ocp","properties.sql", "SS2K_BCP_SCRIPT.BAT" } ;
  }
  


  public SQLServer2000OfflineCapturer(MigrationStorer storer,
                                      Connection rconn) {
    super(storer, rconn);

  }

  @Override
  public void captureObjects(String sessionId, CaptureContext context, MigrationObjectFilter filter)
    throws PersistenceException, CaptureException {
    // The delegate is created in captureInitializeImpl, so that method has to run before this one.
    m_captureObjectsOfflineCapturer.captureObjects(sessionId, context, filter);
  }



  public String getModelName() throws CaptureException {
    return "SQLServer2000";
  }


  public String getSourceURL() throws CaptureException {
    return "/tmp/sqlserver2000";
  }

  public void setStorer(MigrationStorer storer) {
    m_storer = storer;
  }

  public MigrationStorer getStorer() {
    // Falls back to the parent's storer while none has been set through setStorer.
    return m_storer != null ? m_storer : super.getStorer();
  }

  public Connection getRepositoryConnection() {
    return m_repositoryConnection;
  }

  public void setRepositoryConnection(Connection rConn) {
    m_repositoryConnection = rConn;
  }
}
