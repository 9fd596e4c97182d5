/*
 * Before a statement runs, shows a confirmation dialog built from the context's current_cmd_count
 * value. If the user does not confirm, the script run is stopped.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.javatools.dialogs.MessageDialog;

public class SetPause extends AForAllStmtsCommand
{

  private static final SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_PAUSE;

  public SetPause()
  {
	super(s_cmdStmtSubType);
  }

  @Override
  public void doBeginWatcher(final Connection conn, final ScriptRunnerContext ctx, ISQLCommand cmd)
  {
	final Integer numberOfPreviousCmd = (Integer) ctx.getProperty("current_cmd_count");
	if (!MessageDialog.confirm(null,
		MessageFormat.format(Messages.getString("SetPause.3"), numberOfPreviousCmd),
		Messages.getString("SetPause.1"),
		"f1_setpuasenextcommand_html"))
	{
	  // A declined confirmation only sets the context's exited flag; no other state changes.
	  ctx.setExited(true);
	}
  }

}
