package oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors;

import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessorContext;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Processes a SQL*Plus script that changes a database setting only allowed while the database is
 * mounted and not open. The script shows the whole restart; the processor asks the user to confirm
 * the restart, then runs the command its subclass gives for the mounted database on the dialog's
 * connection.
 */
public abstract class SQLPLUSScriptProcessor implements ScriptProcessor {
  /**
   * This flag is set when the user declines the restart, so getFailureMessage returns null for the
   * exception thrown then.
   */
  private boolean _processingDeclined;

  /**
   * The dialog whose script is processed; the processor reads all it needs from the context.
   */
  public SQLPLUSScriptProcessor(ActionDialog dialog) {
  }

  /**
   * The statement to run while the database is mounted, from the dialog's parameters.
   */
  protected abstract String getMountCommand(ScriptProcessorContext context);

  public BasicEditorPane getEditorPane() {
    return EditorFactory.createIdeEditorPane();
  }

  public String getScriptEditorTabName() {
    return DbaNavigatorResources.getString("SQL_LABEL");
  }

  public String getSuccessMessage() {
    return DbaNavigatorResources.getString("SQL_SCRIPT_SUCCESS");
  }

  /**
   * A declined restart has no failure message.
   */
  public String getFailureMessage(Exception e) {
    if (_processingDeclined) {
      return null;
    }
    String message = DbaNavigatorResources.getString("SQL_SCRIPT_FAILURE");
    if (e.getLocalizedMessage() != null) {
      message += "\n- " + e.getLocalizedMessage();
    }
    return message;
  }

  /**
   * Once the restart is confirmed the command cannot be cancelled, and cancel does nothing.
   */
  public boolean isCancellable() {
    return false;
  }

  public void cancel() {
  }

  public void processScript(ScriptProcessorContext context) throws Exception {
    // The flag is reset on each run, so an earlier decline does not hide a real failure.
    _processingDeclined = false;
    boolean restartDatabase =
        MessageDialog.confirm(context.getParent(), DbaNavigatorResources.getString("RESTART_DATABASE_MESSAGE"),
        DbaNavigatorResources.getString("RESTART_DATABASE_TITLE"), null);
    if (!restartDatabase) {
      _processingDeclined = true;
      // Throwing ends processing as failed before any statement runs.
      throw new SQLException();
    }
    // The mount command runs on the dialog's connection, and the statement is closed even when it
    // fails.
    Statement stmt = context.getConnection().createStatement();
    try {
      stmt.execute(getMountCommand(context));
    } finally {
      stmt.close();
    }
  }
}
