/*
 * Grid model for MySQL results that first runs the base cleanup, then closes and nulls any
 * remaining result set and prepared statement.
 */
package oracle.dbtools.thirdparty.mysql;

import java.sql.SQLException;

import oracle.dbtools.raptor.controls.grid.TPDBResultSetModel;

public class MySQLResultSetTableModel extends TPDBResultSetModel {
	private static final long serialVersionUID = 1L;

	protected void closeResultSet() throws SQLException {
		super.closeResultSet();
		if (_rs != null) {
			_rs.close();			
			_rs = null;
		}
		if(_prepstmt != null){
			_prepstmt.close();
			_prepstmt = null;
		}
	}
}
