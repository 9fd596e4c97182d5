package oracle.dbtools.raptor.nls;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormatSymbols;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * How values of a connection are shown and read back, for databases without NLS settings of
 * their own: Java's defaults for the platform locale. OracleNLSProvider reads the session's NLS
 * settings instead.
 */
public class DefaultNLSProvider {
	private Connection m_conn;

	public DefaultNLSProvider(Connection conn) {
		m_conn = conn;
	}

	public Connection getConnection() {
		return m_conn;
	}

	public String format(Object value) {
		// null stays null rather than becoming the text "null".
		return value != null ? value.toString() : null;
	}

	/**
	 * @return the value as text to show; a CLOB as its characters
	 */
	public Object getValue(Object value) {
		if (value instanceof Clob) {
			try {
				// CLOB positions start at 1 and the whole CLOB is read, its length cast to int. If
				// reading fails, the warning is logged and the Clob's toString is returned.
				return ((Clob) value).getSubString(1, (int) ((Clob) value).length());
			} catch (SQLException e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
			}
		}
		return value != null ? value.toString() : null;
	}

	public String getSQL(Object value) {
		// Unlike format, a null value throws NullPointerException.
		return value.toString();
	}

	public String getDBCharset() {
		return null;
	}

	public char getDecimalSeparator() {
		// The symbols of the default locale are read on each call.
		return DecimalFormatSymbols.getInstance().getDecimalSeparator();
	}

	public char getGroupSeparator() {
		return DecimalFormatSymbols.getInstance().getGroupingSeparator();
	}

	public String getDateFormat() {
		// These are Java patterns, not Oracle format models.
		return "yyyy-MM-dd";
	}

	public String getTimeStampFormat() {
		return "yyyy-MM-dd HH:mm:ss.SSS";
	}

	public String getTimeStampWithTimeZoneFormat() {
		return "yyyy-MM-dd HH:mm:ss.SSS Z";
	}

	/**
	 * Sets up the session of a new connection; nothing to set up here.
	 */
	public void initConnection() {
	}

	public void populateNLS() {
	}

	public void setNlsFromPrefs() {
	}

	public void updateDefaults(Map<String, String> defaults) {
	}
}
