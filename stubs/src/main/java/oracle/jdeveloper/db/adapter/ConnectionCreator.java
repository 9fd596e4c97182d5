// Stand-in for the host IDE's database adapter: opens the JDBC connection for one kind of stored connection.
package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public interface ConnectionCreator
{
  Connection getConnection(Properties info) throws SQLException;

  boolean shouldPromptForPassword(Properties info);
}
