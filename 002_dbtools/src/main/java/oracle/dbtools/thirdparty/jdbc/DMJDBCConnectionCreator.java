package oracle.dbtools.thirdparty.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import oracle.dbtools.raptor.conntypes.RaptorClassLoader;
import oracle.jdbc.OracleDriver;
import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

public class DMJDBCConnectionCreator extends CustomConnectionCreator {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.jdeveloper.db.adapter.CustomConnectionCreator#getConnection(java
	 * .util.Properties)
	 */
	public Connection getConnection(Properties props) throws SQLException {
		String user = props.getProperty("user"); //$NON-NLS-1$
		String pwd = props.getProperty("password"); //$NON-NLS-1$
		// A missing or empty password is an error unless the base class allows a null password.
		if (!hasLength(pwd) && !allowNullPassword())
			throw new SQLException(getBundle().getString("ERROR_MISSING_PASS"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		String driverName = props.getProperty("driver"); //$NON-NLS-1$
		// Stored properties win; the base class supplies the driver class and URL only when they
		// are missing.
		if (!hasLength(driverName))
			driverName = getDriverClassName(props);
		String url = props.getProperty("customUrl"); //$NON-NLS-1$
		if (!hasLength(url))
			url = getConnectionURL(props);
		Connection conn = null;
		Driver driver = null;
		try {
			// Load the driver through the class loader that can find it
			driver = (Driver) Class
					.forName(
							driverName,
							true,
							RaptorClassLoader.findClassLoader(driverName))
					.newInstance();
		} catch (java.lang.ThreadDeath td) {
			// ThreadDeath must reach the thread unchanged; the Throwable catch below would
			// otherwise wrap it.
			throw td; // don't eat threaddeath error
		} catch (ClassNotFoundException e) {
			throw new SQLException(
					getBundle().getString("ERROR_DRIVER_CLASS_NOT_FOUND")); //$NON-NLS-1$
		} catch (Throwable e) {
			// Convert to SQLException and report as much detail as possible
			final SQLException sqlEx = new SQLException(e.getLocalizedMessage());
			sqlEx.initCause(e);
			throw sqlEx;
		}
		Properties connprops = new Properties();
		String opTxn = props.getProperty("role"); //$NON-NLS-1$
		if (hasLength(opTxn))
			connprops.put("internal_logon", opTxn); //$NON-NLS-1$
		if (hasLength(user))
			connprops.put("user", user); //$NON-NLS-1$
		if (hasLength(pwd))
			connprops.put("password", pwd); //$NON-NLS-1$
		// The base class adds any further connection properties from props.
		setCustomProperties(props, connprops);
		try {
			// Driver.connect returns null when the driver does not accept the URL; that case is
			// reported below.
			conn = driver.connect(url, connprops);
		} catch (UnsatisfiedLinkError e) {
			throw new SQLException(e.getMessage());
		} catch (ArrayIndexOutOfBoundsException e) {
			// The Oracle driver reports an unsupported server version this way
			if (driver instanceof OracleDriver)
				throw new SQLException(
						getBundle().getString("ERROR_UNSUPPORTED_ORACLE_VERSION")); //$NON-NLS-1$
		}
		if (conn == null)
			throw new SQLException(
					getBundle().getString("ERROR_INVALID_URL")); //$NON-NLS-1$
		return conn;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.jdeveloper.db.adapter.ConnectionCreator#shouldPromptForPassword
	 * (java.util.Properties)
	 */
	public boolean shouldPromptForPassword(Properties props) {
		String url = props.getProperty("customUrl"); //$NON-NLS-1$
		// Bridge URLs, or no URL at all, never prompt for a password.
		if (url == null || url.startsWith("jdbc:odbc")) //$NON-NLS-1$
			return false;
		else
			return super.shouldPromptForPassword(props);
	}
}
