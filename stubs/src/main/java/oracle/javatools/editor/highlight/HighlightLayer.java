// Stand-in for the host IDE's code editor: a set of highlights painted over an editor pane.
package oracle.javatools.editor.highlight;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class HighlightLayer
{
  private final JTextComponent _editor;
  private final List<HighlightedText> _highlights = new ArrayList<HighlightedText>();

  public HighlightLayer(JTextComponent editor)
  {
    _editor = editor;
  }

  public HighlightedText addHighlight(HighlightStyle style, int start, int end)
  {
    try
    {
      Object tag = _editor.getHighlighter().addHighlight(start, end,
        new DefaultHighlighter.DefaultHighlightPainter(style.getBackground()));
      HighlightedText text = new HighlightedText(tag);
      _highlights.add(text);
      return text;
    }
    catch (BadLocationException e)
    {
      throw new IndexOutOfBoundsException(e.getMessage());
    }
  }

  public void removeHighlight(HighlightedText text)
  {
    if (_highlights.remove(text))
      _editor.getHighlighter().removeHighlight(text.getTag());
  }

  public void removeAllHighlights()
  {
    Highlighter h = _editor.getHighlighter();
    for (HighlightedText t : _highlights)
      h.removeHighlight(t.getTag());
    _highlights.clear();
  }
}
