/*
 * Handles SET PAGESIZE by storing its numeric argument as an Integer in the
 * script.runner.setpagesize context property.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetPagesize extends AForAllStmtsCommand
{
	private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_PAGESIZE;

	public SetPagesize()
	{
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
	{
		if (cmd.getProperty("prop_file_string") != null) //$NON-NLS-1$ 
		{
			// Strips "set page" followed by any of "s" through "size", and removes quotes, so "SET
			// PAGES 50" yields 50; text that is not an integer makes the Integer constructor
			// throw.
			String param = cmd.getSql().trim().replaceAll("^(?i:set\\s+page)(?i:s|si|siz|size)\\s+", "")
							.trim().replaceAll("['\"]", "");

			ctx.putProperty("script.runner.setpagesize", new Integer(param)); //$NON-NLS-1$
		}
		return true;
	}

}
