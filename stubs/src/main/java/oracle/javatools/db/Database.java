// Stand-in for the host IDE's database object model: a database reached over a JDBC connection.
package oracle.javatools.db;

import java.sql.Connection;

public interface Database extends DBObjectProvider
{
  Connection getConnection();

  String getDatabaseType();

  String getUserName();

  boolean isConnectionAlive();

  void close();
}
