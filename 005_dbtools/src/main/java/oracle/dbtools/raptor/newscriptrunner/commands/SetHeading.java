/*
 * Stores the SET HEADING argument, unquoted and upper-cased, as the context property
 * script.runner.setheading, but only for commands carrying a prop_file_string property.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SET HEADING ON|OFF: whether column headings are printed above query results.
 */
public class SetHeading extends AForAllStmtsCommand
{
	private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_HEADING;

	public SetHeading()
	{
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
	{
		if (cmd.getProperty("prop_file_string") != null) //$NON-NLS-1$
		{
			// Strips SET HEA through SET HEADING and the blanks after it, then every quote: SET
			// HEAD 'off' leaves off, stored as OFF.
			String param = cmd.getSql().trim().replaceAll("^(?i:set\\s+hea)(?i:d|di|din|ding)?\\s+", "")
							.trim().replaceAll("['\"]", "");

			ctx.putProperty("script.runner.setheading", param.toUpperCase()); //$NON-NLS-1$
		}
		return true;
	}

}
