package oracle.dbtools.migration.command_line;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.Connections;

/**
 * Connections of the migration command line, named as the user names them (the connection's name
 * in its store), and the repository connection the command was given.
 */
public class CMDUtil
{
  private static String s_repositoryConnectionName;

  /**
   * @return the qualified name of the connection of that name, or null when there is none
   */
  public static String getQualifiedName( String simpleName )
  {
    for ( String qualified : Connections.getInstance().getConnNames() )
    {
      if ( simpleName.equals( Connections.getConnectionName( qualified ) ) )
      {
        return qualified;
      }
    }
    return null;
  }

  /**
   * @return the open connection of that name, or null when there is none or it cannot open
   */
  public static Connection getConnectionFromSimpleName( String simpleName )
  {
    String qualified = simpleName == null ? null : getQualifiedName( simpleName );
    if ( qualified == null )
    {
      return null;
    }
    try
    {
      return Connections.getInstance().getConnection( qualified );
    }
    catch ( Exception e )
    {
      return null;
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
