// Stand-in for the host IDE framework: EditorFactory, which makes the host's editor panes.
package oracle.ide.ceditor.keymap;

import oracle.javatools.editor.BasicEditorPane;

public class EditorFactory
{
  /** A new editor pane with an empty document. */
  public static BasicEditorPane createIdeEditorPane()
  {
    return new BasicEditorPane();
  }
}
