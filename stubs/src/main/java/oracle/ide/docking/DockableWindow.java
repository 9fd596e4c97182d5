// Stand-in for the host IDE framework: a view shown as a tab of the main window's side panel.
package oracle.ide.docking;

import java.awt.Component;

import oracle.ide.layout.Layout;

public abstract class DockableWindow extends oracle.ide.view.View implements Dockable
{
  private final String _id;

  public DockableWindow()
  {
    this(null);
  }

  public DockableWindow(String id)
  {
    _id = id;
  }

  public DockableWindow(Component parent, String id)
  {
    this(id);
  }

  public String getId()
  {
    return _id != null ? _id : super.getId();
  }

  public Component getHostedComponent()
  {
    return getGUI();
  }

  public Object getSite()
  {
    return getHostedComponent().getParent();
  }

  /** Whether the window shows in a layout at first: 0 hidden, else shown. */
  public int getDefaultVisibility(Layout layout)
  {
    return 0;
  }

  public boolean isVisible()
  {
    return DockStation.getDockStation().isDockableVisible(this);
  }

  public void setDockableVisible(boolean visible)
  {
    DockStation.getDockStation().setDockableVisible(this, visible);
  }

  public void show()
  {
    DockStation.getDockStation().activateDockable(this);
  }
}
