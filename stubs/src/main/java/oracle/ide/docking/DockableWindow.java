// Stand-in for the host IDE framework: a view shown as a tab of the main window's side panel.
package oracle.ide.docking;

import java.awt.Component;

import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.ide.model.UpdateMessage;

public abstract class DockableWindow extends oracle.ide.view.View implements Dockable, DockableListener
{
  private final String _id;
  private int _type;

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

  /** The kind of window, a number its maker chooses. */
  public void setType(int type)
  {
    _type = type;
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

  /** Told by the dock station when the window is shown; nothing to do unless overridden. */
  public void dockableShown(DockableEvent event)
  {
  }

  public void dockableHidden(DockableEvent event)
  {
  }

  /** Told of the window's new state: 1 when shown, 0 when hidden. */
  public void stateChange(int newState)
  {
  }

  /** Told of a change that may affect the window's actions; nothing to do unless overridden. */
  public void updateVisibleActions(UpdateMessage message)
  {
  }

  /** Told that the file the window shows changed; nothing to do unless overridden. */
  public void setFileChanged(boolean changed)
  {
  }

  /** The help topic of the window; none unless overridden. */
  public HelpInfo getHelpInfo()
  {
    return null;
  }

  /** Shows the title on the window's tab. */
  public void updateTitle(String title)
  {
    DockStation.getDockStation().setTitle(this, title);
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
