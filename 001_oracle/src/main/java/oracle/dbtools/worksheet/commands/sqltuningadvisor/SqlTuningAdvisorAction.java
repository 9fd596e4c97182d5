package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;

public class SqlTuningAdvisorAction extends SqlTuningAnalyzeAction {


	public SqlTuningAdvisorAction(String sqlText, WorksheetContext context) {
		super(Messages.getString("WorksheetTaskUI.10"), sqlText, context);
	}


	@Override
	protected Boolean doWork() throws TaskException {
		try {
			// Initialize
			boolean isInitialized = init();
			if (isInitialized) {
				String currentUser = SqlTuningAdvisorArb.getString("SqlTuningAdvisor_currentUser");
				showResultPanel();
				
				// Get SQL to execute if we are worksheet 
				try {
					String sqlOwnerName = null;
					// The user name is taken from the connection metadata and then checked against
					// the session USER.
					sqlOwnerName = getUserName(conn.getMetaData().getUserName());

					String allSqls[] = null;
					// Passing null here means the whole list of statements comes from extractSql.
					allSqls = extractSql(null);
					
					SqlTuningAdvisor m_sqlAdvisor = new SqlTuningAdvisor();

					// Set SQL Tuning Advisor in SQLPanel for later use
					sqlTuningAdvisorPanel.setSqlTuningAdvisor(m_sqlAdvisor);

					boolean startSuccess = 
					m_sqlAdvisor.startSqlTuningAdvisor(conn, allSqls, sqlOwnerName);
					
					/*
					 * Update Panel now that we have gotten data
					 */
					
					// Refresh the tree with the new data
					sqlTuningAdvisorPanel.m_jTree.revalidate();

					// Initialize the data
					sqlTuningAdvisorPanel.initializeSummaryData();
										
					// set focus on the Advisor Root Node
					sqlTuningAdvisorPanel.displayResult(SqlTuningAdvisorPanel.ROOT_NODE);
					
				} catch (SQLException sqle) {
					// SQL errors are logged only, and the panel is not refreshed in that case.
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, sqle.getStackTrace()[0].toString(), sqle);
										
				} // end of catch to process get of DB Utilities
		
			} // end of init successful

		} finally {
			// The cursor is reset on every path, including init failure and runtime exceptions.
			resetCursor();			
		}
		return null;
	}

	private String getUserName(String userName)
	{
		String dbUtilityName="???" ; 
		// The session USER from dual is preferred whenever the query returns a value; the metadata
		// name is only a fallback when the result is null.
		dbUtilityName = DBUtil.getInstance(conn).executeReturnOneCol("select USER from dual");
		
		if (dbUtilityName!=null)
		{
			String dbUtName=dbUtilityName;
			if (userName.equals(dbUtName))
				return userName;
			else
				return dbUtName;
				
		}
		else
		{
			return userName;
		}
		
	}

}
