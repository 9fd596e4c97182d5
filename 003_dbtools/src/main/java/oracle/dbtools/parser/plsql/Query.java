package oracle.dbtools.parser.plsql;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

/**
 * A search of a connection's dictionary: objects, columns, source lines and PL/SQL identifiers
 * whose names match a pattern, each found as the navigator URL of the object (and of its child).
 * Each prepare adds one query; fetch runs them in turn, up to limit() rows each.
 */
public class Query {
	private static final Logger LOGGER = Logger.getLogger(Query.class.getName());

	private static final String NAV = "sqldev.nav"; //$NON-NLS-1$
	/** every query returns owner, type, name, child type, child name */
	private static final String ALL_OBJECTS = "select owner, object_type, object_name, null, null from all_objects " //$NON-NLS-1$
			+ "where upper(object_name) like upper(?) and (? is null or owner = ?)"; //$NON-NLS-1$
	private static final String ALL_COLUMNS = "select owner, 'TABLE', table_name, 'COLUMN', column_name from all_tab_columns " //$NON-NLS-1$
			+ "where upper(column_name) like upper(?) and (? is null or owner = ?)"; //$NON-NLS-1$
	private static final String ALL_SOURCE = "select owner, type, name, 'LINE', to_char(line) from all_source " //$NON-NLS-1$
			+ "where upper(text) like upper(?) and (? is null or owner = ?) order by owner, name, line"; //$NON-NLS-1$
	private static final String ALL_IDENTIFIERS = "select owner, object_type, object_name, type, name from all_identifiers " //$NON-NLS-1$
			+ "where upper(name) like upper(?) and (? is null or type = ?) and (? is null or usage = ?)"; //$NON-NLS-1$
	/**
	 * This clause is appended only to ALL_OBJECTS because it names all_objects' columns. Only
	 * tables must lie in the tablespace; other object types pass unfiltered.
	 */
	private static final String IN_TABLESPACE = " and (object_type <> 'TABLE' or exists (select 1 from all_tables t " //$NON-NLS-1$
			+ "where t.owner = all_objects.owner and t.table_name = all_objects.object_name and t.tablespace_name = ?))"; //$NON-NLS-1$

	private String connName;
	private String owner;
	private String tablespace;
	/**
	 * This holds the last objects query prepared, with its type list and tablespace clause, so
	 * QUERY_ALL_OBJECTS shows the text that runs.
	 */
	private String objectsQuery = ALL_OBJECTS;
	private List<String> queries = new ArrayList<String>();
	/**
	 * binds.get(i) holds the parameters of queries.get(i) in placeholder order; add keeps the two
	 * lists in step.
	 */
	private List<List<Object>> binds = new ArrayList<List<Object>>();
	/**
	 * These fields are volatile because cancel runs on another thread and reads the statement that
	 * fetch is running.
	 */
	private volatile PreparedStatement running;
	private volatile boolean cancelled;

	public Query(String connName, String owner) {
		this(connName, owner, null);
	}

	public Query(String connName, String owner, String tablespace) {
		this.connName = connName;
		this.owner = owner;
		this.tablespace = tablespace;
	}

	/** rows taken from each query at most */
	public int limit() {
		return 500;
	}

	/** The text of the objects query, shown with the running task. */
	public String QUERY_ALL_OBJECTS() {
		return objectsQuery;
	}

	/** Objects of the types (all types when null) whose names match, in the owner's schema or all. */
	public void prepareAllObjects(String name, String[] types, String owner) {
		List<Object> b = new ArrayList<Object>();
		b.add(name);
		// The owner is bound twice for "(? is null or owner = ?)", so a null owner searches every
		// schema.
		b.add(owner);
		b.add(owner);
		StringBuilder sql = new StringBuilder(ALL_OBJECTS);
		if (types != null && types.length > 0) {
			sql.append(" and object_type in ("); //$NON-NLS-1$
			for (int i = 0; i < types.length; i++) {
				// This adds one placeholder per type, with values bound in the same order; e.g.
				// two types give "in (?, ?)".
				sql.append(i > 0 ? ", ?" : "?"); //$NON-NLS-1$ //$NON-NLS-2$
				b.add(types[i]);
			}
			sql.append(')');
		}
		if (tablespace != null) {
			sql.append(IN_TABLESPACE);
			// The tablespace bind comes last because IN_TABLESPACE is appended after the type
			// list.
			b.add(tablespace);
		}
		objectsQuery = sql.toString();
		add(objectsQuery, b);
	}

