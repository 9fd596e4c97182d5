/*
 * Runs a worksheet script as a background task and streams its text output to a consumer panel.
 * Each command goes to an executor from ScriptRunnerHook, and all executors write into one
 * buffered pipe. getOutputStream creates that pipe on first use and starts a ConsumerManagerTask
 * in a new thread to read the other end. In statement-runner mode, set on the shared
 * WorksheetContext by StatementRunnerTask, only the command at the cursor runs, and each query
 * result also gets its own grid tab. beforeLoopProcessing and afterLoopProcessing fire the begin
 * and end script listeners and record history. cleanup closes the pipe, resets the context and
 * restores focus to the output pane.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.TaskProgressViewer;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.AbstractWorksheetTaskResultPanel;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetState;
import oracle.dbtools.worksheet.commands.scriptrunner.ConsumerManager;
import oracle.dbtools.worksheet.commands.scriptrunner.api.AStatementRunnerTask;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.extension.ScriptRunnerHook;
import oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory;

/**
 * ScriptRunner task run Script Runner using background task API.
 */
public class ScriptRunnerTask extends DBCommandRunnerTask {

	
	// SCRIPTRUNNER_TASKNAME value is used in ui
	protected static final String SCRIPTRUNNER_TASKNAME = Messages
			.getString("ScriptRunnerTask.0");

	protected static String getTaskName() {
		return SCRIPTRUNNER_TASKNAME;
	}

	/**
	 * Buffered write end of the pipe; created lazily by getOutputStream and shared by every
	 * executor in this run.
	 */
	BufferedOutputStream m_out = null;
	IScriptConsumer m_consumer = null;
	/**
	 * Executor of the statement now running; cancel forwards to it.
	 */
	AStatementRunnerTask m_statementRunner = null;

	public ScriptRunnerTask(WorksheetContext context,
			ConsumerManager manager, String familyName,
			final IRaptorTaskRunMode runMode) {

		super(context, manager, familyName, runMode, getTaskName());

		// This consumer's panel receives the output text; startup and cleanup cast that panel to
		// RunScriptPanel.
		m_consumer = getConsumerManager().getAvailableConsumer(true);
		getScriptRunnerContext().setTopLevel(true);
		getScriptRunnerContext().setOutputComponenet(m_consumer.getPanel());
		getScriptRunnerContext().setTaskProgressUpdater(this
				.getRaptorTaskProgressUpdater());
	}

	// ---------------------------------------------------------------------------------------------
	// Overridden Methods
	// ---------------------------------------------------------------------------------------------
	@Override
	protected void handleNoSelection(CommandRunnerScope cmdRunnerScope) {
		
		// In statement-runner mode only the command under the cursor runs, wrapped in the same
		// begin and end hooks the full loop uses; otherwise every statement in the script runs.
		if (getWorksheetContext().isStatementRunner()) {
			// run the current command
			beforeLoopProcessing();
			int pos = cmdRunnerScope.getCursorLinePosition();
			ISQLCommand cmd = getParser().getCommandAtCursorPos(pos);
			runCommand(cmd, false, false, 1);
			afterLoopProcessing();
		} else {
			loopThroughAllStatements();
		}

	}

