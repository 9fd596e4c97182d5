/*
 * Dialog that configures the scheduler programs used for RMAN backup jobs. createControls rejects
 * connections without SYSDBA or below major version 11, creates a ConfigurationGenerator, loads
 * credential names and builds five controls seeded from the generator. Switching the Unix/Windows
 * combo flips the generator and reloads the directory and script fields. When the dialog runs,
 * getScript copies the edited scripts back into the generator and returns its PL/SQL, which the
 * script processor executes only in Unix mode.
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
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.SQLScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessorContext;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.EditorActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.MessageDialog;

public class ConfigureAction  extends ActionDialog
{
  private static final String CREDENTIAL        = "CREDENTIAL";
  private static final String UNIX_WINDOWS       = "UNIX_WINDOWS";
  private static final String SERVERSIDE_DIRECTORY      = "SERVERSIDE_DIRECTORY";
  private static final String CHILD_SCRIPT      = "CHILD_SCRIPT";
  private static final String DETACHED_SCRIPT      = "DETACHED_SCRIPT";
  
  /**
   * Created in createControls and shared with the processor, the listener and getScript, so none
   * of those may run before createControls.
   */
  private ConfigurationGenerator generator;
  
  protected ScriptProcessor createScriptProcessor()
  {
    return new SQLScriptProcessor() {
      
      public void processScript(ScriptProcessorContext context) throws Exception
      {
        // In Windows mode a bare exception aborts execution before any SQL is sent, and
        // getFailureMessage turns it into the not-supported message.
        if (!generator.isUnix()) {
          throw new Exception();
        }
        
        super.processScript(context);
      }

        public String getFailureMessage(Exception ex) {
          
          String message = null;
          
          if (generator.isUnix()) {
            if (ex instanceof SQLException) {
              SQLException sqle = (SQLException)ex;
              int e = sqle.getErrorCode();
              // Error code 27369 gets the dedicated configure-job message; any other error falls
              // through to the generic SQL failure text, with the exception's message appended on
              // a new line.
              if (e == 27369) {
                message = DbaNavigatorResources.getString("BACKUP_CONFIGURE_JOB_FAILURE");
              }
            }
            
            if (message == null) {
              message = UiResources.getString("SQL_FAILURE");
              String localMessage = ex.getLocalizedMessage();
              if (localMessage != null) {
                message += "\n- " + localMessage;
              }
            }
          } else {
            message = DbaNavigatorResources.getString("BACKUP_NO_WINDOWS_EXECUTION");
          }
          
          return message;
        }

        public boolean isCancellable() {
            return true;
        }
    };
  }
  
  @Override
  protected String getTitle()
  {
    return DbaNavigatorResources.getString("CONFIGURE_ACTION_JOBS_TITLE");
  }
  
  @Override
  protected List<ActionControl> createControls(final Connection conn)
  {
    // Both SYSDBA and a database of major version 11 or later are required; otherwise an error is
    // shown and the runtime exception stops the dialog from being built.
    if (!DbaUtil.isSysdbaRole(conn) || (DbaUtil.getDatabaseMajorVersion(conn) < 11)) {
      MessageDialog.error(Ide.getMainWindow(), DbaNavigatorResources.getString("SCHEDULER_RMAN_NOT_SUPPORTED"), DbaNavigatorResources.getString("ERROR_TITLE"), null);
      throw new RuntimeException("sysdba and 11g or higher is required for Unconfigure RMAN action");
    }
    
    generator = new ConfigurationGenerator(conn);
    
    String[] credentialsArray = null;  
    String defaultCredential = null; 
    
    // Credentials are read only if the connection lock is obtained; otherwise, or if the query
    // fails, credentialsArray stays null and no default is chosen.
    if (Connections.getInstance().lock(conn)) {
      try {
        ResultSetWrapper rsw = null;
        try {
          
          HashMap<String, String> bindMap = new HashMap<String,String>();
          DBUtil dbutil = DBUtil.getInstance(conn);
          dbutil.setRaiseError(true);
          rsw = dbutil.executeOracleQuery(getQuery(conn, "getCredentials"), bindMap);
          if (rsw != null) {
            // The preferred credential counts only if the server lists it. Example: with the list
            // A, B and preference B, B is picked; with preference C, A is picked; an empty list
            // leaves the default null.
            String defaultsDefaultCredential = Preferences.getPreferences().getProperties().getString("DBA.DEFAULT_CREDENTIAL");
            ResultSet crsw = rsw.getResultSet();
            ArrayList<String> credentials = new ArrayList<String>();
            while (crsw.next()) {
              String credentialName = crsw.getString("CREDENTIAL_NAME");
              credentials.add(credentialName);
              if (credentialName.equals(defaultsDefaultCredential)) {
                defaultCredential = credentialName;
              }
            }
            
            if ((defaultCredential == null) && (credentials.size() > 0)) {
              defaultCredential = credentials.get(0);
            }
                        
            credentialsArray = new String[credentials.size()];
            credentials.toArray(credentialsArray);

          }
        }
        catch (SQLException e) {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } finally {
          // The result set wrapper is closed before the outer finally releases the lock.
          if (rsw != null) {
            rsw.close();
          }
        }
      } finally {
        Connections.getInstance().unlock(conn);
      }

    }
    
    // The new-item button creates a credential through DbaUtil and supplies the returned name as
    // the new combo item.
    final NewSelectionControl credentialItem = new NewSelectionControl(CREDENTIAL, DbaNavigatorResources.getString("CREDENTIAL_LABEL"), credentialsArray, new NewSelectionControl.NewListener() {
      @Override
      public String getButtonLabel() {
        return DbaNavigatorResources.getString("NEW_CREDENTIAL_LABEL");
      }

      @Override
      public String getNewComboItem() {
          return DbaUtil.createNewCredential(conn);
      }
    });
    credentialItem.set(defaultCredential);
    
    // The initial OS choice follows the separator the generator detected in the home path.
    ActionControl unixWindowsItem = new ComboBoxActionControl(UNIX_WINDOWS, DbaNavigatorResources.getString("UNIX_WINDOWS_LABEL"), new String[] { "Unix","Windows" }, (generator.isUnix() ? "Unix" : "Windows"));
    final TextBoxActionControl serversideDirectoryItem = new TextBoxActionControl(SERVERSIDE_DIRECTORY, DbaNavigatorResources.getString("SERVERSIDE_DIRECTORY_LABEL"), generator.getServerScriptDir());
    final EditorActionControl childScriptItem = new EditorActionControl(CHILD_SCRIPT, DbaNavigatorResources.getString("CHILD_SCRIPT_LABEL"), generator.getChildScript(), null);
    final EditorActionControl detachedScriptItem = new EditorActionControl(DETACHED_SCRIPT, DbaNavigatorResources.getString("DETACHED_SCRIPT_LABEL"), generator.getDetachedScript(), null);
    // The directory is read-only because it is always taken from the generator for the current
    // mode.
    serversideDirectoryItem.setEditable(false);
    
    final ActionControl unixWindowsCtl = unixWindowsItem;
    unixWindowsItem.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        // Replaces the editor contents with the generator's stored scripts for the new mode. Edits
        // are written back only in getScript, so text edited before a switch is lost.
        generator.setUnix(unixWindowsCtl.getValue().get().equals("Unix") );
        childScriptItem.set(generator.getChildScript());
        detachedScriptItem.set(generator.getDetachedScript());
        serversideDirectoryItem.set(generator.getServerScriptDir());
      }
    });
    
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    controls.add(credentialItem);
    controls.add(unixWindowsItem);
    controls.add(serversideDirectoryItem);
    controls.add(childScriptItem);
    controls.add(detachedScriptItem);
    
    return controls;
  }

  @Override
  protected String getScript(Values values)
  {
    // The edited scripts are stored into the pair that matches the final mode, so the generated
    // block embeds the text shown in the editors rather than the defaults.
    if (generator.isUnix()) {
      generator.setUnixChildScript(values.get(CHILD_SCRIPT));
      generator.setUnixDetachedScript(values.get(DETACHED_SCRIPT));
    } else {
      generator.setWindowsChildScript(values.get(CHILD_SCRIPT));
      generator.setWindowsDetachedScript(values.get(DETACHED_SCRIPT));
    }
    String credential = values.get(CREDENTIAL);
    return generator.generateConfigurationScript(credential);
  }
}
