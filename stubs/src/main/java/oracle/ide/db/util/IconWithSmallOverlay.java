// Stand-in for the host IDE framework: an icon with a second, half-size icon in its lower right corner.
package oracle.ide.db.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class IconWithSmallOverlay implements Icon
{
  private final Icon _base;
  private final Icon _overlay;

  public IconWithSmallOverlay(Icon base, Icon overlay)
  {
    _base = base;
    _overlay = overlay;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (_base != null)
      _base.paintIcon(c, g, x, y);
    if (_overlay != null)
    {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.translate(x + getIconWidth() / 2, y + getIconHeight() / 2);
      g2.scale(0.5, 0.5);
      _overlay.paintIcon(c, g2, 0, 0);
      g2.dispose();
    }
  }

  public int getIconWidth()
  {
    return _base != null ? _base.getIconWidth() : 16;
  }

  public int getIconHeight()
  {
    return _base != null ? _base.getIconHeight() : 16;
  }
}
