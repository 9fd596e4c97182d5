// Stand-in for the host IDE framework: DeployableTextNode.
package oracle.ide.model;

public class DeployableTextNode
{
}
