package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * Base for a command that both handles its own statement sub type and, while switched on, watches
 * every other statement run by the script runner.
 */
public abstract class AForAllStmtsCommand extends CommandListener {
	private SQLCommand.StmtSubType m_cmdStmtSubType;

	/**
	 * On/off state of this command; when false, the watcher hooks are never called for other
	 * statements.
	 */
	protected boolean m_isCmdOn = false;
	
	/*
	 * Constructor
	 * 
	 * @param
	 * 		cmdStmtSubType: the statement sub type this command handles itself
	 */
	public AForAllStmtsCommand(SQLCommand.StmtSubType cmdStmtSubType) {
		super();
		
		m_cmdStmtSubType = cmdStmtSubType;
	}
	
	/* 
	 * @see oracle.dbtools.raptor.newscriptrunner.CommandListener#handleEvent(java.sql.Connection, oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.newscriptrunner.ISQLCommand)
	 */
	@Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	  
		// Sub types are compared by identity, so only the exact sub type passed to the constructor
		// counts as this command's own statement.
		if (cmd.getStmtSubType() == getStmtSubType()) {
			//It is this command / listener's event so handle it here
			boolean doHandleCmd = doHandleCmd(conn, ctx, cmd);
			// The status is only taken when the handler succeeded and the command set the
			// property; otherwise the previous on/off state is kept.
			if (doHandleCmd && null != cmd.getProperty("prop_status_boolean")) {
				//Assume it came back with whether on or off
				m_isCmdOn = (Boolean) cmd.getProperty("prop_status_boolean");
			}
			
			return doHandleCmd;
		}
		
		// A command never watches its own statement, because that case returned above.
		if (isListenerOn(conn, ctx, cmd)) {
			return doHandleWatcher(conn, ctx, cmd);
		}
		
		return false;
	}
	
	/* 
	 * @see oracle.dbtools.raptor.newscriptrunner.CommandListener#beginEvent(java.sql.Connection, oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.newscriptrunner.ISQLCommand)
	 */
	@Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	  
		if (cmd.getStmtSubType() == getStmtSubType()) {
			//It is this command / listener's event so handle it here
			doBeginCmd(conn, ctx, cmd);
		}
		else if (isListenerOn(conn, ctx, cmd)) {
			doBeginWatcher(conn, ctx, cmd);
		}
	}
	
	/* 
	 * @see oracle.dbtools.raptor.newscriptrunner.CommandListener#endEvent(java.sql.Connection, oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.newscriptrunner.ISQLCommand)
	 */
	@Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	  
		if (cmd.getStmtSubType() == getStmtSubType()) {
			//It is this command / listener's event so handle it here
			doEndCmd(conn, ctx, cmd);
		}
		else if (isListenerOn(conn, ctx, cmd)) {
			doEndWatcher(conn, ctx, cmd);
		}
	}
	
	/*
	 * Controls the status of the commands (on / off)
	 */
	protected boolean isListenerOn(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		// Subclasses may override this to add conditions; the default is just the stored flag.
		return m_isCmdOn;
	}
	
	/*
	 * Routines to implement if this class is the handler of the command event (i.e. PROMPT)
	 */
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		return true;
	}
	
	protected void doBeginCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		return;
	}
	
	protected void doEndCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		return;
	}
	
	/*
	 * Routines to implement if this class is listening for any command
	 * 
	 * Needs to pay attention to THIS watched command status
	 */
	protected boolean doHandleWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		// Returning false by default leaves other statements to the other listeners.
		return false;
	}
	
	protected void doBeginWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		return;
	}
	
	protected void doEndWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		return;
	}
	
	
	private SQLCommand.StmtSubType getStmtSubType() {
		return m_cmdStmtSubType;
	}
	
	public boolean isCmdOn() {
		return m_isCmdOn;
	}
	
	public void setCmdOn(boolean isCmdOn) {
		m_isCmdOn = isCmdOn;
	}
}
