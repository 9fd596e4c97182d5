/*
 * Swing entry points for the IDE's database connection store: showing the connection editor,
 * testing a connection under a progress dialog, and importing connections from a file.
 * showConnectionDialog sets the third-party driver path in DBConfig before launching
 * ConnectionDialog, then closes any connection the dialog opened. importConnections collects the
 * names picked in an ImportExportPanel and hands them to doImport. doImport reads those names from
 * either the older connection-manager format or a DatabaseConnections file and writes them into
 * the "IdeConnections" store, asking before it replaces an existing name.
 */
package oracle.dbtools.crest.swingui.wizards.metadata.connection;

import java.awt.Window;
import java.net.URL;
import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.connections.ImportExportPanel;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.net.URLPath;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.db.migration.CMConnectionsReader;
import oracle.jdevimpl.db.adapter.CMHelper;

public class FCPConnectionDialog {

    private static final Logger LOGGER = new Logger(FCPConnectionDialog.class); 
    
    public FCPConnectionDialog() {
        super();
    }
    
    public static oracle.jdeveloper.db.ConnectionInfo showConnectionDialog() {
        return showConnectionDialog( null,false );
    }
    
    public static oracle.jdeveloper.db.ConnectionInfo showConnectionDialog( boolean thyrdParty ) {
        return showConnectionDialog( null, thyrdParty);
    }
    
    /**
     * Shows the Connection Dialog and closes the connection opened by it.
     */
    public static oracle.jdeveloper.db.ConnectionInfo showConnectionDialog(String connectionName,boolean thirdParty ) {
                      // Make sure the dialog can launch third party
        
    
        if(thirdParty ){
            // The path has to be set before the launch so that the dialog uses it. Third-party use
            // gets a new URLPath; otherwise the JDBC drivers path comes from the application
            // settings.
            DBConfig.getInstance().setThirdPartyPath(new URLPath());
        } else {
            DBConfig.getInstance().setThirdPartyPath(ApplicationView.getInstance().getSettings().getJDBCDriversPath());
        }
        
        // When the dialog yields null, the close step below is skipped and null is returned.
        oracle.jdeveloper.db.ConnectionInfo connInfo = ConnectionDialog.launch(DatabaseConnections.getInstance(),connectionName); 
        
        if ( connInfo != null )
          try {
            // The dialog may have opened a connection, so it is closed here and only the
            // ConnectionInfo is handed back. If closing fails, the failure is logged and the info
            // is still returned.
            Connection con= connInfo.getConnection();
            if (con != null)
                con.close();
          } catch ( Exception e ) {
            LOGGER.error( "FCPConnectionDialog.showConnectionDialog()", e );
          }
        return connInfo;
      } 
    
    /**
     * Null properties do nothing. The test runs inside an anonymous ConnectRunnable that carries
     * the testing title. After start returns, a cancelled run shows nothing; otherwise a success
     * message appears. Any exception that reaches this method is shown as an error message with
     * its text.
     */
    public static void testConnection( final Properties connProps ) { 
    
        try {
          if (connProps != null)
          { 
            ConnectRunnable connectThread = new ConnectRunnable() {
              @Override
              protected Object doWork() throws 
                                                Exception { 
                DatabaseConnections.getInstance().testConnection( connProps );
                return null;
              }
            };
            connectThread.setTitle( Messages.getString("FCPConnectionDialog.TestingConnection") );
            connectThread.start(true);
            if ( connectThread.isCanceled() ) {
              // The thread was cancelled - do nothing
            } else {
              MessageDialogs.showMessage(ApplicationView.frame,
                                        Messages.getString("FCPConnectionDialog.ConnectionSuccessfull"));
            }
          }
        } catch (Exception e) { MessageDialogs.showErrorMessage(ApplicationView.frame, e.getMessage()); }
      }
    
    /**
     * ProgressRunnable that remembers a cancel request, so that after start the caller can ask
     * whether the user cancelled.
     */
    abstract public static class ConnectRunnable extends ProgressRunnable { 
    
        boolean m_canceled;
    
        @Override
        protected
        void doCancel() {
          // The flag is set after the base cancel handling has run. Nothing in this class resets
          // it, so each instance serves a single run.
          super.doCancel(); 
          m_canceled = true;
        }
    
        public boolean isCanceled() {
          return m_canceled;
        }
      }


    /**
     * Returns true whether the dialog is confirmed or cancelled; only a confirmed dialog leads to
     * doImport.
     */
    public static boolean importConnections() {

        String dialogTitle = ConnectionArb.getString( "IMPORT_TITLE" );
        ImportExportPanel iePanel = new ImportExportPanel("IdeConnections");
        iePanel.setMode("IMPORT");
        if( OnePageWizardDialogFactory.runDialog(iePanel, iePanel.getDefaultFocus(), 
                                         dialogTitle, 
                                         7, 
                                         null) ) 
        { 
          Object[] selection = iePanel.getSelectedValues();
          
          Set<String> selected = new HashSet<String>();
          // Each selected value is cast to String, and the set drops duplicate names before the
          // import.
          for (  Object o : selection ) {
            selected.add( (String)o );
          }
          doImport( iePanel.getSelectedURL(), selected, iePanel.oldCM );
        }
        return true;
      }

