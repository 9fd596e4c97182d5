// Stand-in for the host IDE framework: ExplorerContext.
package oracle.ide.explorer;

public class ExplorerContext
{
}
