/*
 * Builds a dialog that asks for a credential, a server OS and a read-only server-side scripts
 * directory, then generates a PL/SQL block. The block drops two Scheduler programs and, for Unix,
 * runs a one-off Scheduler job that recursively removes that directory. createControls must run
 * first: it checks the session's role and version, derives the directory from the server home, and
 * loads credential names while holding the connection lock. It also stores the OS combo in
 * _unixWindowsCtl, which the script processor and getScript read later. Choosing Windows makes
 * getScript emit only a comment and makes execution fail with a Windows-specific message.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupactionjobs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.SQLScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessorContext;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.MessageDialog;

/*
  Dialog for choosing the credential and server-side path used by the
  Scheduler backup jobs, and generating the PL/SQL that drops the
  Scheduler programs and removes the dbascripts directory on the server.
  Removal is only supported on UNIX servers.
*/

public class UnconfigureAction extends ActionDialog
  {
    /**
     * Keys for the three controls, used again in getScript to read the chosen values back from
     * Values.
     */
    private static final String CREDENTIAL = "CREDENTIAL";
    private static final String UNIX_WINDOWS = "UNIX_WINDOWS";
    private static final String SERVERSIDE_DIRECTORY =
    "SERVERSIDE_DIRECTORY";
  

    private String _homeDir;
    /**
     * Created in createControls and read by the script processor and getScript, so neither may run
     * before createControls.
     */
    private ActionControl _unixWindowsCtl;
    protected ScriptProcessor createScriptProcessor()
      {
        return
          new SQLScriptProcessor()
            {
              public void processScript(ScriptProcessorContext context)
                throws Exception
                {
                  // Throwing for anything but "Unix" makes execution fail, so the dialog shows the
                  // message from getFailureMessage instead of running the script.
                  if (!_unixWindowsCtl.getValue().get().equals("Unix"))
                    throw new Exception();
                  else
                    super.processScript(context);
                }
              public String getFailureMessage()
                {
                  // Reads the same combo value as processScript: the generic SQL failure text for
                  // Unix, otherwise the message that Windows execution is not supported.
                  return _unixWindowsCtl.getValue().get().equals("Unix")
                    ? UiResources.getString("SQL_FAILURE")
                    : DbaNavigatorResources.getString(
                    "BACKUP_NO_WINDOWS_EXECUTION");
                }
              public boolean isCancellable()
                {
                  return true;
                }
            };
      }
 
    protected String getTitle()
      {
        return DbaNavigatorResources.getString(
          "UNCONFIGURE_ACTION_JOBS_TITLE");
      }
 
    protected List<ActionControl> createControls(final Connection conn)
      {
        // Requires both the SYSDBA role and a major version of 11 or higher; otherwise it shows an
        // error and throws to abort building the dialog.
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
       
        String credential = null;
        String[] credentials = null;

        _homeDir = DbaUtil.getServerHome(conn);
        // Any backslash in the server home means Windows-style paths; otherwise "/" is used.
        String separator = "/";
        if (_homeDir.contains("\\"))
          separator = "\\";
        // A separator is inserted only when the home lacks a trailing one. For example, "/u01/db"
        // becomes "/u01/db/" followed by the two fixed subfolders and a trailing "/".
        String serversideDirectory = _homeDir.endsWith(separator) ?
                _homeDir + "sqldeveloper" + separator + "dbascripts" + separator :
                _homeDir + separator + "sqldeveloper" + separator + "dbascripts" + separator;
                
        // Initial OS choice for the combo, inferred from the separator.
        boolean unix = separator.equals("/");

        // Credentials are queried only if the lock is taken, and the lock is released in the
        // finally block. If the lock isn't taken, credentials stays null and credential stays
        // null.
        if (Connections.getInstance().lock(conn))
          {
            try
              {
                ResultSetWrapper rsw = null;
                try
                {
                  Map<String, Object> params = new HashMap<String, Object> ();
                  DBUtil dbu = DBUtil.getInstance(conn);
                  dbu.setRaiseError(true);
                  String query = getQuery(conn, "getCredentials");
                  rsw = dbu.executeOracleQuery(query, params);
                  if (rsw != null)
                  {
                    // If the preferred default credential from preferences is among the names
                    // returned, it is selected; otherwise the first name is selected. If no rows
                    // come back, credential stays null and the array is empty.
                    String c = Preferences.getPreferences().getProperties().getString(
                                                   "DBA.DEFAULT_CREDENTIAL");
   

                    ResultSet rs = rsw.getResultSet();
                    ArrayList<String> crs = new ArrayList<String>();
                    while (rs.next())
                    {
                        String cred = rs.getString("CREDENTIAL_NAME"); // $NON-NLS$
                        crs.add(cred);
                        if (cred.equals(c))
                        {
                            credential = c;
                        }
                    }
                    if (credential == null && crs.size() > 0)
                    {
                        credential = crs.get(0);
                    }
                    credentials = new String[crs.size()];
                    crs.toArray(credentials);
                  }
                }
                catch(SQLException e)
                {
                  // If a SQLException occurs before the array is built, credentials stays null,
                  // and the dialog still opens.
                  Logger.getLogger(this.getClass().getName()).log(
                  Level.WARNING, e.getStackTrace()[0].toString(), e);
                }
                finally
                {
                  if (rsw != null) rsw.close();
                }
              }
            finally
              {
                Connections.getInstance().unlock(conn);
              }
          }
        // Both separator styles are precomputed from the same path so the listener below can swap
        // between them. For example, "C:\db\x\" becomes "C:/db/x/" for Unix.
        final String unixServerDir = serversideDirectory.replace('\\', '/');
        final String windowsServerDir = serversideDirectory.replace('/', '\\');
        // Credential selector whose "new" button creates a credential on this connection through
        // DbaUtil.createNewCredential and offers the returned name as an item.
        final NewSelectionControl credentialCtl = new NewSelectionControl(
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
        credentialCtl.set(credential);


        _unixWindowsCtl = new ComboBoxActionControl(
          UNIX_WINDOWS, DbaNavigatorResources.getString(
           "UNIX_WINDOWS_LABEL"),
             new String[] {"Unix", "Windows"}, unix ? "Unix" : "Windows");
        final TextBoxActionControl serversideDirectoryCtl = new TextBoxActionControl(SERVERSIDE_DIRECTORY,
          DbaNavigatorResources.getString(
               "SERVERSIDE_DIRECTORY_LABEL"), serversideDirectory);
        // The directory is read-only; it changes only through the OS listener below.
        serversideDirectoryCtl.setEditable(false);
        // Any property change on the OS combo resets the directory text to the precomputed Unix or
        // Windows form.
        _unixWindowsCtl.addPropertyChangeListener(
          new PropertyChangeListener()
          {
            public void propertyChange(PropertyChangeEvent e)
            {
              String newDir = (_unixWindowsCtl.getValue().get().equals("Unix")) ?
                      unixServerDir : windowsServerDir;
              serversideDirectoryCtl.set(newDir);
           }
          }
          );

         
        ArrayList<ActionControl> list = new ArrayList<ActionControl>();
        list.add(credentialCtl);
        list.add(_unixWindowsCtl);
        list.add(serversideDirectoryCtl);

        return list;
      }
 
    protected String getScript(Values values)
      {
        // For Windows, the generated script is only a SQL comment carrying the not-supported
        // message.
        if (!_unixWindowsCtl.getValue().get().equals("Unix"))
          return "-- " +
            DbaNavigatorResources.getString(
               "BACKUP_NO_WINDOWS_EXECUTION");

        String credential = values.get(CREDENTIAL);
        RMANScriptProcessorActionControl.updateDefaultCredential(credential);
        String serversideDirectory = values.get(SERVERSIDE_DIRECTORY);
        boolean unix = values.get(UNIX_WINDOWS).equals("Unix");

        StringBuffer buffer = new StringBuffer();
        // Each DROP_PROGRAM sits in its own block with WHEN OTHERS THEN NULL. A missing program
        // therefore doesn't stop the rest of the script.
        buffer.append("BEGIN " +"\n");
        
        buffer.append("    BEGIN "  +"\n");
        buffer.append("        DBMS_SCHEDULER.DROP_PROGRAM( " +"\n");
        buffer.append("          program_name => 'SQLDEV$DBA_CHILD', " +"\n");
        buffer.append("          force => TRUE); " +"\n");
        buffer.append("    EXCEPTION " +"\n");
        buffer.append("        WHEN OTHERS THEN " +"\n");
        buffer.append("          NULL; " +"\n");
        buffer.append("    END; " +"\n");

        buffer.append("    BEGIN " +"\n");
        buffer.append("        DBMS_SCHEDULER.DROP_PROGRAM(  " +"\n");
        buffer.append("          program_name => 'SQLDEV$DBA_DETACHED', " +"\n");
        buffer.append("          force => TRUE); " +"\n");
        buffer.append("    EXCEPTION " +"\n");
        buffer.append("        WHEN OTHERS THEN " +"\n");
        buffer.append("          NULL; " +"\n");
        buffer.append("    END; " +"\n");

        
        // Always true here, because non-Unix choices returned earlier.
        if (unix)
        {
            // remove the server-side scripts directory with a one-off job
            buffer.append("    BEGIN " +"\n");
            // Any earlier job with this name is dropped first, with errors ignored, so the
            // CREATE_JOB below doesn't clash with an existing name.
            buffer.append("        DBMS_SCHEDULER.DROP_JOB(  " +"\n");
            buffer.append("          job_name => 'SQLDEV$DBA_RMDIR', " +"\n");
            buffer.append("          defer => FALSE, force => TRUE); " +"\n");
            buffer.append("    EXCEPTION " +"\n");
            buffer.append("        WHEN OTHERS THEN " +"\n");
            buffer.append("          NULL; " +"\n");
            buffer.append("    END; " +"\n");
            
            // The job is created disabled so its arguments and credential can be set before
            // ENABLE. auto_drop removes the job after it runs.
            buffer.append("    DBMS_SCHEDULER.CREATE_JOB( " +"\n");
            buffer.append("      job_name=>'SQLDEV$DBA_RMDIR', " +"\n");
            buffer.append("      job_type=>'EXECUTABLE', " +"\n");
            buffer.append("      job_action=>'/bin/rm', " +"\n");
            buffer.append("      number_of_arguments => 2, " +"\n");
            buffer.append("      enabled => false, " +"\n");
            buffer.append("      auto_drop =>true); " +"\n");
            // The two arguments make the executable run as "/bin/rm -r <directory>", with the
            // directory taken from the read-only text box.
            buffer.append("    DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE('SQLDEV$DBA_RMDIR',1,'-r'); " +"\n");
            buffer.append("    DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE('SQLDEV$DBA_RMDIR',2,'" + 
                serversideDirectory + "'); " +"\n");

            // The credential name is wrapped in double quotes, so it is passed as a quoted
            // identifier with its case kept as given.
            buffer.append("    DBMS_SCHEDULER.SET_ATTRIBUTE('SQLDEV$DBA_RMDIR','credential_name','\"" +
                credential + "\"'); " +"\n");
            // The job has no schedule, so enabling it starts the removal right away.
            buffer.append("    DBMS_SCHEDULER.ENABLE('SQLDEV$DBA_RMDIR'); " +"\n");
        }        
        buffer.append("END; " +"\n");        
        return buffer.toString();
    }
}
