// Stand-in for the host IDE framework: a small square icon filled with a colour.
package oracle.ide.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Fills a 12-pixel square with the colour, if any; outlines it grey.
 */
public class ColorIcon implements Icon
{
  private Color _color;

  public ColorIcon(Color color)
  {
    _color = color;
  }

  public Color getColor()
  {
    return _color;
  }

  public void setColor(Color color)
  {
    _color = color;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (_color != null)
    {
      g.setColor(_color);
      g.fillRect(x, y, getIconWidth(), getIconHeight());
    }
    g.setColor(Color.GRAY);
    g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
  }

  public int getIconWidth()
  {
    return 12;
  }

  public int getIconHeight()
  {
    return 12;
  }
}