    private static final String IS_PW_SAVED_KEY = "SavePassword";  
    private static final String PASSWORD_KEY = "password";
    
    // check if connection already exists in connections -- if so warn
    private static boolean doImport(URL from, Set<String> selected, boolean isOldCM) { 
      // Writes go to the "IdeConnections" store. An empty selection skips all of the work and
      // still returns true.
      DatabaseConnections toStore = DatabaseConnectionStores.getInstance().getStore("IdeConnections");
      
      if (selected.size() > 0) {
        Map<String,Properties> hold = null;

        String[] connNames = null;

        // Takes a snapshot of the names already in the store, used below to choose between add and
        // replace. A missing store or a missing list counts as no names.
        if ( toStore == null || toStore.listConnections() == null ) { 
          connNames = new String[0];
        } else {
          connNames = (String[])toStore.listConnections().toArray( new String[toStore.listConnections().size()] );
        }
          
        try { 
          hold = new HashMap<String, Properties>();
          
          Properties connProps = null;
          
            // The older format is read from the URL's file path; its records are keyed by
            // ConnectionName and rebuilt through convertProps. The other branch opens the URL as a
            // separate DatabaseConnections and copies the selected records unchanged.
            if ( isOldCM ) { 
              CMConnectionsReader reader = new CMConnectionsReader( from.getFile(), true );
              List<Properties> props = (List<Properties>)reader.read();
              
              for ( Properties p : props ) {
                String connName = (String)p.getProperty( "ConnectionName" );
                if ( selected.contains( connName ) ) { 
                  hold.put( connName, convertProps( p ) );
                }
              }
            } else {
              DatabaseConnections importedConnections = DatabaseConnections.getPrivateInstance( from );
              
              Collection<String> importedNames = importedConnections.listConnections();
              for ( String selctedStr : importedNames ) {
                if ( selected.contains( selctedStr ) ) {
                  connProps = importedConnections.getProperties(selctedStr);
                    hold.put( selctedStr, connProps );
                }
              }

            }

          // A selected name that has no record in the source is skipped.
          for ( String conn : selected ) { 
  
            connProps = hold.get( conn );
            
            if (connProps != null) { 
              int result = JOptionPane.NO_OPTION;
              
              // Name matching is exact and case-sensitive, so "Dev" and "dev" count as different
              // connections.
              boolean stringInArray = _isStringInArray( conn, connNames );
              if ( stringInArray ) {
                result = JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
                                                     ConnectionArb.format( "CONFIRM_REPLACE_CTN", new Object[] { conn }),
                                                     ConnectionArb.getString( "IMPEXP_IMPORT_WARNING_TITLE" ), 
                                                     JOptionPane.YES_NO_OPTION );
                
                // The answer is inverted, so that YES_OPTION here means skip. For an existing
                // name, Yes becomes NO_OPTION and updateConnection replaces it, while No becomes
                // YES_OPTION and the name is skipped. For a new name the result stays NO_OPTION
                // and addConnection runs.
                result = (result == JOptionPane.YES_OPTION ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION);
              }
              
              if (result != JOptionPane.YES_OPTION) { 
                if (stringInArray) {
                  toStore.updateConnection( conn, conn, connProps );
                } else {  
                  toStore.addConnection( conn, connProps );
                }
              }
            }
          }
        } catch ( Exception e ) {
          // The first exception ends the loop, so names after it are not imported, while names
          // already written stay in the store.
          ExceptionDialog.showExceptionDialog((Window)null,
                                              e,
                                              ConnectionArb.getString( "IMPEXP_EXPORT_FAILURE" ));  
        }
        
        
        
      }
      return true;
    }
    
    /**
     * Builds a DatabaseProvider from the old-format descriptor and returns its properties. For the
     * oraJDBC subtype with no password and no SavePassword entry, SavePassword is set to "false",
     * so the record says outright that no password is stored.
     */
    private static Properties convertProps( Properties oldProps ) {
      Properties props;
      DatabaseProvider cmPerson = (DatabaseProvider)CMHelper.createReferenceFromDescriptor(oldProps);
      props = cmPerson.getProperties();
      if ( "oraJDBC".equals( props.getProperty( "subtype" ) ) ) { 
        String password = props.getProperty( PASSWORD_KEY );
        String isPwSaved = props.getProperty( IS_PW_SAVED_KEY );
        if ( !ModelUtil.hasLength( password ) && isPwSaved == null ) {
          props.setProperty( IS_PW_SAVED_KEY, Boolean.FALSE.toString() );
        }
      }
      return props;
    }
    
    /**
     * Linear scan using String.equals. An empty array gives false, and str must be non-null.
     */
    private static boolean _isStringInArray( String str, String[] strs )
    {
      boolean result = false;
      
      for (int i = 0; i < strs.length; i++)
      {
        if (str.equals(strs[i]))
        {
          result = true;
          break;
        }
      } 
      return result;
    }
  
}
