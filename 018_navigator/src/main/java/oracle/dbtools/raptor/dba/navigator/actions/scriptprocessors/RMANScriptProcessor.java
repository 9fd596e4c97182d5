/*
 * Saves an RMAN script to a local file or runs it on the database server as a scheduler job,
 * depending on the "RMANScriptProcessor/Type" parameter. For a job run, runJob uses a "putFile"
 * query to write a latest.properties file and the script under the server home. It then starts
 * either a detached job or a child job. Non-detached runs then poll the job status about once a
 * second until a status appears or cancel() is called. Flags set during processScript decide which
 * text getSuccessMessage and getFailureMessage return, so those are meant to be read after
 * processScript.
 */
package oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessorContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;

public class RMANScriptProcessor implements ScriptProcessor {
  private String _commandFilePath;
  private boolean _saveScriptToFile;
  private boolean _detached;
  private boolean _processingDeclined;
  /**
   * Set when the non-detached job ends with a status other than "SUCCEEDED", so the failure
   * message names the script rather than the scheduler.
   */
  private boolean _scriptError;
  /**
   * Set when the "RMANScriptProcessor/Configured" parameter is not "true", which selects the
   * UNABLE_TO_RUN_RMAN message.
   */
  private boolean _scheduledActionsNotConfigured;
  private ActionDialog _dialog;

  /**
   * Runs non-detached and has no dialog.
   */
  public RMANScriptProcessor() {
    _detached = false;
  }
  
  public RMANScriptProcessor(boolean detached, ActionDialog dialog) {
    _detached = detached;
    _dialog = dialog;
  }
  
  public void setDetached(boolean v) {
      _detached = v;
  }

  public BasicEditorPane getEditorPane() {
    return EditorFactory.createIdeEditorPane();
  }

  public String getScriptEditorTabName() {
    return DbaNavigatorResources.getString("RMAN_TAB");
  }

  public String getSuccessMessage() {
    if (_saveScriptToFile) {
      return DbaNavigatorResources.format("FILE_SAVE_SUCCESS", _commandFilePath);
    }

    if (_detached) {
      return DbaNavigatorResources.format("DETACHED_SCHEDULER_JOB_SUCCESS");
    }

    return DbaNavigatorResources.format("RMAN_SCRIPT_SUCCESS");
  }

  public String getFailureMessage(Exception e) {
    String message = null;

    // Checks run in a fixed order, so saving to a file wins over every other flag, and a declined
    // restart gives null instead of any message.
    if (_saveScriptToFile) {
      message = DbaNavigatorResources.getString("FILE_SAVE_FAILURE");
    } else if (_processingDeclined) {
      return null;
    } else if (_detached) {
      message = DbaNavigatorResources.format("DETACHED_SCHEDULER_JOB_FAILURE");
    } else if (_scriptError) {
      message = DbaNavigatorResources.format("RMAN_SCRIPT_FAILURE");
    } else if (_scheduledActionsNotConfigured) {
      message = DbaNavigatorResources.getString("UNABLE_TO_RUN_RMAN");
    } else {
      message = DbaNavigatorResources.format("SCHEDULER_JOB_FAILURE");
    }

    // The bare SQLExceptions thrown in runSchedulerJob have no message, so in those cases only the
    // resource text is returned.
    String sqlMessage = e.getLocalizedMessage();
    if (sqlMessage != null) {
      message += "\n- " + sqlMessage;
    }

    return message;
  }

  public boolean isCancellable() {
      return true;
  }
  
  /**
   * Read by the polling loop in waitForJobCompletion, which stops as soon as this is true.
   */
  boolean _cancelled = false;  
  public void cancel() {
      _cancelled = true;
  }

  

  public void processScript(ScriptProcessorContext context) throws Exception {
    _saveScriptToFile =
        context.getParameter("RMANScriptProcessor/Type").equals(RMANScriptProcessorActionControl.SAVE_TO_FILE);

    if (_saveScriptToFile) {
      saveScriptToFile(context);
    } else {
      runSchedulerJob(context);
    }
  }

