package oracle.dbtools.thirdparty.db2;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.raptor.controls.grid.TPDBResultSetModel;
import oracle.javatools.db.DBException;

/**
 * Result set model for DB2 and iSeries grids.
 */
public class DB2ResultSetTableModel extends TPDBResultSetModel {
	
	@Override
	protected ResultSet openResultSet() throws SQLException, DBException {
		// The opened result set is kept in _rs before the grid columns are read, so the columns
		// are rebuilt from this result set on every open.
		_rs=super.openResultSet();
		// Refresh the grid columns for the newly opened result set
		getGridColumns();
		return _rs;
	}
}
