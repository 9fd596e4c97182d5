/*
 * Implements the PL/SQL wrapper check as a no-op: checkPlSql accepts any input and never throws.
 */
package oracle.dbtools.raptor.timesten.plsql;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.raptor.runner.PlSqlWrapperValidator;

public class TTPlSqlWrapperValidator implements PlSqlWrapperValidator {

	public void checkPlSql(String strPlsql, Connection conn) throws SQLException {
	}

}
