// Stand-in for the host IDE framework: a text document that is deployed with its project.
package oracle.ide.model;

import java.net.URL;

public class DeployableTextNode extends TextNode
{
  public DeployableTextNode()
  {
  }

  public DeployableTextNode(URL url)
  {
    super(url);
  }
}
