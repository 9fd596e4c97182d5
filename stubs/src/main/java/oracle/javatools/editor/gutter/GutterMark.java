// Stand-in for the host IDE's code editor: a mark (an icon) on a line of a gutter column.
package oracle.javatools.editor.gutter;

import javax.swing.Icon;

public class GutterMark
{
  private final GutterColumn _column;
  private final int _line;
  private final Icon _icon;
  private Object _userData;

  GutterMark(GutterColumn column, int line, Icon icon)
  {
    _column = column;
    _line = line;
    _icon = icon;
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

  public Object getUserData()
  {
    return _userData;
  }

  public void setUserData(Object data)
  {
    _userData = data;
  }
}