	@Override
	protected void tailoredRunCommand(ISQLCommand cmd, boolean pin,
			boolean lastCommand, int commandCount) {

		// When more commands follow, pausing is switched off in every task view that shows this
		// task.
		if (lastCommand == false)
			disableTheTaskPause();
		if (getWorksheetContext().isStatementRunner()) {

			if (cmd.getResultsType() == SQLCommand.StmtResultType.G_R_QUERY){
				// The command is marked not runnable while its executor runs it, and is marked
				// runnable again afterwards.
				cmd.setRunnable(false);
				
				// executes query
				m_statementRunner = ScriptRunnerHook.getStatementExecutorTask(cmd, getOutputStream(), getScriptRunnerContext(), getCurrentConnection());
				
				this.runTaskInThisThread(m_statementRunner);
				cmd.setRunnable(true);
				// The scheduling rule is released before the results tab opens and is acquired
				// again right after openStmtRunnerResultsPanel returns.
				releaseSchedulingRule();
				
				// Pin only when asked for and this is not a single command run.

				boolean setpin = false;
				// Pinning needs an explicit pin plus either several commands or the last one. For
				// example, pin with commandCount 3 pins, while pin with commandCount 1 and
				// lastCommand false does not.
				if (pin && (commandCount > 1 || lastCommand)) {
					setpin = true;
				}
				String dataTabName = "";

				// need to make sure the panel has been openned before we try and use the tab label
				AbstractWorksheetTaskResultPanel sqlRunnerPanel = null;
				// Once the script has exited, no grid tab is opened and no prompt line is written.
				if(getScriptRunnerContext().getExited()!=true){
					
					sqlRunnerPanel = StatementRunnerTask.openStmtRunnerResultsPanel(setpin, cmd, getWorksheetContext(), getDescriptor());
					acquireSchedulingRule();
					
					dataTabName = getDataGridTabLabel(sqlRunnerPanel);
					runPrompt(dataTabName, cmd);
					
				}	
			} else {	
				// executes dml
				m_statementRunner = ScriptRunnerHook.getStatementExecutorTask(cmd,
						getOutputStream(), getScriptRunnerContext(), getCurrentConnection());
				this.runTaskInThisThread(m_statementRunner);
				
			}
		} else {
			m_statementRunner = ScriptRunnerHook.getStatementExecutorTask(cmd,
					getOutputStream(), getScriptRunnerContext(), getCurrentConnection());
			this.runTaskInThisThread(m_statementRunner);
		}

		// below remembers the command to popup menu for future
		rememberHistory(cmd);
	}

	/**
	 * Writes ">>Query Run In:", the tab label and a newline into the pipe, so the line reaches the
	 * output panel through the consumer task; write failures are ignored.
	 */
	private void runPrompt(String dataTabName, ISQLCommand cmd) {
		
		String message = ">>Query Run In:" + dataTabName;
		try {
			getOutputStream().write(message.getBytes("UTF-8"));
			getOutputStream().write('\n');
		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		}
	}

