// Stand-in for the host IDE framework: a popup menu that its listeners fill for the context it shows on.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ide.Context;
import oracle.ide.util.MnemonicSolver;
import oracle.javatools.util.Pair;

public class ContextMenu extends MenuManager
{
  private final JPopupMenu _popup = new JPopupMenu();
  private final List<Pair<String, ContextMenuListener>> _listeners = new ArrayList<Pair<String, ContextMenuListener>>();
  private final List<MenuFilter> _filters = new ArrayList<MenuFilter>();
  private Context _context;

  public ContextMenu()
  {
    // an item's action finds the menu, and the context it was shown on, from the popup
    _popup.putClientProperty(ContextMenu.class, this);
    _popup.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
        for (ContextMenuListener l : listeners())
          l.menuWillHide(ContextMenu.this);
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });
  }

  public ContextMenu(MnemonicSolver solver)
  {
    this();
  }

  public JPopupMenu getGUI(boolean create)
  {
    return _popup;
  }

  public Context getContext()
  {
    return _context;
  }

  /** The listeners, each paired with the name of the element class it was added for. */
  public List getContextMenuListeners()
  {
    return new ArrayList<Pair<String, ContextMenuListener>>(_listeners);
  }

  public void addContextMenuListener(ContextMenuListener listener)
  {
    addContextMenuListener(listener, null);
  }

  /** Adds a listener asked only when the context's element is of the class (always if null); a listener added again replaces its earlier entry. */
  public void addContextMenuListener(ContextMenuListener listener, Class elementClass)
  {
    removeContextMenuListener(listener);
    _listeners.add(new Pair<String, ContextMenuListener>(elementClass != null ? elementClass.getName() : null, listener));
  }

  public void removeContextMenuListener(ContextMenuListener listener)
  {
    _listeners.removeIf(p -> p.getSecond() == listener);
  }

  public void addMenuFilter(MenuFilter filter)
  {
    _filters.add(filter);
  }

  /** The listeners that take part for the current context's element. */
  private List<ContextMenuListener> listeners()
  {
    List<ContextMenuListener> l = new ArrayList<ContextMenuListener>();
    Object element = _context != null ? _context.getElement() : null;
    for (Pair<String, ContextMenuListener> p : new ArrayList<Pair<String, ContextMenuListener>>(_listeners))
    {
      if (p.getFirst() == null || isA(element, p.getFirst()))
        l.add(p.getSecond());
    }
    return l;
  }

  private static boolean isA(Object element, String className)
  {
    for (Class c = element != null ? element.getClass() : null; c != null; c = c.getSuperclass())
    {
      if (c.getName().equals(className))
        return true;
    }
    return false;
  }

  public void add(JMenuItem item)
  {
    add(item, weightOf(item));
  }

  public void add(JMenuItem item, float weight)
  {
    for (MenuFilter f : _filters)
    {
      if (!f.accept(item))
        return;
    }
    insertPopup(item, weight);
  }

  /** Puts the item at the end of the section; with separate, a separator parts it from an earlier section. */
  public void add(JMenuItem item, float section, boolean separate)
  {
    add(item, section);
    int index = _popup.getComponentIndex(item);
    Component before = index > 0 ? _popup.getComponent(index - 1) : null;
    if (separate && before instanceof JComponent && !(before instanceof JPopupMenu.Separator)
        && weightOf((JComponent) before) != section)
      insertPopup(new JPopupMenu.Separator(), section, index);
  }

  public void add(Component component)
  {
    _popup.add(component);
  }

  /** A submenu with its mnemonic. */
  public JMenu createSubMenu(String label, int mnemonic)
  {
    JMenu menu = new JMenu(label);
    menu.setMnemonic(mnemonic);
    return menu;
  }

  public void addSeparator()
  {
    _popup.addSeparator();
  }

  private void insertPopup(JComponent item, float weight, int index)
  {
    item.putClientProperty(WEIGHT, weight);
    _popup.insert(item, index);
  }

  private void insertPopup(JComponent item, float weight)
  {
    item.putClientProperty(WEIGHT, weight);
    Component[] children = _popup.getComponents();
    int index = children.length;
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof JComponent && weightOf((JComponent) children[i]) > weight)
      {
        index = i;
        break;
      }
    }
    _popup.insert(item, index);
  }

  /** Orders the items of the menu by their weights. */
  public void sortContainer(JPopupMenu menu)
  {
    List<Component> children = new ArrayList<Component>(Arrays.asList(menu.getComponents()));
    children.sort((a, b) -> Float.compare(a instanceof JComponent ? weightOf((JComponent) a) : Float.MAX_VALUE,
                                          b instanceof JComponent ? weightOf((JComponent) b) : Float.MAX_VALUE));
    menu.removeAll();
    for (Component c : children)
      menu.add(c);
  }

  /** Empties the menu and lets the listeners fill it for the context. */
  public void prepareShow(Context context)
  {
    _context = context;
    _popup.removeAll();
    for (ContextMenuListener l : listeners())
      l.menuWillShow(this);
  }

  /** Fills the menu and shows it where the context's mouse event happened. */
  public void show(Context context)
  {
    prepareShow(context);
    if (_popup.getComponentCount() == 0)
      return;
    if (context != null && context.getEvent() instanceof MouseEvent)
    {
      MouseEvent e = (MouseEvent) context.getEvent();
      _popup.show(e.getComponent(), e.getX(), e.getY());
    }
  }
}
