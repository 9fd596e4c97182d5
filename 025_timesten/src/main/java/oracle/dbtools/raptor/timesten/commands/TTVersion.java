/*
 * Handles the script runner's VERSION command on TimesTen connections by writing the product name
 * and release from the cached ttVersion -m properties to the script output. It claims the command
 * only when the SQL text starts with VERSION in any case and the database product name is
 * TimesTen. In every other case, including any exception, it returns false.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.sql.Connection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.timesten.Messages;

// Supports the command
// 		Version: Reports on the current product name and release information.
public class TTVersion extends CommandListener {
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {		
		boolean result;

		try {
			final String dbtype = conn.getMetaData().getDatabaseProductName();
			final String sql = cmd.getSql();
			// display reference implementation version information formatted @see ttVersion
			if ((sql.toUpperCase().indexOf("VERSION") == 0) && (dbtype.equalsIgnoreCase("timesten"))) {		
				Properties props=oracle.dbtools.raptor.timesten.commands.TTInstanceInformation.getInstance().getInstanceProperties();

				// Missing product or version keys fall back to "TimesTen" and "Unknown", so a line
				// is printed even when ttVersion could not be read.
				final String product=props.getProperty("product", "TimesTen");
				final String version=props.getProperty("version", "Unknown");
			    final String versionString=product+Messages.getString("TTVersion.Release")+version+"\n";
			    final byte[] buffer=ScriptRunnerContext.stringToByteArrayForScriptRunner(versionString);
				ctx.getOutputStream().write(buffer);
				result=true;
			} else {
				result=false;
			}
		} catch (Exception e) {
			final Logger theLogger=Logger.getLogger(getClass().getName());
			theLogger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);

			result=false;
		}

		return result;
	}
}
