// Stand-in for the host IDE framework: an icon of a given size that paints nothing.
package oracle.ide.nulls;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class NullIcon implements Icon
{
  private final int _width;
  private final int _height;

  public NullIcon(int width, int height)
  {
    _width = width;
    _height = height;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
  }

  public int getIconWidth()
  {
    return _width;
  }

  public int getIconHeight()
  {
    return _height;
  }
}
