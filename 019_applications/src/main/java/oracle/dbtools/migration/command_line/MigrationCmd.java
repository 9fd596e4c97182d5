package oracle.dbtools.migration.command_line;

import java.util.Arrays;
import java.util.List;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.workbench.core.MigrationAddin;

/**
 * A command of the migration command line:
 * <pre>MigrationCmd COMMAND -option=value ...</pre>
 * The options are checked against the command's usage first; a wrong or missing one prints the
 * usage instead of running the command.
 */
public abstract class MigrationCmd
{
  private String m_name;
  private MigrationDetails m_details;
  private CMDOut m_out;
  private boolean m_log;

  public MigrationCmd( String name, MigrationDetails details, CMDOut out, boolean log )
  {
    m_name = name;
    m_details = details;
    m_out = out != null ? out : ( details != null ? details.getOut() : new CMDOut( false, System.out, System.err ) );
    m_log = log;
    if ( m_details != null && out != null )
    {
      m_details.setOut( out );
    }
  }

  public String getName()
  {
    return m_name;
  }

  public MigrationDetails getMigrationDetails()
  {
    return m_details;
  }

  public CMDOut getCmdout()
  {
    return m_out;
  }

  public boolean isLogging()
  {
    return m_log;
  }

  protected abstract void executeImpl() throws CMDLineError;

  /**
   * Asks the running command to stop.
   */
  public void signalCancel()
  {
  }

  /**
   * Checks the options, then runs the command.
   * @return whether it ran through
   */
  public boolean execute()
  {
    if ( m_details != null )
    {
      List<String> problems = MigrationCmdHelp.check( m_name, m_details );
      if ( !problems.isEmpty() )
      {
        for ( String problem : problems )
        {
          m_out.printError( problem );
        }
        MigrationCmdHelp.usage( m_name, m_out );
        return false;
      }
      if ( m_details.contains( "repo" ) && m_details.get( "repo" ) != null ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        String repo = m_details.get( "repo" ); //$NON-NLS-1$
        int slash = repo.indexOf( '/' );
        CMDUtil.setRepositoryConnectionName( CMDUtil.getQualifiedName( slash == -1 ? repo : repo.substring( 0, slash ) ) );
      }
    }
    try
    {
      executeImpl();
      return true;
    }
    catch ( CMDLineError e )
    {
      m_out.printError( e );
      return false;
    }
  }

  /**
   * Checks there is a repository to capture into: the connection given with -repo (or the
   * workbench's default) holding the repository's tables.
   */
  protected void verifyRepository() throws CMDLineError
  {
    String repo = CMDUtil.getRepositoryConnectionName();
    if ( repo == null && m_details != null && m_details.get( "repo" ) != null ) //$NON-NLS-1$
    {
      throw new CMDLineError( m_name, "No connection named " + m_details.get( "repo" ).split( "/" )[0], null ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if ( repo == null )
    {
      repo = MigrationAddin.getDefaultMigrationRepository();
      CMDUtil.setRepositoryConnectionName( repo );
    }
    if ( repo == null )
    {
      throw new CMDLineError( m_name, "No repository connection: give one with -repo=CONNECTION", null ); //$NON-NLS-1$
    }
    if ( !repo.equals( MigrationAddin.getDefaultMigrationRepository() ) )
    {
      MigrationAddin.setDefaultMigrationRepository( repo );
    }
    PersistenceManager pm = MigrationAddin.getPersistenceManager();
    if ( pm == null || !pm.isRepositoryPresent() )
    {
      throw new CMDLineError( m_name, "The connection " + repo + " holds no migration repository", null ); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  protected PersistenceManager getPersistenceManager()
  {
    return MigrationAddin.getPersistenceManager();
  }

  /**
   * Runs the command named by the first argument with the options that follow.
   */
  public static void main( String[] args )
  {
    CMDOut out = new CMDOut( false, System.out, System.err );
    if ( args.length == 0 || args[0].startsWith( "-" ) ) //$NON-NLS-1$
    {
      MigrationCmdHelp.usage( null, out );
      return;
    }
    MigrationDetails details = new MigrationDetails( Arrays.copyOfRange( args, 1, args.length ) );
    details.setOut( out );
    try
    {
      MigrationCmd cmd = MigrationCmdRegistry.createMigrationCmd( args[0], details, out );
      if ( cmd == null )
      {
        out.printError( "Unknown command " + args[0] ); //$NON-NLS-1$
        MigrationCmdHelp.usage( null, out );
        return;
      }
      cmd.execute();
    }
    catch ( CMDLineError e )
    {
      out.printError( e );
    }
  }
}
