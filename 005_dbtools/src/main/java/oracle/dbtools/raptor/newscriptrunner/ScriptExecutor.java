package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.sql.Connection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs one SQL script on its own thread: each parsed command goes through a single shared
 * ScriptRunner, then top-level cleanup runs (disconnect warning, end listeners, optional close,
 * context reset).
 */
public class ScriptExecutor extends Thread {
	
    /**
     * input reader given as parameter. may be based on a stream, string or other reader.
     */
	private Reader m_rdrForParser = null;

	private Iterator<ISQLCommand> m_parser = null;
	private Connection m_conn = null;
	private ISQLCommand m_cmd = null;
	private ScriptRunner m_runner = null;
	/**
	 * Set by interrupt() and checked only between commands, so a command already running is
	 * stopped only through the runner's cancel.
	 */
	private boolean m_interrupted=false;
	private ScriptRunnerContext m_scriptRunnerContext=null;
	
    /**
	 * out stream for results 
	 */
	private BufferedOutputStream m_out = null;
	private static final Logger LOGGER = Logger.getLogger(ScriptExecutor.class.getName());
	private URL m_baseURL=null;
	private SQLCommandRunner m_sqlCommandRunner=null;
	public boolean m_finished = false;
	private String m_directory=null;

	/**
	 * If the URL cannot be opened, the failure is only logged and no reader is set, so run() later
	 * hands a null reader to the parser.
	 */
	public ScriptExecutor(final URL url, final Connection conn) {
		super();
		try {
			setConn(conn);
			// The base URL is stored only after the stream opens, so an unreadable URL leaves no
			// last-URL entry in the context.
			setStmt(url.openStream());
			m_baseURL=url;
		} catch (IOException e) {
			LOGGER.severe(Messages.getString("ScriptExecutor.0")+url.toString()); //$NON-NLS-1$
		}
		
	}
	public ScriptExecutor (final InputStream in, final Connection conn) {
		super();
		setConn(conn);
		setStmt(in);
		
	}

	public ScriptExecutor (final String in, final Connection conn) {
		super();
		setConn(conn);
		setStmt(in);
		
	}

	public ScriptExecutor (final Reader reader, final Connection conn) {
		super();
		setConn(conn);
		setStmt(reader);
		
	}
	public ScriptExecutor (final Connection conn) {
		super();
		setConn(conn);
	}
	
	/**
	 * Set the connection to be used when running the current script
	 * @param cn
	 */
	public void setConn(final java.sql.Connection cn) {
		this.m_conn = cn;
	}
	
	/**
	 * Get the connection used when running the current script
	 * @return Connection
	 */
	public Connection getConn() {
		return m_conn;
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
		// Uses the platform default charset; this class has no overload that takes an encoding.
		setStmt(new InputStreamReader(in));
	}
	
	/**
	 * Set the query to be used as a Reader.
	 * @param reader
	 */
	private void setStmt(final Reader reader) {
		m_rdrForParser = reader;
	}
	
	/**
	 * Interrupt the ScriptExecutor
	 */
	@Override
	public void interrupt(){
		this.m_interrupted=true;
		// The runner exists only after the first command has started, so an interrupt before that
		// just sets the flag.
		if(m_runner!=null){
			m_runner.cancel();
		}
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
	public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext) {
		this.m_scriptRunnerContext = scriptRunnerContext;
	} 
	
	/**
	 * Set the writer where output will be written to
	 * @param out
	 */
	public void setOut(final BufferedOutputStream out) {
		this.m_out = out;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		
		// cannot script executor outside of context
		if(m_scriptRunnerContext==null){
			// A fresh context is created when none was supplied, so every later call can assume a
			// non-null context.
			m_scriptRunnerContext= new ScriptRunnerContext();
		}
		
		// set up base connection if only top level script
		if(m_scriptRunnerContext.getTopLevel()){
			m_scriptRunnerContext.setBaseConnection(m_conn);
			m_scriptRunnerContext.setCurrentConnection(m_conn);
		}	

		// base URL is only set when created from a URL
		if(m_baseURL!=null){
			m_scriptRunnerContext.setLastUrl(m_baseURL);
		}
		// Stored even when null, so a nested script run in the same context clears an inherited
		// base URL.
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
			// This flag is set whenever the stream was picked here, including when it came from
			// the context rather than System.out.
			m_scriptRunnerContext.putProperty("script.runner.using.systemout", Boolean.TRUE);
		}

