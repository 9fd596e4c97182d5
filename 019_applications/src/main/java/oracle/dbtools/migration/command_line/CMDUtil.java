package oracle.dbtools.migration.command_line;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.Connections;

/**
 * Connections of the migration command line, named as the user names them (the connection's name
 * in its store), and the repository connection the command was given.
 */
public class CMDUtil
{
  /**
   * Static, so there is one repository connection per process: the last one set by -repo or by
   * verifyRepository.
   */
  private static String s_repositoryConnectionName;

  /**
   * @return the qualified name of the connection of that name, or null when there is none
   */
  public static String getQualifiedName( String simpleName )
  {
    for ( String qualified : Connections.getInstance().getConnNames() )
    {
      // Compares the given name with the simple part of each qualified name; the first match wins
      // when two stores hold the same name.
      if ( simpleName.equals( Connections.getConnectionName( qualified ) ) )
      {
        return qualified;
      }
    }
    return null;
  }

  /**
   * @return the open connection of that name
   * @throws CMDLineError when there is none or it cannot open (with the driver's message)
   */
  public static Connection getConnectionFromSimpleName( String simpleName ) throws CMDLineError
  {
    // A null name is reported as a missing connection and never reaches the lookup.
    String qualified = simpleName == null ? null : getQualifiedName( simpleName );
    if ( qualified == null )
    {
      throw new CMDLineError( null, "No connection named " + simpleName, null ); //$NON-NLS-1$
    }
    try
    {
      return Connections.getInstance().getConnection( qualified );
    }
    catch ( Exception e )
    {
      // The cause is dropped and only the driver's message is kept, so printError prints a single
      // line for it.
      throw new CMDLineError( null, "The connection " + simpleName + " cannot be opened: " + e.getLocalizedMessage(), null ); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * @return the qualified name of the repository connection
   */
  public static String getRepositoryConnectionName()
  {
    return s_repositoryConnectionName;
  }

  public static void setRepositoryConnectionName( String qualifiedName )
  {
    s_repositoryConnectionName = qualifiedName;
  }
}
