// Stand-in for the host IDE's UI toolkit: a flat look for buttons showing only an icon.
package oracle.javatools.ui.plaf;

import javax.swing.AbstractButton;

public class IconicButtonUI
{
  public static void install(AbstractButton button)
  {
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setFocusPainted(false);
    button.setRolloverEnabled(true);
  }
}
