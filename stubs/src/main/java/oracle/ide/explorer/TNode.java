// Stand-in for the host IDE framework: TNode.
package oracle.ide.explorer;

public class TNode
{
}
