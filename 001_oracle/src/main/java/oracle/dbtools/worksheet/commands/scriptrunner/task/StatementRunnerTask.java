/*
 * Runs worksheet SQL statement by statement. Queries and scripted queries each open a new results
 * grid tab. Any other command that is not a commented SQL*Plus line is handed to the
 * Worksheet.RunScript provider. Before the hand-off, the shared WorksheetContext is flagged for
 * statement-runner mode and given the start command, and the command's bind values go into the
 * script runner's variable map. cleanup clears both context settings. openStmtRunnerResultsPanel
 * is static, and ScriptRunnerTask calls it as well.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.dialogs.BindDialog;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.worksheet.AbstractWorksheetTaskResultPanel;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.StatementRunnerResultsPanel;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.dbtools.worksheet.commands.scriptrunner.ConsumerManager;
import oracle.dbtools.worksheet.commands.scriptrunner.ScriptRunnerProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;

/**
 * Runs SQL in the Worksheet Editor
 */
public class StatementRunnerTask extends DBCommandRunnerTask {	

	public static final String STATEMENTRUNNER_TASKNAME =  Messages.getString("ScriptRunnerTask.2");
	public static final String STATEMENTSCRIPTRUNNER_TASKNAME =  Messages.getString("StatementRunnerTask.StatementScriptRunnerTask");
	public static final String STATEMENTSCRIPTRUNNER_TABNAME =  Messages.getString("StatementRunnerTask.StatementScriptRunnerTabName");
	private ScriptRunnerTask m_scriptRunnerTask = null;

	public StatementRunnerTask(WorksheetContext context,
			ConsumerManager manager, String familyName,
			final IRaptorTaskRunMode runMode) {

		super(context, manager, familyName, runMode, getTaskName());
	}
	
	protected static String getTaskName(){
		return STATEMENTRUNNER_TASKNAME;
	}
	
	// ---------------------------------------------------------------------------------------------
	// Overridden Methods
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void handleNoSelection(CommandRunnerScope cmdRunnerScope) {
		// Only the command at the cursor runs, as a single unpinned command with count 1;
		// beforeLoopProcessing is not called on this path.
		int pos = cmdRunnerScope.getCursorLinePosition();
		ISQLCommand cmd = getParser().getCommandAtCursorPos(pos);
		runCommand(cmd, false, false, 1);
		afterLoopProcessing();
	}
	
	@Override
	protected void tailoredRunCommand(ISQLCommand cmd, boolean pin, boolean lastCommand, int commandCount) {
		// AUTOPIN_RESULTS_TABS gives the default. An explicit pin turns pinning on only for
		// multi-command runs or the last command; for example, pin with commandCount 1 and
		// lastCommand false keeps the setting's value.
		boolean setPin = DBConfig.getInstance().getBoolean("AUTOPIN_RESULTS_TABS");
		if (pin && (commandCount > 1 || lastCommand)) {
			setPin = true;
		}

		if (cmd.getResultsType() == SQLCommand.StmtResultType.G_R_QUERY || cmd.getResultsType() == SQLCommand.StmtResultType.G_R_SCRIPTEDQUERY) {
			// The marker is added to both SQL forms only when neither already starts with it, so a
			// rerun does not stack a second prefix.
			if (cmd.getResultsType() == SQLCommand.StmtResultType.G_R_SCRIPTEDQUERY && !cmd.getSql().startsWith("/*SQLDEV:SCRIPTTABLE*/") && !cmd.getSQLOrig().startsWith("/*SQLDEV:SCRIPTTABLE*/")) {
				cmd.setSql("/*SQLDEV:SCRIPTTABLE*/" + cmd.getSql());
				cmd.setSQLOrig("/*SQLDEV:SCRIPTTABLE*/" + cmd.getSQLOrig());
			}
			// Each query gets a new results tab; nothing is written to script output here.
			openStmtRunnerResultsPanel(setPin, cmd, getWorksheetContext(), getDescriptor());
		} else {
			if (SQLCommand.StmtSubType.G_S_COMMENT_PLUS == cmd.getStmtSubType()) {
				// commented commands are not run
			} else {		
				// do a run script but save the results in a tab
				resetCursor(m_commandRunnerScope);
				// The script text range and the executed-command list are reset so that the
				// handed-over run starts from this command.
				getScriptRunnerContext().setScriptText(0, 0);
				getScriptRunnerContext().getExecutedCommandList().clear();
				ScriptRunnerProvider scriptRunner = (ScriptRunnerProvider) getWorksheetContext().getProviders().get("Worksheet.RunScript");
				WorksheetContext worksheetContext = getWorksheetContext();				
				if(cmd.getStmtType()!=SQLCommand.StmtType.G_C_SQLPLUS){
					// Commands of SQL*Plus type skip bind collection.
					handleBinds(cmd, worksheetContext);
				}
				// These context settings make the RunScript task run in statement-runner mode from
				// this command; cleanup clears both.
				worksheetContext.setStatementRunner(true);
				worksheetContext.setStartCommand(cmd);
				WorksheetTaskWrapper taskWrapper = scriptRunner.doAction("Worksheet.RunScript", worksheetContext);
				if (taskWrapper != null) {
					RaptorTaskManager.getInstance().addTask(taskWrapper);
				}
				// The flag is set even when the provider returned no task wrapper.
				isExecutionHandedOver = true;
				
				if(lastCommand){
					// Once the last command has been handed over, this task is marked canceled.
					m_isCanceled = true;
				}				
			}	
		}
	}

