package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SET LONG n: the number of characters of a LONG or LOB value shown.
 */
public class SetLong extends AForAllStmtsCommand
{
	private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_LONG;

	public SetLong()
	{
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
	{
		if (cmd.getProperty("prop_file_string") != null) //$NON-NLS-1$
		{
			String param = cmd.getSql().trim().replaceAll("^(?i:set\\s+long)\\s+", "")
							.trim().replaceAll("['\"]", "").replaceAll(";+$", "").trim();

			try
			{
				ctx.putProperty("script.runner.setlong", new Integer(param)); //$NON-NLS-1$
			}
			catch (NumberFormatException e)
			{
				// not a number: keep the current setting and say so
				ctx.write(Messages.getString("ARRAY_NUMBER_FORMAT_EXCEPTION") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return true;
	}

}
