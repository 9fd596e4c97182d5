// Stand-in for the host IDE framework: a button that opens a menu when pressed, selected while the menu is open.
package oracle.ide.controls;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DropDownMenuButton extends JButton
{
  private JPopupMenu _menu = new JPopupMenu();

  /** Closing the menu deselects the button, so its item listeners let go of the menu's items. */
  private final PopupMenuListener _closer = new PopupMenuListener()
  {
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { getModel().setSelected(false); }
    public void popupMenuCanceled(PopupMenuEvent e) { }
  };

  /** Pressed, the button is selected (its item listeners fill the menu), then the menu shows. */
  public DropDownMenuButton()
  {
    _menu.addPopupMenuListener(_closer);
    addActionListener(e -> {
      getModel().setSelected(true);
      if (_menu.getComponentCount() > 0)
        _menu.show(this, 0, getHeight());
      else
        getModel().setSelected(false);
    });
  }

  public JPopupMenu getPopupMenu()
  {
    return _menu;
  }

  public void setPopupMenu(JPopupMenu menu)
  {
    _menu = menu;
    _menu.addPopupMenuListener(_closer);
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
