package oracle.dbtools.parser.plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.raptor.controls.grid.IResultSetTableModel;
import oracle.dbtools.raptor.utils.Connections;

/**
 * The columns of a query, and the query narrowed to a plain select list: each column named once,
 * leaving out those of the excluded names and types (pseudo columns, LOBs ...).
 */
public class TabCol {
	private String connName;
	/** the grid showing the query's result; its columns are taken instead of asking the database */
	public IResultSetTableModel resultSet;
	public List<String> colTypesToExclude = new ArrayList<String>();
	public List<String> colNamesToExclude = new ArrayList<String>();
	private boolean emptySelect;
	private boolean excluded;
	/** the query the columns were last fetched from */
	private String sql;

	public TabCol(String connName) {
		this.connName = connName;
	}

	/**
	 * Name and type name of each column the query returns, in order; the query is described, not
	 * run.
	 */
	public ArrayList<String[]> fetchColumns(String sql) throws Exception {
		ArrayList<String[]> cols = new ArrayList<String[]>();
		this.sql = sql;
		// With a grid set, its metadata answers and no connection is taken.
		if (resultSet != null) {
			addColumns(resultSet.getResultSetMetaData(), cols);
			return cols;
		}
		Connection conn = Connections.getInstance().getConnection(connName);
		// When the connection cannot be locked, an empty list comes back.
		if (!Connections.getInstance().lock(conn))
			return cols;
		try {
			// Prepared only to read its metadata; the statement is not executed here.
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				addColumns(ps.getMetaData(), cols);
			} finally {
				ps.close();
			}
		} finally {
			// Unlocked in finally, so a failing prepare or metadata call still frees the
			// connection.
			Connections.getInstance().unlock(conn);
		}
		return cols;
	}

	private static void addColumns(ResultSetMetaData md, List<String[]> cols) throws SQLException {
		// JDBC numbers columns from 1.
		for (int i = 1; i <= md.getColumnCount(); i++)
			cols.add(new String[] { md.getColumnName(i), md.getColumnTypeName(i) });
	}

	/**
	 * SELECT of the columns over the query, e.g. SELECT "ID", "NAME" FROM (select * from EMP);
	 * a name the query returns twice is selected once. The query is the one last fetched. Sets
	 * isEmptySelect and excludedColumns.
	 */
	public String disambiguate(ArrayList<String[]> cols) {
		StringBuilder list = new StringBuilder();
		Set<String> seen = new HashSet<String>();
		excluded = false;
		for (String[] col : cols) {
			// Names and types are upper-cased before the lookup, so the exclusion lists must hold
			// upper-case entries.
			if (colNamesToExclude.contains(col[0].toUpperCase()) || colTypesToExclude.contains(col[1].toUpperCase())) {
				excluded = true;
				continue;
			}
			// The first of several columns with one name is kept; names compare case-sensitively.
			if (!seen.add(col[0]))
				continue;
			if (list.length() > 0)
				list.append(", ");
			// Embedded double quotes are doubled, e.g. a"b becomes "a""b".
			list.append('"').append(col[0].replace("\"", "\"\"")).append('"');
		}
		emptySelect = list.length() == 0;
		// An empty string when every column was left out.
		return emptySelect ? "" : "SELECT " + list + " FROM (" + sql + ")";
	}

	public boolean isEmptySelect() {
		return emptySelect;
	}

	public boolean excludedColumns() {
		return excluded;
	}
}
