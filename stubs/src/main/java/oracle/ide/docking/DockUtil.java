// Stand-in for the host IDE framework: shows or hides a dockable window.
package oracle.ide.docking;

public class DockUtil
{
  public static void showDockableWindow(Dockable dockable)
  {
    DockStation.getDockStation().activateDockable(dockable);
  }

  public static void hideDockableWindow(Dockable dockable)
  {
    DockStation.getDockStation().setDockableVisible(dockable, false);
  }
}
