/*
 * Handles SET COPYCOMMIT. It parses the argument as an integer from 0 to 5000 and stores it as a
 * string in the context property script.runner.copycommit. Out-of-range or non-numeric input
 * writes a message instead.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.jdbc.OracleConnection;

public class SetCopyCommit extends AForAllStmtsCommand {
	private final static SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_COPYCOMMIT;

	public SetCopyCommit() {
		super(m_cmdStmtSubType);
	}

	@Override
	public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) 
	{
		String soption = (String) cmd.getProperty("prop_file_string");
		if (soption == null || !(conn instanceof OracleConnection)) 
		{
			return false;     // nothing changed
		} 
		else {
			try {
				Integer copyCommit = Integer.parseInt(soption);
				// Unlike the array size check, 0 is accepted here; 5001 and above are rejected.
				if (copyCommit.intValue() > -1 && copyCommit.intValue() < 5001) {
					ctx.putProperty("script.runner.copycommit", copyCommit.toString());
				} else {
					ctx.write(MessageFormat.format(
							Messages.getString("COPY_ARRAY_RANGE"),
							copyCommit.toString()) + "\n");
				}
			} catch (NumberFormatException e) {
				ctx.write(Messages.getString("ARRAY_NUMBER_FORMAT_EXCEPTION")
						+ "\n");
			}
			// Returns true after either a stored value or an error message.
			return true;
		}
	}
}
