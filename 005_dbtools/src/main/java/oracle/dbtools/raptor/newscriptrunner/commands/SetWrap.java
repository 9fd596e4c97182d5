package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SET WRAP ON|OFF: whether a value too long for its column wraps to the next line or is cut.
 */
public class SetWrap extends AForAllStmtsCommand
{
	private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_WRAP;

	public SetWrap()
	{
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
	{
		if (cmd.getProperty("prop_file_string") != null) //$NON-NLS-1$
		{
			// Strips SET WRA or SET WRAP in any case and all quotes, then stores upper case: set
			// wrap 'off' gives OFF.
			String param = cmd.getSql().trim().replaceAll("^(?i:set\\s+wra)(?i:p)?\\s+", "")
							.trim().replaceAll("['\"]", "");

			ctx.putProperty("script.runner.setwrap", param.toUpperCase()); //$NON-NLS-1$
		}
		return true;
	}

}
