// Stand-in for the host IDE's database object model: a database reached over a JDBC connection.
package oracle.javatools.db;

import java.sql.Connection;

public interface Database extends DBObjectProvider
{
  Connection getConnection();

  String getDatabaseType();

  String getUserName() throws DBException;

  // The connection, opened again first when open is set and it was closed.
  Connection getConnection(boolean open) throws DBException;

  boolean isConnectionAlive();

  void close();

  String getConnectionStore();

  // The connection name qualified by the store that holds it.
  String getQualifiedName();

  String getIdentifierQuoteString();

  String quoteIdentifier(String name, boolean force) throws DBException;

  // Parses the statement without running it.
  void testSQLStatement(String sql) throws oracle.javatools.db.sql.InvalidSQLException;

  // When the object last changed (ms), null when the database does not say.
  Long getTimestamp(String type, Schema schema, String name) throws DBException;

  // The source text of a code object, null when the database does not give it.
  String getDatabaseSource(String type, Schema schema, String name, String part) throws DBException;
}
