// Stand-in for the host IDE's code editor: highlights the line the caret is on.
package oracle.javatools.editor.plugins;

import java.awt.Color;

import javax.swing.event.CaretListener;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.highlight.HighlightedText;

public class LineHighlightPlugin implements EditorPlugin
{
  private BasicEditorPane _editor;
  private HighlightLayer _layer;
  private HighlightedText _current;
  private final CaretListener _listener = e -> update();

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    _layer = editor.createHighlightLayer();
    editor.addCaretListener(_listener);
    update();
  }

  public void deinstall(BasicEditorPane editor)
  {
    editor.removeCaretListener(_listener);
    editor.destroyHighlightLayer(_layer);
    _editor = null;
  }

  private void update()
  {
    if (_current != null)
      _layer.removeHighlight(_current);
    _current = null;
    if (_editor.getDocument().getLength() == 0)
      return;
    HighlightStyle style = _editor.getHighlightRegistry().createStyle("current-line", "Current line", 0, null,
      new Color(0xEE, 0xF4, 0xFF));
    int line = _editor.getLineFromOffset(_editor.getCaretPosition());
    _current = _layer.addHighlight(style, _editor.getLineStartOffset(line), _editor.getLineEndOffset(line) - 1);
  }
}
