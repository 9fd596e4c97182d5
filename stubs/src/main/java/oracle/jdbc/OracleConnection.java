// Stand-in for the database driver: the driver's connection, over the standard one.
package oracle.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

public interface OracleConnection extends Connection
{
  /** The properties the connection was opened with. */
  Properties getProperties();

  default void setSessionTimeZone(String zone) throws SQLException
  {
    try (PreparedStatement ps = prepareStatement("SET TIME ZONE ?"))
    {
      ps.setString(1, zone);
      ps.execute();
    }
  }

  /** H2 runs inside this process, so rows come without round trips and need no prefetching. */
  default void setDefaultRowPrefetch(int rows)
  {
  }

  /** H2 has no proxy sessions: a session opens only as its own user. */
  default void openProxySession(int type, Properties properties) throws SQLException
  {
    throw new SQLException("Proxy sessions are not available on this server");
  }
}
