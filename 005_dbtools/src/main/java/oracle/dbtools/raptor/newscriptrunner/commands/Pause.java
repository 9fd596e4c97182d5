package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.javatools.dialogs.MessageDialog;

/**
 * This class deals with pause command and asks the user whether to continue; declining ends the script.
 *
 */
public class Pause extends CommandListener
{
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		
	}
	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		String [] cmdSplit=cmd.getSql().split(" ",2);//if message present then this can be used.
		// Any text after the first space is shown above the prompt. Declining sets the exited
		// flag, which ends the script.
		if (!MessageDialog.confirm(null, (cmdSplit.length > 1 ? cmdSplit[1] + "\n" : "") +Messages.getString("Pause.3"), Messages.getString("Pause.4"), "f1_puasenextcommand_html")) {
			ctx.setExited(true);
		}
		return true;
	}
}
