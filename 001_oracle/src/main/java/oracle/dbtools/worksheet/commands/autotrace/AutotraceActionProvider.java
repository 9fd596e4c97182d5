/*
 * Decides when the explain plan and autotrace worksheet actions are enabled and, when one runs,
 * builds its background task. An action is enabled only for a non-empty editor document whose
 * connection driver has a registered autotrace model constructor; autotrace also requires the
 * Oracle JDBC driver. Running a command creates the matching analyze action and a new
 * AutotracePanel for it. The panel's task listener is added both to the action's descriptor and to
 * the returned task wrapper.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetFeatures;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicDocument;

public class AutotraceActionProvider implements ActionProvider<Void> {
	static final String oracleDriver = "oracle.jdbc.OracleDriver";
	
	public static final String AUTOTRACE_CMD_ID="Worksheet.Autotrace";
	public static final String EXPLAINPLAN_CMD_ID="Worksheet.Explainplan";
	private WorksheetAction autotraceAction = WorksheetAction.createWorksheetAction(AutotraceActionProvider.AUTOTRACE_CMD_ID, WorksheetAction.ActionType.BOTH, 0, -10);
	private WorksheetAction explainAction = WorksheetAction.createWorksheetAction(AutotraceActionProvider.EXPLAINPLAN_CMD_ID, WorksheetAction.ActionType.BOTH, 0, -10);
		
	/**
	 * Any command other than autotrace, including explain plan or an unknown id, skips the Oracle
	 * driver test and depends only on the driver-registration check.
	 */
	public static boolean canExplainAutotrace(String command, String connName)
			throws DBException, SQLException {
		if(AUTOTRACE_CMD_ID.equals(command)) {
			if (!isOracle(connName)) {
				return false;
			}
		}
		if(isRegistered(connName)){
			return true;
		}
		return false;
	}

	/**
	 * A connection without stored info or without a "driver" property counts as unregistered.
	 */
	private static boolean isRegistered(String connName) {
		Properties baseProps = Connections.getInstance().getConnectionInfo(connName);
		if (baseProps == null)
			return false;
		String driver = baseProps.getProperty("driver");
		if (driver != null){
			return  WorksheetFeatures.getFeatures(driver).getAutotraceModelConstructor() != null;
		}
		return false;
	}
	private static boolean isOracle(String connName) {
		Properties baseProps = Connections.getInstance().getConnectionInfo(connName);
		if (baseProps == null)
			return false;
		return oracleDriver.equals(baseProps.getProperty("driver"));
	}
	/**
	 * A failure while checking the connection disables the action rather than propagating.
	 */
	@Override
	public boolean checkActionEnabled(String command, WorksheetContext context) {
		boolean enabled = false;
		try {
			enabled = canExplainAutotrace(command, context.getConnectionName());
		} catch (Exception e) {
			enabled = false;
		}
		// An empty document disables both actions, whatever the connection allows.
		enabled = ((BasicDocument) context.getEditor().getDocument())
						.getLength() > 0
				&& enabled;
		return enabled;
	}

	@Override
	public WorksheetTaskWrapper<Void> doAction(String command,
			WorksheetContext context) {
		AnalyzeAction ap = null;
		
		if (AUTOTRACE_CMD_ID.equals(command)) {
			ap = new AutotraceAction(command, context);
		} else if (EXPLAINPLAN_CMD_ID.equals(command)) {
			ap = new ExplainPlanAction(command, context);
		} else {
			return null;
		}
		// The flag is true only for explain plan, which gives the panel a single plan view with no
		// statistics table.
		final AutotracePanel atp = new AutotracePanel(command, EXPLAINPLAN_CMD_ID.equals(command), context);
		ap.setAutoTracePanel(atp);
		
		List<IRaptorTaskListener> listeners = new ArrayList<IRaptorTaskListener>();
		IRaptorTaskListener l = atp.new ResultsPanelTaskListener();
		listeners.add(l);
		for (IRaptorTaskListener listener : listeners) {
			ap.getDescriptor().addListener(listener);
		}
		return ap != null ? new WorksheetTaskWrapper<Void>(ap, listeners,	Collections.<oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener> emptyList(), context) : null;
	}

	@Override
	public WorksheetAction getActionAt(int index) {
		// Index 0 is explain plan; every other index, including out-of-range ones, returns
		// autotrace.
		return index == 0 ? explainAction : autotraceAction;
	}

	@Override
	public int getActionsCount() {
		return 2;
	}

	@Override
	public int getPanelCount() {
		return 0;
	}

	@Override
	public WorksheetResultPanel getPanelAt(int pos) {
		return null;
	}

}
