// Stand-in for the host IDE's code editor: the caret, with its selection mode.
package oracle.javatools.editor;

import javax.swing.text.DefaultCaret;

public class BasicCaret extends DefaultCaret
{
  private EditorSelection _selection;

  public EditorSelection getEditorSelection()
  {
    return _selection;
  }

  public void setEditorSelection(EditorSelection selection)
  {
    _selection = selection;
  }
}
