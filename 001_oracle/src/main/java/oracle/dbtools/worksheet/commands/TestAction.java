/*
 * A background task whose work step does nothing and which can cancel a JDBC statement held in
 * m_stmt.
 */
package oracle.dbtools.worksheet.commands;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.backgroundTask.RaptorTask;

public class TestAction extends RaptorTask<Void>{
	private final static Logger LOGGER = Logger.getLogger(TestAction.class
			.getName());

	TestAction(Connection conn, String query) {
		super("Test");
	}
	private Statement m_stmt;

	@Override
	protected Void doWork() {
		return null;
	}

	public boolean cancel() {
		if (this.m_stmt != null) {
			try {
				this.m_stmt.cancel();
			} catch (SQLException ex) {
				// When cancelling fails, the first stack frame is logged as the message and false
				// is returned. With no statement held, cancel counts as successful.
				LOGGER.log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
				return false;
			}
		}
		return true;
	}

}
