// Stand-in for the host IDE framework: NodeListener.
package oracle.ide.model;

public class NodeListener
{
}
