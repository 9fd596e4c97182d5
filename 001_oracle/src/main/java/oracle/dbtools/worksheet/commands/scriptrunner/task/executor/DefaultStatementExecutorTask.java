package oracle.dbtools.worksheet.commands.scriptrunner.task.executor;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunner;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.worksheet.commands.scriptrunner.api.AStatementRunnerTask;

/**
 * Controls execution of script statement
 */
public class DefaultStatementExecutorTask extends AStatementRunnerTask{

	/** Task name */
	static final String TASKNAME = "DefaultStatementRunnerTask";

	private Logger m_logger = Logger.getLogger(getClass().getName());

	/** Script runner used to execute statement */
	ScriptRunner m_scriptRunner = null;


	/**
	 * Constructor parameters required to initialize super AStatementRunnerTask
	 * @param sqlCommand   Command (statement) run by the task
	 * @param out
	 * @param runContext
	 * @param conn
	 */
	public DefaultStatementExecutorTask(ISQLCommand sqlCommand,BufferedOutputStream out,ScriptRunnerContext runContext,Connection conn)
	{	
		super (TASKNAME,sqlCommand,out,runContext,conn);

	}

	@Override
	public void runMe() {	
		// A new runner is created on each run. Until then cancel finds null and does nothing.
		m_scriptRunner = new ScriptRunner(getConnection(),getOut(),getRunContext());
		try {
			m_scriptRunner.run(getCommand());//Run single command (statement)
		} catch (IOException e) {
			 // The exception is logged with its first stack frame as the message and is not
			 // rethrown, so runMe returns normally.
			 m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
		}
	}


	@Override
	public void cancel() {
		if (m_scriptRunner!=null)
		{
			// Only reaches a runner that runMe has already created.
			m_scriptRunner.cancel();
		}

	}

}