  private void saveScriptToFile(ScriptProcessorContext context) throws Exception {
    // A null or empty path throws FileNotFoundException, which getFailureMessage reports as
    // FILE_SAVE_FAILURE.
    _commandFilePath = context.getParameter("RMANScriptProcessor/FilePath");

    if ((_commandFilePath != null) && !_commandFilePath.equals("")) {
      File selectedFile = new File(_commandFilePath);

      FileWriter fileWriter = new FileWriter(selectedFile);
      try {
        fileWriter.write(context.getScript());
      } finally {
        fileWriter.close();
      }

      // The default directory is updated only after the write and close have finished without an
      // exception.
      RMANScriptProcessorActionControl.updateDefaultSaveDir(_commandFilePath);
    } else {
      throw new FileNotFoundException(DbaNavigatorResources.getString("FILE_NOT_SPECIFIED"));
    }
  }

  private void runSchedulerJob(ScriptProcessorContext context) throws Exception {
    // These flags are cleared at the start of each run because they choose the failure message.
    _processingDeclined = false;
    _scriptError = false;
    boolean actionsConfigured = Boolean.parseBoolean(context.getParameter("RMANScriptProcessor/Configured"));

    if (!actionsConfigured) {
      _scheduledActionsNotConfigured = true;
      // An empty SQLException is thrown only to fail the run, and the flags decide the text shown.
      throw new SQLException();
    } else if (_detached) {
      // A detached job needs the user to confirm a database restart, and declining sets
      // _processingDeclined so that no failure message is shown.
      boolean restartDatabase =
          MessageDialog.confirm(context.getParent(), DbaNavigatorResources.getString("RESTART_DATABASE_MESSAGE"),
          DbaNavigatorResources.getString("RESTART_DATABASE_TITLE"), null);

      if (!restartDatabase) {
        _processingDeclined = true;
        throw new SQLException();
      }
    }

    Connection conn = context.getConnection();

    String jobName = context.getParameter("RMANScriptProcessor/Job");

    if (!runJob(conn, jobName, context.getActionTitle(), context.getParameter("RMANScriptProcessor/Credential"),
                context.getScript())) {
      throw new SQLException();
    }

    // A detached run does not wait: it closes the named connection and clears the dialog's
    // database object. A child job is waited on, and a false result marks a script error.
    if (_detached) {
      Connections.getInstance().closeConnection(context.getConnectionName());
      _dialog.setDBObject(null);
    } else {
      if (!waitForJobCompletion(conn, jobName)) {
        _scriptError = true;
        throw new SQLException();
      }
    }
  }

