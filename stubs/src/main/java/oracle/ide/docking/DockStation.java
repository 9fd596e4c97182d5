// Stand-in for the host IDE framework: docks windows as tabs of the main window's side panel, keeps them by their view id and makes them through the factories registered for their view types.
package oracle.ide.docking;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

import oracle.ide.Ide;
import oracle.ide.layout.ViewId;

public class DockStation
{
  private static final DockStation s_instance = new DockStation();

  private final Map<String, DockableFactory> _factories = new HashMap<String, DockableFactory>();
  private final Map<String, Dockable> _dockables = new HashMap<String, Dockable>();
  private final Map<Dockable, List<DockableListener>> _listeners = new HashMap<Dockable, List<DockableListener>>();
  private final List<Dockable> _docked = new java.util.concurrent.CopyOnWriteArrayList<Dockable>();
  // The component each shown window put in the side panel, so asking whether a window shows does
  // not make its component again (a window may ask that from its getGUI).
  private final Map<Dockable, Component> _hosted = new HashMap<Dockable, Component>();

  public static DockStation getDockStation()
  {
    return s_instance;
  }

  public void registerDockableFactory(String viewType, DockableFactory factory)
  {
    _factories.put(viewType, factory);
    // a headless start has no main window to dock into
    if (Ide.getMainWindow() != null)
      factory.install();
  }

  /** The window of the view id, made by its type's factory if it does not exist yet. */
  public Dockable findDockable(ViewId viewId)
  {
    Dockable d = _dockables.get(viewId.getId());
    if (d == null)
    {
      DockableFactory f = _factories.get(viewId.getType());
      if (f != null)
      {
        d = f.getDockable(viewId);
        if (d != null)
          _dockables.put(viewId.getId(), d);
      }
    }
    return d;
  }

  public Dockable getDockable(ViewId viewId)
  {
    return findDockable(viewId);
  }

  /** The window of a view id given as an object: a ViewId or its string form. */
  public Dockable getDockable(Object viewId)
  {
    return findDockable(viewId instanceof ViewId ? (ViewId) viewId : new ViewId(String.valueOf(viewId)));
  }

  public void addDockableListener(DockableListener listener, Dockable dockable)
  {
    _listeners.computeIfAbsent(dockable, k -> new ArrayList<DockableListener>()).add(listener);
  }

  /** Adds the window to the side panel, after the window the parameter names if it is docked. */
  public void dock(Dockable dockable, DockingParam param)
  {
    if (!_docked.contains(dockable))
    {
      int i = param != null ? _docked.indexOf(param.getReference()) : -1;
      _docked.add(i < 0 ? _docked.size() : i + 1, dockable);
    }
    // a docked window is found again by its view id
    if (dockable instanceof DockableWindow)
      _dockables.putIfAbsent(((DockableWindow) dockable).getId(), dockable);
  }

  public void setDockableVisible(Dockable dockable, boolean visible)
  {
    JTabbedPane area = Ide.getMainWindow() != null ? Ide.getMainWindow().getDockArea() : null;
    if (!_docked.contains(dockable))
      dock(dockable, null);
    Component c = dockable.getHostedComponent();
    boolean shown = area != null && area.indexOfComponent(c) >= 0;
    if (area != null && visible && !shown)
    {
      int index = 0;
      for (Dockable d : _docked)
      {
        if (d == dockable)
          break;
        if (area.indexOfComponent(d.getHostedComponent()) >= 0)
          index++;
      }
      area.insertTab(oracle.bali.share.nls.StringUtils.stripMnemonic(dockable.getTitleName()), null, c, null, Math.min(index, area.getTabCount()));
      _hosted.put(dockable, c);
    }
    else if (area != null && !visible && shown)
      area.remove(c);
    if (visible != shown)
    {
      DockableEvent e = new DockableEvent(dockable);
      if (dockable instanceof DockableWindow)
        ((DockableWindow) dockable).stateChange(visible ? 1 : 0);
      if (dockable instanceof DockableListener)
      {
        if (visible)
          ((DockableListener) dockable).dockableShown(e);
        else
          ((DockableListener) dockable).dockableHidden(e);
      }
      for (DockableListener l : new ArrayList<DockableListener>(_listeners.getOrDefault(dockable, new ArrayList<DockableListener>())))
      {
        if (l == dockable)
          continue;
        if (visible)
          l.dockableShown(e);
        else
          l.dockableHidden(e);
      }
    }
  }

  void setTitle(Dockable dockable, String title)
  {
    JTabbedPane area = Ide.getMainWindow() != null ? Ide.getMainWindow().getDockArea() : null;
    int i = area != null ? area.indexOfComponent(dockable.getHostedComponent()) : -1;
    if (i >= 0)
      area.setTitleAt(i, title);
  }

  /** The shown window whose component holds the keyboard focus, or null. */
  public DockableWindow getFocusedWindow()
  {
    Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    for (Map.Entry<Dockable, Component> e : _hosted.entrySet())
    {
      if (focus != null && e.getKey() instanceof DockableWindow && isDockableVisible(e.getKey())
          && javax.swing.SwingUtilities.isDescendingFrom(focus, e.getValue()))
        return (DockableWindow) e.getKey();
    }
    return null;
  }

  public boolean isDockableVisible(Dockable dockable)
  {
    Component c = _hosted.get(dockable);
    return c != null && Ide.getMainWindow() != null && Ide.getMainWindow().getDockArea().indexOfComponent(c) >= 0;
  }

  /** Shows the window and selects its tab. */
  public void activateDockable(Dockable dockable)
  {
    setDockableVisible(dockable, true);
    if (Ide.getMainWindow() != null)
      Ide.getMainWindow().getDockArea().setSelectedComponent(dockable.getHostedComponent());
    // the activated window becomes the active view
    if (Ide.getMainWindow() != null && dockable instanceof oracle.ide.view.View)
      Ide.getMainWindow().setActiveView((oracle.ide.view.View) dockable);
  }

  public void close(Dockable dockable)
  {
    setDockableVisible(dockable, false);
  }
}
