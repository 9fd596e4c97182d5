package oracle.dbtools.migration.workbench.core;

import java.sql.Connection;

import oracle.dbtools.migration.capture.OnlineCapturer;

/**
 * A live connection to a source database of a plugin's platform, with the capturer that reads it.
 */
public abstract class ThirdPartyDbProvider
{
  /**
   * Set by the constructor; subclasses read it directly.
   */
  protected Connection _conn;

  public ThirdPartyDbProvider( Connection conn )
  {
    _conn = conn;
  }

  /**
   * Returns the connection as it was given; this class never opens or closes it.
   */
  public Connection getConnection()
  {
    return _conn;
  }

  /**
   * @return the capturer storing the source's objects with the storer
   */
  public abstract OnlineCapturer getCapturer( MigrationStorer storer );

  /**
   * @return the name the connection is shown by
   */
  public abstract String getConnectionLabel();
}
