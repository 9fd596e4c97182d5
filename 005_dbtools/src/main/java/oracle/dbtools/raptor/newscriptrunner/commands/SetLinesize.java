/*
 * Handles SET LINESIZE by storing its numeric argument as an Integer in the
 * script.runner.setlinesize context property.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetLinesize extends AForAllStmtsCommand
{
	private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_LINESIZE;

	public SetLinesize()
	{
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
	{
		if (cmd.getProperty("prop_file_string") != null) //$NON-NLS-1$
		{
			// Strips any abbreviation from "set lin" to "set linesize" and removes quotes, so "set
			// lines '200'" yields 200; non-numeric text makes the Integer constructor throw.
			String param =
				cmd.getSql().trim().replaceAll("^(?i:set\\s+li)(?i:n|ne|nes|nesi|nesiz|nesize)\\s+", "")
						.trim().replaceAll("['\"]", "");

			ctx.putProperty("script.runner.setlinesize", new Integer(param));
		}
		return true;
	}

}
