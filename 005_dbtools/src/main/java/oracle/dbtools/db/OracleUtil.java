package oracle.dbtools.db;

import java.sql.Connection;
import java.sql.SQLException;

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
			return m_conn != null && m_conn.isValid(0);
		} catch (SQLException e) {
			return false;
		}
	}
}
