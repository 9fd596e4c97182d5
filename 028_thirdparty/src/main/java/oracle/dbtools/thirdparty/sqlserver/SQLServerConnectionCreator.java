/*
 * Opens SQL Server connections through CustomConnectionCreator, permitting a missing password and
 * rewording connection failures.
 */
package oracle.dbtools.thirdparty.sqlserver;

import java.net.ConnectException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

public class SQLServerConnectionCreator extends CustomConnectionCreator {
  
    /**
     * Static, so once getConnection has set it, allowNullPassword returns true for every instance.
     */
    private static boolean canHaveNullPassword = false;

    protected boolean allowNullPassword()
    {
        return canHaveNullPassword;
    }

    @Override
    public Connection getConnection(Properties connectionProps) throws SQLException {
      // Marks the properties as a no-password connection and enables allowNullPassword before the
      // base class connects.
      connectionProps.setProperty("NoPasswordConnection", "TRUE");

      canHaveNullPassword = true;

      try {
          return super.getConnection(connectionProps);
      }
      catch (SQLException ex) {
        // A ConnectException cause is rethrown with the localized message naming the host, keeping
        // the SQL state and error code; other errors pass through unchanged.
        if (ex.getCause() instanceof ConnectException)
            throw new SQLException(ConnectionDialogArb.format("SQL_SERVER_CONNECTION_ERROR", new Object[]{connectionProps.getProperty("hostname")}), ex.getSQLState(), ex.getErrorCode());
        throw ex;
      }
    }

	@Override
    protected void setCustomProperties(Properties connectionProps, Properties props) {
        super.setCustomProperties(connectionProps, props);
    	// Runs after the base class has set its properties; when the panel's default-password
    	// property is the string true, the password sent is forced to empty.
    	String autoPassword = connectionProps.getProperty( SQLServerConnectionPanel.SQLSERVER_DEFAULT_PASSWORD);
		if(autoPassword!= null && autoPassword.equals(Boolean.TRUE.toString()) )
			props.setProperty("password", "");
	}
}
