// Stand-in for the host IDE's compiler: the settings of one compile of a node.
package oracle.jdeveloper.compiler;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Node;
import oracle.ojc.interfaces.Storage;

public class IdeStorage implements Storage
{
  private final Node _node;
  private final Map<String, Object> _props = new HashMap<String, Object>();

  public IdeStorage(Node node)
  {
    _node = node;
  }

  public void setProperty(String name, Object value)
  {
    _props.put(name, value);
  }
}
