// Stand-in for the host IDE framework: ExplorerNode.
package oracle.ideimpl.explorer;

public class ExplorerNode
{
}
