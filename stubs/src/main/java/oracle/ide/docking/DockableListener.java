// Stand-in for the host IDE framework: DockableListener.
package oracle.ide.docking;

public interface DockableListener
{
}
