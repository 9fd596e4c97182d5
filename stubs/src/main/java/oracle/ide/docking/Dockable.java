// Stand-in for the host IDE framework: Dockable.
package oracle.ide.docking;

public interface Dockable
{
}
