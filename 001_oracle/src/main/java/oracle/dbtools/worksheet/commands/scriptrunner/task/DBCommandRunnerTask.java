/*
 * Runs the statements of a worksheet script as a background database task. The constructor binds
 * the task to the worksheet's connection and sets up the shared ScriptRunnerContext. It reuses the
 * context stored on the editor, or clones the GLOGIN one, or creates a new one, then fills in
 * config properties and a reader over the editor buffer. doWork then does one of two things. With
 * a selection, it feeds the parser and runs loopThroughAllStatements, which calls runCommand and
 * so tailoredRunCommand for each parsed command. Without a selection, it calls handleNoSelection.
 * Subclasses supply the abstract hooks, and doWork's finally block tears down state unless
 * isExecutionHandedOver is set.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.io.BufferedOutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.commands.dbmsoutput.AbstractOutputPane;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputDockableFactory;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputPane;
import oracle.dbtools.worksheet.commands.scriptrunner.ConsumerManager;
import oracle.dbtools.worksheet.commands.scriptrunner.api.AStatementRunnerTask;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.extension.ScriptRunnerHook;
import oracle.dbtools.worksheet.scriptparser.api.IScriptParser;
import oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory;
import oracle.dbtools.worksheet.utils.CursorUI;
import oracle.dbtools.worksheet.utils.TextBufferReader;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

public abstract class DBCommandRunnerTask extends DatabaseQueryTask<Void> {

	/**
	 * Queued on the Swing event thread for each command, so it moves the caret and selects from
	 * the start of the first line to the end of the last line. Any exception is swallowed so that
	 * highlighting cannot stop the run.
	 */
	private class HighlightRunningStatement implements Runnable {

		final BasicEditorPane bep;
		int m_startLine = 0;
		int m_endLine = 0;

		public HighlightRunningStatement(int startLine, int endLine) {

			bep = m_scriptRunnerContext.getEditorComponenet();
			m_startLine = startLine;
			m_endLine = endLine;

		}

		@Override
		public void run() {
			try {
				bep.setCaretPosition(m_startLine);
				// The selection is made only when both lines are non-negative; otherwise the caret
				// is only moved and scrolled into view.
				if (m_startLine >= 0 && m_endLine >= 0) {
					bep.select(bep.getLineStartOffset(m_startLine),
							bep.getLineEndOffset(m_endLine));
				}
				bep.ensureCaretVisible();
			} catch (Exception e) {
				// exceptions are ignored as for highlighting only, main task
				// should continue
			}

		}
	}

	/**
	 * Shared by the whole run; the constructor replaces this default with the editor's stored
	 * context, a GLOGIN clone or a fresh instance.
	 */
	private ScriptRunnerContext m_scriptRunnerContext = new ScriptRunnerContext();
	private Reader m_reader = null;
	protected String m_connectionName = null;
	WorksheetContext m_worksheetContext = null;
	/**
	 * Set when a CancellationException is found during the run; it stops the loop through
	 * isInterupted and suppresses the completion message in doWork.
	 */
	boolean m_isCanceled = false;
	Connection m_connection = null;
	CommandRunnerScope m_commandRunnerScope = null;
	protected String m_id=null;
	protected ConsumerManager m_consumerManager = null;
	IScriptParser m_scriptParser=null;
	IRaptorTaskRunMode m_runMode=null;
	Logger m_logger=Logger.getLogger(getClass().getName());
	/**
	 * When true, doWork's finally block skips the cursor reset, cleanup and context clearing.
	 */
	protected boolean isExecutionHandedOver=false; 
	
   public DBCommandRunnerTask(String id,IRaptorTaskRunMode runMode,boolean forConnection,boolean stoppable){
	super(id,runMode,forConnection,stoppable);
   }
   public DBCommandRunnerTask(String id,IRaptorTaskRunMode runMode,boolean forConnection,boolean stoppalbe,boolean silent){
	super(id,runMode,forConnection,stoppalbe,silent);
   }
   public IRaptorTaskRunMode getRunMode(){
	   return m_runMode;
   }
	protected void loopThroughAllStatements() {

		IScriptParser scriptParser = getParser();
		beforeLoopProcessing();
		ISQLCommand currentCommand = null;
		int garbageCollectionCounter = 0;
		boolean canAct = false;
		try {
			while (scriptParser.hasNext() && !isInterupted()) {
				
				// set a counter for the commands processed , this will not be
				// contaminated when
				// scriptRunnerContext resets itself in certain cases
				incrementCMDCount();
				// The post-increment compares before counting up, so the counter equals 2000 on
				// the 2001st pass; it then resets to 0, giving a collection every 2001 statements.
				if (garbageCollectionCounter++ == 2000) { // 2000 statements
															// clean garbage
					System.gc(); // its optional,
					garbageCollectionCounter = 0;
				}
                // May throw ExecutionException, which is handled below as either a cancellation or
                // an error.
                checkCanProceed();            
				if (!isInterupted()) {
					checkCanProceed();
					
					currentCommand = scriptParser.next();
					
					// In statement-runner mode, commands before the worksheet's start command are
					// parsed but skipped; once it matches, canAct stays true and every later
					// command runs.
					if (!canAct) {
						if (!getWorksheetContext().isStatementRunner()) {
							canAct = true;
						} else {
							if (getWorksheetContext().getStartCommand()
									.equals(currentCommand)) {
								canAct = true;
							}
						}
					}
					if (canAct) {
						
						runCommand(currentCommand, true,
								scriptParser.hasNext(), getCMDCount());

						// check if worksheet has closed underneath us
						Connection conn = null;
						try {
							conn = Connections.getInstance().getConnection(
									m_worksheetContext.getConnectionName());
						} catch (DBException e) {
							// pass
						}
						// The worksheet's connection is compared by identity with the base
						// connection. If the lookup failed or returned a different object, the run
						// is cancelled and the loop ends.
						if (conn != null
								&& conn == m_scriptRunnerContext
										.getBaseConnection()) {
							continue;
						}
						else{
							// the worksheet connection is gone or was replaced, so stop the run
							requestCancel();
							break; 
						}
					}
				}
			}

		} catch (ExecutionException e1) {
			// A cancellation only marks the task cancelled instead of logging an error.
			if (!(e1.getCause() instanceof CancellationException)) {
				m_logger.log(Level.SEVERE,e1.getStackTrace()[0].toString(),e1);
			}
			else{
				m_isCanceled = true;
			}
		}
		catch(Exception e){
			// The whole cause chain is searched, so a CancellationException wrapped at any depth
			// still counts as a cancel.
			Throwable t = e;
			boolean found = false;
			while(t!=null){
				if(t instanceof CancellationException){
					found = true;
					break;
				}
				t=t.getCause();
			}
			if(!found){
			m_logger.log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
			}
			else{
				m_isCanceled = true;
			}
		}
		// Reached after normal end, a break or any caught exception, so the subclass can always
		// finish its processing.
		afterLoopProcessing();

	}

	/**
	 * The count is kept in a context property so that reused contexts carry it. It is bumped
	 * before the canAct check, so skipped statements are counted too.
	 */
	private void incrementCMDCount() {
		Integer count = getNotNullCMDCount();
		m_scriptRunnerContext.putProperty("current_cmd_count", count + 1);
	}

	/**
	 * A missing property counts as 0.
	 */
	private int getNotNullCMDCount() {
		Integer count = (Integer) m_scriptRunnerContext
				.getProperty("current_cmd_count");
		if (count == null) {
			count = 0;
		}
		return count;
	}

	private int getCMDCount() {
		return getNotNullCMDCount();
	}

	protected abstract void afterLoopProcessing();

	protected abstract void beforeLoopProcessing();

	/**
	 * The parser is created lazily, once per task, from the context and the editor reader.
	 */
	protected IScriptParser getParser() {
		if (m_scriptParser == null){
		   m_scriptParser = ScriptRunnerHook.getScriptParser(getScriptRunnerContext(),
				m_reader);
		}
		return m_scriptParser;
		
	}

	@Override
	protected Void doWork() {
		
		// The scope captures the editor's selection and cursor so that resetCursor can restore
		// them afterwards.
		m_commandRunnerScope = new CommandRunnerScope(m_worksheetContext.getEditor());

		startup();
		
		try {
			
			// The result is discarded; a DBException from this lookup skips the run, and doWork
			// returns null after the finally block.
			Connections.getInstance().getConnection(
					m_worksheetContext.getConnectionName());

			m_scriptParser=getParser();
			if (m_commandRunnerScope.isSelection()) {
				// The script text is limited to the editor selection, and the parser is told the
				// selected offsets and start line so it parses only that range.
				getScriptRunnerContext().setScriptText(
						m_worksheetContext.getEditor().getSelectionStart(),
						m_worksheetContext.getEditor().getSelectionEnd());
				m_scriptParser.setSelectedPos(
						m_commandRunnerScope.getSelectionStart(),
						m_commandRunnerScope.getSelectionEnd(),
						m_commandRunnerScope.getSelectionStartLine());
				loopThroughAllStatements();
			}
			else {
				// -1, -1 marks that no selection applies.
				getScriptRunnerContext().setScriptText(-1, -1);
				handleNoSelection(m_commandRunnerScope);
			}

		} catch (DBException e) {
			
			 m_logger.log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
			 return null;
		}
		finally{
			if(!isExecutionHandedOver){
				resetCursor(m_commandRunnerScope);
				cleanup();
				if(!m_isCanceled){
					setMessage(Messages.getString("ScriptRunnerTask.3"));	
				}
				m_commandRunnerScope = null;
				// Clearing the script text and executed list keeps a reused context from carrying
				// them into the next run; saveHistory reads that list, so it has to run before
				// this.
				getScriptRunnerContext().setScriptText(0,0);
				getScriptRunnerContext().getExecutedCommandList().clear();
				System.gc();
			}
		}
	
		return null;
	}


	protected abstract void cleanup();

	protected void startup() {
	}

	protected abstract void handleNoSelection(CommandRunnerScope crs);


	/**
	 * The thread is started only if the proceed check passes and the current thread is not
	 * interrupted; a cancellation sets the flag instead.
	 */
	void runTaskInNewThread(Thread t) {
		try {
			checkCanProceed();
			if (!Thread.currentThread().isInterrupted()) {
				t.start();
			}

		} catch (ExecutionException e) {
			if (!(e.getCause() instanceof CancellationException)) {
				m_logger.log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
			} else {
				m_isCanceled = true;
			}
		}

	}

	/**
	 * Also treats a closed current connection as an interruption; if checking that fails, the
	 * trace is printed and the connection counts as open.
	 */
	boolean isInterupted() {
		
        boolean closed=false;
		try {
		    closed=getCurrentConnection().isClosed();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		catch(Exception e){
			e.printStackTrace();
		}
		return (Thread.currentThread().isInterrupted() || m_isCanceled
				|| getScriptRunnerContext().getExited() || closed);
	}

	protected void runTaskInThisThread(AStatementRunnerTask t) {
		t.runMe();
	}
	
	private String getDatabaseProductName(){
		return Connections.getInstance().getConnectionInfo(m_connectionName)
		.getProperty("subtype");
	}
	/**
	 * Only a top-level context is reinitialised, with the exit or non-exit variant depending on
	 * whether the script exited.
	 */
	void reinitializeTheScriptRunnerContext() {
		if(m_scriptRunnerContext.getTopLevel()){
			if ( m_scriptRunnerContext.getExited() ) {
				//we only re-init on termination for a top level script
				m_scriptRunnerContext.reInitOnExit();
			}
			else{
				m_scriptRunnerContext.reInitNoExit();
			}
		}
	}
	void closeAnyIntermediateConnection() {
		if (getScriptRunnerContext().getCloseConnection()) {
			getScriptRunnerContext().closeCurrentConnection();
		}
	}

	/**
	 * Flushes before closing so buffered bytes reach the pipe; any failure is logged.
	 */
	void closeThePipeStream(BufferedOutputStream m_PipedStream) {

		try {
			m_PipedStream.flush();
			m_PipedStream.close();
		} catch (Exception e) {
			m_logger.log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
		}
	}

	/**
	 * invokeAndWait blocks the worker until the editor cursor and selection are restored;
	 * interruption and invocation errors are ignored.
	 */
	void resetCursor(CommandRunnerScope crs) {
		
		BasicEditorPane editorComponenet = m_scriptRunnerContext
				.getEditorComponenet();
		try {
			SwingUtilities.invokeAndWait(new CursorUI(crs.getCursorPosition(),
					crs.isSelection(), crs.getSelectionStart(),
					crs.getSelectionEnd(), editorComponenet));
		} catch (InterruptedException e) {

		} catch (InvocationTargetException e) {

		}

	}

	/**
	 * Queues the highlight, shows the SQL as the task message and lets the subclass run the
	 * command. It then turns on DBMS output if the command enabled it and shows any output that
	 * was produced.
	 */
	protected void runCommand(ISQLCommand currentCommand, boolean watchForScript,
			boolean scriptParserToAct, int commandCount) {

		
		highLightThisStatement(currentCommand);
		
		setMessage(Messages.getString("WorksheetTaskFactory.1")
				+ currentCommand.getSql());
		
		tailoredRunCommand(currentCommand, watchForScript, scriptParserToAct,
				commandCount);
		// switch for DBMS output
		if (getScriptRunnerContext().isDbmsEnabled()) {
			enableDbmsOutput();
			getScriptRunnerContext().clearDbmsFlags();
		}
		String dbmsoutput = getScriptRunnerContext().popDbmsOutput();
		if (dbmsoutput != null) {
			setDbmsOutputDockable(dbmsoutput);
		}

	}

	/**
	 * Commands are recorded only for temporary-file worksheets, the only case saveHistory acts on.
	 */
	protected void rememberHistory(ISQLCommand currentCommand) {

		if (m_worksheetContext.isTemporaryFile()) {
			getScriptRunnerContext().getExecutedCommandList().add(currentCommand);
		}

	}

	/**
	 * A single command is saved unless it failed or is a comment; @ commands go to script history
	 * and others to SQL history. Several commands are saved as the trimmed script text if at least
	 * one is viable. Elapsed milliseconds become seconds, for example 2500 gives 2.5.
	 */
	protected void saveHistory() {

		try {
			
			if (getScriptRunnerContext().getExecutedCommandList().size() < 1) { 
				return;
			}

			if (!m_worksheetContext.isTemporaryFile()) {
				return;
			}

			if (getScriptRunnerContext().getExecutedCommandList().size() == 1) {
				
				ISQLCommand cmd = (ISQLCommand)getScriptRunnerContext().getExecutedCommandList().get(0);
				
				if ((String) cmd
						.getProperty("EXECUTEFAILED") == null) {

					if (SQLCommand.StmtSubType.G_S_COMMENT_PLUS == cmd
							.getStmtSubType()) { 
						
						return;

					}

					if (SQLCommand.StmtSubType.G_S_ATNESTED == cmd
							.getStmtSubType()
							|| SQLCommand.StmtSubType.G_S_AT == cmd.getStmtSubType()) {  //script history

						SqlEditorHistory.getInstance().saveSql(
								cmd.getSQLOrig() + (cmd.getStatementTerminator() != null ? cmd.getStatementTerminator() : ""),
								Connections.getDisplayName(Connections
										.getInstance()
										.getConnectionName(m_connection)),
								SqlEditorHistory.TYPE_SCRIPT_HISTORY, getDescriptor()
										.getElapsedTime() / (float) 1000);
					
					} 
					else { // sql history
						
						SqlEditorHistory.getInstance().saveSql(
								cmd.getSQLOrig() + (cmd.getStatementTerminator() != null ? cmd.getStatementTerminator() : ""),
								Connections.getDisplayName(Connections
										.getInstance()
										.getConnectionName(m_connection)),
								SqlEditorHistory.TYPE_SQL_HISTORY, getDescriptor()
										.getElapsedTime() / (float) 1000);


					}

				}

			}
			else {   //script history  (unless empty or comment)

				if(isScriptViable()) {  //check to ensure we have at least something to save
					SqlEditorHistory.getInstance().saveSql(
							getScriptRunnerContext().getScriptText().trim(),
							Connections.getDisplayName(Connections.getInstance()
									.getConnectionName(m_connection)),
									SqlEditorHistory.TYPE_SCRIPT_HISTORY,
									getDescriptor().getElapsedTime() / (float) 1000);
				}
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
		}
		
	

	}

	/**
	 * Returns true on the first command that neither failed nor is a comment; an empty list gives
	 * false.
	 */
	private boolean isScriptViable() {

	  for (ISQLCommand cmd : (ArrayList<ISQLCommand>) (ArrayList) getScriptRunnerContext().getExecutedCommandList()) {
			
		  if ((String) cmd.getProperty("EXECUTEFAILED") == null) {

				if (SQLCommand.StmtSubType.G_S_COMMENT_PLUS != cmd.getStmtSubType()) { 
					
					   return true; //found a command that neither failed nor is a comment, so save
				}
		  }
	  }
	  return false;
	}

	protected abstract void tailoredRunCommand(ISQLCommand currentCommand,
			boolean watchForScript, boolean scriptParserToAct, int commandCount);

	public ConsumerManager getConsumerManager() {

		return m_consumerManager;
	}

	/**
	 * Resolves the connection, picks the context and loads editor, config and connection settings
	 * into it; a failed connection lookup is logged and leaves m_connection null.
	 */
	public DBCommandRunnerTask(WorksheetContext worksheetContext, ConsumerManager consumerManager,String id,IRaptorTaskRunMode runMode,String name) {
		super(name,runMode,true,true);
		m_id=id;
		m_connectionName = worksheetContext.getConnectionName();
		m_worksheetContext = worksheetContext;
		m_consumerManager = consumerManager;
		m_runMode=runMode;
	
		try {
			m_connection = Connections.getInstance().getConnection(
					m_connectionName);
		} catch (DBException e2) {
			m_logger.log(Level.SEVERE,e2.getStackTrace()[0].toString(),e2);
		}
		// Shared Environment variable in case of restoration during
		// StatementRunner
		ScriptRunnerContext sContext = (ScriptRunnerContext) worksheetContext
				.getEditor().getProperty("ScriptRunnerContext");
		// A context stored on the editor is reused so that state persists across runs,
		// reinitialised without exit.
		if (sContext != null) {
			m_scriptRunnerContext = sContext;
			m_scriptRunnerContext.reInitNoExit();
		} else {
			
			//check for GLOGIN
			ScriptRunnerContext srC=(ScriptRunnerContext) Connections.getInstance().getConnectionInfo(m_connectionName)
					.get("GLOGIN");
		   if(srC!=null){
			  m_scriptRunnerContext=srC.clone();
			  worksheetContext.setScriptRunnerContext(m_scriptRunnerContext);
			}
			else{
				m_scriptRunnerContext = new ScriptRunnerContext();
				worksheetContext.setScriptRunnerContext(m_scriptRunnerContext);
			}
		}

		// Stores the connection's subtype info property for the script runner.
		m_scriptRunnerContext.putProperty("sqldev.script.runner.connection.properties",this.getDatabaseProductName());
		
		BasicEditorPane bep = worksheetContext.getEditor();
		TextBuffer tb = ((BasicDocument) bep.getDocument()).getTextBuffer();
		m_reader = new TextBufferReader(tb);
		DBConfig dbConfig = DBConfig.getInstance();
		// put needed Config parameters
		m_scriptRunnerContext.putProperty("DBConfig.DEFAULT_PATH", dbConfig.getString("DEFAULTPATH"));
		m_scriptRunnerContext.putProperty("DBConfig.GLOGIN", new Boolean(dbConfig.getBoolean("GLOGIN").booleanValue()));
		m_scriptRunnerContext.putProperty("DBConfig.GLOGIN_FILE", dbConfig.getString(""));
		m_scriptRunnerContext.putProperty("script.runner.autocommit.checkbox", dbConfig.getBoolean("AUTOCOMMIT"));
		m_scriptRunnerContext.putProperty("script.runner.node.url", worksheetContext.getFileURL());
		m_scriptRunnerContext.setEditorComponenet(bep);
		m_scriptRunnerContext.setIsRunScript("Worksheet.RunScript".equals(m_id));
		m_scriptRunnerContext.setCurrentConnection(this.m_connection);
		m_scriptRunnerContext.setBaseConnection(this.m_connection);
		m_scriptRunnerContext.setNLSMap(DBConfig.getInstance().getNLSMap());
		// Resets the counter because a reused context may still hold the previous run's count.
		m_scriptRunnerContext.putProperty("current_cmd_count", 0);//for re-useable ScriptRunner contexts
		Boolean value = dbConfig.getBoolean("REINIT_ON_EXIT");
		
		// The reinit-on-exit setting is stored only when the config defines it.
		if (value != null) {
			m_scriptRunnerContext.putProperty("script.runner.reinitOnExit", value);
		}
	}

	protected abstract IScriptConsumer getInitialConsumer();

	
	protected void setDbmsOutputDockable(String dbmsoutput) {
		DbmsOutputPane.getInstance(DbmsOutputDockableFactory.getDbmsDockable())
				.setOutputResult(getScriptRunnerContext(), dbmsoutput);

	}

	protected void enableDbmsOutput() {
	
		AbstractOutputPane p = DbmsOutputPane
				.getInstance(DbmsOutputDockableFactory.getDbmsDockable());
		// Output is enabled only when the DBMS output pane has a connection.
		if (p.getCurrentConnection() != null) {
			p.enableOutput(getScriptRunnerContext());
		}

	}
	
	protected Connection getCurrentConnection(){
		return m_scriptRunnerContext.getCurrentConnection();
	}
	
	protected ScriptRunnerContext getScriptRunnerContext() {
		return m_scriptRunnerContext;
	}

	/**
	 * invokeLater keeps the worker thread from waiting on the UI.
	 */
	private void highLightThisStatement(ISQLCommand currentCommand) {
		SwingUtilities.invokeLater(new HighlightRunningStatement(currentCommand.getStartLine(), currentCommand.getEndLine()));
	}


	public String getConnectionName() {
		return m_connectionName;
	}
		
	/**
	 * This task has no single query, so it reports an empty string.
	 */
	public String getQuery(){
		return "";
	}
	
	protected WorksheetContext getWorksheetContext() {
		return m_worksheetContext;
	}

}
