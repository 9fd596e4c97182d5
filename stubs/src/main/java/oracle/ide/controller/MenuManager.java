// Stand-in for the host IDE framework: makes menus and menu items from actions and places them by weight.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import oracle.ide.Ide;

public abstract class MenuManager
{
  static final String WEIGHT = "menu.weight";

  /**
   * The top level menu of the main window with that label, made on first use; an id such as
   * "Versioning.oracle.jdeveloper.subversion" names the menu of its first part.
   */
  public static JMenu getJMenu(String label)
  {
    label = label.indexOf('.') > 0 ? label.substring(0, label.indexOf('.')) : label;
    JMenuBar bar = Ide.getMenubar().getGUI(true);
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      JMenu m = bar.getMenu(i);
      if (m != null && label.equals(m.getText()))
        return m;
    }
    JMenu menu = new JMenu(label);
    bar.add(menu);
    bar.revalidate();
    return menu;
  }

  public abstract void add(JMenuItem item);

  public JMenu createMenu(String label, Float weight)
  {
    JMenu menu = new JMenu(label);
    menu.putClientProperty(WEIGHT, weight);
    return menu;
  }

  public JMenu createMenu(String label, int mnemonic)
  {
    JMenu menu = new JMenu(label);
    menu.setMnemonic(mnemonic);
    return menu;
  }

  public JMenuItem createMenuItem(IdeAction action)
  {
    return action.isToggle() ? new JCheckBoxMenuItem(action) : new JMenuItem(action);
  }

  public JMenuItem createMenuItem(IdeAction action, float weight)
  {
    JMenuItem item = createMenuItem(action);
    item.putClientProperty(WEIGHT, weight);
    return item;
  }

  /** Inserts the component before the first one that weighs more. */
  static void insert(Container parent, JComponent child, float weight)
  {
    child.putClientProperty(WEIGHT, weight);
    Component[] children = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents() : parent.getComponents();
    int index = children.length;
    for (int i = 0; i < children.length; i++)
    {
      Object w = children[i] instanceof JComponent ? ((JComponent) children[i]).getClientProperty(WEIGHT) : null;
      if (w instanceof Float && (Float) w > weight)
      {
        index = i;
        break;
      }
    }
    if (parent instanceof JMenu)
      ((JMenu) parent).insert((JMenuItem) child, index);
    else
      parent.add(child, index);
  }

  static float weightOf(JComponent c)
  {
    Object w = c.getClientProperty(WEIGHT);
    return w instanceof Float ? (Float) w : Float.MAX_VALUE;
  }
}
