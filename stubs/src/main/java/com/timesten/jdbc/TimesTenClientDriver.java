// Stand-in for the TimesTen JDBC driver (client/server mode): answers jdbc:timesten:client: URLs
// the same way as the direct driver, on the H2 stand-in database.
package com.timesten.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

public class TimesTenClientDriver extends TimesTenDriver
{
  static
  {
    try
    {
      DriverManager.registerDriver(new TimesTenClientDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith("jdbc:timesten:client:");
  }
}
