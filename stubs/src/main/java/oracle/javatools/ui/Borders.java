// Stand-in for the host IDE's UI toolkit: marks a component in error with a red border and puts its own border back.
package oracle.javatools.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class Borders
{
  private static final String SAVED = "oracle.javatools.ui.Borders.saved";

  public static void attachErrorBorder(JComponent c)
  {
    if (c.getClientProperty(SAVED) == null)
      c.putClientProperty(SAVED, c.getBorder() != null ? c.getBorder() : BorderFactory.createEmptyBorder());
    c.setBorder(BorderFactory.createLineBorder(Color.RED));
  }

  public static void restoreBorder(JComponent c)
  {
    Object saved = c.getClientProperty(SAVED);
    if (saved != null)
    {
      c.setBorder((Border) saved);
      c.putClientProperty(SAVED, null);
    }
  }
}
