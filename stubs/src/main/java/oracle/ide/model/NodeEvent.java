// Stand-in for the host IDE framework: NodeEvent.
package oracle.ide.model;

public class NodeEvent
{
}
