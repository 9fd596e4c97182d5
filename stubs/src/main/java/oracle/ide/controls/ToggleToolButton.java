// Stand-in for the host IDE framework: a toolbar toggle button bound to an action's on/off state.
package oracle.ide.controls;

import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class ToggleToolButton extends JToggleButton
{
  public ToggleToolButton(Action action)
  {
    super(action);
    setHideActionText(true);
    setFocusable(false);
    if (getIcon() == null)
      setIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
    setToolTipText((String) action.getValue(Action.NAME));
  }
}
