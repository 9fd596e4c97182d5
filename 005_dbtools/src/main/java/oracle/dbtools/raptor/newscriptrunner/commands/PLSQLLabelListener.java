/*
 * Wraps a labelled PL/SQL statement in an anonymous BEGIN ... END; block before it runs and leaves
 * execution to the script runner.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class PLSQLLabelListener extends CommandListener {

  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {
      // wrap the labelled statement in an anonymous block
      cmd.setSql("BEGIN \n" + cmd.getSql() + "\nEND;");

  }

  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {
    
  }

  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {
    // Returning false means this listener does not execute the statement; the runner runs the
    // wrapped text itself.
    return false;
  }

}
