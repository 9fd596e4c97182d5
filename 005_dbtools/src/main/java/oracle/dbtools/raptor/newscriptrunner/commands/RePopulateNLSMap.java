/*
 * After a statement has run, reloads the NLS settings from the connection when the statement set
 * NLS parameters or the session time zone, so later output uses the new values. All the work
 * happens in endEvent, after execution.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.NLSUtils;

public class RePopulateNLSMap extends CommandListener {

  private static final String SET_NLS_CMD = "setnls";
  private static final String SET_TIMEZONE_CMD = "altersessionsettime_zone";
  
  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {

  }

  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {
    // strip the statement with the script parser;
    // if nls set then nls map needs to be reloaded for the new values!

    ScriptParser p = new ScriptParser(cmd.getSql());
    String line = p.stripLine(cmd.getSql());

    // The NLS test needs "setnls" past position 0 of the stripped line, so a line that begins with
    // it does not match, while the time-zone test needs the line to begin with its constant.
    if (line.indexOf(SET_NLS_CMD) > 0 || line.startsWith(SET_TIMEZONE_CMD))
      NLSUtils.populateNLS(conn);


  }

  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {
    return false;
  }

}
