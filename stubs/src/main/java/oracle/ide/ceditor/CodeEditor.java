// Stand-in for the host IDE framework: CodeEditor, the editor that shows a text node's text.
package oracle.ide.ceditor;

import java.awt.Component;

import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicEditorPane;

public class CodeEditor extends Editor
{
  private BasicEditorPane _pane;

  public Component getGUI()
  {
    if (_pane == null)
      _pane = new BasicEditorPane();
    return _pane;
  }

  /** Shows the text of the context's node. */
  public void open()
  {
    getGUI();
    Node node = getContext() != null ? getContext().getNode() : null;
    if (node instanceof TextNode)
    {
      TextBuffer buffer = ((TextNode) node).acquireTextBuffer();
      try
      {
        _pane.setText(buffer.getString(0, buffer.getLength()));
      }
      finally
      {
        ((TextNode) node).releaseTextBuffer();
      }
    }
  }

  /** Puts the caret at the offset, selecting length characters from there. */
  public void gotoOffset(int offset, int length)
  {
    getGUI();
    int start = Math.max(0, Math.min(offset, _pane.getDocument().getLength()));
    _pane.setCaretPosition(start);
    _pane.moveCaretPosition(Math.min(start + Math.max(0, length), _pane.getDocument().getLength()));
  }
}
