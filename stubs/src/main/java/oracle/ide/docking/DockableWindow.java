// Stand-in for the host IDE framework: DockableWindow.
package oracle.ide.docking;

public class DockableWindow
{
}
