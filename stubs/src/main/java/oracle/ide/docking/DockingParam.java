// Stand-in for the host IDE framework: DockingParam.
package oracle.ide.docking;

public class DockingParam
{
}
