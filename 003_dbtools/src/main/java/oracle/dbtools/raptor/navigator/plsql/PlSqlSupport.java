package oracle.dbtools.raptor.navigator.plsql;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.utils.Connections;

/**
 * The queries the PL/SQL compiler reads its errors with, per kind of connection: extensions
 * register their own query file; Oracle connections, and any kind that registered none, use the
 * tools' own.
 */
public class PlSqlSupport {
	private static final String DEFAULT_QUERY_FILE = "/oracle/dbtools/raptor/compiler/source.xml";
	private static final Map<String, String> s_queryFiles = new HashMap<String, String>();

	/**
	 * A later registration for the same connection type replaces the earlier one.
	 */
	public static synchronized void registerQueryFile(String connType, String queryFile) {
		s_queryFiles.put(connType, queryFile);
	}

	/**
	 * @return the path of the query file for the kind of the connection
	 */
	public static synchronized String getQueryFile(Connection conn) {
		// A type that registered nothing, including Oracle, finds no entry here and falls through
		// to the default file.
		String file = s_queryFiles.get(Connections.getInstance().getConnectionType(conn));
		return file != null ? file : DEFAULT_QUERY_FILE;
	}
}
