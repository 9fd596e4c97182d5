/*
 * Keeps the script runner's SET SERVEROUTPUT setting in line with the DBMS output pane. When a
 * script starts, the pane's on/off state for that connection is copied into each SetServerOutput
 * listener registered for the connection and context.
 */
package oracle.dbtools.worksheet.commands;

import java.sql.Connection;
import java.util.List;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.SetServerOutput;
import oracle.dbtools.worksheet.commands.dbmsoutput.AbstractOutputPane;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputPane;

/**
 * Just to keep consistent state of SET SERVEROUTPUT and DBMS window
 */
public class SetServerOutputForDBMSTab extends CommandListener {
  public SetServerOutputForDBMSTab() {
    super();

  }

  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
  }

  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
  }

  @Override
  public void beginScript(Connection conn, ScriptRunnerContext ctx) {
    AbstractOutputPane dbmspane = DbmsOutputPane.getInstance();
    // With no DBMS output pane instance nothing is changed, and the listeners keep their current
    // setting.
    if (dbmspane != null) {
      if (dbmspane.getState(conn)) {
        toogleScriptRunnerSetServerOutputOn(true, conn, ctx);
      } else {
        toogleScriptRunnerSetServerOutputOn(false, conn, ctx);
      }
    }

  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  private void toogleScriptRunnerSetServerOutputOn(boolean on, Connection conn, ScriptRunnerContext ctx) {
    // Looks only at listeners under the for-all-statements subtype. The raw cast turns the
    // registry's list into CommandListener elements, so instanceof can pick out SetServerOutput.
    List<CommandListener> temp= (List<CommandListener>) (List) CommandRegistry.getListeners(conn, ctx)
        .get(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
    for (CommandListener listener:temp) {
      if (listener instanceof SetServerOutput) {
        ((SetServerOutput)listener).setCmdOn(on);
      }
    }
  }

  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    // Takes no action on individual commands, because this listener does its work only at script
    // start.
    return false;
  }
}
