// Stand-in for the host IDE framework: TreeExplorer.
package oracle.ide.explorer;

public class TreeExplorer
{
}
