/*
 * Builds a Swing control that lets the user either save an RMAN script to a file or run it as a
 * scheduler job on the database server. The constructor checks the connection for SYSDBA and a
 * major version of 11 or higher, loads credential names and checks a server-side marker. It then
 * builds two cards in a CardLayout, and the processing-type combo switches between them. Changes
 * to the credential, the processing type or the server configuration all go through
 * enableControls, which re-checks the marker, sets enabled and visible states and reports validity
 * to an optional listener. getValue packs the settings, and static helpers read and write the
 * preferred credential and save directory.
 */
package oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.backupactionjobs.ConfigurationGenerator;
import oracle.dbtools.raptor.dba.navigator.actions.backupactionjobs.NewSelectionControl;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.FilePathActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.MessageDialog;

public class RMANScriptProcessorActionControl extends ActionControl
{
  /**
   * Keys for the sub-controls; getJobName reads PROCESSING_TYPE and JOB_NAME back from an
   * ActionDialog.Lookup under these same keys.
   */
  public static final String PROCESSING_TYPE = "RMANScriptProcessor/Type"; //$NON-NLS-1$
  public static final String SCRIPT_FILE_PATH = "RMANScriptProcessor/FilePath"; //$NON-NLS-1$
  public static final String CREDENTIAL = "RMANScriptProcessor/Credential"; //$NON-NLS-1$
  public static final String JOB_NAME = "RMANScriptProcessor/Job"; //$NON-NLS-1$
  public static final String CONFIGURED = "RMANScriptProcessor/Configured"; //$NON-NLS-1$

  /**
   * These localized labels are both the combo items and the CardLayout card names, so the combo's
   * value string can be passed straight to CardLayout.show.
   */
  public static final String SAVE_TO_FILE = DbaNavigatorResources.getString("SAVE_TO_FILE"); //$NON-NLS-1$
  public static final String RUN_SCHEDULER_JOB = DbaNavigatorResources.getString("RUN_SCHEDULER_JOB"); //$NON-NLS-1$

  /**
   * Preference keys read in the constructor and defaultFilePath, and written by
   * updateDefaultCredential and updateDefaultSaveDir.
   */
  public static final String DEFAULT_CREDENTIAL = "DBA.DEFAULT_CREDENTIAL"; //$NON-NLS-1$
  public static final String DEFAULT_SAVE_DIR = "DBA.DEFAULT_SAVE_DIR"; //$NON-NLS-1$

  private ComboBoxActionControl processingTypeCtl;
  private TextBoxActionControl jobNameCtl;
  /**
   * Stays null unless scheduler processing is supported, so every use outside the supported paths
   * checks for null.
   */
  private ActionControl credentialCtl;
  private FilePathActionControl filePathCtl;

  private JPanel ui;

  /**
   * Outcome of the latest marker check; it is recomputed on each enableControls pass and exported
   * as the "Configured" value.
   */
  private boolean schedulerActionConfigured;

  /**
   * Re-entry guard: enableControls calls processingTypeCtl.set and enableUI, which may fire the
   * property listeners that call enableControls again.
   */
  private boolean inEnableControls = false;

  /**
   * Decides whether credentials are queried, the credential control is created and the scheduler
   * option can be offered at all.
   */
  private boolean schedulerProcessingSupported = false;

  /**
   * Receives the validity computed by each enableControls pass, and once more on registration.
   */
  public static interface ValidityListener
  {
    public void onChange( boolean valid );
  }

  private ValidityListener validityListener;
  /**
   * Stays false until the first enableControls pass at the end of construction sets it.
   */
  private boolean validWhenLastChecked;

  /**
   * Offers the scheduler option and uses the non-wizard layout.
   */
  public RMANScriptProcessorActionControl(Connection conn, String fileName)
  {
    this( conn, fileName, true );
  }

  public RMANScriptProcessorActionControl(Connection conn, String fileName, boolean enableSchedulerOption)
  {
    this( conn, fileName, enableSchedulerOption, false );
  }

