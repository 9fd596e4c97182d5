package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;

/**
 * Runs a sql custom task to execute a list of sql commands
 *
 */
public class ScriptExecutorTask  extends RaptorTask<Void>{

    /**
     * input reader given as parameter. may be based on a stream, string or other reader.
     */
	private Reader m_rdrForParser = null;
	/**
	 * Unlike ScriptExecutor, this task commits and then closes this connection itself in
	 * cleanup().
	 */
	private Connection m_connection = null;
	private ISQLCommand m_cmd = null;
	private ScriptRunner m_runner = null;
	private boolean m_interrupted=false;
	/**
	 * -1 means no command has been taken yet; getCurrentStatement() relies on this to return null.
	 */
	private int m_currentCommand=-1;
	private ScriptRunnerContext m_scriptRunnerContext=null;
	
    /**
	 * out stream for results 
	 */
	private BufferedOutputStream m_out = null;
	private URL m_baseURL=null;
	private Iterator<ISQLCommand> m_parser = null;
	public boolean m_finished = false;
	private String m_directory=null;
	IRaptorTaskRunMode m_runMode=null;
	Logger m_logger=Logger.getLogger(this.getClass().getName());
	public ScriptExecutorTask(String name, IRaptorTaskRunMode runMode, boolean pausable, boolean cancelable){
		this(name, runMode, pausable, cancelable, true);
	}
	
	/**
	 * Constructor
	 * @param name
	 * @param runMode
	 * @param pausable
	 * @param cancelable
	 * @param autoStart
	 */
	public ScriptExecutorTask(String name, IRaptorTaskRunMode runMode, boolean pausable, boolean cancelable, boolean autoStart){
		super(name, autoStart, runMode);
		
		// set up the non-optional parameters
		this.setMessage(name);
		this.setPausable(pausable);
		this.setCancellable(cancelable);
	}
	

	/**
	 * Set the connection to be used when running the current script
	 * @param cn
	 */
	public void setConnection(final Connection cn) {
		this.m_connection = cn;
		// Fills the context only where it has no connection yet, and only if the context was set
		// first; setting the context afterwards loses this.
		if (m_scriptRunnerContext!=null && m_scriptRunnerContext.getCurrentConnection() == null){
			m_scriptRunnerContext.setCurrentConnection(m_connection);	
		}
		if (m_scriptRunnerContext!=null && m_scriptRunnerContext.getBaseConnection() == null){
			m_scriptRunnerContext.setBaseConnection(m_connection);	
		}
	}
	
	/**
	 * Get the connection used when running the current script
	 * @return Connection
	 */
	public Connection getConnection() {
		return m_connection;
	}
	
	/**
	 * Get the query as a String; always empty here
	 * @return query
	 */
	public String getQuery() {
		return "";
	}
	
	/**
	 * Set the query to be used as a String
	 * @param sql 
	 */
	public void setStmt(final String sql) {
		m_rdrForParser = new StringReader(sql);
	}

	/**
	 * Set the query to be used as an InputStream. 
	 * @param in
	 */
	public void setStmt(final InputStream in) {
		setStmt(new InputStreamReader(in));
	}
	
	/**
	 * Set the query to a stream with the given encoding
	 * @param in
	 * @param encoding
	 * @throws UnsupportedEncodingException
	 */
	public void setStmt(final InputStream in, final String encoding) throws UnsupportedEncodingException {
		setStmt(new InputStreamReader(in, encoding));
	}
	
	/**
	 * Set the query to be used as a Reader.
	 * @param reader
	 */
	public void setStmt(final Reader reader) {
		m_rdrForParser = reader;
	}
	
	/**
	 * The ScriptRunnerContext controls the execution of the script
	 * @return ScriptRunnerContext
	 */
	public ScriptRunnerContext getScriptRunnerContext() {
		return m_scriptRunnerContext;
	}
	
	/**
	 * Set the ScriptRunnerContext.
	 * @param scriptRunnerContext
	 */
	public void setScriptRunnerContext(final ScriptRunnerContext scriptRunnerContext) {
		this.m_scriptRunnerContext = scriptRunnerContext;
	} 
	
	/**
	 * Get the writer where output will be written to
	 * @return m_out
	 */
	public BufferedOutputStream getOut() {
		return m_out;
	}
	
	/**
	 * Set the writer where output will be written to
	 * @param out
	 */
	public void setOut(final BufferedOutputStream out) {
		this.m_out = out;
	}

