// Stand-in for the host IDE framework: a node that holds child elements and tells its observers when they change.
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultContainer extends Node implements Folder
{
  protected final List _children = new ArrayList();

  public DefaultContainer()
  {
  }

  public DefaultContainer(URL url)
  {
    super(url);
  }

  public boolean mayHaveChildren()
  {
    return true;
  }

  public synchronized Iterator<Element> getChildren()
  {
    return new ArrayList<Element>((List<Element>) _children).iterator();
  }

  public boolean add(Element child)
  {
    return add(child, true);
  }

  /** Adds the child, telling the observers if asked to. */
  public boolean add(Element child, boolean notify)
  {
    synchronized (this)
    {
      if (_children.contains(child))
        return false;
      _children.add(child);
    }
    if (notify)
      UpdateMessage.fireChildAdded(this, child);
    return true;
  }

  /** Removes the child, telling the observers if asked to. */
  public boolean remove(Element child, boolean notify)
  {
    boolean removed;
    synchronized (this)
    {
      removed = _children.remove(child);
    }
    if (removed && notify)
      UpdateMessage.fireChildRemoved(this, child);
    return removed;
  }

  public synchronized boolean containsChild(Element child)
  {
    return _children.contains(child);
  }

  public synchronized int size()
  {
    return _children.size();
  }

  public void removeAll()
  {
    List<Element> removed;
    synchronized (this)
    {
      removed = new ArrayList<Element>((List<Element>) _children);
      _children.clear();
    }
    for (Element e : removed)
      UpdateMessage.fireChildRemoved(this, e);
  }
}
