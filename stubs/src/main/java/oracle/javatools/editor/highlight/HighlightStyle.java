// Stand-in for the host IDE's code editor: a named highlight style with colours.
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle
{
  private final String _id;
  private final String _name;
  private final int _priority;
  private Color _foreground;
  private Color _background;

  HighlightStyle(String id, String name, int priority, Color foreground, Color background)
  {
    _id = id;
    _name = name;
    _priority = priority;
    _foreground = foreground;
    _background = background;
  }

  public String getId()
  {
    return _id;
  }

  public Color getForeground()
  {
    return _foreground;
  }

  public Color getBackground()
  {
    return _background;
  }

  public String getName()
  {
    return _name;
  }

  /** The colours the style paints with from now on. */
  public void setForeground(Color foreground)
  {
    _foreground = foreground;
  }

  public void setBackground(Color background)
  {
    _background = background;
  }
}
