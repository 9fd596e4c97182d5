/*
 * Handles SET HEADSEP through two context properties: the mode in script.runner.setheadsep and the
 * separator in script.runner.setheadsepchar. ON also sets the separator to "|", while OFF keeps
 * it. A punctuation argument replaces the separator only while the stored mode is on.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetHeadsep extends AForAllStmtsCommand
{

  /**
   * The raw, untrimmed text must match in full, e.g. "SET HEADSEP '!'" or "set heads on"; anything
   * else changes nothing but is still reported as handled.
   */
  private static final String HEADSEP_PTRN =
    "^(?i:set\\s+head)(?i:s|se|sep)\\s+(?i:\\bon\\b|\\boff\\b|\\p{Punct}|['\"]\\p{Punct}['\"])$";

  private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_HEADINGSEP;

  public SetHeadsep()
  {
	super(m_cmdStmtSubType);
  }

  @Override
  protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
	if (cmd.getProperty("prop_file_string") != null) //$NON-NLS-1$
	{
	  String cmdText = cmd.getSql();

	  if (cmdText.matches(HEADSEP_PTRN))
	  {
		String param =
		  cmdText.trim().replaceAll("^(?i:set\\s+head)(?i:s|se|sep)\\s+", "")
		    .trim().replaceAll("['\"]", "");

		if (param.equalsIgnoreCase("on")) //$NON-NLS-1$
		{
		  ctx.putProperty("script.runner.setheadsepchar", "|"); //$NON-NLS-1$ //$NON-NLS-2$
		  ctx.putProperty("script.runner.setheadsep", param);
		}
		else if (param.equalsIgnoreCase("off"))
		{
		  ctx.putProperty("script.runner.setheadsep", param);
		}
		else if (((String) ctx.getProperty("script.runner.setheadsep"))
		  .equalsIgnoreCase("on"))
		{
		  ctx.putProperty("script.runner.setheadsepchar", param);
		}
	  }      
	}
	return true;
  }

}
