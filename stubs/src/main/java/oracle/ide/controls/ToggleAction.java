// Stand-in for the host IDE framework: an action with an on/off state, shown by a ToggleToolButton.
package oracle.ide.controls;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public abstract class ToggleAction extends AbstractAction
{
  public ToggleAction(String name, Icon icon)
  {
    super(name, icon);
    putValue(Action.SELECTED_KEY, Boolean.FALSE);
  }

  public boolean getState()
  {
    return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
  }

  public void setState(boolean state)
  {
    putValue(Action.SELECTED_KEY, state);
  }

  public void setName(String name)
  {
    putValue(Action.NAME, name);
  }

  public void setIcon(Icon icon)
  {
    putValue(Action.SMALL_ICON, icon);
  }
}
