// Stand-in for the host IDE's UI toolkit: finds text in a text component, selecting the next (or previous) occurrence after the caret.
package oracle.javatools.ui.search;

import javax.swing.text.JTextComponent;

public class TextComponentSearchSupport
{
  private final JTextComponent _component;

  public TextComponentSearchSupport(JTextComponent component)
  {
    _component = component;
  }

  public boolean search(SearchEvent.Direction direction, String text)
  {
    if (text == null || text.isEmpty())
      return false;
    String all = _component.getText().toLowerCase();
    String s = text.toLowerCase();
    int at;
    if (direction == SearchEvent.Direction.BACKWARD)
    {
      at = all.lastIndexOf(s, Math.max(0, _component.getSelectionStart() - 1));
      if (at < 0)
        at = all.lastIndexOf(s);
    }
    else
    {
      at = all.indexOf(s, _component.getSelectionEnd());
      if (at < 0)
        at = all.indexOf(s);
    }
    if (at < 0)
      return false;
    _component.select(at, at + s.length());
    return true;
  }
}
