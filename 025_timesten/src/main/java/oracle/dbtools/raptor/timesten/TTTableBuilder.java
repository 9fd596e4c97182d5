/*
 * Creates TimesTen Table objects and fills in their columns from JDBC DatabaseMetaData.getColumns.
 * Each column takes its name from result column 4 (COLUMN_NAME) and gets a NameBasedID built from
 * the table's ID.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.jdbc.DMDBuilder;

public class TTTableBuilder<T extends Table> extends DMDBuilder<T> {
	private DatabaseMetaData theDbmd;

	public TTTableBuilder(JdbcDatabase inDatabase, String inType) {
		super(inDatabase, inType, Table.TYPE);
	}

	@Override
	public T createObject(String inName, Schema inSchema, DBObjectID inID) {
		Table table = new Table(inName, inSchema);

		table.setID(inID);
		// An unchecked cast, since a plain Table is always created whatever T is.
		return (T) table;
	}

	@AbstractDBObjectBuilder.PropertyBuilder("columns")
	public void fillInColumns(Table T) throws DBException {
		ResultSet rs = null;
		Column column = null;

		try {
			theDbmd = getConnection().getMetaData();
			// The schema and table names are passed as JDBC search patterns, and the null column
			// pattern selects every column.
			rs = theDbmd.getColumns(null, T.getSchema().getName(), T.getName(), null);

			while (rs.next()) {
				column = new Column(rs.getString(4)); // Column name
				T.addColumn(column);
				// The column is added to the table before its ID is derived from the table ID.
				column.setID(new NameBasedID(column, T.getID()));
			}
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
			}
		}
	}

	protected boolean canBuildComponents() {
		return true;
	}
}
