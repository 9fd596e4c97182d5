/*
 * Opens MySQL connections through the base creator with three changes. It passes the zero-date
 * option on to the driver, accepts an empty password, and rewrites communication failures into a
 * message that names the host.
 */
package oracle.dbtools.thirdparty.mysql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

public class MySQLConnectionCreator extends CustomConnectionCreator
{
  protected void setCustomProperties(Properties connection, Properties env)
  {
    super.setCustomProperties(connection, env);

    // Copies the zero-date setting into the driver environment when one is present.
    Object zeroDateTimeBehavior = connection.get("zeroDateTimeBehavior");
    if (zeroDateTimeBehavior != null)
    {
      env.put("zeroDateTimeBehavior", zeroDateTimeBehavior);
    }
  }

  /**
   * Returning true lets connections saved without a password go ahead.
   */
  protected boolean allowNullPassword()
  {
    return true;
  }

  public Connection getConnection(Properties connection)
    throws SQLException
  {
    try
    {
      return super.getConnection(connection);
    }
    catch (SQLException exc) {
      // Matched by class name. The replacement keeps the original SQLState and error code, and
      // every other SQLException is rethrown unchanged.
      if (exc.getClass().getName().equals("com.mysql.jdbc.CommunicationsException"))
      {
        throw new SQLException(ConnectionDialogArb.format("MYSQL_CONNECTION_ERROR", new Object[] { connection.getProperty("hostname") }), exc.getSQLState(), exc.getErrorCode());
      }

      throw exc;
    }
  }
}
