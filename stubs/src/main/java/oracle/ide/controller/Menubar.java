// Stand-in for the host IDE framework: the main window's menu bar.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Menubar extends MenuManager
{
  private final JMenuBar _bar = new JMenuBar()
  {
    /** A menu taken off the bar leaves no trace of itself on the screen. */
    public void remove(Component menu)
    {
      super.remove(menu);
      revalidate();
      repaint();
    }
  };
  private final List<MenuFilter> _filters = new ArrayList<MenuFilter>();

  public JMenuBar getGUI(boolean create)
  {
    return _bar;
  }

  public void addMenuFilter(MenuFilter filter)
  {
    _filters.add(filter);
  }

  /** Adds a menu (or item) to the bar itself, by its weight. */
  public void add(JMenuItem item)
  {
    insert(_bar, item, weightOf(item));
  }

  public void add(JMenuItem item, JMenu menu)
  {
    add(item, menu, weightOf(item));
  }

  public void add(JMenuItem item, JMenu menu, float weight)
  {
    for (MenuFilter f : _filters)
    {
      if (!f.accept(item))
        return;
    }
    insert(menu, item, weight);
  }

  public void remove(JMenuItem item)
  {
    Container parent = item.getParent();
    if (parent != null)
      parent.remove(item);
  }

  public void remove(Component component, JMenu menu)
  {
    menu.remove(component);
  }

  /** The item of the menu whose action has the command id. */
  public JMenuItem getChildById(JMenu menu, int cmdId)
  {
    for (Component c : menu.getMenuComponents())
    {
      if (c instanceof JMenuItem)
      {
        Action a = ((JMenuItem) c).getAction();
        if (a instanceof IdeAction && ((IdeAction) a).getCommandId() == cmdId)
          return (JMenuItem) c;
      }
    }
    return null;
  }
}
