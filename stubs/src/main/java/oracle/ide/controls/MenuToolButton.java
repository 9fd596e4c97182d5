// Stand-in for the host IDE framework: a toolbar button that runs its action and drops down a menu from
// its arrow.
package oracle.ide.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class MenuToolButton extends ToolButton
{
  private JPopupMenu _menu = new JPopupMenu();

  public MenuToolButton(Action action)
  {
    super(action);
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        if (e.isPopupTrigger() || e.getX() > getWidth() - 10)
          showMenu();
      }
    });
  }

  public JPopupMenu getPopupMenu()
  {
    return _menu;
  }

  public void setPopupMenu(JPopupMenu menu)
  {
    _menu = menu;
  }

  protected void showMenu()
  {
    if (_menu != null && _menu.getComponentCount() > 0)
      _menu.show(this, 0, getHeight());
  }

  public void removeAllPopupItems()
  {
    _menu.removeAll();
  }

  public void addPopupItem(Action action)
  {
    _menu.add(action);
  }
}
