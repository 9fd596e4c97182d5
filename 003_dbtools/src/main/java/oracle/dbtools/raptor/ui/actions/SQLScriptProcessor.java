/*
 * Parses the context's script with ScriptParser and runs only the commands it classes as SQL or
 * PL/SQL; any other kind of command is skipped. Each command gets its own JDBC Statement on the
 * context's connection. The statement that is running is kept in a volatile field, so a cancel
 * from another thread can see it and stop it. An exception from execute leaves the loop, so the
 * commands after it are not run.
 */
package oracle.dbtools.raptor.ui.actions;

import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Runs an action's script as SQL: its SQL and PL/SQL statements one after another on the action's
 * connection, stopping at the first that fails.
 */
public class SQLScriptProcessor implements ScriptProcessor {
  /**
   * Non-null only while execute runs. It is set before each execute and cleared in the finally
   * block; null means there is nothing to cancel.
   */
  private volatile Statement _current;

  public void processScript(ScriptProcessorContext context) throws Exception {
    ScriptParser parser = new ScriptParser(context.getScript());
    parser.parse();
    for (ISQLCommand cmd : parser.getSqlStatements()) {
      SQLCommand.StmtType type = cmd.getStmtClass();
      if (type != SQLCommand.StmtType.G_C_SQL && type != SQLCommand.StmtType.G_C_PLSQL) {
        continue;
      }
      Statement stmt = context.getConnection().createStatement();
      // Published before execute starts, so a cancel during a long statement reaches it.
      _current = stmt;
      try {
        stmt.execute(cmd.getSql());
      } finally {
        // Cleared before close, so a later cancel finds null rather than a closed statement. Any
        // exception from execute still propagates once close has run.
        _current = null;
        stmt.close();
      }
    }
  }

  public String getSuccessMessage() {
    return UiResources.getString("SQL_SUCCESS");
  }

  public String getFailureMessage(Exception e) {
    // Resource text, a newline, then the exception's own message.
    return UiResources.getString("SQL_FAILURE") + "\n" + e.getMessage();
  }

  public boolean isCancellable() {
    return true;
  }

  public void cancel() {
    // Read once into a local, because the field can turn null between the check and the call.
    Statement stmt = _current;
    if (stmt != null) {
      try {
        stmt.cancel();
      } catch (SQLException e) {
        // the statement has ended already
      }
    }
  }

  public String getScriptEditorTabName() {
    return UiResources.getString("SQL_TAB");
  }

  public BasicEditorPane getEditorPane() {
    BasicEditorPane pane = EditorFactory.createIdeEditorPane();
    pane.setDocument(new BasicDocument("script.sql"));
    return pane;
  }
}
