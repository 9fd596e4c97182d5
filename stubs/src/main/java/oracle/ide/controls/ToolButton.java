// Stand-in for the host IDE framework: a toolbar button showing an action's icon, its name as tooltip.
package oracle.ide.controls;

import javax.swing.Action;
import javax.swing.JButton;

public class ToolButton extends JButton
{
  public ToolButton(Action action)
  {
    super(action);
    setHideActionText(getIcon() != null);
    setFocusable(false);
    if (getIcon() != null)
      setToolTipText((String) action.getValue(Action.NAME));
  }
}
