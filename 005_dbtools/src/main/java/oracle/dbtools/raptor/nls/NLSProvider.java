package oracle.dbtools.raptor.nls;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.jdbc.OracleConnection;

/**
 * Gives the NLS provider of a connection, made on first use and kept while the connection lives:
 * an OracleNLSProvider for Oracle connections, a DefaultNLSProvider for others.
 */
public class NLSProvider {
	/**
	 * Weak keys let a provider go once its connection is no longer referenced.
	 */
	private static Map<Connection, DefaultNLSProvider> s_providers = Collections.synchronizedMap(new WeakHashMap<Connection, DefaultNLSProvider>());

	private NLSProvider() {
	}

	public static DefaultNLSProvider getProvider(Connection conn) {
		DefaultNLSProvider provider = s_providers.get(conn);
		if (provider == null) {
			ConnectionResolver resolver = DBUtil.getConnectionResolver();
			// Without a resolver, only an OracleConnection instance counts as Oracle.
			boolean oracle = resolver != null ? resolver.isOracle(conn) : conn instanceof OracleConnection;
			provider = oracle ? new OracleNLSProvider(conn) : new DefaultNLSProvider(conn);
			s_providers.put(conn, provider);
		}
		return provider;
	}
}
