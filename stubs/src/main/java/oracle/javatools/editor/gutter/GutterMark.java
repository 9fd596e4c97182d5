// Stand-in for the host IDE's code editor: a mark (an icon, in its highlight style) on a line of a gutter column.
package oracle.javatools.editor.gutter;

import javax.swing.Icon;

import oracle.javatools.editor.highlight.HighlightStyle;

public class GutterMark
{
  private final GutterColumn _column;
  private final int _line;
  private final Icon _icon;
  private final HighlightStyle _style;
  private Object _userData;

  GutterMark(GutterColumn column, int line, Icon icon, HighlightStyle style)
  {
    _column = column;
    _line = line;
    _icon = icon;
    _style = style;
  }

  public GutterColumn getGutterColumn()
  {
    return _column;
  }

  public int getLine()
  {
    return _line;
  }

  Icon getIcon()
  {
    return _icon;
  }

  HighlightStyle getStyle()
  {
    return _style;
  }

  public Object getUserData()
  {
    return _userData;
  }

  public void setUserData(Object data)
  {
    _userData = data;
  }
}
