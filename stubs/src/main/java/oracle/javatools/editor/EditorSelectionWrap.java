// Stand-in for the host IDE's code editor: selection of whole wrapped lines; installing it marks the editor pane's mode.
package oracle.javatools.editor;

public class EditorSelectionWrap implements EditorSelection
{
  private BasicEditorPane _editor;

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    editor.putProperty("editor-selection-mode", "wrap-selection");
  }

  public void deinstall()
  {
    if (_editor != null)
      _editor.putProperty("editor-selection-mode", null);
    _editor = null;
  }
}