	/**
	 * Copies bind values from BindDialog into the script runner's variable map and guesses a type
	 * for each one. The NULL_VALUE marker becomes a null value typed CHAR, and an empty string is
	 * CHAR. A plain signed decimal is NUMBER: "-12.5" and "+7" are NUMBER, while "1e3" and "12."
	 * stay CHAR.
	 */
	private void handleBinds(ISQLCommand cmd, WorksheetContext worksheetContext) {
		Map<String, String> m = BindDialog.getBindValues(cmd.getSql());	
		Map<String, Bind> varMap = getScriptRunnerContext().getVarMap();
		for (Iterator<Map.Entry<String, String>> entryIt = m.entrySet().iterator(); entryIt.hasNext();) {
			Map.Entry<String, String> entry = entryIt.next();
			Bind bindVar = new Bind();
			bindVar.setName(entry.getKey());
			bindVar.setPrompt(entry.getKey());
			if (entry.getValue().equals(DBUtil.NULL_VALUE)){
				bindVar.setValue(null);
			} else {
				bindVar.setValue(entry.getValue());
			}

			// compute bind type
			if (entry.getValue() != null && !entry.getValue().equals(DBUtil.NULL_VALUE)) {
				String v = entry.getValue();
				if (v.equals("")) {
					bindVar.setType("CHAR");
				} else if (v.matches("^[-+]?\\d+(\\.\\d+)?$")){
					bindVar.setType("NUMBER");
				}
				else{
					bindVar.setType("CHAR");
				}
			} else {
				bindVar.setType("CHAR");
			}

			// Keys are upper-cased, so "emp" and "EMP" land on one entry, and the later one wins.
			varMap.put(entry.getKey().toUpperCase(), bindVar);
		}
		worksheetContext.getScriptRunnerContext().setVarMap(varMap);
	}
	
	public boolean cancel() {
		if(m_scriptRunnerTask != null) return m_scriptRunnerTask.cancel();
		return true;
	}

	/**
	 * Open the Query/PLSQL/XML Results
	 */
	public static AbstractWorksheetTaskResultPanel openStmtRunnerResultsPanel(boolean setPin, ISQLCommand cmd, WorksheetContext context, RaptorTaskDescriptor taskDesc) {

		// Each call creates a new results panel. It is pinned as asked, handed to the callback to
		// be shown, and then opened. Last, the task message is replaced with the standard one;
		// ScriptRunnerTask polls the returned panel's state.
		StatementRunnerResultsPanel tabPanel = new StatementRunnerResultsPanel("Worksheet.Run" , context, cmd);
		tabPanel.setPinned(setPin);

		// Sends the data grid panel to the callback to add to the GUI
		context.getCallback().showResultPanel(tabPanel);
		tabPanel.open();

		// Sets Task Progress bar msg to standard DBTasks msg, overrides any msg generated by code at runtime
		taskDesc.setMessage(Messages.getString("ResultsPaneOpenerTask.2"));
		return tabPanel;
	}
	
	@Override
	protected void afterLoopProcessing() {
		if(m_scriptRunnerTask != null) m_scriptRunnerTask.afterLoopProcessing();
	}

	@Override
	protected void beforeLoopProcessing() {
		
	}
	
	
	@Override
	protected void cleanup() {
		// Delegated cleanup runs before the context settings made in tailoredRunCommand are
		// cleared.
		if(m_scriptRunnerTask != null) m_scriptRunnerTask.cleanup();
		// resets the Running Statements flag
		getWorksheetContext().setStatementRunner(false);
		getWorksheetContext().setStartCommand(null);
	}

	@Override
	protected IScriptConsumer getInitialConsumer() {
		return null;
	}
	
}
