// Stand-in for the host IDE framework: what an action or editor works on (the node, the selection).
package oracle.ide;

import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class Context
{
  private Node _node;

  public Context()
  {
  }

  public Context(Node node)
  {
    _node = node;
  }

  public Node getNode()
  {
    return _node;
  }

  public void setNode(Node node)
  {
    _node = node;
  }

  public Element getElement()
  {
    return _node;
  }
}
