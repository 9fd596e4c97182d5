// Stand-in for the host IDE framework: a toolbar button showing an action's icon, its name as tooltip.
package oracle.ide.controls;

import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ToolButton extends JButton
{
  public ToolButton(Action action)
  {
    super(action);
    setHideActionText(true);
    setFocusable(false);
    if (getIcon() == null)
      setIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
    setToolTipText((String) action.getValue(Action.NAME));
  }
}
