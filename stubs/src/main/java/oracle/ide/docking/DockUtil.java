// Stand-in for the host IDE framework: DockUtil.
package oracle.ide.docking;

public class DockUtil
{
}