	private String getDataGridTabLabel(AbstractWorksheetTaskResultPanel sqlRunnerPanel) {
		
		// Polls the panel state up to four times, 250 ms apart, until it is OPENED or PINNED. If
		// it is still neither, the RunQueryPanel.0 default is returned instead of the tab label.
		if (sqlRunnerPanel.getState()!=WorksheetState.OPENED||sqlRunnerPanel.getState()!=WorksheetState.PINNED) {
			// give up after 1 second
			int count = 0;
			while (sqlRunnerPanel.getState()!=WorksheetState.OPENED&&sqlRunnerPanel.getState()!=WorksheetState.PINNED && count < 4){
				count++;
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		String dataTabName = Messages.getString("RunQueryPanel.0");
		
		if(sqlRunnerPanel.getState()==WorksheetState.OPENED ||sqlRunnerPanel.getState()==WorksheetState.PINNED) {
			dataTabName = sqlRunnerPanel.getTabLabel();
		}
		
		return dataTabName;
	}

	/**
	 * Turns off pausing of this task in the worksheet task viewer, the
	 * initial consumer's task viewer and the global task progress viewer.
	 */
	private void disableTheTaskPause() {

		// The task views are Swing components, so the updates are queued on the event thread
		// rather than run on this worker thread; each lookup may find no UI and is then skipped.
		Runnable updateTaskUI = new Runnable() {
			@Override
			public void run() {
				try {
					ITaskUI myUI = ScriptRunnerTask.this.getWorksheetContext()
							.getTaskViewer()
							.getTaskUI(ScriptRunnerTask.this.getDescriptor());

					if (myUI != null) {
						myUI.setPausable(false);
					}

					ITaskUI parentUI = ScriptRunnerTask.this
							.getInitialConsumer().getPanel().getTaskViewer()
							.getTaskUI(ScriptRunnerTask.this.getDescriptor());
					if (parentUI != null) {
						parentUI.setPausable(false);
					}

					ITaskUI rootUI = TaskProgressViewer
							.getInstance()
							.getTaskUI(ScriptRunnerTask.this.getDescriptor());
					if (rootUI != null) {
						rootUI.setPausable(false);
					}

				} catch (Exception e) {
				}
			}
		};
		SwingUtilities.invokeLater(updateTaskUI);
	}

	private BufferedOutputStream getOutputStream() {

		// The first call builds the pipe and starts the reader task; later calls return the same
		// stream.
		if (m_out == null) {
			// output to the piped stream and runs the consumer
			PipedInputStream pipedInput = new PipedInputStream();

			try {
				m_out = new BufferedOutputStream(new PipedOutputStream(
						pipedInput));
			} catch (IOException e) {
				m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
			}
			// run a separate task that feeds the piped input to the consumer
			runTaskInNewThread(new ConsumerManagerTask(pipedInput, getConsumer(), getScriptRunnerContext()));
		}

		return m_out;
	}

	public IScriptConsumer getConsumer() {
		return m_consumer;
	}

	@Override
	public void afterLoopProcessing() {
		// End-of-script listeners fire before the history is saved.
		CommandRegistry.fireEndScriptListeners(getCurrentConnection(),getScriptRunnerContext());
		saveHistory();
	}

	@Override
	public void beforeLoopProcessing() {
		CommandRegistry.fireBeginScriptListeners(getCurrentConnection(),getScriptRunnerContext());
		
		if (!getWorksheetContext().isTemporaryFile()) {
			// The history entry is keyed by the worksheet file URL and the connection's display
			// name. Elapsed time is turned from milliseconds into seconds; for example, 2500
			// becomes 2.5.
			String url = m_worksheetContext.getFileURL()
					.toString();

			
			// History should not be recorded for temp worksheets
	
			SqlEditorHistory.getInstance().saveSql(
					url,
					Connections.getDisplayName(Connections
							.getInstance().getConnectionName(
									m_connection)),
					SqlEditorHistory.TYPE_SCRIPT_HISTORY,
					getDescriptor().getElapsedTime() / 1000f);
		}
	}

	@Override
	protected void startup() {
		// output pane does not take focus while the script runs
		((RunScriptPanel) m_consumer.getPanel()).getTextPane().setFocusable(false);
	}
	
	@Override
	public void cleanup() {
		
		// The disconnect warning is written only when a connection exists, the run was not
		// interrupted and the context asks for the connection to be closed.
		if(getCurrentConnection()!= null && !isInterupted() && getScriptRunnerContext().getCloseConnection()){			
			getScriptRunnerContext().writeDisconnectWarning();
		}
		 
		if(getCurrentConnection()!=null) closeAnyIntermediateConnection();
		// If no command wrote output, getOutputStream creates the pipe and starts the reader here,
		// so a pipe is closed in every case.
		closeThePipeStream(getOutputStream());
				
		reinitializeTheScriptRunnerContext();
		// The checks cover a panel whose text pane was dropped by ScriptRunnerPanel.close.
		if (((RunScriptPanel) m_consumer.getPanel()) != null) {
			if (((RunScriptPanel) m_consumer.getPanel()).getTextPane() != null) {
				((RunScriptPanel) m_consumer.getPanel()).getTextPane().setFocusable(true);// put back focus for next command
			}
		}
	}

	@Override
	protected IScriptConsumer getInitialConsumer() {
		// Asks the manager with false, where the constructor asks with true; disableTheTaskPause
		// reads this consumer's task viewer.
		return getConsumerManager().getAvailableConsumer(false);
	}

	/**
	 * Stops the running statement first, then sets the flag so no further commands are parsed; it
	 * always returns true.
	 */
	public boolean cancel() {
		if (m_statementRunner != null) {
			m_statementRunner.cancel();// stop statement
		}
		m_isCanceled = true;// stop script parsing from going any further
		return true;
	}
}
