/*
 * Base for a task that executes one script command: the constructor stores the command, output
 * stream, run context and connection, and subclasses implement running and cancelling while
 * reading those four values through the getters.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.api;

import java.io.BufferedOutputStream;
import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public abstract class AStatementRunnerTask
{
  private ISQLCommand             m_command = null;
  private BufferedOutputStream    m_out = null;
  private ScriptRunnerContext     m_runCtx = null;
  private Connection              m_connection = null;

  public AStatementRunnerTask( String poTaskName, ISQLCommand poCommand, BufferedOutputStream poOut, ScriptRunnerContext poRunCtx, Connection poConnection )
  {
    super();
    m_command = poCommand;
    m_out = poOut;
    m_runCtx = poRunCtx;
    m_connection = poConnection;
  }
  /**
   * runMe and cancel are the only abstract members; ScriptRunnerHook returns subclasses of this
   * from providers, or DefaultStatementExecutorTask when no provider supplies one.
   */
  abstract public void runMe();
  abstract public void cancel();

  public ISQLCommand getCommand()
  {
    return m_command;
  }

  public BufferedOutputStream getOut()
  {
    return m_out;
  }

  public ScriptRunnerContext getRunContext()
  {
    return m_runCtx;
  }

  public Connection getConnection()
  {
    return m_connection;
  }
}
