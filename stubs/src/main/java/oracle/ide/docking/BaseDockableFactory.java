// Stand-in for the host IDE framework: BaseDockableFactory.
package oracle.ide.docking;

public interface BaseDockableFactory
{
}
