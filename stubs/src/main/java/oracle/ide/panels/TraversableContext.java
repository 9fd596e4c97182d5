// Stand-in for the host IDE framework: what a page sees when it is entered or left (the shared values,
// the direction of travel, the wizard buttons).
package oracle.ide.panels;

import oracle.ide.util.Namespace;

public class TraversableContext
{
  public static final int FORWARD_TRAVERSAL = 1;
  public static final int BACKWARD_TRAVERSAL = 2;

  private final Namespace _data;
  private final int _direction;

  public TraversableContext(Namespace data, int direction)
  {
    _data = data;
    _direction = direction;
  }

  public int getDirection()
  {
    return _direction;
  }

  public Object get(String name)
  {
    return _data.get(name);
  }

  public void put(String name, Object value)
  {
    _data.put(name, value);
  }

  public Namespace getNamespace()
  {
    return _data;
  }
}
