// Stand-in for the database driver: the driver class that connection settings name; loading it
// registers it with java.sql.DriverManager.
package oracle.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleDriver extends oracle.jdbc.driver.OracleDriver
{
  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }
}
