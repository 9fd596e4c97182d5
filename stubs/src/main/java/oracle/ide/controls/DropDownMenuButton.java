// Stand-in for the host IDE framework: a button that opens a menu when pressed.
package oracle.ide.controls;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DropDownMenuButton extends JButton
{
  private JPopupMenu _menu = new JPopupMenu();

  public DropDownMenuButton()
  {
    addActionListener(e -> {
      if (_menu.getComponentCount() > 0)
        _menu.show(this, 0, getHeight());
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

  public void addPopupItem(Action action)
  {
    _menu.add(action);
  }

  public void addPopupItem(JMenuItem item)
  {
    _menu.add(item);
  }

  public void removeAllPopupItems()
  {
    _menu.removeAll();
  }
}
