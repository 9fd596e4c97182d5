// Stand-in for the host IDE framework: BaseTreeExplorer.
package oracle.ideimpl.explorer;

public class BaseTreeExplorer
{
}
