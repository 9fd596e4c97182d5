package oracle.dbtools.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A result set together with the statement it came from, so the caller closes both at once.
 */
public class ResultSetWrapper {
	private ResultSet m_rs;
	private Statement m_stmt;

	private ResultSetWrapper(ResultSet rs, Statement stmt) {
		m_rs = rs;
		m_stmt = stmt;
	}

	public static ResultSetWrapper createWrapper(ResultSet rs, Statement stmt) {
		return new ResultSetWrapper(rs, stmt);
	}

	public ResultSet getResultSet() {
		return m_rs;
	}

	/**
	 * Closes the result set and its statement; failures are only logged.
	 */
	public void close() {
		// The result set is closed before its statement. Either may be null and is then skipped.
		try {
			if (m_rs != null) {
				m_rs.close();
			}
			if (m_stmt != null) {
				m_stmt.close();
			}
		} catch (SQLException e) {
			// Failures are logged at FINE only, so close never throws to the caller.
			Logger.getLogger(getClass().getName()).log(Level.FINE, e.getMessage(), e);
		}
	}
}
