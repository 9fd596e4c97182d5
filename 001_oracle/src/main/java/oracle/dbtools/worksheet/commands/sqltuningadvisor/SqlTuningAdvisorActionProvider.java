/*
 * Provides the single SQL Tuning Advisor worksheet action and decides whether it may run.
 * checkActionEnabled allows it only when the worksheet is idle, the editor holds text and, for
 * this command id, the connection is Oracle. doAction checks the database version and connection
 * registration, builds the advisor task and counts the statements in the editor. It then queries
 * session_privs: one statement needs ADVISOR only, while several also need ADMINISTER SQL TUNING
 * SET and SELECT ANY DICTIONARY. Missing privileges show an information dialog and return null;
 * otherwise a result panel's listener is attached and the task is wrapped for the worksheet to
 * run.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.ide.Ide;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.util.Version;

public class SqlTuningAdvisorActionProvider implements ActionProvider<Boolean> {
	/**
	 * Command id compared against actionCommand by isOracleConnection, doAction and the panel
	 * constructor; only this id gets the Oracle check and an advisor task.
	 */
	public static final String SQLTUNINGADVISOR_CMD_ID = "Worksheet.SQLTuningAdvisor"; //$NON-NLS-1$
	private WorksheetAction sqlTuningAdvisorAction = WorksheetAction.createWorksheetAction(SQLTUNINGADVISOR_CMD_ID,
			WorksheetAction.ActionType.BOTH, 0, -10.0);
	/**
	 * Upper and lower bounds given, in that order, to DBUtil.checkVersion in canSqlTuningAdvisor.
	 */
	public static final Version MAX_VERSION = new Version("99.0");
	public static final Version MIN_VERSION = new Version("10.0");

	@Override
	public boolean checkActionEnabled(String actionCommand, WorksheetContext wsc) {
		// disable if engine or other action is running
		if (wsc.isBusy()) {
			return false;
		}
		// disable if no SQL text or no Oracle connection
		BasicDocument bd = (BasicDocument) wsc.getEditor().getDocument();
		// Any exception from reading the document or looking up the connection disables the action
		// instead of propagating.
		try {
			if (bd.getLength() > 0
					&& SqlTuningAdvisorActionProvider.isOracleConnection(actionCommand, wsc.getConnectionName())) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Returns true for any command id other than SQLTUNINGADVISOR_CMD_ID; only that id consults
	 * Connections.isOracle.
	 */
	public static boolean isOracleConnection(String actionCommand, String connectionName)
			throws DBException, SQLException {
		if (SQLTUNINGADVISOR_CMD_ID.equals(actionCommand)) {
			if (!Connections.getInstance().isOracle(connectionName)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public WorksheetTaskWrapper<Boolean> doAction(String actionCommand, WorksheetContext wsc) {
		SqlTuningAnalyzeAction action = null;
		try {
			// A null return means the worksheet runs no task.
			if (!SqlTuningAdvisorActionProvider.canSqlTuningAdvisor(actionCommand, wsc.getConnectionName())) {
				return null;
			}
		} catch (Exception e) {
			ExceptionHandler.handleException(e);
		}

		if (SQLTUNINGADVISOR_CMD_ID.equals(actionCommand)) {
			action = new SqlTuningAdvisorAction(actionCommand, wsc);
		}
		// Parses the selection, or the whole editor text, into statements; more than one statement
		// switches to the stricter privilege set below.
		boolean isMultipleSqlStmts = action.checkForSingleOrMultipleSqlStatements();
		String currentUserName = null;
		// Each privilege name carries its own single quotes because checkForSqlTuningPrivileges
		// appends it directly to the WHERE clause as a string literal.
		String advisorStr = "'ADVISOR'";//$NON-NLS-1$
		String adminSQLTuningSetStr = "'ADMINISTER SQL TUNING SET'";//$NON-NLS-1$
		String anyDictStr = "'SELECT ANY DICTIONARY'";//$NON-NLS-1$

		try {
			// The user name only fills the dialog messages; if the lookup fails it stays null.
			Connection connection = Connections.getInstance().getConnection(wsc.getConnectionName());
			DatabaseMetaData data = connection.getMetaData();
			currentUserName = data.getUserName();
		} catch (SQLException e) {
			// ignore
		} catch (DBException e) {
			// ignore
		}

		if (!isMultipleSqlStmts) {
			// Check if user has ADVISOR privs only
			boolean check1 = checkForSqlTuningPrivileges(wsc.getConnectionName(), advisorStr);
			if (!check1) {
				Object[] params = new Object[] { "'" + currentUserName + "'" };//$NON-NLS-1$//$NON-NLS-2$
				MessageDialog.information(Ide.getMainWindow(),
						MessageFormat.format(SqlTuningAdvisorArb.getString(SqlTuningAdvisorArb.NO_ADVISOR_PRIVILEGE_ERR),
								params),
						SqlTuningAdvisorArb.getString(SqlTuningAdvisorArb.ACTION_REQUIRED_TITLE), null);
				return null;
			}
		} else {

			int check1 = 0;
			int check2 = 0;
			int check3 = 0;
			int showAlert = 0;
			// Check if user has SQL tuning set privileges
			check1 = checkForSqlTuningPrivileges(wsc.getConnectionName(), advisorStr) ? 1 : 0;
			check2 = checkForSqlTuningPrivileges(wsc.getConnectionName(), adminSQLTuningSetStr) ? 1 : 0;
			check3 = checkForSqlTuningPrivileges(wsc.getConnectionName(), anyDictStr) ? 1 : 0;
			// Collects the missing privileges as a comma-separated list, e.g. with ADVISOR held
			// and the other two missing: "'ADMINISTER SQL TUNING SET', 'SELECT ANY DICTIONARY'".
			StringBuffer missingPrivs = new StringBuffer();
			if (check1 == 0) {
				missingPrivs.append(advisorStr);
				showAlert = 1;
			}
			if (check2 == 0) {
				if (missingPrivs.length() != 0) {
					missingPrivs.append(", ").append(adminSQLTuningSetStr);//$NON-NLS-1$
				} else {
					missingPrivs.append(adminSQLTuningSetStr);
				}
				showAlert = 1;
			}
			if (check3 == 0) {
				if (missingPrivs.length() != 0) {
					missingPrivs.append(", ").append(anyDictStr);//$NON-NLS-1$
				} else {
					missingPrivs.append(anyDictStr);
				}
				showAlert = 1;
			}

			if (showAlert != 0) {
				// Two arguments for the NO_SQLSET_PRIVILEGE_ERR pattern: the quoted user name,
				// then the missing-privilege list.
				Object[] params = new Object[] { "'" + currentUserName + "'", missingPrivs.toString() };
				MessageDialog.information(Ide.getMainWindow(),
						MessageFormat.format(
								SqlTuningAdvisorArb.getString(SqlTuningAdvisorArb.NO_SQLSET_PRIVILEGE_ERR), params),
						SqlTuningAdvisorArb.getString(SqlTuningAdvisorArb.ACTION_REQUIRED_TITLE), null);
				return null;
			}
		}

		SqlTuningAdvisorPanel sqlTuningAdvisorPanel = new SqlTuningAdvisorPanel(actionCommand,
				SqlTuningAdvisorActionProvider.SQLTUNINGADVISOR_CMD_ID.equals(actionCommand));
		action.setSqlTuningAdvisorPanel(sqlTuningAdvisorPanel);
		List<IRaptorTaskListener> listeners = new ArrayList();
		// The same listener list is registered on the task descriptor and handed to the wrapper.
		listeners.add(sqlTuningAdvisorPanel.new ResultsPanelTaskListener());
		for (IRaptorTaskListener listener : listeners) {
			action.getDescriptor().addListener(listener);
		}
		@SuppressWarnings("unchecked")
		WorksheetTaskWrapper<Boolean> toBeRunAction = action != null
				? new WorksheetTaskWrapper(action, listeners, Collections.EMPTY_LIST, wsc)
				: null;
		return toBeRunAction;
	}

	public static boolean canSqlTuningAdvisor(String actionCommand, String connectionName)
			throws DBException, SQLException {
		// Registration is checked only when the server version lies within MIN_VERSION and
		// MAX_VERSION.
		if (!DBUtil.checkVersion(connectionName, MAX_VERSION, MIN_VERSION)) {
			return false;
		}
		return isRegistered(connectionName);
	}

	/**
	 * A connection counts as registered when its connection info exists and has a "driver"
	 * property; missing info gives false.
	 */
	private static boolean isRegistered(String connectionName) {
		boolean isRegistered = false;
		Connections connections = Connections.getInstance();
		Properties p = connections.getConnectionInfo(connectionName);
		if (p == null) {
			return false;
		}
		if (p.getProperty("driver") != null) {//$NON-NLS-1$
			isRegistered = true;
		}
		return isRegistered;
	}

	private boolean checkForSqlTuningPrivileges(String connectionName, String privilege) {
		// Counts matching rows in session_privs for the current session; any result other than "0"
		// means the privilege is held.
		String sql = "SELECT count(1) FROM session_privs WHERE privilege = " + privilege;//$NON-NLS-1$
		boolean result = false;
		String result1 = DBUtil.getInstance(connectionName).executeReturnOneCol(sql);
		if (!result1.equals("0")) {//$NON-NLS-1$
			result = true;
		}
		return result;
	}

	@Override
	public WorksheetAction getActionAt(int i) {
		return sqlTuningAdvisorAction;
	}

	@Override
	public int getActionsCount() {
		return 1;
	}

	@Override
	public WorksheetResultPanel getPanelAt(int i) {
		return null;
	}

	@Override
	public int getPanelCount() {
		return 0;
	}
}
