package oracle.dbtools.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Database helper for Oracle connections. It runs the same queries from dbutilsql.xml as the
 * default helper, and checks a connection with a plain round trip.
 */
public class OracleUtil extends ThirdPartyUtil {

	protected OracleUtil(String name, Connection conn) {
		super(name, conn);
	}

	@Override
	protected boolean isOracleConnectionAlive() {
		try {
			// A timeout of 0 means no time limit on the check.
			return m_conn != null && m_conn.isValid(0);
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * The lines DBMS_OUTPUT holds for this session, each ended by a newline, then one newline more;
	 * reading them empties the server's buffer. With no lines, or when they can't be read, a lone
	 * newline.
	 */
	@Override
	public String getDBMSOUTPUT() {
		StringBuilder out = new StringBuilder();
		// Status 0 in the second parameter means a line was read. Any other status ends the loop.
		try (CallableStatement cs = m_conn.prepareCall("BEGIN DBMS_OUTPUT.GET_LINE(?, ?); END;")) {
			cs.registerOutParameter(1, Types.VARCHAR);
			cs.registerOutParameter(2, Types.INTEGER);
			// Out parameters can be read only after each execute, so the call runs before every
			// test.
			for (cs.execute(); cs.getInt(2) == 0; cs.execute()) {
				String line = cs.getString(1);
				// A null line, an empty one on the server, still gives its newline.
				out.append(line != null ? line : "").append('\n');
			}
		} catch (SQLException e) {
			// Lines read before the failure are kept and returned.
			Logger.getLogger(OracleUtil.class.getName()).log(Level.FINE, e.getMessage(), e);
		}
		return out.append('\n').toString();
	}
}
