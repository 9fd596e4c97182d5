// Stand-in for the host IDE framework: a node of a tree explorer, showing one element.
package oracle.ide.explorer;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;

public class TNode extends DefaultMutableTreeNode implements TNodeConstants
{
  private final TreeExplorer _owner;
  private ChildFilter _filter;
  private int _flags;

  public TNode(Element element, TreeExplorer owner)
  {
    super(element, true);
    _owner = owner;
  }

  public Element getData()
  {
    return (Element) getUserObject();
  }

  public TreeExplorer getOwner()
  {
    return _owner;
  }

  /** The node's children, listed by its filter first when the node was not opened yet. */
  public Enumeration<TNode> getChildTNodes()
  {
    if (_owner != null)
      _owner.open(this);
    return (Enumeration) children();
  }

  public boolean isSet(int flag)
  {
    return (_flags & flag) != 0;
  }

  public void set(int flag, boolean on)
  {
    _flags = on ? _flags | flag : _flags & ~flag;
  }

  /** The filter that gives this node's children: the one registered for its element's class, else the
   * element's own children. */
  public synchronized ChildFilter getChildFilter()
  {
    if (_filter == null)
    {
      ChildFilter registered = _owner != null ? _owner.newFilter(this) : null;
      _filter = registered != null ? registered : new DefaultFilter();
      _filter.setOwner(this);
    }
    return _filter;
  }

  /** Forgets the filter, so a closed element's children are listed anew by a new one. */
  synchronized void dropChildFilter()
  {
    _filter = null;
  }

  public synchronized void setChildFilter(ChildFilter filter)
  {
    _filter = filter;
    filter.setOwner(this);
  }

  /** The filter of this node or, if it has none yet, of the nearest ancestor that has one. */
  public synchronized ChildFilter findChildFilter()
  {
    for (TreeNode n = this; n instanceof TNode; n = n.getParent())
    {
      if (((TNode) n)._filter != null)
        return ((TNode) n)._filter;
    }
    return getChildFilter();
  }

  /** The element of this node or its nearest ancestor that is of the class. */
  public Element getAncestor(Class c)
  {
    return getAncestor(c, false);
  }

  /** The element of this node or its nearest ancestor that is of the class (exactly that class, if asked). */
  public Element getAncestor(Class c, boolean exactClass)
  {
    TNode n = getAncestorTNode(c, exactClass);
    return n != null ? n.getData() : null;
  }

  /** This node or its nearest ancestor whose element is of the class (exactly that class, if asked). */
  public TNode getAncestorTNode(Class c, boolean exactClass)
  {
    for (TreeNode n = this; n instanceof TNode; n = n.getParent())
    {
      Object data = ((TNode) n).getData();
      if (exactClass ? data != null && data.getClass() == c : c.isInstance(data))
        return (TNode) n;
    }
    return null;
  }

  public String toString()
  {
    return getData() != null ? getData().getShortLabel() : "";
  }
}
