/*
 * Shows a read-only view of a Scheduler job's log file from the server's dbascripts directory. The
 * job is the selected navigator object or, when the action argument is "LATEST", the most recent
 * job. createControls checks role and version, derives the directory from the server home, and
 * queries job info and credential names while holding the connection lock. It then reads the log
 * through the "retrieveLog" callable query using the chosen credential. In latest mode it first
 * reads latest.properties, which can override the job name and action. The fields hold state
 * shared between createControls and the credential listener, which refetches everything when the
 * credential changes. The dialog produces no script.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupactionjobs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.EditorActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/*
  Dialog for viewing the log file for a specific job name or for
  viewing the latest log file if no job name is specified. This
  applies to the scheduler jobs which have files associated with
  their execution.
*/

public class ViewJobLogAction extends ActionDialog
  {
    /**
     * Keys for the four controls shown in the dialog.
     */
    private static final String JOB_NAME = "JOB_NAME";
    private static final String ACTION = "ACTION";
    private static final String CREDENTIAL = "CREDENTIAL";
    private static final String LOG = "LOG";
    /**
     * State filled in createControls and updated by the credential listener, which reads and
     * writes these fields after createControls returns.
     */
    private String jobName;
    private String action;
    private String logPath;
    private String latestPath;
    private String jobCredential;
    private String[] credentials;
    private String log;

    protected boolean shouldScrollEditPane()
      {
        return false;
      }
 
    /**
     * No processor, because the dialog only displays data.
     */
    protected ScriptProcessor createScriptProcessor()
      {
        return null;
      }
 
    protected String getTitle()
      {
        return DbaNavigatorResources.getString(
          "VIEW_LOG_TITLE");
      }
 
    protected List<ActionControl> createControls(final Connection conn)
      {
        if (!(
          DbaUtil.isSysdbaRole(conn) &&
          DbaUtil.getDatabaseMajorVersion(conn) >= 11))
          {
            MessageDialog.error(Ide.getMainWindow(),
              DbaNavigatorResources.getString(
                "SCHEDULER_RMAN_NOT_SUPPORTED"),
              DbaNavigatorResources.getString(
                "ERROR_TITLE"), null);
            throw new RuntimeException(
            "sysdba and 11g or higher is required for Unconfigure RMAN action");
          }
       
        // An argument of "LATEST" selects latest-job mode; otherwise the job name comes from the
        // selected navigator object.
        final boolean latest = "LATEST".equals(getArgs());
        if (!latest)
          jobName = getDBObjectName();

        String separator = "/";
        String serversideDirectory = DbaUtil.getServerHome(conn);
        if (serversideDirectory.contains("\\"))
          separator = "\\";      
        // A trailing separator is added only if missing. For example, "/u01/db" gives "/u01/db/"
        // plus the two fixed subfolders, with latest.properties inside that directory.
        if (!serversideDirectory.endsWith(separator))
          serversideDirectory += separator;
        final String dbascriptsPath =
          serversideDirectory + "sqldeveloper" +
            separator + "dbascripts" + separator;
        latestPath = dbascriptsPath + "latest.properties";

        if (Connections.getInstance().lock(conn))
          {
            try
              {
                ResultSetWrapper rsw = null;
                String jobCredentialName = null;
                try
                {
                  Map<String, Object> params = new HashMap<String, Object> ();
                  // The JOB_NAME bind is supplied only in named mode; the latest query takes no
                  // parameters.
                  if (!latest)
                    params.put(JOB_NAME, jobName);
                  DBUtil dbu = DBUtil.getInstance(conn);
                  dbu.setRaiseError(true);
                  String query = latest ? getQuery(conn, "getLatestJobInfo")
                    : getQuery(conn, "getJobInfo");
                  rsw = dbu.executeOracleQuery(query, params);
                  if (rsw != null)
                  {
                    ResultSet rs = rsw.getResultSet();
                    // Each row overwrites the previous one, so the last row wins. If there are no
                    // rows, action and the credential name stay null, as does jobName in latest
                    // mode.
                    while (rs.next())
                    {
                        if (latest)
                            jobName = rs.getString("JOB_NAME");
                        action = rs.getString("ACTION"); // $NON-NLS$
                        jobCredentialName = rs.getString("CREDENTIAL_NAME"); // $NON-NLS$
                    }
                  }
                }
                catch(SQLException e)
                {
                  Logger.getLogger(this.getClass().getName()).log(
                  Level.WARNING, e.getStackTrace()[0].toString(), e);
                }
                finally
                {
                  if (rsw != null) rsw.close();
                }
                // Cleared so that the second block's finally closes only its own wrapper.
                rsw = null;
                try
                {
                  Map<String, Object> params = new HashMap<String, Object> ();
                  DBUtil dbu = DBUtil.getInstance(conn);
                  dbu.setRaiseError(true);
                   String query = getQuery(conn, "getCredentials");
                  rsw = dbu.executeOracleQuery(query, params);
                  if (rsw != null)
                  {
                    ResultSet rs = rsw.getResultSet();
                    ArrayList<String> crs = new ArrayList<String>();
                    while (rs.next())
                    {
                        String cred = rs.getString("CREDENTIAL_NAME"); // $NON-NLS$
                        crs.add(cred);
                        // The job's own credential is preselected if it appears in the list,
                        // otherwise the first name. If the list is empty, it stays null.
                        if (cred.equals(jobCredentialName))
                        {
                            jobCredential = jobCredentialName;
                        }
                    }
                    if (jobCredential == null && crs.size() > 0)
                        jobCredential = crs.get(0);
                    credentials = new String[crs.size()];
                    crs.toArray(credentials);
                  }
                }
                catch(SQLException e)
                {
                  Logger.getLogger(this.getClass().getName()).log(
                  Level.WARNING, e.getStackTrace()[0].toString(), e);
                }
                finally
                {
                  if (rsw != null) rsw.close();
                }

                // Without a credential, nothing is read: log stays null and the editor opens with
                // that value.
                if (jobCredential != null)
                  {
                    // In latest mode, job and action from latest.properties replace the query's
                    // values. If the file can't be read (null), the query's values are kept.
                    final Properties props = latest ? getLatestProps(
                      conn, latestPath, jobCredential) : null;
                    if (props != null)
                      {
                        jobName = props.getProperty("job");
                        action = props.getProperty("action");
                      }
                    logPath = getLogPath(dbascriptsPath, jobName);
                    log = getLog(conn, logPath, jobCredential);
                  }
              }
            finally
              {
                Connections.getInstance().unlock(conn);
              }
          }
        final TextBoxActionControl jobNameCtl =
          new TextBoxActionControl(
            JOB_NAME,
            DbaNavigatorResources.getString(
              "JOB_NAME_LABEL"),
              jobName);
        final TextBoxActionControl actionCtl =
          new TextBoxActionControl(
            ACTION,
            DbaNavigatorResources.getString(
              "ACTION_LABEL"),
              action);
        final NewSelectionControl credentialCtl =
          new NewSelectionControl(
          CREDENTIAL,
          DbaNavigatorResources.getString(
            "CREDENTIAL_LABEL"),
          credentials,
          new NewSelectionControl.NewListener()
          {
            public String getButtonLabel()
            {
              return DbaNavigatorResources.getString(
                "NEW_CREDENTIAL_LABEL");
            }
            public String getNewComboItem()
            {
              return DbaUtil.createNewCredential(conn);
            }
          });
        credentialCtl.set(jobCredential);
        final EditorActionControl logCtl =
          new EditorActionControl(LOG, log);
       
        jobNameCtl.setEditable(false);
        actionCtl.setEditable(false);
        logCtl.setEditable(false);         
        
        // On a credential change, latest mode re-reads latest.properties and refreshes the name
        // and action fields. Then the log path is recomputed and the log refetched with the new
        // credential.
        credentialCtl.addPropertyChangeListener(
          new PropertyChangeListener()
          {
            public void propertyChange(PropertyChangeEvent e)
            {
              jobCredential = credentialCtl.getValue().get();
              if (latest)
                {
                  final Properties props =
                    getLatestProps(conn, latestPath, jobCredential);
                  if (props != null)
                    {
                      jobName = props.getProperty("job");
                      jobNameCtl.set(jobName);
                      action = props.getProperty("action");
                      actionCtl.set(action);
                    }
                }
              logPath = getLogPath(dbascriptsPath, jobName);
              log = getLog(conn, logPath, jobCredential);
              // The editor is made editable only while the new text is set, and the finally block
              // makes it read-only again even if set throws.
              logCtl.setEditable(true);
              try
              {
                logCtl.set(log);
              }
              finally
              {
                logCtl.setEditable(false);
              }
           }
          });

        ArrayList<ActionControl> list = new ArrayList<ActionControl>();
        list.add(credentialCtl);
        list.add(jobNameCtl);
        list.add(actionCtl);
        list.add(logCtl);

        return list;
      }

    /**
     * The job's log file in the dbascripts directory, named after the job with each '$' made '_'.
     */
    private static String getLogPath(String dbascriptsPath, String jobName)
      {
        // Example: job "A$B" gives dbascriptsPath + "A_B.log". A null job gives dbascriptsPath +
        // ".log".
        return dbascriptsPath +
          ((jobName != null) ?
            jobName.replace('$', '_') :
            "") + ".log";
      }

    /**
     * Runs the "retrieveLog" callable with the named binds LOG_PATH and CREDENTIAL and reads the
     * LOG_CONTENT CLOB into a string. Any exception is logged and replaced by the NO_LOG_MESSAGE
     * text. If the lock isn't taken, it returns null.
     */
    private String getLog(
      Connection connection,
      String logPath, String credential)
      {
        String log = null;
        if(Connections.getInstance().lock(connection))
          {
            try
              {
                String jobLogQuery = getQuery(connection, "retrieveLog");
                try
                  {
                    CallableStatement stmt =
                      connection.prepareCall(jobLogQuery);
                    stmt.setString("LOG_PATH", logPath);
                    stmt.setString("CREDENTIAL", credential);
                    stmt.registerOutParameter("LOG_CONTENT", Types.CLOB);
                    stmt.execute();
                    Clob logClob = stmt.getClob("LOG_CONTENT");
                    Reader reader = logClob.getCharacterStream();
                    StringBuffer logBuffer = new StringBuffer();
                    int c;
                    for (;;)
                      {
                        // The CLOB is read one character at a time until read returns -1 at end of
                        // stream.
                        c = reader.read();
                        if (c < 0)
                          break;
                        logBuffer.append((char) c);
                      }
                    log = logBuffer.toString();
                  }
                catch (Exception e)
                  {
                    Logger.getLogger(this.getClass().getName()).log(
                      Level.WARNING, e.getStackTrace()[0].toString(), e);
                    log = DbaNavigatorResources.getString(
                      "NO_LOG_MESSAGE");
                  }
              }
            finally
              {
                Connections.getInstance().unlock(connection);
              }
          }
        return log;
      }

    /**
     * Makes the same "retrieveLog" call as getLog, here given the latest.properties path, and
     * parses the content as Java properties. It returns null if the lock isn't taken or the call
     * fails before parsing.
     */
    private Properties getLatestProps(
      Connection connection, String logPath, String credential)
      {
        Properties props = null;
        if(Connections.getInstance().lock(connection))
         {
            try
              {
                String jobLogQuery = getQuery(connection, "retrieveLog");
                try
                  {
                    CallableStatement stmt =
                      connection.prepareCall(jobLogQuery);
                    stmt.setString("LOG_PATH", logPath);
                    stmt.setString("CREDENTIAL", credential);
                    stmt.registerOutParameter("LOG_CONTENT", Types.CLOB);
                    stmt.execute();
                    Clob latestClob = stmt.getClob("LOG_CONTENT");
                    // The Properties object exists before load, so a failure while loading returns
                    // a non-null object that may be empty or partial. Callers then take job and
                    // action from it, possibly null.
                    props = new Properties();
                    props.load(latestClob.getCharacterStream());
             }
                catch (Exception e)
                  {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                  }
               }
             finally
               {
                 Connections.getInstance().unlock(connection);
               }
          }
        return props;
      }
 
    /**
     * There is nothing to execute, so no script text is generated.
     */
    protected String getScript(Values values)
      {
        return null;
      }
  }
