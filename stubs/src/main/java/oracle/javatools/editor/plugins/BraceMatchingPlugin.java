// Stand-in for the host IDE's code editor: highlights the bracket matching the one at the caret.
package oracle.javatools.editor.plugins;

import java.awt.Color;

import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;

public class BraceMatchingPlugin implements EditorPlugin
{
  private static final String OPEN = "([{";
  private static final String CLOSE = ")]}";

  private BasicEditorPane _editor;
  private HighlightLayer _layer;
  private final CaretListener _listener = e -> update();

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    _layer = editor.createHighlightLayer();
    editor.addCaretListener(_listener);
  }

  public void deinstall(BasicEditorPane editor)
  {
    editor.removeCaretListener(_listener);
    editor.destroyHighlightLayer(_layer);
    _editor = null;
  }

  private void update()
  {
    _layer.removeAllHighlights();
    String text;
    try
    {
      text = _editor.getDocument().getText(0, _editor.getDocument().getLength());
    }
    catch (BadLocationException e)
    {
      return;
    }
    int at = _editor.getCaretPosition() - 1;
    if (at < 0 || at >= text.length())
      return;
    char c = text.charAt(at);
    int open = OPEN.indexOf(c);
    int close = CLOSE.indexOf(c);
    if (open < 0 && close < 0)
      return;
    int kind = open >= 0 ? open : close;
    int step = open >= 0 ? 1 : -1;
    int depth = 0;
    for (int i = at; i >= 0 && i < text.length(); i += step)
    {
      char d = text.charAt(i);
      if (d == OPEN.charAt(kind))
        depth += step;
      else if (d == CLOSE.charAt(kind))
        depth -= step;
      if (depth == 0)
      {
        Color bg = new Color(0xCC, 0xE8, 0xCC);
        _layer.addHighlight(_editor.getHighlightRegistry().createStyle("brace-match", "Matching brace", 0, null, bg), at, at + 1);
        _layer.addHighlight(_editor.getHighlightRegistry().createStyle("brace-match", "Matching brace", 0, null, bg), i, i + 1);
        return;
      }
    }
  }
}
