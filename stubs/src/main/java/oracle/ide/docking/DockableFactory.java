// Stand-in for the host IDE framework: DockableFactory.
package oracle.ide.docking;

public interface DockableFactory
{
}
