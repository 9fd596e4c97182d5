// Stand-in for the host IDE's code editor: the line gutter of an editor pane, a component the caller places beside the editor; it follows the editor's text.
package oracle.javatools.editor.gutter;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class LineGutterPlugin extends Gutter implements EditorPlugin
{
  private final DocumentListener _listener = new DocumentListener()
  {
    public void insertUpdate(DocumentEvent e)
    {
      revalidate();
      repaint();
    }

    public void removeUpdate(DocumentEvent e)
    {
      insertUpdate(e);
    }

    public void changedUpdate(DocumentEvent e)
    {
    }
  };

  public void install(BasicEditorPane editor)
  {
    setEditor(editor);
    editor.getDocument().addDocumentListener(_listener);
  }

  public void deinstall(BasicEditorPane editor)
  {
    editor.getDocument().removeDocumentListener(_listener);
    setEditor(null);
  }
}