	public void prepareAllColumns(String name, String owner) {
		List<Object> b = new ArrayList<Object>();
		// The name is bound as the LIKE pattern unchanged, so any wildcards must already be in it.
		b.add(name);
		b.add(owner);
		b.add(owner);
		add(ALL_COLUMNS, b);
	}

	/** Lines of stored source holding the text anywhere, in the search's schema or all. */
	public void prepareAllSource(String text) {
		List<Object> b = new ArrayList<Object>();
		// The text is wrapped in % so it matches anywhere in a line; e.g. "foo" becomes "%foo%".
		// This query uses the search's own owner.
		b.add("%" + text + "%"); //$NON-NLS-1$ //$NON-NLS-2$
		b.add(owner);
		b.add(owner);
		add(ALL_SOURCE, b);
	}

	/** PL/SQL identifiers of the type and usage (any when null or ALL) whose names match. */
	public void prepareAllIdentifiers(String name, String type, String usage) {
		// "ALL" becomes null so that the "? is null" test lets every value through.
		type = "ALL".equals(type) ? null : type; //$NON-NLS-1$
		usage = "ALL".equals(usage) ? null : usage; //$NON-NLS-1$
		List<Object> b = new ArrayList<Object>();
		b.add(name);
		b.add(type);
		b.add(type);
		b.add(usage);
		b.add(usage);
		add(ALL_IDENTIFIERS, b);
	}

	private void add(String sql, List<Object> b) {
		queries.add(sql);
		binds.add(b);
	}

	/**
	 * Runs the prepared queries; a query the database cannot answer (a dictionary view it lacks) is
	 * logged and skipped.
	 */
	public ArrayList<URL> fetch(String searchString) {
		ArrayList<URL> urls = new ArrayList<URL>();
		// The flag is reset so that a cancel from an earlier run does not stop this one.
		cancelled = false;
		Connection conn;
		try {
			conn = Connections.getInstance().getConnection(connName);
		} catch (DBException e) {
			LOGGER.info(e.getMessage());
			return urls;
		}
		// Queries run only while the connection is locked; if the lock is refused, the list comes
		// back empty.
		if (!Connections.getInstance().lock(conn))
			return urls;
		try {
			for (int i = 0; i < queries.size() && !cancelled; i++) {
				try {
					running = conn.prepareStatement(queries.get(i));
					// The cap applies to each query on its own; e.g. two prepared queries can
					// return up to 1000 URLs.
					running.setMaxRows(limit());
					DBUtil.bind(running, binds.get(i));
					ResultSet rs = running.executeQuery();
					while (rs.next() && !cancelled) {
						// The URL is built from the connection, owner and type, then the name. A
						// child type in column 4 adds the child (a column, a source line) below
						// it.
						URL url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(NAV, connName, null, rs.getString(1), rs.getString(2)), rs.getString(3));
						if (rs.getString(4) != null)
							url = DBURLFormatHelper.getChildURL(url, rs.getString(4), rs.getString(5));
						urls.add(url);
					}
					rs.close();
				} catch (SQLException e) {
					LOGGER.info(e.getMessage());
				} finally {
					// Closing the statement also closes its result set, including when rs.close
					// was skipped by an exception.
					close(running);
					running = null;
				}
			}
		} finally {
			// The unlock sits in finally so that a runtime exception cannot leave the connection
			// locked.
			Connections.getInstance().unlock(conn);
		}
		return urls;
	}

	private static void close(PreparedStatement ps) {
		try {
			if (ps != null)
				ps.close();
		} catch (SQLException e) {
			LOGGER.info(e.getMessage());
		}
	}

	public void cancel() {
		// The flag stops fetch between rows and between queries, while ps.cancel interrupts a
		// statement already executing. The field is copied first because fetch may set it to null
		// meanwhile.
		cancelled = true;
		PreparedStatement ps = running;
		if (ps != null) {
			try {
				ps.cancel();
			} catch (SQLException e) {
				LOGGER.info(e.getMessage());
			}
		}
	}
}
