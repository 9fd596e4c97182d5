// Stand-in for the host IDE framework: ExplorerManager.
package oracle.ide.explorer;

public class ExplorerManager
{
}
