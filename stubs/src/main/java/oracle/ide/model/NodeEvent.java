// Stand-in for the host IDE framework: something happened to a node (saved, renamed, closing).
package oracle.ide.model;

import java.net.URL;
import java.util.EventObject;

public class NodeEvent extends EventObject
{
  private final URL _url;

  public NodeEvent(Node node, URL url)
  {
    super(node);
    _url = url;
  }

  public Node getNode()
  {
    return (Node) getSource();
  }

  public URL getNodeURL()
  {
    return _url;
  }
}
