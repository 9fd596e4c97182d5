// Stand-in for the host IDE framework: a tool button whose drop-down menu lists further actions.
package oracle.ide.controls;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ActionMenuToolButton extends MenuToolButton
{
  public ActionMenuToolButton(Action action)
  {
    super(action);
  }

  public void setMenuActions(Action[] actions)
  {
    getPopupMenu().removeAll();
    for (Action action : actions)
      getPopupMenu().add(action);
  }

  public JPopupMenu getPopup()
  {
    return getPopupMenu();
  }
}