	/**
	 * flush and/or close the buffered output stream
	 */
	public void flushOut(boolean close) {
		try {
			if (close){
				m_out.flush();
				m_out.close();
			} else {
				m_out.flush();
			}
	} catch (IOException e) {
		// flush out and leave
	}
		
	}

	@Override
	protected Void doWork() {
		// cleanup() runs even when the loop throws, but a failure inside startup() skips both the
		// loop and cleanup.
		try {
			startup();
			try {
				checkCanProceed();
				loopThroughAllStatements();
			} finally {
				cleanup();
				this.setMessage(oracle.dbtools.raptor.backgroundTask.Messages.getString("IRaptorTaskStatus.4")); //$NON-NLS-1$
			}
 		} catch (ExecutionException e) {
			
			// The ExecutionException is swallowed here, so doWork always returns null and its
			// caller never sees the failure.
			int i=0;
			// we have an error that will be reported and get to the custom task service. 
		}
		
		return null;
	}


	protected void loopThroughAllStatements()throws ExecutionException {

		beforeLoopProcessing();
		
		// Reset on every call so command numbering starts at 0 for each loop.
		m_currentCommand = -1;
		try {
			while (m_parser.hasNext()) {
				m_cmd = m_parser.next();
				m_currentCommand++;
				// Adds 1 to the context's count, but beforeRunStatementProcessing later overwrites
				// it with the 0-based index, so the value briefly goes ahead and then drops back
				// by one.
				incrementCMDCount();
				// Checked before the interrupt test, so a cancel or pause request is handled even
				// for commands that are skipped.
				checkCanProceed();
					// TODO This would stop long running commands
					if(isInterupted()){
						// skip the statement
					} else{
						checkCanProceed();
						beforeRunStatementProcessing();

						run(m_cmd); 

						afterRunStatementProcessing();

						// if exit set then break out of for loop.
						if(m_scriptRunnerContext.getExited()){
							break;
						}
					}

			}
		}catch(Exception e) {
			// catch all just in case ScriptRunner doesn't catch exceptions
			Logger.getLogger(getClass().getName())
			.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			try {
				// The first unexpected exception ends the whole loop, unlike ScriptExecutor, which
				// moves on to the next command.
				m_out.close(); // make sure m_out is closed
			} catch(Exception e2){}
		}finally {
			if (m_rdrForParser != null) {
				try {
					m_rdrForParser.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}	

		// Runs after the reader is closed, and even if the loop failed, since the catch above
		// swallows the exception.
		afterLoopProcessing();
			
	}

	protected void beforeRunStatementProcessing()throws ExecutionException 
	{
		// reset error
		m_scriptRunnerContext.putProperty("sqldev.error", Boolean.FALSE);
		m_scriptRunnerContext.putProperty("sqldev.last.err.message", null);
		
		// wrap and save the out stream so the context can reference it
		m_scriptRunnerContext.setOutputStreamWrapper(m_out);

		// Useful for debugging and keeping track of where we are
		m_scriptRunnerContext.putProperty("current_cmd_count", m_currentCommand);
		
	}

	/**
	 * Called after each statement is run. May throw to stop processing.
	 */
	protected void afterRunStatementProcessing()throws ExecutionException{}

	/**
	 * @return The ISQLCommand m_cmd if it was treated. 
	 */
	protected ISQLCommand getCurrentStatement() {
		// If the command has been treated then the current command index is no longer -1
		if (m_cmd!=null && m_currentCommand>=0) {
			return m_cmd;
		} else {
			// No command yet
			return null;
		}
	}

	/**
	 * @return true if there was an error for the ISQLCommand m_cmd from the developer side. 
	 */
	protected boolean wasErrorEncountered() {
		boolean retVal = false;
		// Unboxing throws a NullPointerException if "sqldev.error" was never set on this context.
		if(m_scriptRunnerContext!=null && (Boolean)m_scriptRunnerContext.getProperty("sqldev.error"))
		{
			retVal=true;
		}
		return retVal;
	}

	/**
	 * @return  error message for the ISQLCommand m_cmd
	 */
	protected String getStatementErrorMessage() {
		// Returns "" when no command has run or no error was flagged, but null if the flag is set
		// with no message.
		String retVal = "";
		if (getCurrentStatement() != null) {
			if (wasErrorEncountered()){
				retVal=((String)m_scriptRunnerContext.getProperty("sqldev.last.err.message"));
			}
		}
	
		return retVal;
	}
	
	
	protected void startup()throws ExecutionException {
		// cannot script executor outside of context
		if(m_scriptRunnerContext==null){
			m_scriptRunnerContext= new ScriptRunnerContext();
		}

		// set up base connection if only top level script
		if(m_scriptRunnerContext.getTopLevel()){
			m_scriptRunnerContext.setBaseConnection(m_connection);
			m_scriptRunnerContext.setCurrentConnection(m_connection);
		}	

		// base URL may be unset
		if(m_baseURL!=null){
			m_scriptRunnerContext.setLastUrl(m_baseURL);
		}
		m_scriptRunnerContext.putProperty("script.runner.base.url", m_baseURL);
		// If out was set by user - leave it. If scriptrunnercontext was set by user use that. Otherwise output to system.out
		if (m_out == null){
			if (m_scriptRunnerContext.getOutputStream()!=null) {
				// write to the main stream of the context's output
				m_out = m_scriptRunnerContext.getOutputStream().getMainStream();
			}
			else{
				m_out = new BufferedOutputStream(System.out);
			}
			m_scriptRunnerContext.putProperty("script.runner.using.systemout", Boolean.TRUE);
		}

		m_parser = SqlParserProvider.getScriptParserIterator(getScriptRunnerContext(), m_rdrForParser);
		
	}

	protected void cleanup() throws ExecutionException {

		// handle the disconnect message. 
		if (m_scriptRunnerContext.getTopLevel()){
			if (m_scriptRunnerContext.getCloseConnection()){
				m_scriptRunnerContext.writeDisconnectWarning();
			}
		}
		// commit and close the connection at top level when requested
		if (m_scriptRunnerContext.getTopLevel()){
			if (m_scriptRunnerContext.getCloseConnection()){
				try {
					// A commit is done before the close, so pending work from the script is kept
					// when the task closes the connection itself.
					m_connection.commit();
				} catch (SQLException e) {
					Logger.getLogger(getClass().getName())
					.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				}
				try {
					m_connection.close();
				} catch (SQLException e) {
					Logger.getLogger(getClass().getName())
					.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				}

			}

		}

		try {		
			// Unlike ScriptExecutor, m_interrupted is never set in this class, so every flush
			// failure is logged.
			m_out.flush();
		} catch (IOException e) {
			if (!m_interrupted)  {
				Logger.getLogger(getClass().getName())
				.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}

		// put relevant fields back to initial state - extra safeties for exceptions
		if (m_scriptRunnerContext.getTopLevel()){
			if (m_scriptRunnerContext.getExited()){
				m_scriptRunnerContext.reInitOnExit();
			} else {
				m_scriptRunnerContext.reInitNoExit();
			}

		}		
	}

	protected void run(final ISQLCommand cmd) throws IOException  {
		// reuse a single ScriptRunner across commands
		if(m_runner == null){ 
			m_runner = new ScriptRunner(m_connection, m_out, m_scriptRunnerContext);
			m_runner.setDirectory(getDirectory());
		}
		m_runner.run(cmd);
	}

	public String getConnectionName() {
		return "";
	}

		
	public void setDirectory(String directory) {
		m_directory= directory;
	}

	boolean isInterupted() {
		// Reads the flag without clearing it, so it stays set for every later check on this
		// thread.
		return Thread.currentThread().isInterrupted();
	}


	public String getDirectory() {
		return m_directory;
	}	
	
	@Override
	protected void checkCanProceed() throws ExecutionException {
		super.checkCanProceed();
	}
	/**
	 * increase current_cmd_count by 1
	 */
 	private void incrementCMDCount() {
		int current_cmd_count = getNotNullCMDCount();
		m_scriptRunnerContext.putProperty("current_cmd_count", current_cmd_count+1);
	}

 	/**
 	 * get the current cmd count on the script runner context as a non null Integer
 	 */
	private int getNotNullCMDCount() {
		Integer temp= null;
		temp=(Integer) m_scriptRunnerContext.getProperty("current_cmd_count");
		if (temp==null){
			temp=0;
		}
		return temp;
	}

	/**
	 * Called before looping through statements. 
	 * @throws ExecutionException 
	 */
	
	public void beforeLoopProcessing() throws ExecutionException {

		CommandRegistry.fireBeginScriptListeners(m_connection, getScriptRunnerContext());

	}

	/**
	 * Called after looping through statements. 
	 * @throws ExecutionException 
	 */
	
	public void afterLoopProcessing() throws ExecutionException {

		CommandRegistry.fireEndScriptListeners(m_connection, getScriptRunnerContext());

	}

}