  private boolean runJob(Connection conn, String jobName, String jobDesc, String credential,
                         String script) throws Exception {
    boolean result = false;
    String serverHome = DbaUtil.getServerHome(conn);
    String oracleMajorVersion = null;
    String connectId = null;
    String connectString = null;
    String dir = null;

    char pathSeperator = '/';

    // The separator follows the server home's style. For example, "C:\app\home" becomes
    // "C:\app\home\sqldeveloper\dbascripts\".
    if (serverHome.contains("\\")) {
      pathSeperator = '\\';
    }

    if (!serverHome.endsWith(String.valueOf(pathSeperator))) {
      serverHome += pathSeperator;
    }

    String jobBaseFilePath =
      serverHome + "sqldeveloper" + pathSeperator + "dbascripts" + pathSeperator;

    String jobLatestFilePath = jobBaseFilePath + "latest.properties";
    // '$' is replaced with '_' in file names, so job "RMAN$1" gives "RMAN_1.rman" and
    // "RMAN_1.log".
    String jobScriptFilePath = jobBaseFilePath + jobName.replace('$', '_') + ".rman";
    String jobLogFilePath = jobBaseFilePath + jobName.replace('$', '_') + ".log";

    Connections connections = Connections.getInstance();
    // If the connection lock is not obtained, nothing is executed and false is returned.
    boolean locked = connections.lock(conn);

    if (locked) {
      try {
        DBUtil dbUtil = DBUtil.getInstance(conn);
        dbUtil.setRaiseError(true);

        // execute statements
        Map bindVarsMap = null;

        // latest.properties holds two lines, "job=<name>" and "action=<description>".
        StringBuffer latestFileContents = new StringBuffer();
        latestFileContents.append("job=").append(jobName);
        latestFileContents.append('\n');
        latestFileContents.append("action=").append(jobDesc);
        latestFileContents.append('\n');

        bindVarsMap = new HashMap();
        bindVarsMap.put("PATH", jobLatestFilePath);
        bindVarsMap.put("CREDENTIAL", credential);
        bindVarsMap.put("CONTENTS", latestFileContents.toString());

        result = dbUtil.execute(getQuery(conn, "putFile"), bindVarsMap);
        // Each step is committed on its own, and each later step runs only if the earlier one
        // returned true, so a failed upload never starts the job.
        conn.commit();

        if (result == true) {
          bindVarsMap = new HashMap();
          bindVarsMap.put("PATH", jobScriptFilePath);
          bindVarsMap.put("CREDENTIAL", credential);
          bindVarsMap.put("CONTENTS", script);

          result = dbUtil.execute(getQuery(conn, "putFile"), bindVarsMap);
          conn.commit();
        }

        if (result == true) {
          bindVarsMap = new HashMap();
          bindVarsMap.put("JOB_NAME", jobName);
          bindVarsMap.put("COMMENTS", jobDesc);
          bindVarsMap.put("SCRIPT_PATH", jobScriptFilePath);
          bindVarsMap.put("LOG_PATH", jobLogFilePath);
          bindVarsMap.put("CREDENTIAL", credential);

          String query = null;

          if (_detached) {
            query = getQuery(conn, "runDetachedJob");
          } else {
            query = getQuery(conn, "runChildJob");
          }

          result = dbUtil.execute(query, bindVarsMap);
          conn.commit();
          
          if (result == true) {
            // The credential is remembered as the default only once the job query has succeeded.
            RMANScriptProcessorActionControl.updateDefaultCredential(credential);
          }
        }
      } catch (SQLException sqle) {
        result = false;
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, sqle.getStackTrace()[0].toString(), sqle);
      } finally {
        connections.unlock(conn);
      }
    }

    return result;
  }

  private boolean waitForJobCompletion(Connection conn, String jobName) throws Exception {
    boolean result = false;
    Connections connections = Connections.getInstance();
    boolean locked = connections.lock(conn);

    if (locked) {
      try {
        DBUtil dbUtil = DBUtil.getInstance(conn);
        dbUtil.setRaiseError(true);

        // wait for job completion
        boolean jobComplete = false;
        // Each pass queries the job status. When no status is found, the loop sleeps for a second
        // and tries again.
        while (!jobComplete && !_cancelled) {
          // query job status
          Map bindVarsMap = new HashMap();
          bindVarsMap.put("JOB_NAME", jobName);

          ResultSetWrapper rsw = dbUtil.executeOracleQuery(getQuery(conn, "queryJob"), bindVarsMap);

          if (rsw != null) {
            ResultSet rs = rsw.getResultSet();

            try {
              while (rs.next()) {
                String status = rs.getString("STATUS");
                // Any non-null STATUS ends polling, but only "SUCCEEDED" counts as success. For
                // example, "FAILED" stops the loop with result false.
                if (status != null) {
                  jobComplete = true;
                  result = status.equals("SUCCEEDED");
                }
              }
            } finally {
              rsw.close();
            }
          }
          // Committing after every poll means no transaction stays open across the sleep.
          conn.commit();
          if (!jobComplete) {
            try {
              Thread.currentThread();
              // An interrupt does not end the wait. Only a status or cancel() does.
              Thread.sleep(1000);
            } catch (InterruptedException ie) {
              //Do Nothing
              ;
            }
          }
        }
      } catch (SQLException sqle) {
        // A SQL error while polling ends the wait, and the method returns false.
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, sqle.getStackTrace()[0].toString(), sqle);
      } finally {
        connections.unlock(conn);
      }
    }

    return result;
  }

  private String getQuery(Connection conn, String queryName) {
    // Queries are looked up by name for this class and connection, for example "putFile",
    // "runDetachedJob", "runChildJob" and "queryJob".
    return Utils.getQuery(this.getClass(), conn, queryName);
  }
}
