// Stand-in for the database driver: builds the Java object of a server value.
package oracle.sql;

import java.sql.SQLException;

public interface ORADataFactory
{
  ORAData create(Datum datum, int sqlType) throws SQLException;
}
