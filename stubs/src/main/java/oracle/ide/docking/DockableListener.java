// Stand-in for the host IDE framework: told when a dockable window is shown or hidden.
package oracle.ide.docking;

public interface DockableListener
{
  void dockableShown(DockableEvent event);

  void dockableHidden(DockableEvent event);
}
