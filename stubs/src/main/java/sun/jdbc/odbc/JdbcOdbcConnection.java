// Stand-in for the JDBC-ODBC bridge connection type the old JDK carried; no bridge driver is here.
package sun.jdbc.odbc;

import java.sql.Connection;

/**
 * A connection opened through the ODBC bridge. Callers only test for it and read its URL.
 */
public interface JdbcOdbcConnection extends Connection
{
  /** The JDBC URL this connection was opened with. */
  String getURL();
}
