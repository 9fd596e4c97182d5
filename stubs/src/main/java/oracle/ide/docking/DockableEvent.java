// Stand-in for the host IDE framework: DockableEvent.
package oracle.ide.docking;

public class DockableEvent
{
}
