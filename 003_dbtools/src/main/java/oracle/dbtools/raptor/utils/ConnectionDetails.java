package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.util.Properties;

import oracle.javatools.db.Database;

/**
 * A connection as handed to initializers and disconnect listeners: its qualified name, the JDBC
 * connection and its properties, and whether it is a background connection or being
 * made again.
 */
public class ConnectionDetails
{
	private final String m_name;
	private final Connection m_conn;
	private final Properties m_props;
	private final boolean m_background;
	private final boolean m_reconnect;

	public ConnectionDetails(String name, Connection conn, Properties props, Database db, boolean background) {
		// A connection made for the first time, not a reconnect.
		this(name, conn, props, db, background, false);
	}

	/**
	 * @param db the connection's database, when already open; not kept
	 */
	public ConnectionDetails(String name, Connection conn, Properties props, Database db, boolean background,
			boolean reconnect) {
		m_name = name;
		m_conn = conn;
		m_props = props;
		m_background = background;
		m_reconnect = reconnect;
	}

	public String getQualifiedConnectionName() {
		return m_name;
	}

	public Connection getConnection() {
		return m_conn;
	}

	public Properties getConnectionProperties() {
		return m_props;
	}

	public boolean isBackgroundConnection() {
		return m_background;
	}

	public boolean isReconnect() {
		return m_reconnect;
	}
}
