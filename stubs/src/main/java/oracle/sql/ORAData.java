// Stand-in for the database driver: a Java object that turns itself into a server value.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public interface ORAData
{
  Datum toDatum(Connection conn) throws SQLException;
}
