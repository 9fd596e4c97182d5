package oracle.dbtools.migration.workbench.core;

/**
 * A plugin could not give what was asked of it (a driver, a provider).
 */
public class MigrationPluginException extends Exception
{
  public MigrationPluginException( String message )
  {
    super( message );
  }

  /**
   * The message becomes the cause's toString, so callers still see the underlying failure.
   */
  public MigrationPluginException( Throwable cause )
  {
    super( cause );
  }
}
