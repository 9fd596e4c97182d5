// Stand-in for the host IDE framework: DockStation.
package oracle.ide.docking;

public class DockStation
{
}
