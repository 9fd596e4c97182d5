// Stand-in for the host IDE framework: the icons of the host's database dialogs, by number.
package oracle.ide.db;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class DBIcons
{
  private static final int ADD = 36;
  private static final int REMOVE = 23;

  /** A small plus or minus sign (the add and remove icons); any other number gives an empty icon. */
  public static Icon getIcon(final int key)
  {
    return new Icon()
    {
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
        g.setColor(Color.DARK_GRAY);
        if (key == ADD || key == REMOVE)
          g.fillRect(x + 3, y + 7, 10, 2);
        if (key == ADD)
          g.fillRect(x + 7, y + 3, 2, 10);
      }

      public int getIconWidth()
      {
        return 16;
      }

      public int getIconHeight()
      {
        return 16;
      }
    };
  }
}