		try {
			// The parser reads the reader lazily, so the reader must stay open until the loop ends
			// and is closed only in the finally block.
			m_parser = SqlParserProvider.getScriptParserIterator(getScriptRunnerContext(), m_rdrForParser);
			CommandRegistry.fireBeginScriptListeners(m_conn, getScriptRunnerContext());
			int cnt=0;
			
			while (m_parser.hasNext()) {
				m_cmd = m_parser.next();
				cnt++;
				try {
					// reset error
					m_scriptRunnerContext.putProperty("sqldev.error", Boolean.FALSE);
					m_scriptRunnerContext.putProperty("sqldev.last.err.message", null);
					
					// TODO This would stop long running commands
					if(m_interrupted) break; 
					// wrap and save the out stream so the context can reference it
					m_scriptRunnerContext.setOutputStreamWrapper(m_out);
	
					// Useful for debugging and keeping track of where we are
					m_scriptRunnerContext.putProperty("current_cmd_count", cnt);
					
					run(m_cmd); 
					
					// report the failed command and its error to the error writer
					if(m_scriptRunnerContext!=null && (Boolean)m_scriptRunnerContext.getProperty("sqldev.error")) {
						PrintWriter pw=m_scriptRunnerContext.getErrWriter();
						if(pw!=null) {
							pw.println(m_cmd);
							pw.println();
							// Each line of a multi-line message after the first gets a "REM "
							// prefix, so the error log can be read back as a script.
							pw.println(((String)m_scriptRunnerContext.getProperty("sqldev.last.err.message")).replaceAll("\n", "\nREM "));
							pw.println('\n');
						}
					
					}
					
					// if exit set then break out of for loop.
					if(m_scriptRunnerContext.getExited()){
						break;
					}
				}catch(Exception e) {
					// catch all just in case ScriptRunner doesn't catch exceptions
					Logger.getLogger(getClass().getName())
					.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
					try {
						// After an unexpected exception the output is flushed and the loop goes
						// on with the next command.
						m_out.flush(); // make sure pending output is written
					} catch(Exception e2){}
				}
				// Set after every command; a script with no commands leaves it false.
				m_finished = true;
			}
		} finally {
			if (m_rdrForParser != null) {
				try {
					m_rdrForParser.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
		// handle the disconnect message. 
		if (m_scriptRunnerContext.getTopLevel()){
			if (m_scriptRunnerContext.getCloseConnection()){
				m_scriptRunnerContext.writeDisconnectWarning();
			}
		}
		// The disconnect warning must be written before the end listeners run, and the connection
		// is closed only after them, so listeners still see an open connection.
		CommandRegistry.fireEndScriptListeners(m_conn, getScriptRunnerContext());
	
		// close the current connection at top level when requested
		if (m_scriptRunnerContext.getTopLevel()){
			if (m_scriptRunnerContext.getCloseConnection()){
				m_scriptRunnerContext.closeCurrentConnection();
			}
		}
		
		try {		
		    m_out.flush();
		} catch (IOException e) {
			if (!m_interrupted)  {
				Logger.getLogger(getClass().getName())
				.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
			else{
				// reset the interrupted flag in case this instance is re-used
				m_interrupted=false;
			}
		}
		
		
		// put relevant fields back to initial state - extra safeties for exceptions
		if (m_scriptRunnerContext.getTopLevel()){
			// The context is reset only at the top level, so nested scripts keep their state for
			// the calling script.
			if (m_scriptRunnerContext.getExited()){
				m_scriptRunnerContext.reInitOnExit();
			} else {
				m_scriptRunnerContext.reInitNoExit();
			}
			
		}
	}

	private void run(final ISQLCommand cmd) throws IOException  {
		// reuse a single ScriptRunner across commands
		if(m_runner == null){ 
			// The runner keeps the connection, output stream and directory it was built with;
			// changing these after the first command has no effect.
			m_runner = new ScriptRunner(m_conn, m_out, m_scriptRunnerContext);
			m_runner.setDirectory(getDirectory());
		}
		m_runner.run(cmd);

		// set the output for dbms_output
		// can be expensive to do this after every command but do anyway to keep things simple.
		if ( getScriptRunnerContext().isDbmsEnabled() ){
			    // default buffer size, raised to the last serveroutput size if larger
			    int defaultBuffer=20000;
				Integer bufsize = (Integer) getScriptRunnerContext().getProperty("script.runner.lastsetserveroutput");
				if (bufsize!=null && bufsize>defaultBuffer) defaultBuffer=bufsize;
				// Enabled on the base connection, not the current one, after every command while
				// the context reports DBMS output enabled.
				enableDbmsOutput(getScriptRunnerContext().getBaseConnection(), defaultBuffer );	
				getScriptRunnerContext().clearDbmsFlags();
		}
	}

	public void setDirectory(String directory) {
		m_directory= directory;
	}
	public String getDirectory() {
		return m_directory;
	}
	public static void enableDbmsOutput(Connection conn, int n) {
		  // n is concatenated directly into the PL/SQL block, so it must be a trusted int, never
		  // user text.
		  String enableString = "BEGIN DBMS_OUTPUT.ENABLE(" + n + "); END;";

		  try {
		    if (conn == null)
		      return;
		    
		    // A closed or null connection skips enabling quietly rather than raising an error.
		    if (conn.isClosed()) return;
		    
		    conn.prepareCall(enableString).execute();
		    
		  } catch (Exception e) {
		       Logger.getLogger("ScriptExecutor").log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		  }
		}
}
