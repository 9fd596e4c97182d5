// Stand-in for the host IDE framework: NodeFactory.
package oracle.ide.model;

public class NodeFactory
{
}