  /**
   * In wizard mode the combo gets no label and the cards get no border. The job-name row is left
   * out, and a help label and a server-configuration button are added instead of the plain warning
   * label.
   */
  public RMANScriptProcessorActionControl(final Connection conn, String fileName, final boolean enableSchedulerOption, boolean wizard)
  {
    super( "RMANScriptProcessor", null ); //$NON-NLS-1$
    schedulerProcessingSupported = DbaUtil.isSysdbaRole( conn ) && DbaUtil.getDatabaseMajorVersion( conn ) >= 11;
    
    String[] credentialArray = null;
    String selectedCredential = null;
    // When scheduler processing is unsupported the home is empty, so the separator stays "/" and
    // markerPath is "".
    String serverHome = (schedulerProcessingSupported) ? DbaUtil.getServerHome( conn ) : ""; //$NON-NLS-1$
    String dirSep = "/"; //$NON-NLS-1$
    // A backslash anywhere in the home selects "\" as the separator. Example: home "/u01/db" gives
    // "/u01/db/sqldeveloper/dbascripts/marker", and a home already ending in the separator is not
    // given a second one.
    if ( serverHome.contains( "\\" ) )
      dirSep = "\\"; //$NON-NLS-1$
    final String markerPath = ( schedulerProcessingSupported ) ? ( ( serverHome.endsWith( dirSep ) ) ?
                                                                                                     ( serverHome + "sqldeveloper" + dirSep + "dbascripts" + dirSep + "marker" ) : //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                                                                                                     ( serverHome + dirSep + "sqldeveloper" + dirSep + "dbascripts" + dirSep + "marker" ) ) : "";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    if ( schedulerProcessingSupported )
    {
      // If the lock is not obtained, credentialArray and selectedCredential stay null, so the
      // credential combo starts without items.
      if ( Connections.getInstance().lock( conn ) )
      {
        ResultSetWrapper rw = null;
        try
        {
          final HashMap bindVars = new HashMap();

          final DBUtil dbUtil = DBUtil.getInstance( conn );
          // Query errors are meant to come back as SQLException, which the catch below logs;
          // credentials then stay unloaded.
          dbUtil.setRaiseError( true );
          rw = dbUtil.executeOracleQuery( getQuery( conn, "getCredentials" ), bindVars ); //$NON-NLS-1$

          if ( rw != null )
          {
            final String defaultCredential = Preferences.getPreferences().getProperties().getString( DEFAULT_CREDENTIAL );

            final ResultSet rset = rw.getResultSet();
            ArrayList credentials = new ArrayList();

            // Collects every credential name and remembers the saved default only if the query
            // actually returns it.
            while ( rset.next() )
            {
              String credential = rset.getString( "CREDENTIAL_NAME" ); //$NON-NLS-1$
              credentials.add( credential );

              if ( credential.equals( defaultCredential ) )
                selectedCredential = defaultCredential;
            }

            // Falls back to the first credential; with no rows selectedCredential stays null, and
            // the marker check then returns false.
            if ( selectedCredential == null && credentials.size() > 0 )
              selectedCredential = (String)credentials.get( 0 );

            credentialArray = new String[credentials.size()];
            credentials.toArray( credentialArray );
          }
        }
        catch ( SQLException sqle )
        {
          // Logs the top stack frame as the message, with the exception attached.
          Logger.getLogger( getClass().getName() ).log( Level.WARNING, sqle.getStackTrace()[0].toString(), sqle );
        }
        finally
        {
          if ( rw != null )
          {
            rw.close();
          }
          // Releases the connection lock whether or not the query succeeded.
          Connections.getInstance().unlock( conn );
        }
      }

      // Runs the first marker check with the chosen credential before the combo is built, because
      // it decides the combo's initial item.
      schedulerActionConfigured = isSchedulerActionConfigured( conn, selectedCredential, markerPath );
    }

    // The initial item is RUN_SCHEDULER_JOB only when scheduling is supported, enabled by the
    // caller and already configured; otherwise it is SAVE_TO_FILE.
    processingTypeCtl = new ComboBoxActionControl( PROCESSING_TYPE, ( ( !wizard ) ? DbaNavigatorResources.getString( "PROCESSING_TYPE_LABEL" ) //$NON-NLS-1$
                                                                     : null ), new String[]{RUN_SCHEDULER_JOB, SAVE_TO_FILE}, ( ( schedulerProcessingSupported && enableSchedulerOption && schedulerActionConfigured ) ? RUN_SCHEDULER_JOB
                                                                                                                                                                                                   : SAVE_TO_FILE ) );

    if ( schedulerProcessingSupported )
    {
      // Credential combo with an extra button; the listener gives the button label and hands
      // creation of a new item to DbaUtil.createNewCredential on this connection.
      final NewSelectionControl newCredentialControl = new NewSelectionControl( CREDENTIAL, DbaNavigatorResources.getString( "CREDENTIAL_LABEL" ), credentialArray, new NewSelectionControl.NewListener() //$NON-NLS-1$
                                                                                {
                                                                                  @Override
                                                      public String getButtonLabel()
                                                      {
                                                        return DbaNavigatorResources.getString( "NEW_CREDENTIAL_LABEL" ); //$NON-NLS-1$
                                                      }

                                                      @Override
                                                                                  public String getNewComboItem()
                                                      {
                                                          return DbaUtil.createNewCredential( conn );
                                                      }
                                                    } );

      newCredentialControl.set( selectedCredential );
      credentialCtl = newCredentialControl;
    }
    // The default job name appends the current time in milliseconds, so controls built in
    // different milliseconds get different names.
    jobNameCtl = new TextBoxActionControl( JOB_NAME, DbaNavigatorResources.getString( "JOB_NAME_LABEL" ), "SQLDEV$JOB_" + System.currentTimeMillis() ); //$NON-NLS-1$ //$NON-NLS-2$
    filePathCtl = new FilePathActionControl( SCRIPT_FILE_PATH, DbaNavigatorResources.getString( "SAVE_FILE_LABEL" ), defaultFilePath( fileName ) ); //$NON-NLS-1$

    // The job name starts read-only; a later setEditable(true) on this control makes it editable
    // again.
    jobNameCtl.setEditable( false );

    // Save card: path label and field on row 0, plus a blank filler label in the same cell with
    // both weights 1.0, which takes the spare space.
    JPanel savePanel = new JPanel( new GridBagLayout() );
    if ( !wizard )
    {
      savePanel.setBorder( new LineBorder( Color.LIGHT_GRAY ) );
    }

    savePanel.add( new JLabel( filePathCtl.getPrompt() ), new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                                                  GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    savePanel.add( filePathCtl.getUI(), new GridBagConstraints( 1, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    savePanel.add( new JLabel(), new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
        5, 5, 5, 5 ), 0, 0 ) );

    JPanel schedulerPanel = new JPanel( new GridBagLayout() );
    if ( !wizard )
    {
      schedulerPanel.setBorder( new LineBorder( Color.LIGHT_GRAY ) );
    }

    // Next free grid row in the scheduler card; it advances past the optional help label and
    // credential row.
    int row = 0;

    if ( wizard )
    {
      schedulerPanel.add(
          DbaUtil.createMultiLineLabel( schedulerPanel, DbaNavigatorResources.getString( "BACKUP_WIZ_CREDENTIAL_HELP_LABEL" ) ), //$NON-NLS-1$
          new GridBagConstraints( 0, row++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0,
                                  0 ) );
    }

    if ( credentialCtl != null )
    {
      schedulerPanel.add( new JLabel( credentialCtl.getPrompt() ), new GridBagConstraints( 0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                                                           GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0,
                                                                                           0 ) );
      schedulerPanel.add( credentialCtl.getUI(), new GridBagConstraints( 1, row++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                                                         GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    }

    // Components shown only when the marker check passed and the scheduler type is selected: the
    // job-name row outside wizard mode, nothing in wizard mode.
    final ArrayList okComponents = new ArrayList();

    // The OK and warning components start on the same grid row, and enableControls keeps only one
    // of the two sets visible.
    int gridyOkComps = row;

    if ( !wizard )
    {
      final JLabel jobNameLabel = new JLabel( jobNameCtl.getPrompt() );
      final Component jobNameValue = jobNameCtl.getUI();

      okComponents.add( jobNameLabel );
      okComponents.add( jobNameValue );

      schedulerPanel.add( jobNameLabel, new GridBagConstraints( 0, gridyOkComps, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                new Insets( 5, 5, 5, 5 ), 0, 0 ) );
      schedulerPanel.add( jobNameValue, new GridBagConstraints( 1, gridyOkComps, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    }

    // Components shown while the server is not configured: a warning label, or in wizard mode a
    // help panel plus the configuration button.
    final ArrayList warningComponents = new ArrayList();
    JButton configButton = null;

    if ( wizard )
    {
      // The wizard warning panel spans both columns, and the configuration button sits one row
      // lower in the right column.
      int gridyWarningComps = row;
      JPanel warningPanel = new JPanel( new GridBagLayout() );

      warningPanel.add( new JLabel( DbaNavigatorResources.getIcon( "EXPLANATION_ICON" ), SwingConstants.LEFT ), //$NON-NLS-1$
                        new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0,
                                                0 ) );
      warningPanel.add( DbaUtil.createMultiLineLabel( schedulerPanel, DbaNavigatorResources.getString( "BACKUP_WIZ_CONFIG_HELP_LABEL" ) ), //$NON-NLS-1$
                        new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0,
                                                0 ) );

      configButton = new JButton( DbaNavigatorResources.getString( "BACKUP_WIZ_CONFIG_BUTTON_LABEL" ) ); //$NON-NLS-1$

      warningComponents.add( warningPanel );
      warningComponents.add( configButton );

      schedulerPanel.add( warningPanel, new GridBagConstraints( 0, gridyWarningComps++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
      schedulerPanel.add( configButton, new GridBagConstraints( 1, gridyWarningComps, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                                                                GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    }
    else
    {
      int gridyWarningComps = row;
      JLabel warningLabel = new JLabel( DbaNavigatorResources.getString( "UNABLE_TO_RUN_RMAN" ), DbaNavigatorResources.getIcon( "EXPLANATION_ICON" ), //$NON-NLS-1$
                                        SwingConstants.LEFT );
      warningComponents.add( warningLabel );
      schedulerPanel.add( warningLabel, new GridBagConstraints( 0, gridyWarningComps, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

    }

    // A final copy so the anonymous listeners can capture the button, since configButton itself is
    // reassigned above.
    final JButton configButtonF = configButton;
    // First pass: sets enabled states, visibility and validity before any listener is attached.
    enableControls( conn, enableSchedulerOption, markerPath, processingTypeCtl, jobNameCtl, credentialCtl, filePathCtl, okComponents,
                    warningComponents, configButton );

    if ( credentialCtl != null )
    {
      // Picking another credential re-runs the marker check for that credential through
      // enableControls.
      credentialCtl.addPropertyChangeListener( new PropertyChangeListener()
      {
        @Override
        public void propertyChange( PropertyChangeEvent evt )
        {
          enableControls( conn, enableSchedulerOption, markerPath, processingTypeCtl, jobNameCtl, credentialCtl, filePathCtl, okComponents,
                          warningComponents, configButtonF );
        }
      } );
    }

    // Switching the processing type re-evaluates enablement and validity.
    processingTypeCtl.addPropertyChangeListener( new PropertyChangeListener()
    {
      @Override
      public void propertyChange( PropertyChangeEvent evt )
      {
        enableControls( conn, enableSchedulerOption, markerPath, processingTypeCtl, jobNameCtl, credentialCtl, filePathCtl, okComponents,
                        warningComponents, configButtonF );
      }
    } );

    if ( configButton != null )
    {
      configButton.addActionListener( new ActionListener()
      {
        @Override
        public void actionPerformed( ActionEvent evt )
        {
          // Runs as a modal background task: configureServer, then a fresh enableControls pass.
          // Success is reported only if that pass found the form valid. A false return from
          // configureServer shows the error about execution being unavailable.
          RaptorTask t = new RaptorTask<Void>( UiResources.getString( "PERFORM_ACTION" ), true, IRaptorTaskRunMode.MODAL ) //$NON-NLS-1$
          { 
            @Override
                                                    protected  Void doWork() throws TaskException
                                                    {
              if ( configureServer( conn ) )
              {
                enableControls( conn, enableSchedulerOption, markerPath, processingTypeCtl, jobNameCtl, credentialCtl, filePathCtl, okComponents,
                                warningComponents, configButtonF );

                if ( validWhenLastChecked )
                  MessageDialog.information( ui, DbaNavigatorResources.getString( "BACKUP_WIZ_CONFIG_SERVER_SUCCESS" ), //$NON-NLS-1$
                                             DbaNavigatorResources.getString( "SUCCESS_TITLE" ), //$NON-NLS-1$
                                             null );
                else
                  MessageDialog.error( ui, DbaNavigatorResources.getString( "BACKUP_WIZ_CONFIG_SERVER_FAILURE" ), //$NON-NLS-1$
                                       DbaNavigatorResources.getString( "ERROR_TITLE" ), //$NON-NLS-1$
                                       null );
              }
              else
              {
                MessageDialog.error( ui, DbaNavigatorResources.getString( "BACKUP_NO_WINDOWS_EXECUTION" ), DbaNavigatorResources.getString( "ERROR_TITLE" ), null );
              }
                                                      return null;
                                                    }
                                                     };
                                                     // Queues the task; the work runs under the task
                                                     // manager rather than directly in this listener.
                                                     RaptorTaskManager.getInstance().addTask( t );

        }
      } );
    }

    // Cards are keyed by the same strings as the combo items, so the current combo value selects
    // the visible card.
    final CardLayout cardStack = new CardLayout();
    final JPanel cardStackPanel = new JPanel( cardStack );
    cardStackPanel.add( savePanel, SAVE_TO_FILE );
    cardStackPanel.add( schedulerPanel, RUN_SCHEDULER_JOB );

    cardStack.show( cardStackPanel, (String)processingTypeCtl.getValue().get() );
    // A second type listener, separate from the one above, that only swaps the visible card.
    processingTypeCtl.addPropertyChangeListener( new PropertyChangeListener()
    {

      @Override
      public void propertyChange( PropertyChangeEvent evt )
      {
        cardStack.show( cardStackPanel, (String)processingTypeCtl.getValue().get() );

      }
    } );

    // Outer layout: the type label and combo on row 0, and the card stack spanning both columns on
    // row 1.
    ui = new JPanel( new GridBagLayout() );
    ui.add( new JLabel( processingTypeCtl.getPrompt() ), new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                                                 GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    ui.add( processingTypeCtl.getUI(), new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                               new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    ui.add( cardStackPanel, new GridBagConstraints( 0, 1, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 5, 5, 5,
                                                                                                                                          5 ), 0,
                                                    0 ) );
  }

  public ActionControl getProcessingTypeCtl()
  {
    return processingTypeCtl;
  }

  public ActionControl getJobNameCtl()
  {
    return jobNameCtl;
  }

  /**
   * Returns null when scheduler processing is unsupported, because the credential control is then
   * never created.
   */
  public ActionControl getCredentialCtl()
  {
    return credentialCtl;
  }

  public ActionControl getFilePathCtl()
  {
    return filePathCtl;
  }

  public boolean isSchedulerProcessingSupported()
  {
    return schedulerProcessingSupported;
  }

  @Override
  public Component getUI()
  {
    return ui;
  }

  /**
   * Keys are Type, Job, Credential, FilePath and Configured; Credential is "" without a credential
   * control, and Configured is "true" or "false".
   */
  @Override
  public Value getValue()
  {
    Value value = new Value();
    value.add( "Type", processingTypeCtl.getValue().get() ); //$NON-NLS-1$
    value.add( "Job", jobNameCtl.getValue().get() ); //$NON-NLS-1$
    value.add( "Credential", ( credentialCtl != null ) ? (String)credentialCtl.getValue().get() : "" ); //$NON-NLS-1$ //$NON-NLS-2$
    value.add( "FilePath", filePathCtl.getValue().get() ); //$NON-NLS-1$
    value.add( "Configured", Boolean.toString( schedulerActionConfigured ) ); //$NON-NLS-1$

    return value;
  }

  /**
   * Applies the flag to each sub-control, skipping the credential control when it does not exist.
   */
  @Override
  public void setEditable(boolean editable)
  {
    processingTypeCtl.setEditable( editable );
    jobNameCtl.setEditable( editable );

    if ( credentialCtl != null )
      credentialCtl.setEditable( editable );

    filePathCtl.setEditable( editable );
  }

  @Override
  public void enableUI(boolean enable)
  {
    processingTypeCtl.enableUI( enable );
    jobNameCtl.enableUI( enable );

    if ( credentialCtl != null )
      credentialCtl.enableUI( enable );

    filePathCtl.enableUI( enable );
  }

  /**
   * Reports only the processing-type combo's state, not the other sub-controls.
   */
  public boolean isUIEnabled()
  {
    return processingTypeCtl.isUIEnabled();
  }
  /**
   * Calls onChange at once with the current validity, so the listener passed in must not be null.
   */
  public void setValidityListener(ValidityListener v)
  {
    this.validityListener = v;
    validityListener.onChange( validWhenLastChecked );
  }

  /**
   * Returns the job name only when the stored type equals the RUN_SCHEDULER_JOB label; for
   * SAVE_TO_FILE or a missing type it returns null.
   */
  public static String getJobName(ActionDialog.Lookup lookup)
  {
    String jobName = null;

    String processType = (String)lookup.get( PROCESSING_TYPE );
    if ( processType != null && processType.equals( RUN_SCHEDULER_JOB ) )
    {
      jobName = (String)lookup.get( JOB_NAME );
    }

    return jobName;
  }


  /**
   * The stored name is selected next time a control is built, if the credential query returns it.
   */
  public static void updateDefaultCredential(String credential )
  {
    Preferences.getPreferences().getProperties().putString( DEFAULT_CREDENTIAL, credential );
  }

  /**
   * Stores the file's parent directory. Example: "/home/u/backup.rman" stores "/home/u", which
   * defaultFilePath later uses as the base directory.
   */
  public static void updateDefaultSaveDir(String fileName )
  {
    File file = new File( fileName ).getParentFile();
    Preferences.getPreferences().getProperties().putString( DEFAULT_SAVE_DIR, file.getPath() );
  }

  /**
   * A null credential gives false without touching the database. Otherwise the "retrieveMarker"
   * call runs with the marker path and credential bound, and the returned CLOB is read. Any
   * exception from the call or the read makes the result false.
   */
  private boolean isSchedulerActionConfigured(Connection conn, String username, String markerPath)
  {
    boolean result = username != null;

    if ( result )
    {
      if ( Connections.getInstance().lock( conn ) )
      {
        String queryString = getQuery( conn, "retrieveMarker" ); //$NON-NLS-1$
        CallableStatement callStmt = null;
        try
        {
          callStmt = conn.prepareCall( queryString );
          callStmt.setString( "MARKER_PATH", markerPath ); //$NON-NLS-1$
          callStmt.setString( "CREDENTIAL", username ); //$NON-NLS-1$
          callStmt.registerOutParameter( "MARKER_CONTENT", Types.CLOB ); //$NON-NLS-1$
          callStmt.execute();

          Clob marker = callStmt.getClob( "MARKER_CONTENT" ); //$NON-NLS-1$
          Reader markerReader = marker.getCharacterStream();
          try
          {
            // Reads a single character only to prove the CLOB is readable; the character itself is
            // not used.
            markerReader.read();
          }
          finally
          {
            markerReader.close();
          }
        }
        catch ( Exception e )
        {
          result = false;
        }
        finally
        {
          // Closes the statement, logs a close failure instead of throwing it, and always releases
          // the lock.
          if ( callStmt != null )
          {
            try
            {
              callStmt.close();
            }
            catch ( SQLException e )
            {
              Logger.getLogger( getClass().getName() ).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
            }
          }
          Connections.getInstance().unlock( conn );
        }
      }
    }
    return result;
  }

  /**
   * Builds a configuration script for the selected credential (null without a credential control)
   * and executes it under the connection lock. The returned flag comes only from the generator's
   * isUnix check, not from how the script ran.
   */
  private boolean configureServer(Connection conn)
  {
    boolean success = true;

    ConfigurationGenerator configGenerator = new ConfigurationGenerator( conn );

    if ( !configGenerator.isUnix() )
    {
      success = false;
    }

    String configScript = configGenerator.generateConfigurationScript(
                              ( credentialCtl != null ) ? (String)credentialCtl.getValue().get() : null );

    if ( Connections.getInstance().lock( conn ) )
    {
      try
      {
        HashMap bindVars = new HashMap();
        DBUtil dbUtil = DBUtil.getInstance( conn );

        // Errors are not raised here; the caller learns whether configuration took effect from the
        // marker re-check in enableControls.
        dbUtil.setRaiseError( false );
        dbUtil.execute( configScript, bindVars );
      }
      finally
      {
        Connections.getInstance().unlock( conn );
      }
    }

    return success;
  }

  /**
   * Sets three states: scheduling unavailable, which forces save-to-file; scheduling available and
   * configured; or available but unconfigured. In each case it updates validWhenLastChecked and
   * tells the listener.
   */
  private void enableControls(Connection conn, boolean enableSchedulerOption, String markerPath, ComboBoxActionControl processingTypeCtl,
                              ActionControl jobNameCtl, ActionControl credentialCtl, ActionControl filePathCtl, List<Component> okComponents,
                              List<Component> warningComponents, JButton configButton)
  {
    // Skips nested calls triggered by its own set and enableUI calls, which could otherwise
    // recurse through the property listeners.
    if ( !inEnableControls )
    {
      inEnableControls = true;
      try
      {
        // Re-checks the marker for the current credential on every pass, so a credential change or
        // a server configuration is picked up.
        if ( credentialCtl != null )
        {
          schedulerActionConfigured = isSchedulerActionConfigured( conn, (String)credentialCtl.getValue().get(), markerPath );
        }

        if ( schedulerProcessingSupported && enableSchedulerOption )
        {
          if ( schedulerActionConfigured )
          {
            processingTypeCtl.enableUI( true );

            // credentialCtl is non-null here because this branch requires
            // schedulerProcessingSupported, and the constructor creates it whenever that holds.
            if ( ( (String)processingTypeCtl.getValue().get() ).equals( RUN_SCHEDULER_JOB ) )
            {
              credentialCtl.enableUI( true );
              jobNameCtl.enableUI( true );
              filePathCtl.enableUI( false );

              setVisible( okComponents, true );
              setVisible( warningComponents, false );
            }
            else
            {
              // For save-to-file only enablement changes; OK and warning visibility keep their
              // previous state.
              credentialCtl.enableUI( false );
              jobNameCtl.enableUI( false );
              filePathCtl.enableUI( true );
            }
            validWhenLastChecked = true;

            if ( validityListener != null )
              validityListener.onChange( validWhenLastChecked );
          }
          else
          {
            // With no marker found, every field stays enabled and the warnings are shown. Example:
            // choosing RUN_SCHEDULER_JOB then yields valid=false, and SAVE_TO_FILE yields true.
            processingTypeCtl.enableUI( true );
            if ( credentialCtl != null )
            {
              credentialCtl.enableUI( true );
            }
            jobNameCtl.enableUI( true );
            filePathCtl.enableUI( true );

            setVisible( okComponents, false );
            setVisible( warningComponents, true );

            validWhenLastChecked = !( (String)processingTypeCtl.getValue().get() ).equals( RUN_SCHEDULER_JOB );

            if ( validityListener != null )
              validityListener.onChange( validWhenLastChecked );
          }
        }
        else
        {
          // Forces the file option; any listener this fires reaches enableControls only as a
          // guarded no-op.
          processingTypeCtl.set( SAVE_TO_FILE );
          processingTypeCtl.enableUI( false );
          if ( credentialCtl != null )
          {
            credentialCtl.enableUI( false );
          }
          jobNameCtl.enableUI( false );
          filePathCtl.enableUI( true );

          validWhenLastChecked = true;
          if ( validityListener != null )
            validityListener.onChange( validWhenLastChecked );
        }

        // The configuration button is enabled only when a non-empty credential is selected.
        if ( configButton != null )
        {
          String credential = (credentialCtl != null) ? (String)credentialCtl.getValue().get() : null;
          configButton.setEnabled( credential != null && !credential.equals( "" ) ); //$NON-NLS-1$
        }
      }
      finally
      {
        // Clears the guard in finally so an exception cannot leave later passes permanently
        // skipped.
        inEnableControls = false;
      }
    }
  }

  /**
   * Shows or hides each component in the list; an empty list changes nothing.
   */
  private void setVisible(List<Component> list, boolean visible)
  {
    Iterator<Component> iter = list.iterator();
    while ( iter.hasNext() )
    {
      Component comp = iter.next();
      comp.setVisible( visible );
    }
  }

  /**
   * Uses the stored save directory, else the user home, else ".". Example: saveDir "/tmp/x" and
   * fileName "a.rman" give "/tmp/x/a.rman"; a relative result is made absolute.
   */
  private static String defaultFilePath(String fileName)
  {
    String saveDir = Preferences.getPreferences().getProperties().getString( DEFAULT_SAVE_DIR );

    File defaultSaveDir = null;
    if ( saveDir == null || saveDir.equals( "" ) ) //$NON-NLS-1$
    {
      String userHome = Ide.getTrueUserHomeDirectory();
      if ( userHome != null )
        defaultSaveDir = new File( userHome );
      else
        defaultSaveDir = new File( "." ); //$NON-NLS-1$
    }
    else
    {
      defaultSaveDir = new File( saveDir );
    }

    return new File( defaultSaveDir, fileName ).getAbsolutePath();
  }
  

  /**
   * Fetches the named SQL text registered for this class and connection, as used for
   * "getCredentials" and "retrieveMarker".
   */
  private static String getQuery(Connection conn , String name)
  {      
      return   Utils.getQuery(RMANScriptProcessorActionControl.class, conn, name);
  }}
