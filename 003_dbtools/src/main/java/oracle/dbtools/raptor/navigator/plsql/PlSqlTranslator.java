/*
 * Runs a PL/SQL node's source on its connection as DDL, then reads back the errors with the
 * COMPILER_ERRORS query of the query file for that kind of connection, binding the node's owner,
 * name and type. A failure in either step becomes an error entry rather than an exception, so
 * callers always get a list. Every entry is also written to the log when setLog was called.
 */
package oracle.dbtools.raptor.navigator.plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.compiler.PlSqlErrorInfo;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.compiler.IdeLog;
import oracle.jdeveloper.compiler.IdeStorage;
import oracle.ojc.interfaces.Storage;

/**
 * Compiles the source of a PL/SQL node into its database and reads back the compiler's errors
 * and warnings, writing each to the log when one is set.
 */
public class PlSqlTranslator {
	/**
	 * Null until setLog is called; once set, translate reports each entry to it.
	 */
	private IdeLog log;

	public void setLog(IdeLog log) {
		this.log = log;
	}

	public List<PlSqlErrorInfo> translate(PlSqlNode node) {
		List<PlSqlErrorInfo> errors = new ArrayList<PlSqlErrorInfo>();
		String connectionName = node.getConnectionName();
		String src = node.getSource();
		// The check ignores case; for example "procedure p is ..." is run as "CREATE OR REPLACE
		// procedure p is ...".
		if (!src.toUpperCase().startsWith("CREATE"))
			src = "CREATE OR REPLACE " + src;
		Connection conn = null;
		ResultSetWrapper rsw = null;
		try {
			conn = Connections.getInstance().getConnection(connectionName);
			// When the lock is not had, nothing is run and the empty list is returned before any
			// logging.
			if (!Connections.getInstance().lock(conn))
				return errors;
			try {
				Statement stmt = conn.createStatement();
				try {
					stmt.execute(src);
				} finally {
					stmt.close();
				}
				Query q = QueryXMLSupport.getQueryXMLSupport(PlSqlSupport.getQueryFile(conn)).getQuery("COMPILER_ERRORS", conn);
				Map<String, Object> binds = new HashMap<String, Object>();
				// When the node has no owner, the object is looked up under the connecting user.
				binds.put("OWNER", node.getOwner() != null ? node.getOwner() : conn.getMetaData().getUserName());
				binds.put("NAME", node.getName());
				binds.put("TYPE", node.getType());
				rsw = DBUtil.getInstance(conn).executeQuery(q.getSql(), binds);
				if (rsw != null) {
					ResultSet rs = rsw.getResultSet();
					// The columns are line, column, text and attribute; only an attribute of
					// WARNING marks an entry as a warning.
					while (rs.next())
						errors.add(new PlSqlErrorInfo(rs.getInt(1), rs.getInt(2), rs.getString(3), "WARNING".equals(rs.getString(4))));
				}
			} catch (SQLException e) {
				errors.add(new PlSqlErrorInfo(0, 0, e.getMessage(), false));
			} finally {
				if (rsw != null)
					rsw.close();
				// Once the lock is taken, it is released on every path.
				Connections.getInstance().unlock(conn);
			}
		} catch (Exception e) {
			errors.add(new PlSqlErrorInfo(0, 0, e.getMessage(), false));
		}
		if (log != null) {
			Storage storage = new IdeStorage(node);
			for (PlSqlErrorInfo pei : errors) {
				if (pei.isWarning())
					log.warning(storage, pei.getLineNumber(), pei.getColumn(), 0, pei.getErrorMessage());
				else
					log.error(storage, pei.getLineNumber(), pei.getColumn(), 0, pei.getErrorMessage());
			}
		}
		return errors;
	}
}
