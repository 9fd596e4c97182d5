package oracle.dbtools.worksheet.commands.autotrace;

import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;

/**
 * Explains the statement under the caret into the plan table under a statement id of its own,
 * then loads that plan into the panel. The statement itself is not run.
 */
class ExplainPlanAction extends AnalyzeAction {

	public ExplainPlanAction(String id, WorksheetContext ctx) {
		super(Messages.getString("ExplainPlanAction.0"), id, ctx);
	}

	@Override
	protected Void doWork() throws TaskException {
		try {
			// When init fails nothing is explained; the cursor is still reset in finally.
			if (!init()) {
				return null;
			}
			// The panel is shown before the statement is checked, so an empty statement still
			// shows it.
			showResultPanel();

			String sql = extractSql(null);
			if (sql == null || "".equals(sql.trim())) {
				return null;
			}
			// The current time makes the statement id unique among the plans in the plan table
			String planId = "Expl#" + System.currentTimeMillis();
			// Explain must run before fetch. Both get the same id so the fetch finds these plan
			// rows.
			autoTracePanel.explainPlan(sql, planId, conn);
			autoTracePanel.fetchPlan(sql, planId, conn);
			SerializedData.initColumnWidths(autoTracePanel.tbl);
			return null;
		} finally {
			// Runs on every exit, including the early returns and thrown exceptions.
			resetCursor();
		}
	}
}
