// Stand-in for the host IDE framework: a tool button whose drop-down menu lists further actions.
package oracle.ide.controls;

import javax.swing.Action;

public class ActionMenuToolButton extends MenuToolButton
{
  public ActionMenuToolButton(Action action)
  {
    super(action);
  }

  public void addAction(Action action)
  {
    getPopupMenu().add(action);
  }
}
