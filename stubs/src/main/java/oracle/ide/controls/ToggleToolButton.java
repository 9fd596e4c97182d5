// Stand-in for the host IDE framework: a toolbar toggle button bound to an action's on/off state.
package oracle.ide.controls;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class ToggleToolButton extends JToggleButton
{
  public ToggleToolButton(Action action)
  {
    super(action);
    setHideActionText(getIcon() != null);
    setFocusable(false);
    if (getIcon() != null)
      setToolTipText((String) action.getValue(Action.NAME));
  }
}
