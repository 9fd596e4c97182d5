// Stand-in for the host IDE framework: a small icon button with a tooltip.
package oracle.ide.controls;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class SmallSquareButton extends JToggleButton
{
  public SmallSquareButton(Icon icon, String toolTip)
  {
    super(icon);
    setToolTipText(toolTip);
    setMargin(new Insets(1, 1, 1, 1));
  }
}
