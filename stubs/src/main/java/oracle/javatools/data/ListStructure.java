// Stand-in for the host IDE's structure library: an ordered list of values kept in a structure.
package oracle.javatools.data;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ListStructure extends AbstractList
{
  private final List<Object> _items = new ArrayList<Object>();

  protected ListStructure()
  {
  }

  public static ListStructure newInstance()
  {
    return new ListStructure();
  }

  // Held while iterating so that no other thread changes the list meanwhile.
  public Object iteratorLock()
  {
    return _items;
  }

  public Object get(int index)
  {
    synchronized (_items)
    {
      return _items.get(index);
    }
  }

  public int size()
  {
    synchronized (_items)
    {
      return _items.size();
    }
  }

  public Object set(int index, Object value)
  {
    synchronized (_items)
    {
      return _items.set(index, value);
    }
  }

  public void add(int index, Object value)
  {
    synchronized (_items)
    {
      _items.add(index, value);
      modCount++;
    }
  }

  public Object remove(int index)
  {
    synchronized (_items)
    {
      modCount++;
      return _items.remove(index);
    }
  }
}
