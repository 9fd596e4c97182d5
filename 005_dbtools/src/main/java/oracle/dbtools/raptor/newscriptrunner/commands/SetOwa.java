/*
 * Before each SQL or PL/SQL statement, initializes the OWA CGI environment in the database session
 * so web toolkit procedures can run from a script. doBeginWatcher executes OWA_INIT. Any SQL error
 * is written to the script output and does not stop the run.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetOwa extends AForAllStmtsCommand
{

  private static final SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_OWA;

  /**
   * Sets exactly one CGI variable, WEB_AUTHENT_PREFIX, to WEB$; the leading 1 passed to
   * init_cgi_env is the number of name/value pairs.
   */
  public static final String OWA_INIT = 
		  "declare " +
		  " nm     owa.vc_arr;" +
		  "    vl     owa.vc_arr;" +
		  "    begin " +
		  "  nm(1) := 'WEB_AUTHENT_PREFIX';" +
		  "  vl(1) := 'WEB$';" +
		  "  owa.init_cgi_env( 1, nm, vl );" +
		  "  end;";

  public SetOwa()
  {
	super(s_cmdStmtSubType);
  }

  @Override
  public void doBeginWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
	if (cmd.getStmtClass()==SQLCommand.StmtType.G_C_PLSQL || cmd.getStmtClass()==SQLCommand.StmtType.G_C_SQL) {
		CallableStatement stmt = null;
		try {
			stmt = conn.prepareCall(OWA_INIT);
			stmt.execute();		
		} catch (SQLException e) {
			  try {
				ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(Messages.getString("SetOwa.0") + e.getMessage()));			//$NON-NLS-1$
			} catch (IOException e1) {
				
			}
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				
				}
			}
		}
	}
  }

}
