// Stand-in for the host IDE framework: makes the editor panes of the host, with the key bindings of the given keystroke contexts.
package oracle.ide.ceditor.keymap;

import javax.swing.JComponent;

import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.keyboard.MultiMapAdapter;
import oracle.javatools.editor.BasicEditorPane;

public class EditorFactory
{
  public static BasicEditorPane createIdeEditorPane()
  {
    return createIdeEditorPane(new KeyStrokeContext[0]);
  }

  public static BasicEditorPane createIdeEditorPane(KeyStrokeContext[] contexts)
  {
    BasicEditorPane pane = new BasicEditorPane();
    KeyStrokeOptions options = new KeyStrokeOptions();
    for (KeyStrokeContext c : contexts)
    {
      javax.swing.InputMap map = MultiMapAdapter.getLocalMap(options, c);
      map.setParent(pane.getInputMap(JComponent.WHEN_FOCUSED));
      pane.setInputMap(JComponent.WHEN_FOCUSED, map);
    }
    return pane;
  }
}
