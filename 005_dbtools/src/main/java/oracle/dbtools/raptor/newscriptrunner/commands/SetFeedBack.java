/*
 * Applies SET FEEDBACK using the argument held in the command's prop_file_string property. ON is
 * stored as -1, OFF as -2, and anything else is parsed as a number. A non-numeric value writes the
 * exception's message to the script output instead.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetFeedBack extends CommandListener {

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand command) {
    }

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand command) {
	}

	 @Override
	 public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
				ISQLCommand cmd) {
			// With no argument property the context is untouched, yet the command is still
			// reported as handled.
			if (cmd.getProperty("prop_file_string") != null) { //$NON-NLS-1$
				if (((String) cmd.getProperty("prop_file_string")).equalsIgnoreCase("on")) { //$NON-NLS-1$ //$NON-NLS-2$
					ctx.setFeedback(-1);
				} else if (((String) cmd.getProperty("prop_file_string")).equalsIgnoreCase("off")) { //$NON-NLS-1$ //$NON-NLS-2$
					ctx.setFeedback(-2);
				} else {
					try {
						ctx.setFeedback(Integer.parseInt((String) cmd.getProperty("prop_file_string")));
					} catch (Exception e) {
						try {
							ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(e.getLocalizedMessage()));
						} catch (IOException e1) {
							// A failure while writing that message is only logged.
							Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e1.getStackTrace()[0].toString(), e1);
						}
					}
				}
			}
			return true;
	 }
}
