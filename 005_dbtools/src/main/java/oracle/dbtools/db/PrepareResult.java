package oracle.dbtools.db;

import java.util.List;

/**
 * A statement with its named binds turned into "?" markers, and the bind values in marker order.
 */
public class PrepareResult {
	/**
	 * Uses "?" markers where the named binds were.
	 */
	private String m_sql;
	/**
	 * Entry i is bound to marker i + 1.
	 */
	private List<Object> m_binds;

	public PrepareResult(String sql, List<Object> binds) {
		m_sql = sql;
		m_binds = binds;
	}

	public String getSQL() {
		return m_sql;
	}

	public List<Object> getBinds() {
		return m_binds;
	}
}
