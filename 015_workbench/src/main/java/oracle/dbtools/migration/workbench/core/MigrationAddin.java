package oracle.dbtools.migration.workbench.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.capture.OfflineCaptureWorker;
import oracle.dbtools.migration.capture.OnlineCaptureWorker;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.workbench.core.ui.quickmigrate.QMWizard;
import oracle.dbtools.migration.convert.ConvertWorker;
import oracle.dbtools.migration.convert.TargetGenerator;
import oracle.dbtools.migration.datamove.DataMoveWorker;
import oracle.dbtools.migration.workbench.core.navigator.CapturedConnectionNode;
import oracle.dbtools.migration.workbench.core.navigator.MigrationProjectNavigatorManager;
import oracle.dbtools.migration.workbench.core.preferences.MigrationConfig;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.MessageDialog;

/**
 * The migration workbench: keeps the platform plugins, and the migration repository (the MD_
 * tables) that captures are stored in, made and dropped on a connection by the scripts beside
 * this class; its projects are shown in the migration projects navigator (View menu).
 */
public class MigrationAddin implements Addin
{
  private static final String CREATE_SCRIPT = "repository_create.sql"; //$NON-NLS-1$
  private static final String DROP_SCRIPT = "repository_drop.sql"; //$NON-NLS-1$
  private static final String REPOSITORY_PREF = "migration.repository"; //$NON-NLS-1$
  private static final String[] REPOSITORY_CMDS = { "Migration.AssociateRepository", "Migration.CreateRepository", "Migration.DropRepository" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  private static final String[] REPOSITORY_LABELS = { "REPOSITORY_ASSOCIATE", "REPOSITORY_CREATE", "REPOSITORY_DROP" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  private static final String CAPTURE_CMD = "Migration.Capture"; //$NON-NLS-1$
  private static final String[] MODEL_CMDS = { "Migration.Convert", "Migration.Generate", "Migration.MoveData", "Migration.DataMoveScripts" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  private static final String[] MODEL_LABELS = { "CONVERT", "GENERATE", "MOVE_DATA", "DATA_MOVE_SCRIPTS" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

  private static List<MigrationPlugin> s_plugins;
  private static String s_repository;
  private static PersistenceManager s_persistenceManager;
  private static MigrationMenuManager s_menuManager = new MigrationMenuManager();

  public void initialize()
  {
    getPlugins();
    MigrationProjectNavigatorManager.getInstance().initialize();
    // a connection of the database navigator is made the repository, or gets or loses its tables
    final Controller controller = new Controller()
    {
      public boolean handleEvent( IdeAction action, Context context )
      {
        int cmd = java.util.Arrays.asList( REPOSITORY_CMDS ).indexOf( Ide.findCmdName( action.getCommandId() ) );
        boolean capture = CAPTURE_CMD.equals( Ide.findCmdName( action.getCommandId() ) );
        if ( ( cmd == -1 && !capture ) || !( context.getElement() instanceof DatabaseConnection ) )
        {
          return false;
        }
        String name = ( ( DatabaseConnection ) context.getElement() ).getQualifiedConnectionName();
        try
        {
          if ( capture )
          {
            capture( name, ( ( DatabaseConnection ) context.getElement() ).getConnectionName() );
            ( ( MigrationProjectNavigatorManager ) MigrationProjectNavigatorManager.getInstance() ).refresh();
            return true;
          }
          if ( cmd > 0 )
          {
            Connection conn = Connections.getInstance().getConnection( name );
            if ( cmd == 1 )
            {
              createRepository( conn );
            }
            else
            {
              dropRepository( conn );
            }
          }
          if ( cmd != 2 )
          {
            setDefaultMigrationRepository( name );
          }
        }
        catch ( Exception e )
        {
          MessageDialog.error( Ide.getMainWindow(), e.getMessage(), MigrationAddinArb.getString( "REPOSITORY_FAILED" ), null ); //$NON-NLS-1$
        }
        ( ( MigrationProjectNavigatorManager ) MigrationProjectNavigatorManager.getInstance() ).refresh();
        return true;
      }

      public boolean update( IdeAction action, Context context )
      {
        return false;
      }
    };
    for ( int i = 0; i < REPOSITORY_CMDS.length; i++ )
    {
      IdeAction.get( Ide.findOrCreateCmdID( REPOSITORY_CMDS[i] ), null, MigrationAddinArb.getString( REPOSITORY_LABELS[i] ) );
      IdeAction.addController( Ide.findCmdID( REPOSITORY_CMDS[i] ), controller );
    }
    IdeAction.get( Ide.findOrCreateCmdID( CAPTURE_CMD ), null, MigrationAddinArb.getString( "CAPTURE" ) ); //$NON-NLS-1$
    IdeAction.addController( Ide.findCmdID( CAPTURE_CMD ), controller );
    DatabaseNavigatorManager.getInstance().addContextMenuListener( new ContextMenuListener()
    {
      public void menuWillShow( ContextMenu menu )
      {
        if ( menu.getContext().getElement() instanceof DatabaseConnection )
        {
          for ( String cmd : REPOSITORY_CMDS )
          {
            menu.add( menu.createMenuItem( IdeAction.newLocalAction( Ide.findCmdID( cmd ), menu.getContext().getView() ) ) );
          }
          menu.add( menu.createMenuItem( IdeAction.newLocalAction( Ide.findCmdID( CAPTURE_CMD ), menu.getContext().getView() ) ) );
        }
      }

      public void menuWillHide( ContextMenu menu )
      {
      }

      public boolean handleDefaultAction( Context context )
      {
        return false;
      }
    }, null );
    // the projects navigator converts a captured model, generates a converted one's DDL and
    // moves its data, online or by scripts
    final Controller modelController = new Controller()
    {
      public boolean handleEvent( IdeAction action, Context context )
      {
        int cmd = java.util.Arrays.asList( MODEL_CMDS ).indexOf( Ide.findCmdName( action.getCommandId() ) );
        if ( cmd == -1 || !( context.getElement() instanceof CapturedConnectionNode ) )
        {
          return false;
        }
        try
        {
          long id = ( ( CapturedConnectionNode ) context.getElement() ).getId();
          if ( cmd == 0 )
          {
            convert( id );
            ( ( MigrationProjectNavigatorManager ) MigrationProjectNavigatorManager.getInstance() ).refresh();
          }
          else if ( cmd == 1 )
          {
            javax.swing.JTextArea text = new javax.swing.JTextArea( generate( id ), 30, 90 );
            javax.swing.JOptionPane.showMessageDialog( Ide.getMainWindow(), new javax.swing.JScrollPane( text ), MigrationAddinArb.getString( "GENERATE" ), javax.swing.JOptionPane.PLAIN_MESSAGE ); //$NON-NLS-1$
          }
          else if ( cmd == 2 )
          {
            String[] names = Connections.getInstance().getConnNames();
            String[] labels = new String[names.length];
            for ( int i = 0; i < names.length; i++ )
            {
              labels[i] = Connections.getConnectionName( names[i] );
            }
            javax.swing.JComboBox<String> source = new javax.swing.JComboBox<String>( labels );
            javax.swing.JComboBox<String> target = new javax.swing.JComboBox<String>( labels );
            if ( javax.swing.JOptionPane.showConfirmDialog( Ide.getMainWindow(), new Object[] { MigrationAddinArb.getString( "SOURCE_CONNECTION" ), source, MigrationAddinArb.getString( "TARGET_CONNECTION" ), target }, MigrationAddinArb.getString( "MOVE_DATA" ), javax.swing.JOptionPane.OK_CANCEL_OPTION ) == javax.swing.JOptionPane.OK_OPTION ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            {
              int rows = moveData( id, names[source.getSelectedIndex()], names[target.getSelectedIndex()] );
              javax.swing.JOptionPane.showMessageDialog( Ide.getMainWindow(), MigrationAddinArb.format( "DATA_MOVED", rows ) ); //$NON-NLS-1$
            }
          }
          else
          {
            javax.swing.JTextField folder = new javax.swing.JTextField( System.getProperty( "user.home" ), 30 ); //$NON-NLS-1$
            if ( javax.swing.JOptionPane.showConfirmDialog( Ide.getMainWindow(), folder, MigrationAddinArb.getString( "DATA_MOVE_SCRIPTS" ), javax.swing.JOptionPane.OK_CANCEL_OPTION ) == javax.swing.JOptionPane.OK_OPTION ) //$NON-NLS-1$
            {
              String[] files = generateDataMoveScripts( id, folder.getText() );
              javax.swing.JOptionPane.showMessageDialog( Ide.getMainWindow(), MigrationAddinArb.format( "SCRIPTS_WRITTEN", folder.getText(), String.join( ", ", files ) ) ); //$NON-NLS-1$ //$NON-NLS-2$
            }
          }
        }
        catch ( Exception e )
        {
          MessageDialog.error( Ide.getMainWindow(), e.getMessage(), MigrationAddinArb.getString( MODEL_LABELS[cmd] ), null );
        }
        return true;
      }

      public boolean update( IdeAction action, Context context )
      {
        return false;
      }
    };
    for ( int i = 0; i < MODEL_CMDS.length; i++ )
    {
      IdeAction.get( Ide.findOrCreateCmdID( MODEL_CMDS[i] ), null, MigrationAddinArb.getString( MODEL_LABELS[i] ) );
      IdeAction.addController( Ide.findCmdID( MODEL_CMDS[i] ), modelController );
    }
    // Tools > Migration: the offline capture scripts of a platform written to a folder, and a
    // folder the scripts filled captured into the repository
    javax.swing.JMenuItem scripts = new javax.swing.JMenuItem( MigrationAddinArb.getString( "CREATE_SCRIPTS" ) ); //$NON-NLS-1$
    scripts.addActionListener( e -> offlineAction( true ) );
    s_menuManager.addMenuItem( scripts, false, 10 );
    javax.swing.JMenuItem load = new javax.swing.JMenuItem( MigrationAddinArb.getString( "CAPTURE_OFFLINE" ) ); //$NON-NLS-1$
    load.addActionListener( e -> offlineAction( false ) );
    s_menuManager.addMenuItem( load, false, 20 );
    MigrationProjectNavigatorManager.getInstance().getContextMenu().addContextMenuListener( new ContextMenuListener()
    {
      public void menuWillShow( ContextMenu menu )
      {
        if ( menu.getContext().getElement() instanceof CapturedConnectionNode )
        {
          for ( String cmd : MODEL_CMDS )
          {
            menu.add( menu.createMenuItem( IdeAction.newLocalAction( Ide.findCmdID( cmd ), menu.getContext().getView() ) ) );
          }
        }
      }

      public void menuWillHide( ContextMenu menu )
      {
      }

      public boolean handleDefaultAction( Context context )
      {
        return false;
      }
    }, null );
  }

  /**
   * The plugins listed in META-INF/services/oracle.dbtools.migration.workbench.core.MigrationPlugin,
   * loaded once.
   */
  public static synchronized List<MigrationPlugin> getPlugins()
  {
    if ( s_plugins == null )
    {
      s_plugins = new ArrayList<MigrationPlugin>();
      for ( MigrationPlugin plugin : ServiceLoader.load( MigrationPlugin.class, MigrationAddin.class.getClassLoader() ) )
      {
        s_plugins.add( plugin );
      }
    }
    return s_plugins;
  }

  /**
   * @param pluginIdentifier the plugin's class name
   * @return the plugin of that class, or null
   */
  public static MigrationPlugin findPlugin( String pluginIdentifier )
  {
    for ( MigrationPlugin plugin : getPlugins() )
    {
      if ( plugin.getClass().getName().equals( pluginIdentifier ) )
      {
        return plugin;
      }
    }
    return null;
  }

  /**
   * The plugin fitting the connection's database best: one preferring its version first, else
   * one supporting it.
   */
  public static MigrationPlugin getPluginForConnection( Connection conn )
  {
    MigrationPlugin found = null;
    try
    {
      DatabaseMetaData md = conn.getMetaData();
      for ( MigrationPlugin plugin : getPlugins() )
      {
        MigrationPlugin.PluginSupportLevel level = plugin.getPlatformSupportLevel( md.getDatabaseProductName(), md.getDatabaseMajorVersion(), md.getDatabaseMinorVersion(), md.getDatabaseProductVersion() );
        if ( level == MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION )
        {
          return plugin;
        }
        if ( level == MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_YES && found == null )
        {
          found = plugin;
        }
      }
    }
    catch ( SQLException e )
    {
      Logger.getLogger( MigrationAddin.class.getName() ).log( Level.WARNING, e.getMessage(), e );
    }
    return found;
  }

  /**
   * Captures the connection's database online, by the plugin fitting it, into the repository, as
   * a project named after the connection.
   */
  public static void capture( String connectionName, String projectName ) throws Exception
  {
    Connection conn = Connections.getInstance().getConnection( connectionName );
    MigrationPlugin plugin = getPluginForConnection( conn );
    if ( plugin == null )
    {
      throw new MigrationPluginException( MigrationAddinArb.format( "ERR_ONLINE_NOT_SUPPORTED", conn.getMetaData().getDatabaseProductName() ) ); //$NON-NLS-1$
    }
    repository();
    new OnlineCaptureWorker( plugin.getProvider( conn ), projectName, plugin.getClass().getName() ).runCapture();
  }

  private static void offlineAction( boolean scripts )
  {
    try
    {
      if ( scripts )
      {
        List<MigrationPlugin> plugins = new ArrayList<MigrationPlugin>();
        for ( MigrationPlugin plugin : getPlugins() )
        {
          if ( plugin.getOfflineCapturer() != null )
          {
            plugins.add( plugin );
          }
        }
        javax.swing.JComboBox<String> platform = new javax.swing.JComboBox<String>();
        for ( MigrationPlugin plugin : plugins )
        {
          platform.addItem( plugin.getPluginName() + " (" + plugin.getVersionNumber() + ")" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        javax.swing.JComboBox<String> os = new javax.swing.JComboBox<String>( new String[] { "Windows", "Unix" } ); //$NON-NLS-1$ //$NON-NLS-2$
        javax.swing.JTextField folder = new javax.swing.JTextField( System.getProperty( "user.home" ), 30 ); //$NON-NLS-1$
        if ( javax.swing.JOptionPane.showConfirmDialog( Ide.getMainWindow(), new Object[] { platform, os, folder }, MigrationAddinArb.getString( "CREATE_SCRIPTS" ), javax.swing.JOptionPane.OK_CANCEL_OPTION ) == javax.swing.JOptionPane.OK_OPTION ) //$NON-NLS-1$
        {
          new java.io.File( folder.getText() ).mkdirs();
          String[] files = generateCaptureScripts( plugins.get( platform.getSelectedIndex() ), folder.getText(), os.getSelectedIndex() == 1 ? 2 : 1 );
          javax.swing.JOptionPane.showMessageDialog( Ide.getMainWindow(), MigrationAddinArb.format( "SCRIPTS_WRITTEN", folder.getText(), String.join( ", ", files ) ) ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return;
      }
      javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
      chooser.setFileFilter( new javax.swing.filechooser.FileNameExtensionFilter( "ocp", "ocp" ) ); //$NON-NLS-1$ //$NON-NLS-2$
      if ( chooser.showOpenDialog( Ide.getMainWindow() ) == javax.swing.JFileChooser.APPROVE_OPTION )
      {
        captureOffline( chooser.getSelectedFile().getPath(), null );
        ( ( MigrationProjectNavigatorManager ) MigrationProjectNavigatorManager.getInstance() ).refresh();
      }
    }
    catch ( Exception e )
    {
      MessageDialog.error( Ide.getMainWindow(), e.getMessage(), MigrationAddinArb.getString( scripts ? "CREATE_SCRIPTS" : "CAPTURE_OFFLINE" ), null ); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * Writes the platform's offline capture scripts into the folder: those its capturer generates,
   * else the resources it lists, each under the last part of its path.
   * @param mode 2 for shell scripts, else batch files
   * @return the names of the files written
   */
  public static String[] generateCaptureScripts( MigrationPlugin plugin, String directory, int mode ) throws Exception
  {
    OfflineCapturer capturer = plugin.getOfflineCapturer();
    if ( capturer == null )
    {
      throw new MigrationPluginException( MigrationAddinArb.getString( "ERR_OFFLINE_NOT_SUPPORTED" ) ); //$NON-NLS-1$
    }
    String[] files = capturer.generateScripts( directory, mode );
    if ( files == null )
    {
      files = capturer.getScriptFiles( mode );
      for ( int i = 0; i < files.length; i++ )
      {
        String name = files[i].substring( files[i].lastIndexOf( '/' ) + 1 );
        try ( InputStream in = capturer.getClass().getResourceAsStream( files[i] ) )
        {
          if ( in == null )
          {
            throw new IOException( files[i] );
          }
          java.nio.file.Files.copy( in, new java.io.File( directory, name ).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING );
        }
        files[i] = name;
      }
    }
    return files;
  }

  /**
   * Captures a folder the offline capture scripts filled into the repository: its .ocp file names
   * the plugin, the files and the databases.
   * @param projectName the project, or null for the one the capturer names
   * @return the ID of the captured model
   */
  public static long captureOffline( String ocpFile, String projectName ) throws Exception
  {
    PersistenceManager repository = repository();
    java.util.Properties props = new java.util.Properties();
    try ( InputStream in = new java.io.FileInputStream( ocpFile ) )
    {
      props.load( in );
    }
    String pluginIdentifier = props.getProperty( "OfflinePluginIdentifier" ); //$NON-NLS-1$
    MigrationPlugin plugin = pluginIdentifier == null ? null : findPlugin( pluginIdentifier );
    if ( plugin == null || plugin.getOfflineCapturer() == null )
    {
      throw new MigrationPluginException( MigrationAddinArb.format( "ERR_FILE_INVALID_FORMAT", ocpFile ) ); //$NON-NLS-1$
    }
    OfflineCapturer capturer = plugin.getOfflineCapturer();
    capturer.setSelectedDatabaseList( new ArrayList<String>( QMWizard.ContextHelper.getAvailableDBListOffline( plugin.getPlatformName(), ocpFile ) ) );
    String name = capturer.captureInitialize( new java.io.File( ocpFile ).getAbsoluteFile().getParent(), props, new BasicMigrationStorer( repository ) );
    OfflineCaptureWorker worker = new OfflineCaptureWorker( capturer, projectName != null ? projectName : name, pluginIdentifier );
    worker.runCapture();
    return worker.getCapturedConnection().getKey().getId();
  }

  /**
   * The convert step: the captured model (of the repository's MD_CONNECTIONS) converted, by its
   * platform's plugin, into a new Oracle model of the same project.
   * @return the ID of the converted model
   */
  public static long convert( long capturedConnectionId ) throws Exception
  {
    return new ConvertWorker( repository(), capturedConnectionId ).runConvert();
  }

  /**
   * The generation step: the DDL of a converted model (a captured one is converted first).
   */
  public static String generate( long connectionId ) throws Exception
  {
    PersistenceManager repository = repository();
    try ( java.sql.PreparedStatement stmt = repository.getConn().prepareStatement( "SELECT TYPE FROM MD_CONNECTIONS WHERE ID = ?" ) ) //$NON-NLS-1$
    {
      stmt.setLong( 1, connectionId );
      java.sql.ResultSet rs = stmt.executeQuery();
      if ( rs.next() && !ConvertWorker.CONVERTED.equals( rs.getString( 1 ) ) )
      {
        connectionId = convert( connectionId );
      }
    }
    return new TargetGenerator( repository ).generate( connectionId );
  }

  /**
   * The online data move: each table of the converted model gets its source table's rows, read
   * over the source connection by the plugin its model was captured by, on the target connection.
   * @return the number of rows moved
   */
  public static int moveData( long convertedConnectionId, String sourceConnection, String targetConnection ) throws Exception
  {
    return new DataMoveWorker( repository(), convertedConnectionId ).moveOnline( Connections.getInstance().getConnection( sourceConnection ), Connections.getInstance().getConnection( targetConnection ) );
  }

  /**
   * The offline data move: the converted model's unload scripts, SQL*Loader control files and
   * loader script written into the folder.
   * @return the names of the files in the folder
   */
  public static String[] generateDataMoveScripts( long convertedConnectionId, String directory ) throws Exception
  {
    return new DataMoveWorker( repository(), convertedConnectionId ).generateScripts( directory );
  }

  /**
   * @return the qualified name of the connection holding the repository, or null when none is set
   */
  public static synchronized String getDefaultMigrationRepository()
  {
    if ( s_repository == null )
    {
      s_repository = Preferences.getPreferences().getProperties().getString( REPOSITORY_PREF );
    }
    return s_repository;
  }

  /**
   * Makes the connection the repository the workbench uses, kept in the preferences.
   */
  public static synchronized void setDefaultMigrationRepository( String connectionName )
  {
    s_repository = connectionName;
    s_persistenceManager = null;
    Preferences.getPreferences().getProperties().putString( REPOSITORY_PREF, connectionName );
  }

  /**
   * @return the persistence manager over the repository connection
   * @throws MigrationPluginException when no repository is set
   */
  private static PersistenceManager repository() throws MigrationPluginException
  {
    PersistenceManager manager = getPersistenceManager();
    if ( manager == null )
    {
      throw new MigrationPluginException( MigrationAddinArb.getString( "ERR_NO_REPOSITORY" ) ); //$NON-NLS-1$
    }
    return manager;
  }

  /**
   * @return the persistence manager over the repository connection, or null when none is set
   */
  public static synchronized PersistenceManager getPersistenceManager()
  {
    if ( getDefaultMigrationRepository() != null )
    {
      try
      {
        // over the connection as it is now: connecting it again closes the one it had
        Connection conn = Connections.getInstance().getConnection( s_repository );
        if ( s_persistenceManager == null || s_persistenceManager.getConn() != conn )
        {
          s_persistenceManager = new PersistenceManager( conn );
        }
      }
      catch ( Exception e )
      {
        Logger.getLogger( MigrationAddin.class.getName() ).log( Level.WARNING, e.getMessage(), e );
      }
    }
    return s_persistenceManager;
  }

  /**
   * @return the Migration menu of the main window
   */
  public static MigrationMenuManager getMigrationMenuManager()
  {
    return s_menuManager;
  }

  /**
   * @return the migration preferences as the host keeps them
   */
  public static MigrationConfig getMigrationConfig()
  {
    return MigrationConfig.getInstance( Preferences.getPreferences() );
  }

  /**
   * Makes the repository's tables on the connection.
   */
  public static void createRepository( Connection conn ) throws SQLException, IOException
  {
    runScript( conn, CREATE_SCRIPT, false );
  }

  /**
   * Drops the repository's tables from the connection; those already missing are passed over.
   */
  public static void dropRepository( Connection conn ) throws SQLException, IOException
  {
    runScript( conn, DROP_SCRIPT, true );
  }

  private static void runScript( Connection conn, String script, boolean ignoreErrors ) throws SQLException, IOException
  {
    InputStream in = MigrationAddin.class.getResourceAsStream( script );
    if ( in == null )
    {
      throw new IOException( script );
    }
    StringBuilder text = new StringBuilder();
    BufferedReader reader = new BufferedReader( new InputStreamReader( in, StandardCharsets.UTF_8 ) );
    for ( String line = reader.readLine(); line != null; line = reader.readLine() )
    {
      if ( !line.trim().startsWith( "--" ) )
      {
        text.append( line ).append( '\n' );
      }
    }
    reader.close();
    Statement stmt = conn.createStatement();
    try
    {
      for ( String sql : text.toString().split( ";" ) )
      {
        if ( sql.trim().length() == 0 )
        {
          continue;
        }
        try
        {
          stmt.execute( sql.trim() );
        }
        catch ( SQLException e )
        {
          if ( !ignoreErrors )
          {
            throw e;
          }
        }
      }
      if ( !conn.getAutoCommit() )
      {
        conn.commit();
      }
    }
    finally
    {
      stmt.close();
    }
  }
}
