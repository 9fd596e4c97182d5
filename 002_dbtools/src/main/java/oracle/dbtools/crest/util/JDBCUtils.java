package oracle.dbtools.crest.util;

import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dbtools.crest.util.logging.Logger;

/**
 * Quiet closing of JDBC objects in finally blocks: null is skipped, a failure is logged.
 */
public class JDBCUtils {

	private static final Logger LOGGER = new Logger(JDBCUtils.class);

	private JDBCUtils() {
	}

	public static void close(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (Exception e) {
				// Exception is caught, not only SQLException, so no failure of close can escape a
				// finally block. It is logged and ignored.
				LOGGER.error(e);
			}
		}
	}

	public static void close(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception e) {
				LOGGER.error(e);
			}
		}
	}

	/**
	 * Closes the result set first, then its statement.
	 */
	public static void close(ResultSet resultSet, Statement statement) {
		// The result set goes first. Under JDBC, closing a statement also closes its current
		// result set, so the other order would close the set a second time.
		close(resultSet);
		close(statement);
	}
}
