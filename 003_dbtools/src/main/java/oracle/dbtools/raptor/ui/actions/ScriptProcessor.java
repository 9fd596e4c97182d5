package oracle.dbtools.raptor.ui.actions;

import oracle.javatools.editor.BasicEditorPane;

/**
 * Runs the script an action dialog builds, and supplies the editor that shows it.
 */
public interface ScriptProcessor {
  /**
   * A thrown exception means the script failed; getFailureMessage turns it into the text shown.
   */
  void processScript(ScriptProcessorContext context) throws Exception;

  String getSuccessMessage();

  String getFailureMessage(Exception e);

  boolean isCancellable();

  void cancel();

  String getScriptEditorTabName();

  BasicEditorPane getEditorPane();
}
